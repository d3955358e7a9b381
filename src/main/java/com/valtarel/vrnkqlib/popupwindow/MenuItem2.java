/*
 * Holds one popup menu entry: an icon resource id, where 0 means no icon, and its title text.
 */
package com.valtarel.vrnkqlib.popupwindow;

public class MenuItem2 {

	private int iconRes;
	private String title;
	private int iconId;

	public MenuItem2(int icon, String title) {
		this.iconId = icon;
		this.title = title;
	}

	public int getIconRes() {
		return iconId;
	}

	public String getTitle() {
		return title;
	}

}
