/*
 * Shows a list of timetable entries, each with a title, start and end times, and the days it
 * repeats on, using BaseQuickAdapter. convert casts each item to TimeTable and passes it to
 * fillTable. fillTable formats the two times with CommonUtils.formatTime and turns day digits into
 * weekday names. It also registers five child views as click targets, so the hosting screen
 * handles time picking, day picking, adding and removal through the adapter's item-child-click
 * callback. TimeTable holds every value as a String and parses the times only when a row is bound.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class AdapterCreatClass extends BaseQuickAdapter {
    private Context context;

    public AdapterCreatClass(int layoutResId, List<TimeTable> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        // Every item in the data list must be a TimeTable; any other type throws
        // ClassCastException here.
        fillTable(helper, (TimeTable) item);
    }

    /**
     * Null or empty time fields are shown empty, so a recycled row keeps no earlier times. A
     * non-empty value must be a decimal long, or Long.parseLong throws NumberFormatException.
     */
    protected void fillTable(final BaseViewHolder helper, final TimeTable item) {
        helper.setText(R.id.tv_tabTitle, item.getTabTitle());
        if (!TextUtils.isEmpty(item.getClass_start_time())) {
            long startTime = Long.parseLong(item.getClass_start_time());
            String time = CommonUtils.formatTime(startTime);
            helper.setText(R.id.tv_startClassTime, time);
        }else{
            helper.setText(R.id.tv_startClassTime, "");
        }
        if (!TextUtils.isEmpty(item.getClass_end_time())) {
            long endTime = Long.parseLong(item.getClass_end_time());
            String time = CommonUtils.formatTime(endTime);
            helper.setText(R.id.tv_endClassTime, time);
        }else{
            helper.setText(R.id.tv_endClassTime, "");
        }
        String class_day = item.getClass_day();
        // Each digit is replaced wherever it appears, and other characters are kept, so "1,3,5"
        // becomes "周一,周三,周五". The weekday names contain no digits, so later replacements never
        // touch earlier output.
        if (!TextUtils.isEmpty(class_day)) {
            // day numbers 1..7 become weekday names
            helper.setText(R.id.tv_redo, class_day
                    .replace("1", "周一")
                    .replace("2", "周二")
                    .replace("3", "周三")
                    .replace("4", "周四")
                    .replace("5", "周五")
                    .replace("6", "周六")
                    .replace("7", "周日"));
        }else{
            // An empty or null day string shows a placeholder label, so a recycled row does not
            // keep the previous item's days.
            helper.setText(R.id.tv_redo, "未选择");
        }
        // These registrations run on every bind. A click on any of these views goes to the
        // item-child-click listener with the row position, not to the row click listener.
        helper.addOnClickListener(R.id.ll_startClassTime);
        helper.addOnClickListener(R.id.ll_endClassTime);
        helper.addOnClickListener(R.id.iv_remove);
        helper.addOnClickListener(R.id.ll_redo);
        helper.addOnClickListener(R.id.iv_add);
    }

    /**
     * Serializable, so instances can be written with Java serialization. Unset fields stay null,
     * and fillTable shows null times as empty and a null day as the placeholder.
     */
    public static class TimeTable implements Serializable {
        String class_start_time;
        String class_end_time;
        String class_day;
        String tabTitle;

        /**
         * Leaves the times and the day null.
         */
        public TimeTable(String tabTitle) {
            this.tabTitle = tabTitle;
        }

        /**
         * Leaves tabTitle null.
         */
        public TimeTable(String class_start_time, String class_end_time, String class_day) {
            this.class_start_time = class_start_time;
            this.class_end_time = class_end_time;
            this.class_day = class_day;
        }

        public String getClass_day() {
            return class_day;
        }

        public String getClass_end_time() {
            return class_end_time;
        }

        public String getClass_start_time() {
            return class_start_time;
        }

        public String getTabTitle() {
            return tabTitle;
        }

        public void setClass_day(String class_day) {
            this.class_day = class_day;
        }

        public void setClass_end_time(String class_end_time) {
            this.class_end_time = class_end_time;
        }

        public void setClass_start_time(String class_start_time) {
            this.class_start_time = class_start_time;
        }

        public void setTabTitle(String tabTitle) {
            this.tabTitle = tabTitle;
        }
    }
}
