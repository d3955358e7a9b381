/*
 * Binds one row per class student: the name, the avatar from a fixed server prefix plus logo path,
 * a warning label for low totals, and a selection look in which the checked flag drives both the
 * checkbox and the row background.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class ClassDetailsAdapter extends BaseQuickAdapter<GetClassStudents.GetClassStudentsBean.DataBean, BaseViewHolder> {

    public ClassDetailsAdapter(int layoutResId, List<GetClassStudents.GetClassStudentsBean.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindStudent(BaseViewHolder holder, final GetClassStudents.GetClassStudentsBean.DataBean bean) {
        // The warning shows only when total_times is non-empty and parses below 5, so "4" shows it
        // while "5" or "" hides it; a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(bean.getTotal_times()) && Integer.parseInt(bean.getTotal_times()) < 5)
            ((TextView) holder.getView(R.id.tv_warn)).setVisibility(View.VISIBLE);
        else
            ((TextView) holder.getView(R.id.tv_warn)).setVisibility(View.GONE);
        holder.setText(R.id.tv_name, bean.getStudent_name());
        ImageView iv = holder.getView(R.id.iv_icon);
        ImageLoader.loadAvatar(mContext, iv, "http://203.0.113.1:8001/" + bean.getLogo_path());
        LinearLayout mLinearLayout = holder.getView(R.id.ll_content);
        // Both branches set the checkbox and the background, so a recycled row never keeps another
        // student's selection look.
        if (bean.isChecked()) {
            holder.setChecked(R.id.checkBox, true);
            mLinearLayout.setBackgroundResource(R.drawable.bg_blue_radius);
        } else {
            holder.setChecked(R.id.checkBox, false);
            mLinearLayout.setBackgroundResource(R.drawable.bg_white_radio);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GetClassStudents.GetClassStudentsBean.DataBean item) {
        bindStudent(helper, item);
    }
}
