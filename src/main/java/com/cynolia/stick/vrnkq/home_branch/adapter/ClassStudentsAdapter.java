/*
 * Shows each student of a class with their name, attended-versus-total class count, and an avatar
 * loaded from the image server.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class ClassStudentsAdapter extends BaseQuickAdapter {
    public ClassStudentsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindClassStudent(holder, (GetClassStudents.GetClassStudentsBean.DataBean) item);
    }

    protected void bindClassStudent(BaseViewHolder holder, GetClassStudents.GetClassStudentsBean.DataBean item) {
        holder.setText(R.id.tv_name, item.getStudent_name());
        // For example, total_times 3 and total_class 10 show as "3/10".
        holder.setText(R.id.tv_class_hour, item.getTotal_times()+"/"+item.getTotal_class());
        View view=holder.getView(R.id.iv_icon);
        // mContext is filled in by the library when rows are created. The avatar URL is the fixed
        // server base followed by the logo path. A null path is appended as the text "null".
        ImageLoader.loadAvatar(mContext, (ImageView) view,"http://203.0.113.10:8001/"+ item.getLogo_path());
    }
}
