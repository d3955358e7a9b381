/*
 * Binds a student's weekly timetable, with each slot row showing a weekday character, the start
 * and end times, and one class name shared by all rows. That name is set at construction or
 * through setClassName.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.List;

public class ClassTableAdapter extends BaseQuickAdapter<GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean, BaseViewHolder> {

    /**
     * One name for every row; setClassName does not notify the adapter, so only rows bound
     * afterwards show the new name.
     */
    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public ClassTableAdapter(int layoutResId, List<GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean> data, String className) {
        super(layoutResId, data);
        this.className = className;
    }

    protected void bindTimeSlot(BaseViewHolder holder, GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean item) {
        String class_day = "";
        // Maps 1 to 7 onto the Monday through Sunday characters; any other string leaves the day
        // empty, and a null day throws NullPointerException because a String switch dereferences
        // its value.
        switch (item.getClass_day()) {
            case "1":
                class_day = "一";
                break;
            case "2":
                class_day = "二";
                break;
            case "3":
                class_day = "三";
                break;
            case "4":
                class_day = "四";
                break;
            case "5":
                class_day = "五";
                break;
            case "6":
                class_day = "六";
                break;
            case "7":
                class_day = "日";
                break;
        }
        holder.setText(R.id.tv_days, class_day);
        holder.setText(R.id.tv_class_name, className);
        // Times are parsed with parseLong, so they must be numeric strings.
        holder.setText(R.id.tv_classtime, CommonUtils.formatTime(Long.parseLong(item.getClass_start_time())) + "-" + CommonUtils.formatTime(Long.parseLong(item.getClass_end_time())));
    }

    @Override
    protected void convert(BaseViewHolder helper, GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean item) {
        bindTimeSlot(helper, item);
    }
}
