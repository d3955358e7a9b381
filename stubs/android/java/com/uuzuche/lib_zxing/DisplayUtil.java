// A small stand-in for lib_zxing (DisplayUtil), written for this project; it is not the library's
// code.
package com.uuzuche.lib_zxing;

/**
 * The screen's size and density, as ZXingLibrary.initDisplayOpinion recorded them.
 */
public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;
    public static int densityDPI;
    public static float screenWidthDip;
    public static float screenHeightDip;
}
