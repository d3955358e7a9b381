/*
 * Holds the model for the game list. A GameBean carries a type, a title and a list of GameSubItem
 * entries, and implements MultiItemEntity so the multi-item adapter can choose a layout from its
 * type. GameSubItem holds a name, a price, a score text and a mutable selected flag.
 * GameListAdapter flips that flag on tap, and GameSubItemAdapter reads it to draw the selection
 * icon. The constructor and setter store the sub item list by reference, so beans given the same
 * list share its items.
 */
package com.cynolia.stick.vrnkq.home_parent.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class GameBean implements MultiItemEntity {
    /**
     * Returned by getItemType. GameListAdapter registers layouts only for 1 (in progress) and 2
     * (finished).
     */
    int type;//类型
    boolean selectable;
    String game_title;
    List<GameSubItem> subItems;

    public GameBean(int type, boolean selectable, String game_title, List<GameSubItem> subItems) {
        this.type = type;
        this.selectable = selectable;
        this.game_title = game_title;
        this.subItems = subItems;
    }

    public String getGame_title() {
        return game_title;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public List<GameSubItem> getSubItems() {
        return subItems;
    }

    public int getType() {
        return type;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setGame_title(String game_title) {
        this.game_title = game_title;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSubItems(List<GameSubItem> subItems) {
        this.subItems = subItems;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Implements Serializable, unlike the outer GameBean.
     */
    public static class GameSubItem implements Serializable {
        String sub_item_name;
        double sub_item_price;
        String sub_item_score;
        /**
         * Starts false on every new sub item because the constructor does not take it; only
         * setSelected changes it.
         */
        boolean isSelected = false;

        public GameSubItem(String sub_item_name, double sub_item_price, String sub_item_score) {
            this.sub_item_name = sub_item_name;
            this.sub_item_price = sub_item_price;
            this.sub_item_score = sub_item_score;
        }

        public String getSub_item_name() {
            return sub_item_name;
        }

        public double getSub_item_price() {
            return sub_item_price;
        }

        public String getSub_item_score() {
            return sub_item_score;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSub_item_name(String sub_item_name) {
            this.sub_item_name = sub_item_name;
        }

        public void setSub_item_price(double sub_item_price) {
            this.sub_item_price = sub_item_price;
        }

        public void setSub_item_score(String sub_item_score) {
            this.sub_item_score = sub_item_score;
        }
    }


}
