package toolview;

import android.content.Context;
import android.view.View;

import widgets.TitlePopup;

/**
 * The title-bar menu of widgets.TitlePopup, dropped under the left edge of its anchor.
 */
public class LeftTitlePopup extends TitlePopup {

	public interface OnItemOnClickListener extends TitlePopup.OnItemOnClickListener {
	}

	public LeftTitlePopup(Context context, int width, int height) {
		super(context, width, height);
	}

	@Override
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
