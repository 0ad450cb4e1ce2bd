/*
 * Serves the array through Arrays.asList, a list backed by the same array.
 */
package wheelwidget.adapters;

import android.content.Context;

import java.util.Arrays;

/**
 * Wheel items from an array.
 */
public class ArrayWheelAdapter<T> extends ListWheelAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, Arrays.asList(items));
	}
}
