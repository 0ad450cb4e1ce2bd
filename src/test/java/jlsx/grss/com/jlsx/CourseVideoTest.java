/*
 * Drives the course-video screens under Robolectric, building each activity from the intent the
 * previous one started. Activity_videoone lists the trainings of a week category, and a tap there
 * starts Activity_Chesttraining, whose tap starts Activity_Video_vision, whose grid item starts
 * Activity_Video. Every test shares the backend set up once in backend(), and the first test sets
 * order "801" through Payments before any screen loads. The other tests open the middle screens
 * with no extras and open an order id the server does not know.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mode.OrderVideo;
import mode.Video_1;
import pullableview.PullToRefreshLayout;
import server.Payments;
import support.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos of a course order: week → training → exercise grid → the video playing. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** A first-level category of an order's plan, as the prescription screen hands it on. */
	private static Intent week(String orderId, String name) {
		// Level 1 and the same text in both name fields are what the title assertion later reads
		// back, e.g. "第一周".
		OrderVideo.VideoCat1Entity week = new OrderVideo.VideoCat1Entity();
		week.setOrderId(orderId);
		week.setLevel(1);
		week.setVidoCatName1(name);
		week.setName(name);
		// The serializable entity is passed under the key "Activity_videoone", which is the key
		// the first screen reads its category from.
		return new Intent().putExtra("Activity_videoone", week);
	}

	/** Clicks row i of a list or grid and returns the intent it started. */
	private static Intent tap(android.app.Activity activity, android.widget.AbsListView list, int i, int clickId) {
		// A null convertView makes the adapter inflate a fresh row detached from the list, so the
		// click runs the row's own listeners rather than the list's item listener.
		android.view.View row = list.getAdapter().getView(i, null, list);
		(clickId == 0 ? row : row.findViewById(clickId)).performClick();
		// getNextStartedActivity consumes the intent and returns null if nothing started, so a tap
		// that starts nothing fails later with a NullPointerException on getComponent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theOrderPlanLeadsToItsVideoPlayingWithItsName() {
		// The order's state is set before the first screen loads, because that screen fetches the
		// plan for this order id as soon as it is set up.
		Payments.setState("801", 2);
		final Activity_videoone weeks = Robolectric.buildActivity(Activity_videoone.class, week("801", "第一周")).setup().get();
		final ListView trainings = (ListView) weeks.findViewById(R.id.listView_chesttraining);
		// Two trainings is what the seeded backend returns for order "801"; waiting on the count
		// covers the asynchronous load.
		Screens.waitFor(() -> trainings.getAdapter().getCount() == 2);
		assertEquals("第一周", ((TextView) weeks.findViewById(R.id.textView_title)).getText().toString());
		Intent chest = tap(weeks, trainings, 0, 0);
		assertEquals(Activity_Chesttraining.class.getName(), chest.getComponent().getClassName());

		final Activity_Chesttraining training = Robolectric.buildActivity(Activity_Chesttraining.class, chest).setup().get();
		final ListView exercises = (ListView) training.findViewById(R.id.listView_chesttraining);
		Screens.waitFor(() -> exercises.getAdapter().getCount() == 1);
		// two pull-downs, the second before the first's reply: each row is still listed once
		training.onRefresh((PullToRefreshLayout) training.findViewById(R.id.refresh_view));
		training.onRefresh((PullToRefreshLayout) training.findViewById(R.id.refresh_view));
		// Settling lets both replies land before counting, so a count of 1 shows the second reply
		// replaced the rows instead of appending them.
		Screens.settle();
		assertEquals(1, exercises.getAdapter().getCount());
		assertEquals("胸部训练", ((TextView) training.findViewById(R.id.textView_title)).getText().toString());
		Intent vision = tap(training, exercises, 0, 0);
		assertEquals(Activity_Video_vision.class.getName(), vision.getComponent().getClassName());

		final Activity_Video_vision grid = Robolectric.buildActivity(Activity_Video_vision.class, vision).setup().get();
		final GridView videos = (GridView) grid.findViewById(R.id.gridview_vision);
		Screens.waitFor(() -> videos.getAdapter().getCount() == 1);
		grid.onRefresh((PullToRefreshLayout) grid.findViewById(R.id.refresh_view));
		grid.onRefresh((PullToRefreshLayout) grid.findViewById(R.id.refresh_view));
		Screens.settle();
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals("卧推", ((TextView) grid.findViewById(R.id.textView_title)).getText().toString());
		// The click goes to the item's surfaceview child, not the grid cell, because that child
		// carries the listener that starts playback.
		Intent play = tap(grid, videos, 0, R.id.surfaceview_video_item);
		assertEquals(Activity_Video.class.getName(), play.getComponent().getClassName());
		// The Video_1 extra under "Activity_Video" carries the name that the player shows in both
		// its name field and its title.
		assertEquals("杠铃卧推", ((Video_1) play.getSerializableExtra("Activity_Video")).getName());

		Activity_Video video = Robolectric.buildActivity(Activity_Video.class, play).setup().get();
		assertEquals("杠铃卧推", ((TextView) video.findViewById(R.id.textView_video_name)).getText().toString());
		assertEquals("杠铃卧推", ((TextView) video.findViewById(R.id.textView_title)).getText().toString());
		String path = shadowOf((VideoView) video.findViewById(R.id.videoView_video)).getVideoURIString();
		// The path is the failure message so a mismatch shows the actual URI; only the scheme
		// prefix and the file suffix are checked, not the host.
		assertTrue(path, path.startsWith("http") && path.endsWith("upload/seed-video-1101.mp4"));
	}

	@Test
	public void aTrainingOrExerciseScreenOpenedWithoutItsCategoryTakesAPullDown() {
		// Built with no intent, so the screen has no category; a pull-down must then leave the
		// list empty instead of crashing.
		Activity_Chesttraining training = Robolectric.buildActivity(Activity_Chesttraining.class).setup().get();
		training.onRefresh((PullToRefreshLayout) training.findViewById(R.id.refresh_view));
		Activity_Video_vision grid = Robolectric.buildActivity(Activity_Video_vision.class).setup().get();
		grid.onRefresh((PullToRefreshLayout) grid.findViewById(R.id.refresh_view));
		Screens.settle();
		assertEquals(0, ((ListView) training.findViewById(R.id.listView_chesttraining)).getAdapter().getCount());
		assertEquals(0, ((GridView) grid.findViewById(R.id.gridview_vision)).getAdapter().getCount());
	}

	@Test
	public void anOrderWithoutAPlanShowsTheServersMessage() {
		// An unknown order id makes the server answer with an error, and the test passes once that
		// message is the latest toast.
		Robolectric.buildActivity(Activity_videoone.class, week("no-such-order", "第一周")).setup();
		Screens.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
