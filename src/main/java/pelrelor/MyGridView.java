/*
 * A GridView that lays out all its rows at full height so it can sit inside a scrolling parent.
 * When a finger is lifted over empty space, a listener can handle the event instead of the grid.
 */
package pelrelor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表里的网格：高度随内容展开；点在格子以外的地方时通知 OnTouchInvalidPositionListener
 */
public class MyGridView extends GridView {
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, and MAX_VALUE >> 2 fits well within the
		// remaining bits. With AT_MOST, the grid takes the full height of its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP at a point with no item goes to the listener; down and move events still
		// reach GridView.
		if (mTouchInvalidPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			// The listener's return value becomes this event's result, and GridView never sees
			// this up event.
			return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	public interface OnTouchInvalidPositionListener {
		/** motionEvent 为触摸的动作 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
