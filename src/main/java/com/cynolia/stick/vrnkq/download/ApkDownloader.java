/*
 * Downloads an installer file from a URL on a background thread, then asks the system to install
 * it. download toasts on the calling thread and copies the stream into saveDir under the URL's
 * last path segment. It then posts the outcome to the main thread, where install turns the file
 * into a content URI and opens the system's view screen for it, or a failure toast is shown.
 */
package com.cynolia.stick.vrnkq.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a new version of the app into a folder, then offers it for install.
 */
public class ApkDownloader {

    private final Context context;
    private final File saveDir;

    public ApkDownloader(Context context, String saveDir) {
        this.context = context;
        this.saveDir = new File(saveDir);
    }

    public void download(final String url, final Context target) {
        // Toast.makeText needs a thread with a Looper, so download is called from the main thread.
        Toast.makeText(context, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is the text after the last '/', e.g. .../files/app.apk gives app.apk;
                // with no '/' the whole URL is used, since lastIndexOf returns -1.
                final File apk = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));
                boolean done = false;
                try {
                    // The result is ignored; if the folder cannot be made, opening the output
                    // stream throws and the run ends in the failure toast.
                    saveDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both streams close even when copying throws; an existing file of the same
                    // name is overwritten.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Reached only after every byte is copied and both streams are closed.
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean ok = done;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(apk, target);
                        } else {
                            Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk, Context target) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under that provider's configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(target, target.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed when target
        // is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }
}
