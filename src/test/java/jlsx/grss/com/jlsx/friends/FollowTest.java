/*
 * Checks the following screen against the backend replacement. A fresh user who follows no one
 * gets a dialog saying so. After two follows are posted, a newly built screen lists both users.
 * Tapping the followed label asks for confirmation and unfollows, and a tap on a row or on its
 * head image opens a profile screen. The screens are built after the posts, and settle runs after
 * each build, so the list is read only once the request made during setup has landed.
 */
package jlsx.grss.com.jlsx.friends;

import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jlsx.grss.com.jlsx.Activity_Frienddetails;
import jlsx.grss.com.jlsx.CoachdetailsActivity;
import mode.UserAdmire;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;

/** The users the signed-in user follows. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void followingListsUnfollowsAfterConfirmingAndOpensProfiles() throws Exception {
		String token = Screens.freshUser().getString("token");
		// This screen is never used again; the test only builds it so that its empty-list dialog
		// comes up.
		Activity_Follow none = Robolectric.buildActivity(Activity_Follow.class).setup().get();
		Screens.settle();
		assertEquals("您还没有关注任何人", Screens.dialogMessage());

		Screens.post(HttpUrl.followUser, "token", token, "userId", "10001");
		Screens.post(HttpUrl.followUser, "token", token, "userId", "20001");
		Activity_Follow screen = Robolectric.buildActivity(Activity_Follow.class).setup().get();
		Screens.settle();
		ListView list = (ListView) screen.findViewById(R.id.listView_follow);
		assertEquals(2, Screens.adapter(list).getCount());
		// The backend may list the two users in either order. So coach is the index of user 20001,
		// and 1 - coach is the other user's index. For example, if 20001 comes first, coach is 0
		// and the other row is 1.
		int coach = ((UserAdmire) Screens.adapter(list).getItem(0)).getUserId().equals("20001") ? 0 : 1;
		// row builds a fresh view on each call, so label is kept and clicked as one view; a later
		// row call would give a different view.
		TextView label = (TextView) Screens.row(list, 1 - coach).findViewById(R.id.textView_follow_item_type);
		assertEquals("小明", ((TextView) Screens.row(list, 1 - coach).findViewById(R.id.textView_follow_title)).getText());
		assertEquals("√已关注", label.getText().toString());

		label.performClick();
		assertEquals("是否要取消关注?", Screens.dialogMessage());
		// dialogButton also settles, so the unfollow reply lands before the toast and the label
		// are read.
		Screens.dialogButton(R.id.btn_pos);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", label.getText().toString());
		// The backend now holds one follow, while the screen keeps its row and only switches that
		// row's label text.
		assertEquals(1, Screens.post(HttpUrl.followUserList, "token", token).getJSONArray("result").length());

		Screens.row(list, coach).findViewById(R.id.imageview_follow_item_head).performClick();
		assertEquals(CoachdetailsActivity.class.getName(), Screens.started(screen));
		Screens.row(list, 1 - coach).performClick();
		assertEquals(Activity_Frienddetails.class.getName(), Screens.started(screen));
		// The backend lives for the whole JVM, so the remaining follow is undone here.
		Screens.post(HttpUrl.unFollowUser, "token", token, "userId", "20001");
	}
}
