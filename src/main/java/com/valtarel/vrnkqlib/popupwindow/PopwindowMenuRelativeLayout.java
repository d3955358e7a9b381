/*
 * Records the raw screen coordinates of the latest touch-down inside this RelativeLayout, then
 * passes every event on to the normal dispatch.
 */
package com.valtarel.vrnkqlib.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PopwindowMenuRelativeLayout extends RelativeLayout {

    private int[] clickPosition = new int[2];

    public PopwindowMenuRelativeLayout(Context context) {
        super(context);
    }

    public PopwindowMenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopwindowMenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is stored, so the value is where the last gesture began; getRawX and
        // getRawY are screen coordinates, not view-relative ones.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            clickPosition[0] = (int) ev.getRawX();
            clickPosition[1] = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the same array each time, so later touches change what a caller already holds.
     */
    public int[] getClickPosition() {
        return clickPosition;
    }

}
