// A small stand-in for Android-PickerView 4.x (OnOptionsSelectListener), written for this project;
// it is not the library's code.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * The chosen index on each of the three wheels (0 for a wheel not shown) on confirm.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
