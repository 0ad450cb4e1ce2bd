package fragment_mode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jlsx.grss.com.jlsx.MainActivity;
import support.Screens;
import xlistview.SwipeMenuListView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatModeTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		Screens.settle();
	}

	private static String name(SwipeMenuListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.textView_four_chat_item_name)).getText().toString();
	}

	/** 演示列表：左滑一行点删除去掉这一行，下拉刷新又是十行 */
	@Test
	public void swipeDeletesARowAndPullRefreshRestoresThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getFragmentManager().beginTransaction().add(R.id.main_content, new Chat_mode()).commit();
		Screens.settle();
		SwipeMenuListView list = (SwipeMenuListView) main.findViewById(R.id.chart_mode_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(10, list.getCount());
		float y = list.getChildAt(3).getTop() + 10;
		drag(list, 400, y, 100, y);
		list.layout(0, 0, 480, 800);
		ViewGroup row = (ViewGroup) list.getChildAt(3);
		row.getChildAt(1).performClick();
		Screens.settle();
		assertEquals(9, list.getCount());
		assertEquals("汤唯4", name(list, 3));
		list.layout(0, 0, 480, 800);
		drag(list, 200, 50, 200, 700);
		assertEquals(10, list.getCount());
		assertEquals("汤唯3", name(list, 3));
	}
}
