/*
 * Watches each gesture passing to its Pullable child. On lift it compares the vertical distance
 * since touch-down with a 60dp threshold; if the child is at its top (pulled down) or its end
 * (pulled up), it shows the matching status bar and calls the listener. No new request starts
 * while either bar is visible, and the owner hides the bar with refreshFinish or loadmoreFinish.
 * Events are never consumed here, so they still reach the child.
 */
package pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a Pullable view: pulled down at its top it asks for a refresh, pulled up at its end for
 * more; a line of text over it tells the state until refreshFinish / loadmoreFinish (0 succeeded).
 */
public class PullToRefreshLayout extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	/**
	 * Status bars built in the constructor and added over the content in onFinishInflate.
	 */
	private final TextView head, foot;
	private float downY;
	/**
	 * The threshold in pixels, e.g. 60 * 2 = 120px at density 2.
	 */
	private final float threshold;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		head = state(context, "正在刷新…");
		foot = state(context, "正在加载…");
	}

	private TextView state(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		// These paddings are raw pixels, not dp.
		view.setPadding(0, 20, 0, 20);
		view.setVisibility(GONE);
		view.setBackgroundColor(0xEEFFFFFF);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation, so they follow the XML children and FrameLayout draws them on
		// top.
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		addView(foot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the first child implementing Pullable; with none it returns null, and no pull is
	 * ever reported.
	 */
	private Pullable pullable() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return (Pullable) child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only down and up are read; moves between them are ignored, so only the net
				// displacement counts.
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dy = ev.getY() - downY;
				Pullable pullable = pullable();
				// Requires a listener, a Pullable child and no request already showing.
				if (listener != null && pullable != null && head.getVisibility() == GONE
						&& foot.getVisibility() == GONE) {
					// A positive dy means the finger moved down. At density 2, lifting 150px below
					// the touch-down point with the list at its top triggers a refresh; 100px does
					// nothing.
					if (dy > threshold && pullable.canPullDown()) {
						head.setVisibility(VISIBLE);
						listener.onRefresh(this);
					} else if (dy < -threshold && pullable.canPullUp()) {
						foot.setVisibility(VISIBLE);
						listener.onLoadMore(this);
					}
				}
				break;
		}
		// Always passes the event on, so the child still scrolls and handles clicks.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The result argument is not read; any value just hides the bar.
	 */
	public void refreshFinish(int refreshResult) {
		head.setVisibility(GONE);
	}

	public void loadmoreFinish(int refreshResult) {
		foot.setVisibility(GONE);
	}
}
