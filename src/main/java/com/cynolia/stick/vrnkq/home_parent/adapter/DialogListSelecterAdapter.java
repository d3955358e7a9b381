/*
 * Renders the payment-way choices of a selection dialog from PayWayBean items. convert casts each
 * item, and bindPayWay sets the name, an icon chosen by id and a selected or unselected indicator.
 * The indicator reflects isSelected at bind time, so a change of selection shows only after the
 * row is bound again.
 */
package com.cynolia.stick.vrnkq.home_parent.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_parent.bean.PayWayBean;

import java.util.List;

public class DialogListSelecterAdapter extends BaseQuickAdapter {


    public DialogListSelecterAdapter(List data) {
        super(R.layout.dialog_item_select_layout, data);
    }

    protected void bindPayWay(BaseViewHolder helper, PayWayBean item) {
        ((TextView) helper.getView(R.id.tv_title)).setText(item.getName());
        ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
        // Id 0 gets the zhifubao icon, and every other id falls through to the wechat icon.
        if (item.getId() == 0) {
            iv_icon.setImageResource(R.mipmap.zhifubao);
        } else {
            iv_icon.setImageResource(R.mipmap.wechat);
        }

        ImageView iv_indicator = (ImageView) helper.getView(R.id.iv_indicator);
        if (item.isSelected()) {
            iv_indicator.setImageResource(R.mipmap.icon_selected);
        } else {
            iv_indicator.setImageResource(R.mipmap.icon_selecter);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPayWay(helper, (PayWayBean) item);
    }
}
