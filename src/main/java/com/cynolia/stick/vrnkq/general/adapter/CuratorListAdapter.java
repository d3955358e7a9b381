/*
 * Binds leader rows: the CheckBox state always comes from the bean, then the name, phone, years
 * since create_time and avatar are set.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchLeader;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

/**
 * 校长列表
 */

public class CuratorListAdapter extends BaseQuickAdapter<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean,BaseViewHolder>{

    public CuratorListAdapter(int layoutResId, List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAllBranchLeader.GetAllBranchLeaderBean.DataBean item) {
        bindLeader(helper,item);
    }

    protected void bindLeader(BaseViewHolder holder, GetAllBranchLeader.GetAllBranchLeaderBean.DataBean leader){
        // Unlike the coach list, this CheckBox is always bound, with no switch to hide it.
        holder.setChecked(R.id.checkBox,leader.isChecked());
        // A null or empty field skips its setText, so the view keeps its earlier text.
        if(!TextUtils.isEmpty(leader.getName())){
            holder.setText(R.id.tv_name,leader.getName());
        }
        if(!TextUtils.isEmpty(leader.getPhone())){
            holder.setText(R.id.tv_phone,leader.getPhone());
        }
        if(!TextUtils.isEmpty(leader.getCreate_time())){
            // create_time must be numeric; otherwise Long.parseLong throws NumberFormatException.
            holder.setText(R.id.tv_time,CommonUtils.yearsSince(Long.parseLong(leader.getCreate_time())));
        }
        ImageView mImage= (ImageView) holder.getView(R.id.iv_icon);
        ImageLoader.loadAvatar(mContext,mImage, "http://203.0.113.10:8001/"+ leader.getLogo_path());
    }
}
