// A small stand-in for lib_zxing (ZXingLibrary), written for this project; it is not the library's
// code.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {

    /**
     * Records the screen's size and density for the library.
     */
    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenHeightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = dm.density == 0 ? 0 : dm.widthPixels / dm.density;
        DisplayUtil.screenHeightDip = dm.density == 0 ? 0 : dm.heightPixels / dm.density;
    }
}
