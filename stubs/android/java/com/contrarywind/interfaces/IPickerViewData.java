// A small stand-in for Android-PickerView 4.x (IPickerViewData), written for this project; it is
// not the library's code.
package com.contrarywind.interfaces;

/**
 * An option that gives its own text for the picker wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
