/*
 * Binds branch hall rows for the list screen, writing each item's name, manager name and phone
 * into three text views of the row layout.
 */
package com.cynolia.stick.vrnkq.homepage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.R;

import java.util.List;

public class BranchHallListAdapter extends BaseQuickAdapter{

    public BranchHallListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw adapter delivers Object, so each item is cast; any other type would throw
        // ClassCastException.
        bindHall(helper, (GetAllBranchHall.GetAllBranchHallBean.DataBean) item);
    }

    protected void bindHall(BaseViewHolder holder, GetAllBranchHall.GetAllBranchHallBean.DataBean item) {
        holder.setText(R.id.tv_hall_name, item.getName());
        holder.setText(R.id.tv_manage_name, item.getManager_name());
        holder.setText(R.id.tv_phone, item.getPhone());
    }

}
