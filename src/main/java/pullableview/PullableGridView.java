package pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be pulled down at its top and up at its end.
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context, AttributeSet attrs) {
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
