package pullableview;

import android.widget.AbsListView;

/**
 * A view that PullToRefreshLayout can pull: down when it shows its top, up when it shows its end.
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();

	/** A list shows its top: empty, or the first row is in full view. */
	static boolean atTop(AbsListView list) {
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	/** A list shows its end: empty, or the last row is in full view. */
	static boolean atEnd(AbsListView list) {
		return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getBottom()
				<= list.getHeight() - list.getPaddingBottom());
	}
}
