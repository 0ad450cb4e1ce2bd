/*
 * Serves items from the given list without copying it; each item's text is String.valueOf of it,
 * and an index out of range gives null.
 */
package wheelwidget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel items from a list.
 */
public class ListWheelAdapter<T> implements WheelViewAdapter {
	private final List<T> items;

	public ListWheelAdapter(Context context, List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : null;
	}
}
