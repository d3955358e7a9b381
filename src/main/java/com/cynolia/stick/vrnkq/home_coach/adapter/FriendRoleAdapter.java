/*
 * Binds each FriendRoleBeans item into a fixed row layout, copying its role and description into
 * two text views; the constructor sets the layout, so callers pass only the list.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_coach.bean.FriendRoleBeans;

import java.util.List;

public class FriendRoleAdapter extends BaseQuickAdapter<FriendRoleBeans, BaseViewHolder> {
    public FriendRoleAdapter(List<FriendRoleBeans> data) {
        super(R.layout.item_recycler_friend_role, data);
    }

    /**
     * Only the two text views change per item; the rest of the row keeps the layout's content.
     */
    protected void bindRole(BaseViewHolder holder, FriendRoleBeans item) {
        ImageView iv = holder.getView(R.id.iv_indicate);
        TextView tv_des = holder.getView(R.id.tv_des);
        holder.setText(R.id.tv_role,item.getRole());
        holder.setText(R.id.tv_des,item.getDes());
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendRoleBeans item) {
        bindRole(helper, item);
    }
}
