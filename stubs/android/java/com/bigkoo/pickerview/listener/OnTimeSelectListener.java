// A small stand-in for Android-PickerView 4.x (OnTimeSelectListener), written for this project; it
// is not the library's code.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * The chosen date and time on confirm.
     */
    void onTimeSelect(Date date, View v);
}
