/*
 * Feeds a list of MenuItem2 entries into a RecyclerView inside a popup window, one row per entry,
 * and styles every row with a shared text colour and size. onCreateViewHolder inflates rows
 * through createItemHolder, and onBindViewHolder fills them through bindItem. A click on a row's
 * container goes to the item click listener together with the popup window and the row position,
 * so the listener can dismiss the popup itself.
 */
package com.valtarel.vrnkqlib.popupwindow;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtarel.vrnkqlib.R;

import java.util.List;

class MenuItemAdapter extends RecyclerView.Adapter {

    private List<MenuItem2> items;

    private LayoutInflater inflater;

    private PopupWindow popupWindow;
    private PopwindowHelper.OnItemClickListener itemClickListener;
    private Context context;

    private int textColor;
    private int textSize;

    /**
     * The list is kept by reference, so getItemCount reads its current size on each layout pass.
     */
    public MenuItemAdapter(Context context, List<MenuItem2> items, PopupWindow popupWindow, int
            textColor, int textSize) {
        this.context = context;
        this.items = items;
        this.popupWindow = popupWindow;
        this.textColor = textColor;
        this.textSize = textSize;
        this.inflater = LayoutInflater.from(context);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its own layout.
        View root = inflater.inflate(R.layout.hyf_layout_popwindow_recycler_item, parent, false);
        return new ItemViewHolder(root);
    }

    public void setItemClickListener(PopwindowHelper.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        MenuItem2 item = items.get(position);
        int icon = item.getIconRes();
        String title = item.getTitle();
        // An icon id of 0 hides the ImageView with GONE, so the title takes its space and a reused
        // row does not keep showing an earlier item's icon.
        if (icon != 0) {
            holder.icon.setImageResource(icon);
            // SRC_IN keeps the icon's shape but paints it in textColor, so icon and title share
            // one colour.
            holder.icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(title);
        holder.title.setTextColor(textColor);
        // textSize is read as sp, so the default 16 gives 16sp text.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after
                // binding, as show() does, still receives it; with none set the click is ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.container, popupWindow, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ItemViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * RecyclerView的Item的ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.hyf_popwindow_recyclerview_item_iv_icon);
            title = (TextView) itemView.findViewById(R.id.hyf_popwindow_recyclerview_item_tv_title);
            container = (LinearLayout) itemView.findViewById(R.id.hyf_popwindow_recyclerview_item_container);
        }
    }

}
