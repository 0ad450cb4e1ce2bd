/*
 * One button of a row's swipe menu: its background, width in px and icon resource id, where 0
 * means none. The getters are package-private and are read by the list view that draws the
 * buttons.
 */
package xlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度（px）和图标
 */
public class SwipeMenuItem {
	private final Context mContext;
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIcon() {
		return icon;
	}
}
