// A small stand-in for Android-PickerView 4.x (PickerOptions), written for this project; it is not
// the library's code.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * What a builder collected for the picker it builds.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /** Which time wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public int startYear = 1900;
    public int endYear = 2100;
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
}
