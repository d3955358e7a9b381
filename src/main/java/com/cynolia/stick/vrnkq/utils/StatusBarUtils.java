/*
 * Paints an activity's status bar in one colour and lets its layout run beneath the bar, choosing
 * the window calls by API level; the drawer variant does the same and then stops the DrawerLayout
 * from insetting itself.
 */
package com.cynolia.stick.vrnkq.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and lets the content draw under it; the v2 toolbars already pad
 * themselves by the status bar's height.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // The current visibility bits are OR'd in rather than replaced, so flags set earlier
            // stay.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below Lollipop there is no colour call, so the bar is only made translucent.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * For a screen whose root is a DrawerLayout: the drawer and the content both reach under
     * the coloured status bar.
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        setStatusBarColor(activity, color);
        // Otherwise the DrawerLayout would pad its children below the bar, undoing the full-screen
        // layout flag.
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setClipToPadding(false);
    }
}
