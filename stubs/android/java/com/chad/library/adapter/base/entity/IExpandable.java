// A small stand-in for BaseRecyclerViewAdapterHelper 2.x (IExpandable), written for this project;
// it is not the library's code.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub items BaseQuickAdapter.expand/collapse insert into or remove from the list.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth in the tree: 0 for the top rows. getParentPosition looks upward for a lower level.
     */
    int getLevel();
}
