package welderia;

import android.view.View;

/**
 * Looks up a child view of an inflated layout.
 */
public class LMViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }
}
