/*
 * Shows game rows in two layouts picked by GameBean.getItemType: 1 for games in progress and 2 for
 * finished ones. Each bind builds a new nested list of the game's sub items with its own
 * GameSubItemAdapter. In-progress rows pass this adapter's selectMode down. A tap on one of their
 * sub items flips its selected flag and then posts a GameCarRefreshEvent on the default EventBus.
 * Finished rows get no click handler.
 */
package com.cynolia.stick.vrnkq.home_parent.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.event.GameCarRefreshEvent;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameListAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Read only when a row is bound, so a change made through setSelectMode appears on rows bound
     * after it.
     */
    boolean selectMode = false;

    public GameListAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_game_list_progress);
        addItemType(2, R.layout.item_game_list_finished);
    }

    protected void bindGame(BaseViewHolder helper, GameBean item) {
        helper.setText(R.id.tv_title, "" + item.getGame_title());

        RecyclerView recycle = (RecyclerView) helper.getView(R.id.item_recycle);
        // A new layout manager and sub adapter are created on every bind, so a recycled row view
        // drops the nested adapter of the game it showed before.
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        final GameSubItemAdapter subAdapter = new GameSubItemAdapter(item.getSubItems());

        recycle.setAdapter(subAdapter);

        switch (helper.getItemViewType()) {
            case 1://正在进行
                subAdapter.setSelectMode(selectMode);
                subAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Flips the flag on the GameSubItem object itself, so every list that
                        // holds the same object sees the change; the event lets other listeners
                        // react to it.
                        item.getSubItems().get(position).setSelected(!item.getSubItems().get(position).isSelected());
                        EventBus.getDefault().post(new GameCarRefreshEvent());
                    }
                });
                break;
            case 2://已完成
                // The sub adapter is new on this bind, so a finished row's nested items never
                // respond to taps.
                subAdapter.setOnItemClickListener(null);
                break;
        }
    }

    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGame(helper, (GameBean) item);
    }
}
