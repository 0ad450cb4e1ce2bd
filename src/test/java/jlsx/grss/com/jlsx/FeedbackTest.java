/*
 * Tests FeedbackActivity: the character counter, the picture strip, removing a picture with a long
 * press, sending, and the checks that run before sending. The strip is a RecyclerView whose
 * position 0 is the add tile, with pictures after it in the order they were added. No endpoint
 * returns feedback, so stored() reads the backend's private list by reflection and compares it
 * with a size taken before sending. The second test uses an empty User to reach the empty-text
 * error and the redirect to login.
 */
package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mode.User;
import pelrelor.Tools;
import server.Backend;
import support.Screens;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** The feedback the backend keeps (no endpoint reads it back). */
	@SuppressWarnings("unchecked")
	private static List<JsonObject> stored() throws Exception {
		// Reflection depends on the field names "store" and "feedback"; renaming either makes
		// getDeclaredField throw NoSuchFieldException.
		Field store = Backend.class.getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(Backend.start());
		Field feedback = s.getClass().getDeclaredField("feedback");
		feedback.setAccessible(true);
		return (List<JsonObject>) feedback.get(s);
	}

	private static boolean dialogShows(String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains the string, case-insensitively,
		// anywhere in the latest dialog's view tree.
		Screens.latestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void textAndEditedPicturesAreSentAndALongPressRemovesOne() throws Exception {
		JSONObject me = Screens.freshUser();
		final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feedback_feedback)).setText("希望增加夜跑课程");
		// The text is 8 characters long, so the counter reads "8/100".
		assertEquals("8/100", ((TextView) screen.findViewById(R.id.feedback_num)).getText().toString());

		// a long press on the add tile, held and let go, is no tap: no picture sheet
		View tile = Screens.stripItem(screen, 0).findViewById(R.id.imageView_mytidingsrelease_photo);
		// The down and up events share one downTime, so they form a single gesture.
		long down = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advancing past both the long-press and tap timeouts, plus 100 ms, lets the long press
		// fire before the finger lifts.
		Screens.advance(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
		tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		Screens.advance(100);
		assertEquals(null, Screens.latestDialog());

		Screens.stripItem(screen, 0).findViewById(R.id.imageView_mytidingsrelease_photo).performClick();
		Screens.pickThroughEditor(screen, 60, 60, Color.RED);
		// The "url" preference holds the path of the first edited picture, kept so the test can
		// check the file is deleted once that picture is removed.
		String first = Tools.Initialize(screen).ReadSP("url", "");
		// the second one comes back from the editor by its back button: the picture as picked
		Screens.stripItem(screen, 0).findViewById(R.id.imageView_mytidingsrelease_photo).performClick();
		Screens.pickBackFromEditor(screen, 60, 60, Color.BLUE);
		RecyclerView strip = (RecyclerView) screen.findViewById(R.id.recyclerview_one);
		// Three items are the add tile plus the two pictures.
		assertEquals(3, strip.getAdapter().getItemCount());

		// Position 1 is the first picture added, whose file is checked below.
		Screens.stripItem(screen, 1).findViewById(R.id.imageView_mytidingsrelease_photo).performLongClick();
		Screens.tapInDialog("确认");
		assertEquals(2, strip.getAdapter().getItemCount());
		assertFalse(new File(first).exists());

		// The size is taken before sending because other tests' feedback may already be in the
		// shared store.
		int before = stored().size();
		screen.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> stored().size() > before && dialogShows("提交成功"));
		JsonObject sent = stored().get(stored().size() - 1);
		assertEquals(me.getString("userId"), sent.get("userId").getAsString());
		assertEquals("希望增加夜跑课程", sent.get("comment").getAsString());
		// One image is sent, since the other was removed before sending.
		assertEquals(1, sent.getAsJsonArray("images").size());
		Screens.tapInDialog("确定");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sendingNeedsTextAndASignedInUser() {
		// A blank User counts as not signed in, which sends the second click to the login screen.
		LMTool.user = new User();
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		screen.findViewById(R.id.button_red).performClick();
		assertEquals("意见反馈不能为空", ((EditText) screen.findViewById(R.id.feedback_feedback)).getError().toString());
		// Empty text stops at the field error without starting any activity.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		((EditText) screen.findViewById(R.id.feedback_feedback)).setText("建议");
		screen.findViewById(R.id.button_red).performClick();
		assertEquals(Activity_Login.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
