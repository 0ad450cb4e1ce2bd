package xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh and load-more list of widgets.XListView, both on from the start; onLoad()
 * ends a refresh or a load.
 */
public class XListView extends widgets.XListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(true);
		setPullLoadEnable(true);
	}

	/** 结束刷新或加载 */
	public void onLoad() {
		stopRefresh();
		stopLoadMore();
	}
}
