/*
 * Binds one row per class bean, showing remaining over total class hours, coach, class name,
 * weekday and time span, and student count. Rows expand and collapse through the adapter's
 * expandable-item support. The arrow icon is rotated 90 degrees when the bean reports it is
 * expanded and reset to 0 otherwise.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.List;

public class AllClassAndStudentAdapter extends BaseQuickAdapter<GetClassAllStudents.GetClassAllStudentsBean.DataBean, BaseViewHolder> {

    public AllClassAndStudentAdapter(int layoutResId, List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindClass(final BaseViewHolder holder, final GetClassAllStudents.GetClassAllStudentsBean.DataBean bean) {
        // Remaining over total, e.g. 3 left of 10 reads "3/10".
        holder.setText(R.id.tv_class_hour, bean.getRest_class() + "/" + bean.getTotal_class());
        holder.setText(R.id.tv_coach, "教练：" + bean.getCoach_name());
        holder.setText(R.id.tv_className, bean.getName());
        String class_day = "";
        // Only the first character is used; an empty or null day leaves class_day empty, so no
        // case below matches.
        if (!TextUtils.isEmpty(bean.getClass_day()))
            class_day = bean.getClass_day().substring(0, 1);
        // Digits 1 to 7 map Monday to Sunday; any other character leaves day null, which the
        // concatenation below prints as "null".
        String day = null;
        switch (class_day) {
            case "1":
                day = "周一";
                break;
            case "2":
                day = "周二";
                break;
            case "3":
                day = "周三";
                break;
            case "4":
                day = "周四";
                break;
            case "5":
                day = "周五";
                break;
            case "6":
                day = "周六";
                break;
            case "7":
                day = "周日";
                break;
        }
        // Start and end times are parsed as longs before formatting, so a non-numeric value throws
        // NumberFormatException during binding.
        holder.setText(R.id.tv_time, day + "  " + CommonUtils.formatTime(Long.parseLong(bean.getClass_start_time())) + "-" + CommonUtils.formatTime(Long.parseLong(bean.getClass_end_time())));
        holder.setText(R.id.tv_student_num, "人数：" + bean.getClass_students_num());

        ImageView arrowView = holder.getView(R.id.iv_arrow);
        if (bean.isExpanded()) {
            arrowView.setRotation(90f);
        } else {
            arrowView.setRotation(0f);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time rather than bind time, since the row may have
                // moved after it was bound.
                int position = holder.getAdapterPosition();
                if (bean.isExpanded()) {
                    collapse(position);
                } else {
                    int expand = expand(position);
                    // When expand reports that no child rows opened, the bean's separate mExpand
                    // flag is flipped instead and the arrow follows it, so a class with no
                    // students still shows a toggle.
                    if (expand == 0) {
                        if (!bean.isMExpand()) {
                            bean.setMExpand(true);
                            arrowView.setRotation(90f);
                        } else {
                            bean.setMExpand(false);
                            arrowView.setRotation(0f);
                        }
                    }
                    expand(position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, GetClassAllStudents.GetClassAllStudentsBean.DataBean item) {
        bindClass(helper, item);
    }
}
