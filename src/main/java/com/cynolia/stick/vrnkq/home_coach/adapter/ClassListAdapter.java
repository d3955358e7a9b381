/*
 * Binds a coach's classes for a day: coach name from a shared constant, class name, time span,
 * remaining over total hours, and student count. Status 1 shows a before-class reminder icon and
 * label, and status 2 shows an after-class one. The send-reminder area is registered as a child
 * click for the host to handle.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachDayClass;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.List;

public class ClassListAdapter extends BaseQuickAdapter<GetCoachDayClass.GetCoachDayClassBean.DataBean, BaseViewHolder> {
    public ClassListAdapter(int layoutResId, List<GetCoachDayClass.GetCoachDayClassBean.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindClassItem(BaseViewHolder holder, GetCoachDayClass.GetCoachDayClassBean.DataBean item) {
        ImageView iv_inform = ((ImageView) holder.getView(R.id.iv_inform));
        // The coach name comes from the global AppConstants value, not from the item, so every row
        // shows the same coach.
        holder.setText(R.id.tv_coach_name, "教练:" + AppConstants.coachName);
        // The status is compared in its string form, which works whether getClass_status returns a
        // number or a string; values other than 1 or 2 set neither the icon nor the message.
        if (TextUtils.equals(String.valueOf(item.getClass_status()), "1")) {
            iv_inform.setImageResource(R.mipmap.class_before_check);
            holder.setText(R.id.tv_class_msg, "课前提醒");
        } else if (TextUtils.equals(String.valueOf(item.getClass_status()), "2")) {
            iv_inform.setImageResource(R.mipmap.class_end);
            holder.setText(R.id.tv_class_msg, "课后提醒");
        }
        holder.setText(R.id.tv_className, item.getName());
        // Start and end must be numeric strings, or parseLong throws NumberFormatException while
        // binding.
        holder.setText(R.id.tv_time, CommonUtils.formatTime(Long.parseLong(item.getClass_start_time())) + "-" + CommonUtils.formatTime(Long.parseLong(item.getClass_end_time())));
        holder.setText(R.id.tv_classHoure, item.getRest_class() + "/" + item.getTotal_class());
        holder.setText(R.id.tv_studentNum, item.getClass_student_num() + "人");
        holder.addOnClickListener(R.id.ll_sendinform);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCoachDayClass.GetCoachDayClassBean.DataBean item) {
        bindClassItem(helper, item);
    }
}
