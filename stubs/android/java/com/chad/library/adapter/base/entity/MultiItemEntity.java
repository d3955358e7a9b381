// A small stand-in for BaseRecyclerViewAdapterHelper 2.x (MultiItemEntity), written for this
// project; it is not the library's code.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells BaseMultiItemQuickAdapter which layout (view type) it takes.
 */
public interface MultiItemEntity {
    int getItemType();
}
