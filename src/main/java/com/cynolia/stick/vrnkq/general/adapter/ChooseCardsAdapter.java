/*
 * Binds each class card to a row, showing its name and a sentence built from its class_times
 * count.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassCard;
import com.cynolia.stick.vrnkq.R;

import java.util.List;

public class ChooseCardsAdapter extends BaseQuickAdapter<GetClassCard.GetClassCardBean.DataBean,BaseViewHolder>{

    public ChooseCardsAdapter(int layoutResId, List<GetClassCard.GetClassCardBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetClassCard.GetClassCardBean.DataBean item) {
        bindCard(helper,item);
    }

    protected void bindCard(BaseViewHolder holder,GetClassCard.GetClassCardBean.DataBean bean){
        holder.setText(R.id.tv_card_name,bean.getName());
        // E.g. class_times 20 gives "持卡人将享有规定时间内 20 节课时的权益", meaning the holder gets 20 class
        // hours within the set period.
        holder.setText(R.id.tv_card_info,"持卡人将享有规定时间内 "+bean.getClass_times()+" 节课时的权益");
    }
}
