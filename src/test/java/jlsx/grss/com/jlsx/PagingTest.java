/*
 * Checks paging on profile, fan and follow lists: a full first page loads, and one load-more
 * brings the rest. Each test seeds the backend first with posts, coach comments or mutual follows.
 * It then opens the screen and waits on the size of a List field the screen keeps. loadMore calls
 * the refresh layout's listener directly instead of sending touches. waitForSize reads the named
 * list through Screens.field until it has the expected size.
 */
package jlsx.grss.com.jlsx;

import com.dorlavel.jlsxuser.R;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jlsx.grss.com.jlsx.friends.Activity_Fansi;
import jlsx.grss.com.jlsx.friends.Activity_Follow;
import mode.CoachInformation_mode;
import mode.UserAdmire;
import pullableview.PullToRefreshLayout;
import server.Payments;
import support.Screens;
import welderia.HttpUrl;

/** Load more after a full first page asks for the second one. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

	/**
	 * Starts the backend once; the seeded posts, orders and follows all go to it.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Reads the listener that the screen registered on the layout and calls onLoadMore, as a
	 * pull-up would.
	 */
	private static void loadMore(PullToRefreshLayout layout) {
		((PullToRefreshLayout.OnRefreshListener) Screens.field(layout, "listener")).onLoadMore(layout);
	}

	private static void waitForSize(Object screen, String list, int size) {
		// The field is cast to List, so a name that points to another type fails here.
		Screens.waitFor(() -> ((List<?>) Screens.field(screen, list)).size() == size);
	}

	@Test
	public void profilesPageTheirPostsAndTheCoachsComments() throws Exception {
		JSONObject author = Screens.freshUser();
		// Seven posts by a fresh author: one more page than the first page of 5 awaited below.
		for (int i = 1; i <= 7; i++) {
			ProfilesTest.publish(author.getString("token"), "第" + i + "帖", 0);
		}
		String coach = ProfilesTest.token("13900000003");
		for (int i = 1; i <= 7; i++) {
			ProfilesTest.publish(coach, "教练第" + i + "帖", 0);
		}
		JSONObject student = Screens.freshUser();
		String orderId = Screens.post(HttpUrl.createOrder, "token", student.getString("token"), "amount", "15000",
				"courseId", "303", "channel", "0", "userComment", "", "promoId", "")
				.getJSONArray("result").getJSONObject(0).getString("orderId");
		// The student's order for course 303 gets state 1 before the 21 comments on coach 20003
		// are posted.
		Payments.setState(orderId, 1);
		// 21 comments: one more than the first comment page of 20 awaited below.
		for (int i = 1; i <= 21; i++) {
			Screens.post(HttpUrl.evaluateCoach, "token", student.getString("token"), "coachId", "20003", "comment", "评价" + i);
		}

		Activity_Frienddetails user = ProfilesTest.open(Activity_Frienddetails.class,
				ProfilesTest.author(author.getString("userId")));
		// First page 5 of the author's 7 posts; one load-more brings all 7.
		waitForSize(user, "starlist", 5);
		loadMore((PullToRefreshLayout) user.findViewById(R.id.frienddetails_view));
		waitForSize(user, "starlist", 7);

		CoachInformation_mode zhang = new CoachInformation_mode();
		zhang.setUserId("20003");
		CoachdetailsActivity profile = ProfilesTest.open(CoachdetailsActivity.class, zhang);
		waitForSize(profile, "starlist", 6);
		waitForSize(profile, "list", 20);
		PullToRefreshLayout layout = (PullToRefreshLayout) profile.findViewById(R.id.coachdetails_view);
		// While the posts tab is active, load-more grows starlist from 6 to 7. After the comment
		// header is clicked, the next load-more grows list from 20 to 21 instead.
		loadMore(layout);
		waitForSize(profile, "starlist", 7);
		((android.view.View) Screens.field(profile, "coachdetails_head_comment")).performClick();
		loadMore(layout);
		waitForSize(profile, "list", 21);
	}

	@Test
	public void fansAndFollowedPageAfterTwenty() throws Exception {
		JSONObject[] others = new JSONObject[21];
		// 21 other users, so the 20-row first page leaves exactly one for the second page.
		for (int i = 0; i < others.length; i++) {
			others[i] = Screens.freshUser();
		}
		JSONObject me = Screens.freshUser();
		for (JSONObject other : others) {
			// Each pair follows both ways, so every other user is both a fan and followed.
			Screens.post(HttpUrl.followUser, "token", other.getString("token"), "userId", me.getString("userId"));
			Screens.post(HttpUrl.followUser, "token", me.getString("token"), "userId", other.getString("userId"));
		}

		Activity_Fansi fans = Robolectric.buildActivity(Activity_Fansi.class).setup().get();
		waitForSize(fans, "SourceDateList", 20);
		PullToRefreshLayout fansLayout = (PullToRefreshLayout) fans.findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) Screens.field(fansLayout, "listener")).onRefresh(fansLayout);
		// A refresh keeps the list at 20, so it replaces the first page rather than appending to
		// it.
		waitForSize(fans, "SourceDateList", 20);
		loadMore(fansLayout);
		waitForSize(fans, "SourceDateList", 21);
		// 21 distinct user ids across both pages: no fan appears twice and none is lost.
		Set<String> once = new HashSet<>();
		for (Object fan : (List<?>) Screens.field(fans, "SourceDateList")) {
			once.add(((UserAdmire) fan).getUserId());
		}
		Assert.assertEquals(21, once.size());

		Activity_Follow followed = Robolectric.buildActivity(Activity_Follow.class).setup().get();
		// The followed list pages the same way: 20 first, then 21 after one load-more.
		waitForSize(followed, "SourceDateList", 20);
		loadMore((PullToRefreshLayout) followed.findViewById(R.id.refresh_view));
		waitForSize(followed, "SourceDateList", 21);
	}
}
