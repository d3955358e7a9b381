/*
 * Shows the name of each origin tag in a single text view. Each item's view type comes from the
 * item itself through MultiItemEntity.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTags;
import com.cynolia.stick.vrnkq.R;

import java.util.List;

public class AdapterLibraryTags extends BaseQuickAdapter {
    public AdapterLibraryTags(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be GetAllOriginTagsBean.DataBean instances, or the cast throws
        // ClassCastException.
        bindTag(helper, (GetOriginTags.GetAllOriginTagsBean.DataBean) item);
    }

    protected void bindTag(BaseViewHolder helper, GetOriginTags.GetAllOriginTagsBean.DataBean item) {
        helper.setText(R.id.tv_tagName, item.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // Replaces the library's own type lookup, so the value comes straight from the item. Every
        // element of mData must implement MultiItemEntity.
        MultiItemEntity multiItemEntity = (MultiItemEntity) mData.get(position);
        return multiItemEntity.getItemType();
    }
}
