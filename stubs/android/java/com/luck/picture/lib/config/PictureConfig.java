// A small stand-in for PictureSelector 2.x (PictureConfig), written for this project; it is not
// the library's code.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Media kinds, as PictureMimeType gives them. */
    public static final int TYPE_IMAGE = 1;

    /** Selection modes. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** The request code the callers use for the gallery. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
