/*
 * Binds one sub item row of a game: its name, its price after a fixed prefix character, and either
 * a plain dot or a selection icon. selectMode is set by GameListAdapter before the list is
 * attached, and it decides which of the two indicators is visible. In select mode the icon follows
 * the item's isSelected flag.
 */
package com.cynolia.stick.vrnkq.home_parent.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;

import java.util.List;

public class GameSubItemAdapter extends BaseQuickAdapter {
    boolean selectMode = false;

    public GameSubItemAdapter(List data) {
        super(R.layout.item_game_sub_item, data);
    }

    protected void bindSubItem(BaseViewHolder helper, GameBean.GameSubItem subItem) {
        helper.setText(R.id.tv_name, subItem.getSub_item_name());
        // The price is a double, so a price of 20 shows as the prefix followed by "20.0".
        helper.setText(R.id.tv_price, "\uffe5" + subItem.getSub_item_price());
        // The dot and the select icon always have opposite visibility: one is VISIBLE and the
        // other GONE.
        if (selectMode) {
            helper.getView(R.id.iv_dot).setVisibility(View.GONE);
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.iv_select, subItem.isSelected() ? R.mipmap.icon_selected : R.mipmap.icon_selecter);
        } else {
            helper.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        }
    }

    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSubItem(helper, (GameBean.GameSubItem) item);
    }
}
