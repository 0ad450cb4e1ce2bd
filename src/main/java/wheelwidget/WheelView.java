/*
 * Draws the adapter's items as centred text rows, with the current item black in the middle and
 * its neighbours grey above and below. Each row is twice the text size high, and that one height
 * drives measuring, drawing and the drag step. A vertical drag turns every full row height moved
 * into one step of setCurrentItem. That method ignores or wraps an out-of-range index and notifies
 * each listener only when the item really changes.
 */
package wheelwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wheelwidget.adapters.WheelViewAdapter;

/**
 * A vertical picker: the current item in the middle, its neighbours above and below; dragging
 * moves the current item one row at a time.
 */
public class WheelView extends View {
	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text is 16sp, so each row is 32sp high.
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		if (currentItem >= count()) {
			// Keeps the index inside a shorter list; an empty or missing adapter leaves it at 0.
			currentItem = Math.max(0, count() - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (index < 0 || index >= n) {
			// A non-cyclic wheel ignores an out-of-range index instead of clamping it.
			if (!cyclic) {
				return;
			}
			// Wraps both ways: with 5 items, -1 gives (-1 + 5) % 5 = 4 and 7 gives (2 + 5) % 5 =
			// 2.
			index = (index % n + n) % n;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		// With 5 visible items the rows run from -2 to 2; an even count such as 4 also draws -2 to
		// 2, which is five rows.
		for (int row = -visibleItems / 2; row <= visibleItems / 2; row++) {
			int index = currentItem + row;
			if (cyclic && n > 0) {
				index = (index % n + n) % n;
			}
			if (index < 0 || index >= n) {
				continue;
			}
			paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(String.valueOf(adapter.getItemText(index)), getWidth() / 2f,
					centerY + row * h + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up gives positive steps toward later items. With 32px rows, a
				// 70px move gives 2 steps and lastY moves 64px, keeping the 6px remainder for the
				// next event.
				int steps = (int) ((lastY - event.getY()) / itemHeight());
				if (steps != 0) {
					lastY -= steps * itemHeight();
					setCurrentItem(currentItem + steps);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
