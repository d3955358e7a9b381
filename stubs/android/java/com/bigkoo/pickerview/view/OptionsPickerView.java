// A small stand-in for Android-PickerView 4.x (OptionsPickerView), written for this project; it is
// not the library's code.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Up to three linked wheels: the second shows options2Items.get(first index), the third
 * options3Items.get(first index).get(second index). On confirm the listener gets the three
 * indices.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    @Override
    protected View createContentView() {
        LinearLayout row = newWheelRow();
        wheel1 = addWheel(row, null);
        setWheelTexts(wheel1, texts(options1Items));
        wheel2 = options2Items == null ? null : addWheel(row, null);
        wheel3 = options3Items == null ? null : addWheel(row, null);
        refreshWheel2();
        refreshWheel3();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel2();
                refreshWheel3();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshWheel3();
                }
            });
        }
        return row;
    }

    private void refreshWheel2() {
        if (wheel2 != null) {
            setWheelTexts(wheel2, texts(itemAt(options2Items, wheel1.getValue())));
        }
    }

    private void refreshWheel3() {
        if (wheel3 != null) {
            List<List<T>> second = itemAt(options3Items, wheel1.getValue());
            setWheelTexts(wheel3, texts(itemAt(second, wheel2 == null ? 0 : wheel2.getValue())));
        }
    }

    private static <E> List<E> itemAt(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            if (item instanceof IPickerViewData) {
                texts[i] = ((IPickerViewData) item).getPickerViewText();
            } else {
                texts[i] = item == null ? null : item.toString();
            }
            if (texts[i] == null) {
                texts[i] = "";
            }
        }
        return texts;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(),
                    wheel3 == null ? 0 : wheel3.getValue(), null);
        }
    }
}
