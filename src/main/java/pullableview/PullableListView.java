package pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its end.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return Pullable.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return Pullable.atEnd(this);
	}
}
