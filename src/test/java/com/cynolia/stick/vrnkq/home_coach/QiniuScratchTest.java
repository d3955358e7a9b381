package com.cynolia.stick.vrnkq.home_coach;

import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.upload.UploadTokenBuilder;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;

public class QiniuScratchTest extends CoachTestBase {
    private static void put(UploadManager m, String bucket, String label) throws Exception {
        String path = picture("scratch").getPath();
        final Object[] out = new Object[1];
        m.put(path, "k-" + label, UploadTokenBuilder.create("", "").uploadToken(bucket), (key, info, res) -> out[0] = info, null);
        try {
            waitFor(() -> out[0] != null);
        } finally {
            System.out.println("SCRATCH " + label + " " + out[0]);
        }
        synchronized (server.state()) {
            System.out.println("SCRATCH stored " + server.state().files.containsKey("k-" + label));
        }
    }

    @Test
    public void put() throws Exception {
        put(BaseApplication.getUploadManager(), "", "app-empty-bucket");
        try { put(BaseApplication.getUploadManager(), "b", "app-bucket-b"); } catch (Throwable t) { System.out.println("SCRATCH app-bucket-b " + t); }
        put(new UploadManager(new Configuration.Builder().connectTimeout(10).useHttps(false).responseTimeout(60)
                .zone(FixedZone.zone0).build()), "b", "fixedzone-bucket-b");
    }
}
