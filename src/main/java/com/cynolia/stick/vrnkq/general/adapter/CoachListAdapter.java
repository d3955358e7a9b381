/*
 * Binds coach rows with an optional CheckBox, the name, phone, years since create_time, hall name
 * and avatar; showCheckBox is fixed for the whole list when the adapter is built.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

/**
 * 教练列表
 */

public class CoachListAdapter extends BaseQuickAdapter<GetAllBranchCoach.GetAllBranchCoachBean.DataBean,BaseViewHolder>{
    private boolean showCheckBox;//是否显示checkbox

    public CoachListAdapter(int layoutResId, List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> data,boolean showCheckBox) {
        super(layoutResId, data);
        this.showCheckBox=showCheckBox;
    }

    @Override

    protected void convert(BaseViewHolder helper, GetAllBranchCoach.GetAllBranchCoachBean.DataBean item) {
        bindCoach(helper,item);
    }

    protected void bindCoach(BaseViewHolder holder,GetAllBranchCoach.GetAllBranchCoachBean.DataBean coach){
        //设置CheckBox
        CheckBox chk = (CheckBox) holder.getView(R.id.checkBox);
        // When hidden, the CheckBox is GONE, so it takes no space and its checked state is not
        // bound.
        if(showCheckBox){
            chk.setVisibility(View.VISIBLE);
            holder.setChecked(R.id.checkBox,coach.isChecked());
        }else {
            chk.setVisibility(View.GONE);
        }
        //设置名字
        if(!TextUtils.isEmpty(coach.getName())){
            // A null or empty name, phone or create_time skips its setText, so that view keeps
            // whatever text it already had.
            holder.setText(R.id.tv_name,coach.getName());
        }
        //设置电话
        if(!TextUtils.isEmpty(coach.getPhone())){
            holder.setText(R.id.tv_phone,coach.getPhone());
        }
        //设置时间年数
        if(!TextUtils.isEmpty(coach.getCreate_time())){
            // create_time is parsed as a long and turned into a year count by
            // CommonUtils.yearsSince; non-numeric text throws NumberFormatException.
            holder.setText(R.id.tv_time, CommonUtils.yearsSince(Long.parseLong(coach.getCreate_time())));
        }
        //设置所属道馆
        holder.setText(R.id.tv_gym,"道馆："+coach.getHall_name());
        //设置头像
        ImageView mImage= (ImageView) holder.getView(R.id.iv_icon);
        // The avatar uses the same base URL plus logo_path as the student list.
        ImageLoader.loadAvatar(mContext,mImage, "http://203.0.113.10:8001/"+ coach.getLogo_path());
    }
}
