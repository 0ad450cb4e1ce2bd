/*
 * Robolectric tests that drive the main screen's community tab against a backend started once for
 * the class. They publish posts through HTTP helpers and open the tab. They then click views and
 * call the lists' refresh and load-more listeners directly, checking rows, started activities,
 * toasts and dialogs. Private fields are read by name, so renaming them in the fragment, the popup
 * or the list breaks these tests. Several checks depend on a first page of 20 posts and on seeded
 * accounts, follows and posts. Posts are found by their titles rather than by fixed positions.
 */
package fragment_mode;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adapter.Community_Adapter;
import java.util.ArrayList;

import jlsx.grss.com.jlsx.Activity_CommunitySearch;
import jlsx.grss.com.jlsx.Activity_Community_info;
import jlsx.grss.com.jlsx.Activity_CommuntiyTidings;
import jlsx.grss.com.jlsx.Activity_Createcommunity;
import jlsx.grss.com.jlsx.Activity_Frienddetails;
import jlsx.grss.com.jlsx.Activity_Login;
import jlsx.grss.com.jlsx.Activity_MyCommunity;
import jlsx.grss.com.jlsx.Activity_Mytidings_info;
import jlsx.grss.com.jlsx.Activity_MytidingsRelease;
import jlsx.grss.com.jlsx.CoachdetailsActivity;
import jlsx.grss.com.jlsx.MainActivity;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.MyCommunity;
import mode.User;
import pullableview.PullToRefreshLayout;
import support.Screens;
import welderia.HttpUrl;
import welderia.LMTool;
import widgets.TitlePopup;
import widgets.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's community tab, and the fragments nothing hosts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

	@BeforeClass
	public static void backend() {
		// Set up once for the whole class, not before each test.
		Screens.backend();
	}

	/** Publishes a post as a new user (signed in afterwards), so the seed users' pages stay as seeded. */
	private static String publish(String title) {
		// The title also serves as the lookup key, and the content is the title with a suffix.
		Screens.post(HttpUrl.publishPosts, "token", Screens.freshUser().optString("token"), "title", title,
				"content", title + "的内容");
		return title;
	}

	private static Mode_three tab(MainActivity main) {
		// Clicking the tab button and settling lets the fragment be created before it is read from
		// the content container.
		main.findViewById(R.id.main_tab3).performClick();
		Screens.settle();
		return (Mode_three) main.getFragmentManager().findFragmentById(R.id.main_content);
	}

	private static XListView page(Mode_three tab, String name) {
		// Reads the fragment's field by name, which must match its declaration.
		return (XListView) Screens.field(tab, name);
	}

	private static XListView.IXListViewListener pull(XListView list) {
		// The listener field of widgets.XListView is the object that a pull or a footer tap calls,
		// so tests can start refresh and load-more without gestures.
		return (XListView.IXListViewListener) Screens.field(list, "listener");
	}

	@Test
	public void theThreePagesListPostsAndRefreshAndLoadMore() {
		String token = Screens.freshUser().optString("token");
		// Twenty older posts and then the newest one mean the newest comes first and the first
		// page of 20 cannot hold them all, so load-more has rows to add.
		for (int i = 0; i < 20; i++) {
			Screens.post(HttpUrl.publishPosts, "token", token, "title", "社区页第" + i + "条", "content", "内容");
		}
		String newest = publish("社区页最新");
		// Signs in a seeded account, whose follows decide what the followed page shows.
		Screens.signIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Mode_three tab = tab(main);
		XListView all = page(tab, "listView_three_community");
		assertEquals(0, Screens.findPost(all, newest));

		LinearLayout recommended = (LinearLayout) Screens.field(tab, "line_three_addview");
		assertTrue(recommended.getChildCount() > 0);
		recommended.getChildAt(0).findViewById(R.id.imageView_home_special).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_CommuntiyTidings.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getSerializableExtra("Activity_CommuntiyTidings") instanceof MyCommunity);

		// Two refreshes before settling must still leave the newest post first.
		pull(all).onRefresh();
		pull(all).onRefresh();
		Screens.settle();
		assertEquals(0, Screens.findPost(all, newest));
		// Counted before load-more; the check that it equals 20 pins the page size.
		int first = Screens.adapter(all).getCount();
		pull(all).onLoadMore();
		Screens.settle();
		assertEquals(20, first);
		// Load-more appends, so the newest post stays at index 0.
		assertTrue(Screens.adapter(all).getCount() > first);
		assertEquals(0, Screens.findPost(all, newest));

		main.findViewById(R.id.textView_three_star_title).performClick();
		Screens.settle();
		XListView star = page(tab, "listView_three_star");
		// The star title moves the pager to page 1, which lists posts by likes, highest first, as
		// the top two totals show.
		assertEquals(1, tab.getViewPager().getCurrentItem());
		assertTrue(Screens.adapter(star).getCount() > 1);
		int top = Integer.parseInt(((CommunityTidings) Screens.adapter(star).getItem(0)).getAdmireTotal());
		int second = Integer.parseInt(((CommunityTidings) Screens.adapter(star).getItem(1)).getAdmireTotal());
		assertTrue(top >= second);

		main.findViewById(R.id.textView_three_follow_title).performClick();
		Screens.settle();
		XListView followed = page(tab, "listView_three_follow");
		// The new post's author is not followed, so the post must be absent. Rows must come only
		// from the two followed ids, and each avatar opens coach details for 20001 and friend
		// details for the other.
		assertEquals(-1, Screens.findPost(followed, newest));
		for (int i = 0; i < Screens.adapter(followed).getCount(); i++) {
			String author = ((CommunityTidings) Screens.adapter(followed).getItem(i)).getGrssUser().getUserId();
			assertTrue(author, author.equals("20001") || author.equals("10002"));
			Screens.row(followed, i).findViewById(R.id.imageView_three_community_photo).performClick();
			assertEquals(author.equals("20001") ? CoachdetailsActivity.class.getName()
					: Activity_Frienddetails.class.getName(), Screens.started(main));
		}
		// A seeded post by a followed user must be listed, which also makes sure the loop above
		// checked at least one row.
		assertTrue(Screens.findPost(followed, "减脂小贴士") >= 0);
	}

	@Test
	public void thePopupTheHeaderAndThePostActions() {
		String token = Screens.freshUser().optString("token");
		// Twenty earlier posts keep more than a page behind the two new ones, so load-more after
		// the deletion still has rows to add.
		for (int i = 0; i < 20; i++) {
			Screens.post(HttpUrl.publishPosts, "token", token, "title", "社区页更早" + i, "content", "内容");
		}
		String theirs = publish("社区页他人帖");
		// The second publish leaves its author signed in, so own is the viewer's post, with a
		// delete icon, and theirs belongs to another user.
		String own = publish("社区页自己帖");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Mode_three tab = tab(main);
		XListView all = page(tab, "listView_three_community");

		// Popup children are indexed in addAction order, so the indexes below depend on the order
		// in which the tab adds its actions.
		main.findViewById(R.id.imageView_three_titlepopup).performClick();
		TitlePopup popup = (TitlePopup) Screens.field(tab, "titlePopup");
		assertTrue(popup.isShowing());
		((LinearLayout) popup.getContentView()).getChildAt(0).performClick();
		assertEquals(Activity_MytidingsRelease.class.getName(), Screens.started(main));
		((LinearLayout) popup.getContentView()).getChildAt(1).performClick();
		assertEquals(Activity_CommunitySearch.class.getName(), Screens.started(main));
		main.findViewById(R.id.line_three_commmunity_head_one).performClick();
		assertEquals(Activity_MyCommunity.class.getName(), Screens.started(main));
		main.findViewById(R.id.line_three_commmunity_head_two).performClick();
		assertEquals(Activity_Createcommunity.class.getName(), Screens.started(main));
		main.findViewById(R.id.imageView_three_community_head_one).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getSerializableExtra("Activity_MyCommunity") instanceof MyCommunity);

		// One row view serves the like, comment and forward taps below.
		View row = Screens.row(all, Screens.findPost(all, theirs));
		row.findViewById(R.id.imageView_three_community_zan).performClick();
		Screens.settle();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		// getIsAdmire 1 marks the post as liked in the adapter's data.
		assertEquals(1, (int) ((CommunityTidings) Screens.adapter(all).getItem(Screens.findPost(all, theirs))).getIsAdmire());
		row.findViewById(R.id.imageView_three_community_message).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Community_info.class.getName(), next.getComponent().getClassName());
		assertEquals("input", ((CommunityTidings) next.getSerializableExtra("Activity_Community_info")).getMessage());
		row.findViewById(R.id.imageView_three_community_forward).performClick();
		assertEquals("是否转载该帖子", Screens.dialogMessage());
		// Confirms by clicking the dialog's positive button id.
		Screens.dialogButton(R.id.btn_pos);
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

		// a post whose author is missing, as the page reads one, drawn in the own post's recycled row
		CommunityTidings orphan = new CommunityTidings();
		// Title, idea, date and image list are set, empty where possible, and the author is an
		// empty GrssUserEntity.
		orphan.setTitle("社区页无主帖");
		orphan.setIdea("");
		orphan.setSendDate("");
		orphan.setImagesUrls(new ArrayList<String>());
		orphan.setGrssUser(new GrssUserEntity());
		// The own post's row shows its delete icon, so reusing it as convertView checks that
		// binding the orphan hides the icon again.
		View recycled = Screens.row(all, Screens.findPost(all, own));
		((Community_Adapter) Screens.adapter(all)).getList().add(orphan);
		// Binds the orphan, now at the last index, straight into that view without notifying the
		// list.
		Screens.adapter(all).getView(Screens.adapter(all).getCount() - 1, recycled, all);
		assertEquals(View.GONE, recycled.findViewById(R.id.imageView_mytidings_item_delete).getVisibility());
		recycled.findViewById(R.id.textView_three_community_item_title).performClick();
		assertEquals("社区页无主帖", ((CommunityTidings) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("Activity_Community_info")).getTitle());
		((Community_Adapter) Screens.adapter(all)).getList().remove(orphan);

		// Counted before deleting; afterwards the list must be exactly one shorter.
		int count = Screens.adapter(all).getCount();
		Screens.row(all, Screens.findPost(all, own)).findViewById(R.id.imageView_mytidings_item_delete).performClick();
		assertEquals("确定删除吗？", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(count - 1, Screens.adapter(all).getCount());
		assertEquals(-1, Screens.findPost(all, own));
		// Load-more after a deletion must still add rows, yet never bring the deleted post back.
		pull(all).onLoadMore();
		Screens.settle();
		assertTrue(Screens.adapter(all).getCount() > count - 1);
		assertEquals(-1, Screens.findPost(all, own));
	}

	@Test
	public void signedOutTheActionsThatNeedAUserOpenLogin() {
		// An empty User stands for signed out; it is set before the activity is built so the tab
		// starts that way.
		LMTool.user = new User();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Mode_three tab = tab(main);
		XListView all = page(tab, "listView_three_community");
		// Public posts still load without a user.
		assertTrue(Screens.adapter(all).getCount() > 0);

		// The star page, the popup's search row, creating a community and liking each lead to
		// login instead.
		main.findViewById(R.id.textView_three_star_title).performClick();
		Screens.settle();
		assertEquals(Activity_Login.class.getName(), Screens.started(main));
		main.findViewById(R.id.imageView_three_titlepopup).performClick();
		((LinearLayout) ((TitlePopup) Screens.field(tab, "titlePopup")).getContentView()).getChildAt(1).performClick();
		assertEquals(Activity_Login.class.getName(), Screens.started(main));
		main.findViewById(R.id.line_three_commmunity_head_two).performClick();
		assertEquals(Activity_Login.class.getName(), Screens.started(main));
		Screens.row(all, 0).findViewById(R.id.imageView_three_community_zan).performClick();
		assertEquals(Activity_Login.class.getName(), Screens.started(main));
	}

	@Test
	public void myPostsFragmentWorksWhenHosted() {
		String token = Screens.freshUser().optString("token");
		for (int i = 0; i < 4; i++) {// five posts: one full page
			Screens.post(HttpUrl.publishPosts, "token", token, "title", "动态页旧帖" + i, "content", "内容");
		}
		String title = "动态页帖子";
		Screens.post(HttpUrl.publishPosts, "token", token, "title", title, "content", title + "的内容");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Added by a transaction into the main content container and settled before its list is
		// read.
		Dynamic_mode mine = new Dynamic_mode();
		main.getFragmentManager().beginTransaction().add(R.id.main_content, mine).commit();
		Screens.settle();
		ListView list = (ListView) main.findViewById(R.id.dynamic_list);
		// The last published of the five comes first.
		assertEquals(0, Screens.findPost(list, title));
		Screens.row(list, 0).findViewById(R.id.imageView_mytidings_zan).performClick();
		Screens.settle();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		Screens.row(list, 0).findViewById(R.id.textView_mytidings_item_title).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Mytidings_info.class.getName(), next.getComponent().getClassName());
		assertEquals(title, ((CommunityTidings) next.getSerializableExtra("Activity_Mytidings_info")).getTitle());

		// past the one page there is nothing: pull up, pull down twice, pull up again
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.dynamic_view);
		// MyListener is an inner class, so each call makes a new listener tied to this fragment
		// and is given the fragment's own pull layout.
		mine.new MyListener().onLoadMore(layout);
		Screens.settle();
		// Two refreshes before settling must still leave exactly the five posts.
		mine.new MyListener().onRefresh(layout);
		mine.new MyListener().onRefresh(layout);
		Screens.settle();
		assertEquals(5, Screens.adapter(list).getCount());
		// With all five already shown, a second load-more adds nothing.
		mine.new MyListener().onLoadMore(layout);
		Screens.settle();
		assertEquals(5, Screens.adapter(list).getCount());
	}
}
