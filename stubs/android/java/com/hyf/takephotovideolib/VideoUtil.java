// A small stand-in for TakePhotoVideoLib (VideoUtil), written for this project; it is not the
// library's code.
package com.hyf.takephotovideolib;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoUtil {

    /**
     * A small picture of the video at this path (null when it cannot be read).
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
