/*
 * Shows branch coaches with name, phone, join date and avatar. When checkable is set, it also
 * shows a checkbox per row that reflects each item's checked flag.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoachManageAdapter extends BaseQuickAdapter {
    /**
     * Package-private and read on each bind; changing it affects only rows bound afterwards.
     */
    boolean checkable;

    protected CoachManageAdapter() {
        // Passes layout id 0 and no data.
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindCoach(holder, (GetAllBranchCoach.GetAllBranchCoachBean.DataBean) item);
    }

    protected void bindCoach(BaseViewHolder holder, GetAllBranchCoach.GetAllBranchCoachBean.DataBean item) {
        CheckBox checkBox = holder.getView(R.id.checkBox);
        if (checkable) {
            checkBox.setVisibility(View.VISIBLE);
            holder.setChecked(R.id.checkBox,item.isChecked());
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Empty name, phone or create_time leave the view's current text unchanged.
        if (!TextUtils.isEmpty(item.getName())) {
            holder.setText(R.id.tv_name, item.getName());
        }
        if (!TextUtils.isEmpty(item.getPhone())) {
            holder.setText(R.id.tv_phone, item.getPhone());
        }
        if (!TextUtils.isEmpty(item.getCreate_time())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // create_time is seconds parsed as an int and scaled to milliseconds. For example,
            // "86400" becomes 86,400,000 ms, one day after the epoch, formatted in the default
            // time zone. Values beyond Integer.MAX_VALUE throw NumberFormatException.
            Date date = new Date(Integer.parseInt(item.getCreate_time()) * 1000L);
            holder.setText(R.id.tv_time, simpleDateFormat.format(date));
        }
        ImageView imageView = holder.getView(R.id.iv_icon);
        ImageLoader.loadAvatar(mContext, imageView, "http://203.0.113.10:8001/" + item.getLogo_path());
    }

}
