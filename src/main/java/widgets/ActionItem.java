package widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a TitlePopup: a title and an optional icon (0 = none).
 */
public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		mTitle = title;
		mDrawable = drawableId == 0 ? null : context.getResources().getDrawable(drawableId);
	}
}
