/*
 * Holds one selectable role entry. type is meant to be one of the four ROLE_ constants, role and
 * des hold the label and its description, and selected records whether the entry is chosen.
 * Nothing here checks type against the constants or limits how many entries are selected.
 */
package com.cynolia.stick.vrnkq.home_coach.bean;

public class FriendRoleBeans {

    public static final int ROLE_BOSS = 0;
    public static final int ROLE_BRANCH = 1;
    public static final int ROLE_COACH = 2;
    public static final int ROLE_PARENT = 3;

    private int type;
    private boolean selected;
    private String role;
    private String des;

    public FriendRoleBeans(int type, boolean selected, String role, String des) {
        this.type = type;
        this.selected = selected;
        this.role = role;
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public String getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
