/*
 * Wraps the caller's adapter in MenuAdapter, which builds each row as a horizontal layout: the
 * caller's row view, plus buttons from a freshly created SwipeMenu for the single open position. A
 * horizontal swipe longer than 40dp and wider than it is tall opens the row under the down point
 * if it went left, and closes any open row if it went right. The swipe's up event becomes a
 * cancel, so it does not also click the row. A button click calls the listener, and a false return
 * closes the menu.
 */
package xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 可侧滑出菜单的 XListView：向左滑一行露出它的菜单，向右滑收起；点菜单项回调
 * onMenuItemClick(行号, 菜单, 项号)，返回 false 时收起菜单。
 */
public class SwipeMenuListView extends XListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * -1 means no row is open; positions are adapter indexes, counted after the header views.
	 */
	private int openPosition = -1;
	private float downX, downY;
	private final float threshold;
	private MenuAdapter menuAdapter;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 40 * context.getResources().getDisplayMetrics().density;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mOnMenuItemClickListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (menuAdapter != null) {
			// The old wrapper stops observing its adapter, so it no longer relays that adapter's
			// changes; the new adapter then starts with every row closed.
			menuAdapter.release();
		}
		openPosition = -1;
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > threshold && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					// pointToPosition counts the header, so with one header list position 3 is
					// adapter row 2. A swipe on the header or outside any row gives a negative
					// value and closes the menu.
					int position = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
					openPosition = dx < 0 && position >= 0 ? position : -1;
					if (menuAdapter != null) {
						menuAdapter.notifyDataSetChanged();
					}
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** 每行后面接上它的菜单，只有打开的那一行显示 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter inner;
		/**
		 * Relays the caller's data changes so the list rebuilds its rows, the open menu included.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void release() {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each call builds a new layout and asks the inner adapter
			// for a new view.
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			View content = inner.getView(position, null, row);
			// Width 0 with weight 1 gives the content whatever width the fixed-width buttons
			// leave.
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (position == openPosition && mMenuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				// The creator runs on every draw of the open row, each time into a new empty menu.
				mMenuCreator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem item = menu.getMenuItems().get(i);
					ImageView itemView = new ImageView(getContext());
					itemView.setBackgroundDrawable(item.getBackground());
					itemView.setScaleType(ImageView.ScaleType.CENTER);
					if (item.getIcon() != 0) {
						itemView.setImageResource(item.getIcon());
					}
					final int index = i;
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnMenuItemClickListener != null
									&& !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
								openPosition = -1;
								notifyDataSetChanged();
							}
						}
					});
					row.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}
	}
}
