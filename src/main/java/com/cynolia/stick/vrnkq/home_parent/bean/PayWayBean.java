/*
 * Value for one pay option: id, label and icon are fixed at construction, plus a selected flag,
 * the only field with a setter.
 */
package com.cynolia.stick.vrnkq.home_parent.bean;

/**
 * One pay option in the list of GameApply2PayActivity. id 0 is Alipay and 1 is WeChat; the
 * adapter picks the icon by id, so iconRes is only kept.
 */
public class PayWayBean {
    /**
     * Package-private, so code in this package can change these fields without going through the
     * setter.
     */
    int id;
    String name;
    int iconRes;
    boolean selected;

    public PayWayBean(int id, String name, int iconRes, boolean selected) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
