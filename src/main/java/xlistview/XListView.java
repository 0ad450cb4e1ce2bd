package xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的列表（默认都开启）：在顶部下拉时 onRefresh，在底部上拉时 onLoadMore，
 * 直到 onLoad() 结束这一次。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private boolean loading;
	private float downY;
	private final float threshold;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 结束刷新或加载 */
	public void onLoad() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dy = ev.getY() - downY;
				if (mListViewListener != null && !loading) {
					if (dy > threshold && atTop()) {
						loading = true;
						mListViewListener.onRefresh();
					} else if (dy < -threshold && atEnd()) {
						loading = true;
						mListViewListener.onLoadMore();
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
	}
}
