/*
 * Screen-geometry helpers for the popup: converting dp to pixels, dimming the activity window
 * behind a popup, and choosing where a popup goes relative to its anchor view. calculatePosition
 * measures the content, compares it with the screen space below and to the right of the anchor,
 * and returns x, y and one of PopwindowHelper's direction constants.
 */
package com.valtarel.vrnkqlib.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

class PopupUtils {

    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: density 2.0
        // and 17.5dp give 35 + 0.5 = 35.5, which becomes 35.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static final void setBackgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bgAlpha;
        // Only an alpha of exactly 1 clears the dim flag; any other value, such as 0.6, sets it.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    /**
     * This is a simplified calculation, there is no guarantee that the contentView stays inside the screen
     *
     * @param anchorView  The view the popupwindow is shown at
     * @param contentView Window inside view
     * @return The first two items of the array are the coordinates, the third is the direction
     */
    public static int[] calculatePosition(View anchorView, View contentView) {
        int[] locations = new int[3];
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());
        // A measure spec of 0 is UNSPECIFIED with size 0, so the content reports its natural size
        // even before it is shown.
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        boolean notEnoughSpaceBelow = (screenHeight - anchorLocation[1] - anchorHeight) < height;
        boolean notEnoughSpaceRight = (screenWidth - anchorLocation[0] - anchorWidth) < width;
        // Example on a 1080x1920 screen: anchor at (900, 100) sized 100x100, content 400x300.
        // Space below is 1920 - 100 - 100 = 1720, enough; space right is 1080 - 900 - 100 = 80,
        // too little; so the result is RIGHT_TOP with x = 900 - 400 + 50 = 550 and y = 100 + 100 =
        // 200.
        if (notEnoughSpaceBelow) {
            if (notEnoughSpaceRight) {
                // Without room on the right, the popup's right edge sits at the anchor's
                // horizontal centre; otherwise its left edge does.
                locations[0] = anchorLocation[0] - width + anchorWidth / 2;
                // Without room below, the popup's bottom edge meets the anchor's top edge;
                // otherwise its top edge meets the anchor's bottom.
                locations[1] = anchorLocation[1] - height;
                locations[2] = PopwindowHelper.RIGHT_BOTTOM;
                return locations;
            } else {
                locations[0] = anchorLocation[0] + anchorWidth / 2;
                locations[1] = anchorLocation[1] - height;
                locations[2] = PopwindowHelper.LEFT_BOTTOM;
                return locations;
            }
        } else {
            if (notEnoughSpaceRight) {
                locations[0] = anchorLocation[0] - width + anchorWidth / 2;
                locations[1] = anchorLocation[1] + anchorHeight;
                locations[2] = PopwindowHelper.RIGHT_TOP;
                return locations;
            } else {
                locations[0] = anchorLocation[0] + anchorWidth / 2;
                locations[1] = anchorLocation[1] + anchorHeight;
                locations[2] = PopwindowHelper.LEFT_TOP;
                return locations;
            }
        }
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
