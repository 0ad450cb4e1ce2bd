/*
 * Wraps a ListView with a text header and footer and keeps flags for refreshing, loading,
 * load-more enabled and auto-load; showState mirrors these into the two views after each change. A
 * downward drag of more than 60dp that ends while the list is at its top starts a refresh. A
 * footer tap, or with auto-load a scroll that stops at the last position, starts a load. Neither
 * can start while the other runs, and each stays on until stopRefresh or stopLoadMore ends it.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer. Pulled down at its top it
 * asks its listener for a refresh; the footer (a tap, or with auto-load a scroll to the end) asks
 * for more. stopRefresh / stopLoadMore end those states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header, footer;
	private boolean pullRefresh, pullLoad, autoLoad, refreshing, loading;
	private String refreshTime = "";
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = line(context);
		footer = line(context);
		// Added as unselectable rows; they count in getCount, so the last position is the
		// footer's.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
		showState();
	}

	private TextView line(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setTextColor(0xFF888888);
		return view;
	}

	private void showState() {
		// The header shows only while a refresh runs, so a pull shows nothing until it is
		// released.
		header.setVisibility(refreshing ? VISIBLE : GONE);
		header.setText("正在刷新…" + (refreshTime.isEmpty() ? "" : "  上次更新 " + refreshTime));
		// The footer shows whenever load-more is on, whether idle or loading.
		footer.setVisibility(pullLoad ? VISIBLE : GONE);
		footer.setText(loading ? "正在加载…" : "查看更多");
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		showState();
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showState();
	}

	public void stopRefresh() {
		refreshing = false;
		showState();
	}

	public void stopLoadMore() {
		loading = false;
		showState();
	}

	private void loadMore() {
		if (pullLoad && !loading && !refreshing && listener != null) {
			loading = true;
			showState();
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// At the top means position 0 is the first visible one and the first child's top
				// is not above the list's.
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				if (pullRefresh && atTop && !refreshing && !loading && listener != null
						&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
					refreshing = true;
					showState();
					listener.onRefresh();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Since getCount includes the header and footer, this fires when the footer is on screen
		// as scrolling stops.
		if (autoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
