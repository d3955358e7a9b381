// A small stand-in for PictureSelector 2.x (PictureFileUtils), written for this project; it is not
// the library's code.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    /** Where PictureSelector keeps its local copies of picked pictures, under the cache dir. */
    public static final String CACHE_DIR_NAME = "PictureSelector";

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR_NAME);
    }

    /**
     * Deletes the local copies PictureSelector made of picked pictures.
     */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private PictureFileUtils() {
    }
}
