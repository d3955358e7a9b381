// A small stand-in for PictureSelector 2.x (PictureMimeType), written for this project; it is not
// the library's code.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Pictures only. */
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
