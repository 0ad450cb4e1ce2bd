/*
 * Builds a focusable popup with one white text row per added ActionItem, in a vertical layout on a
 * nearly opaque dark background. Each row captures its position when it is added, so clicks report
 * the index in add order. A click dismisses the popup before telling the listener. show places the
 * popup at the screen's top right, 8px in from the right edge, with its top at the anchor's
 * bottom.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The menu that drops from a title-bar icon, under its right edge. A tap on an entry closes the
 * menu and reports the entry with its position (the order of addAction).
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context mContext;
	private final LinearLayout mList;
	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(width, height);
		mContext = context;
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundColor(0xF0333333);
		setContentView(mList);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background for outside touches to dismiss it on some platform
		// versions; a transparent one adds no colour.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addAction(ActionItem item) {
		final int position = mActionItems.size();
		mActionItems.add(item);
		// The padding is 12dp: at density 2, pad is 24px, so icons are 48px square and the right
		// padding is 48px.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView row = new TextView(mContext);
		row.setText(item.mTitle);
		row.setTextColor(Color.WHITE);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad * 2, pad);
		row.setCompoundDrawablePadding(pad);
		if (item.mDrawable != null) {
			item.mDrawable.setBounds(0, 0, pad * 2, pad * 2);
			row.setCompoundDrawables(item.mDrawable, null, null, null);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes on every click, even when no listener is set.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(item, position);
				}
			}
		});
		mList.addView(row);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 8, location[1] + anchor.getHeight());
	}
}
