// A small stand-in for Android-PickerView 4.x (TimePickerView), written for this project; it is not
// the library's code.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Wheels for the year, month, day, hours, minutes and seconds that the type shows, starting at
 * the current time. On confirm the listener gets that time with the chosen fields set (the
 * fields not shown keep the current time's values, milliseconds 0).
 */
public class TimePickerView extends BasePickerView {
    private Calendar startDate;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hours;
    private NumberPicker minutes;
    private NumberPicker seconds;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
    }

    @Override
    protected View createContentView() {
        startDate = Calendar.getInstance();
        boolean[] type = mPickerOptions.type;
        LinearLayout row = newWheelRow();
        year = shown(type, 0) ? addWheel(row, "年") : null;
        month = shown(type, 1) ? addWheel(row, "月") : null;
        day = shown(type, 2) ? addWheel(row, "日") : null;
        hours = shown(type, 3) ? addWheel(row, "时") : null;
        minutes = shown(type, 4) ? addWheel(row, "分") : null;
        seconds = shown(type, 5) ? addWheel(row, "秒") : null;
        if (year != null) {
            setWheelRange(year, mPickerOptions.startYear, mPickerOptions.endYear);
            year.setValue(startDate.get(Calendar.YEAR));
        }
        if (month != null) {
            setWheelRange(month, 1, 12);
            month.setValue(startDate.get(Calendar.MONTH) + 1);
        }
        if (day != null) {
            setWheelRange(day, 1, daysInMonth());
            day.setValue(startDate.get(Calendar.DAY_OF_MONTH));
        }
        if (hours != null) {
            setWheelRange(hours, 0, 23);
            hours.setValue(startDate.get(Calendar.HOUR_OF_DAY));
        }
        if (minutes != null) {
            setWheelRange(minutes, 0, 59);
            minutes.setValue(startDate.get(Calendar.MINUTE));
        }
        if (seconds != null) {
            setWheelRange(seconds, 0, 59);
            seconds.setValue(startDate.get(Calendar.SECOND));
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (day != null) {
                    setWheelRange(day, 1, daysInMonth());
                }
            }
        };
        if (year != null) {
            year.setOnValueChangedListener(monthChange);
        }
        if (month != null) {
            month.setOnValueChangedListener(monthChange);
        }
        return row;
    }

    private static boolean shown(boolean[] type, int index) {
        return type != null && index < type.length && type[index];
    }

    private int chosenYear() {
        return year != null ? year.getValue() : startDate.get(Calendar.YEAR);
    }

    private int chosenMonth() {
        return month != null ? month.getValue() - 1 : startDate.get(Calendar.MONTH);
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(chosenYear(), chosenMonth(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void returnData() {
        Calendar chosen = (Calendar) startDate.clone();
        int dayOfMonth = day != null ? day.getValue() : startDate.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        chosen.set(Calendar.YEAR, chosenYear());
        chosen.set(Calendar.MONTH, chosenMonth());
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hours != null) {
            chosen.set(Calendar.HOUR_OF_DAY, hours.getValue());
        }
        if (minutes != null) {
            chosen.set(Calendar.MINUTE, minutes.getValue());
        }
        if (seconds != null) {
            chosen.set(Calendar.SECOND, seconds.getValue());
        }
        chosen.set(Calendar.MILLISECOND, 0);
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), null);
        }
    }
}
