// A small stand-in for TakePhotoVideoLib (TakePhotoVideoHelper), written for this project; it is
// not the library's code.
package com.hyf.takephotovideolib;

import android.app.Activity;
import android.content.Intent;

public class TakePhotoVideoHelper {
    /** The result extra holding the recorded video's file path. */
    public static final String RESULT_DATA = "RESULT_DATA";

    static final String EXTRA_SAVE_PATH = "com.hyf.takephotovideolib.SAVE_PATH";
    static final String EXTRA_DURATION = "com.hyf.takephotovideolib.DURATION";

    /**
     * Records a video of at most duration milliseconds with the system's camera app and saves it
     * in the folder savePath. The activity gets RESULT_OK with the file's path in RESULT_DATA, or
     * RESULT_CANCELED, under requestCode. (TakePhotoVideoActivity must be in the manifest.)
     */
    public static void startTakeVideo(Activity activity, int requestCode, String savePath, int duration) {
        Intent intent = new Intent(activity, TakePhotoVideoActivity.class);
        intent.putExtra(EXTRA_SAVE_PATH, savePath);
        intent.putExtra(EXTRA_DURATION, duration);
        activity.startActivityForResult(intent, requestCode);
    }
}
