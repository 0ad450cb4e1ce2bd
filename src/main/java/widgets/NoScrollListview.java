/*
 * Adds nothing to ListViewForScrollView, so it too grows to all its rows' height inside a
 * scrolling page.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;

import welderia.ListViewForScrollView;

/**
 * 不滚动的列表：按全部行的高度展开，放在可滚动的页面里（同 ListViewForScrollView）
 */
public class NoScrollListview extends ListViewForScrollView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
