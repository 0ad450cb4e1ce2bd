/*
 * Robolectric tests for the community, post, resident, invite and personal-post screens, run
 * against the backend that Screens.backend() starts once for the class. Each test first creates
 * its own users, communities, posts, likes and comments through direct Screens.post calls, then
 * opens the screen under test and checks its views, dialogs, toasts and started intents. The
 * helpers token, community and publish all sign in the given phone through Screens.signIn, so each
 * call changes the signed-in user. Tests therefore call token again, often ignoring its result, to
 * choose which user the next screen acts as.
 */
package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.HX_Friend_mode;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import mode.CommunityTidings;
import mode.MyCommunity;
import pullableview.PullToRefreshLayout;
import support.Screens;
import welderia.HttpUrl;
import welderia.LMApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community and post screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Counts the communities this class has created; community() appends it to each name, so
	 * repeated calls with the same base name differ even when their nanoTime remainders match.
	 */
	private static int made;

	@BeforeClass
	public static void backend() {
		// Runs once before any test in the class, so every test shares one backend and the data
		// that earlier tests created.
		Screens.backend();
	}

	/** A new user's phone (Screens.freshUser), so that posts don't crowd the seed users' pages. */
	private static String fresh() {
		// Only the phone is kept; the other users are always reached by signing in with it.
		return Screens.freshUser().optString("userPhone");
	}

	private static String token(String phone) {
		// Every user here shares the password 123456; optString gives an empty string if the reply
		// has no token.
		return Screens.signIn(phone, "123456").optString("token");
	}

	/** A new community of the given owner, named uniquely; returns it as the screens get it. */
	private static MyCommunity community(String ownerPhone, String name) {
		// The name is base + counter + nanoTime % 1000; for example, base "搜索测试社" on the third
		// call at a remainder of 456 becomes "搜索测试社3456". Because tests search and compare with
		// the name the server returns, not the base, they are unaffected by the suffix.
		JSONObject c = Screens.post(HttpUrl.createCommunity, "token", token(ownerPhone), "name",
				name + (++made) + System.nanoTime() % 1000, "comment", name + "的介绍")
				.optJSONArray("result").optJSONObject(0);
		// Only id, name, comment and imageUrl are copied, which is what the screens below read
		// from a MyCommunity extra.
		MyCommunity community = new MyCommunity();
		community.setId(c.optString("id"));
		community.setName(c.optString("name"));
		community.setComment(c.optString("comment"));
		community.setImageUrl(c.optString("imageUrl"));
		return community;
	}

	private static String publish(String phone, String title, String communityId) {
		// An empty communityId publishes a post that belongs to no community, as the personal-post
		// tests use; the new post's id is read from the first result entry.
		return Screens.post(HttpUrl.publishPosts, "token", token(phone), "title", title, "content", title + "的内容",
				"communityId", communityId).optJSONArray("result").optJSONObject(0).optString("id");
	}

	/**
	 * The extra is stored under the activity's simple class name, which is the key the tests later
	 * read back from started intents (for example "Activity_CommuntiyTidings"); with a null extra
	 * the intent carries none.
	 */
	private static <T extends Activity> T open(Class<T> cls, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extra != null) {
			intent.putExtra(cls.getSimpleName(), extra);
		}
		// setup() takes the activity through create, start and resume before Screens.settle() runs
		// and views are read.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Screens.settle();
		return activity;
	}

	private static void search(EditText box, String keyword) {
		box.setText(keyword);
		// Firing IME_ACTION_SEARCH is how the keyboard's search key reaches the screen; setting
		// the text alone starts nothing.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.settle();
	}

	@Test
	public void searchListsMatchesAfterTheRecommendedRowAndTellsWhenEmpty() throws Exception {
		// Signs in the viewer; community() below then signs in its owner 13800000003, so that
		// owner is the user when the search screen opens.
		token("13800000001");
		MyCommunity mine = community("13800000003", "搜索测试社");
		Activity_CommunitySearch screen = open(Activity_CommunitySearch.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listView_communitysearch);
		EditText box = (EditText) screen.findViewById(R.id.edit_communitysearch);

		// Two spaces count as an empty keyword and only raise the toast.
		search(box, "  ");
		assertEquals("搜索框不能为空！", ShadowToast.getTextOfLatestToast());
		search(box, mine.getName());
		// Two rows: the fixed recommended entry at position 0 plus the single community that
		// matches the unique name.
		assertEquals(2, Screens.adapter(list).getCount());
		assertEquals("社区推荐", ((MyCommunity) Screens.adapter(list).getItem(0)).getName());
		assertEquals(mine.getName(), ((TextView) Screens.row(list, 1).findViewById(R.id.textView_communtiysearch_item_name)).getText());
		// A matching row opens that community's posts and passes the same MyCommunity, checked by
		// id.
		Screens.row(list, 1).findViewById(R.id.line_communitysearch).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_CommuntiyTidings.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.getId(), ((MyCommunity) next.getSerializableExtra("Activity_CommuntiyTidings")).getId());
		// Row 0 opens the recommended list instead of a post feed.
		Screens.row(list, 0).findViewById(R.id.line_communitysearch).performClick();
		assertEquals(Activity_MyCommunity.class.getName(), Screens.started(screen));

		Thread.sleep(600);
		// The nanoTime suffix makes a keyword that no community can match.
		search(box, "没有这样的社区" + System.nanoTime());
		assertEquals("目前没有该社区！", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		// Confirming the no-match dialog empties the box, and the list falls back to only the
		// recommended row.
		assertEquals("", box.getText().toString());
		assertEquals(1, Screens.adapter(list).getCount());
	}

	@Test
	public void recommendedAndOwnCommunitiesOpenTheirPosts() {
		token("13800000002");
		MyCommunity theirs = community("13900000002", "推荐测试社");
		// An empty MyCommunity extra opens the screen in recommended mode, while a null extra (see
		// the second open below) lists the user's own communities.
		Activity_MyCommunity recommended = open(Activity_MyCommunity.class, new MyCommunity());
		ListView list = (ListView) recommended.findViewById(R.id.listView_mycommunity);
		assertEquals("推荐社区", ((TextView) recommended.findViewById(R.id.textView_title)).getText());
		boolean listed = false;
		// The flag is ORed across all rows, so the new community may appear at any position.
		for (int i = 0; i < Screens.adapter(list).getCount(); i++) {
			listed |= theirs.getId().equals(((MyCommunity) Screens.adapter(list).getItem(i)).getId());
		}
		assertTrue(listed);

		// community() left its owner signed in, so the viewer signs in again before the
		// own-communities list loads.
		token("13800000002");
		Activity_MyCommunity own = open(Activity_MyCommunity.class, null);
		list = (ListView) own.findViewById(R.id.listView_mycommunity);
		assertEquals("我的社区", ((TextView) own.findViewById(R.id.textView_title)).getText());
		for (int i = 0; i < Screens.adapter(list).getCount(); i++) {
			assertFalse(theirs.getId().equals(((MyCommunity) Screens.adapter(list).getItem(i)).getId()));
		}
		// The last row of the viewer's own list is expected to be the community named "瑜伽之家".
		assertEquals("瑜伽之家", ((TextView) Screens.row(list, Screens.adapter(list).getCount() - 1)
				.findViewById(R.id.textView_mycommuntiy_item_title)).getText());
		Screens.row(list, 0).findViewById(R.id.line_mycommunity).performClick();
		assertEquals(Activity_CommuntiyTidings.class.getName(), Screens.started(own));
	}

	@Test
	public void aCommunitysPostsNeedMembershipAndTheDialogJoins() {
		// A fresh owner keeps this community's feed to the one post published here, which is why
		// it must be row 0.
		String owner = fresh();
		MyCommunity club = community(owner, "帖子测试社");
		publish(owner, "社里的第一帖", club.getId());
		// Switches from the owner to a user who has not joined, so the membership prompt appears.
		token("13800000002");
		Activity_CommuntiyTidings screen = open(Activity_CommuntiyTidings.class, club);
		ListView list = (ListView) screen.findViewById(R.id.listView_cummounitytidings);
		assertEquals(club.getName(), ((TextView) screen.findViewById(R.id.textView_title)).getText());
		int row = Screens.findPost(list, "社里的第一帖");
		assertEquals(0, row);

		// Both the like icon and the title's add button show the join prompt while the viewer is
		// not a member.
		Screens.row(list, row).findViewById(R.id.imageView_three_community_zan).performClick();
		assertEquals("你需要加入该社区才能发帖", Screens.dialogMessage());
		screen.findViewById(R.id.imageView_title_addto).performClick();
		assertEquals("你需要加入该社区才能发帖", Screens.dialogMessage());
		// The dialog's positive button joins; the screen's private myCommunity field must then
		// report isJoin 1.
		Screens.dialogButton(R.id.btn_pos);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((MyCommunity) Screens.field(screen, "myCommunity")).getIsJoin());

		// After joining, the post's row is looked up again by title.
		ImageView zan = (ImageView) Screens.row(list, Screens.findPost(list, "社里的第一帖")).findViewById(R.id.imageView_three_community_zan);
		zan.performClick();
		Screens.settle();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		// As a member, the add button opens the post editor instead of the prompt.
		screen.findViewById(R.id.imageView_title_addto).performClick();
		assertEquals(Activity_MyCommunityRelease.class.getName(), Screens.started(screen));
		screen.findViewById(R.id.textView_title).performClick();
		assertEquals(Activity_Communityinformation.class.getName(), Screens.started(screen));
		Screens.row(list, 0).findViewById(R.id.imageView_three_community_message).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Community_info.class.getName(), next.getComponent().getClassName());
		// The message icon hands the post on with its message set to "input".
		assertEquals("input", ((CommunityTidings) next.getSerializableExtra("Activity_Community_info")).getMessage());
	}

	@Test
	public void postsITookPartInListWhatILikedOrCommentedOn() {
		// The posts come from one fresh user and the likes and comments from another, so the
		// participated list holds only these posts.
		String author = fresh();
		String liked = publish(author, "参与测试点赞帖", "");
		String commented = publish(author, "参与测试评论帖", "");
		// This third post gets no like or comment and must not be listed.
		publish(author, "没参与的帖", "");
		// token(fresh()) leaves the second user signed in when the screen opens.
		String t = token(fresh());
		Screens.post(HttpUrl.admireOrCancelPosts, "token", t, "postsId", liked);
		Screens.post(HttpUrl.replyPosts, "token", t, "postsId", commented, "content", "说得好");
		Activity_MyCommuntiyTidings screen = open(Activity_MyCommuntiyTidings.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listView_cummounitytidings);
		assertEquals("我参与帖子", ((TextView) screen.findViewById(R.id.textView_title)).getText());
		// Only the liked and the commented post are listed, with the commented one first; the
		// liked one carries isAdmire 1.
		assertEquals(2, Screens.adapter(list).getCount());
		assertEquals(commented, ((CommunityTidings) Screens.adapter(list).getItem(0)).getId());
		assertEquals(liked, ((CommunityTidings) Screens.adapter(list).getItem(1)).getId());
		assertEquals(1, (int) ((CommunityTidings) Screens.adapter(list).getItem(1)).getIsAdmire());
	}

	@Test
	public void communityInfoJoinsQuitsInvitesAndReports() {
		// community() signs in the owner; the next line switches to a non-member viewer.
		MyCommunity club = community("13800000003", "信息测试社");
		token("13800000002");
		Activity_Communityinformation screen = open(Activity_Communityinformation.class, club);
		ImageView join = (ImageView) screen.findViewById(R.id.imageView_community_jia);
		TextView totals = (TextView) screen.findViewById(R.id.textView_communtiyinfory_content);
		assertEquals(club.getName(), ((TextView) screen.findViewById(R.id.textView_communtiyinfor_title)).getText());
		// Zero posts and one resident (the owner) before the viewer joins; png_118 and a single
		// visible head avatar match that state.
		assertEquals("话题0  居民1", totals.getText().toString());
		assertEquals(R.drawable.png_118, shadowOf(join.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_community_info_head1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageView_community_info_head2).getVisibility());

		// The right title button only prompts while the viewer is not a member.
		screen.findViewById(R.id.textView_title_right).performClick();
		assertEquals("还没有加入该社区！", Screens.dialogMessage());
		// Tapping the data row joins: the icon becomes png_116, residents go from 1 to 2, and the
		// second head becomes visible.
		screen.findViewById(R.id.rela_communtiyinfor_item_data).performClick();
		Screens.settle();
		assertEquals(R.drawable.png_116, shadowOf(join.getDrawable()).getCreatedFromResId());
		assertEquals("话题0  居民2", totals.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_community_info_head2).getVisibility());
		// As a member, the same title button opens the invite screen.
		screen.findViewById(R.id.textView_title_right).performClick();
		assertEquals(Activity_Addclub.class.getName(), Screens.started(screen));
		screen.findViewById(R.id.imageView_community_info_residentlist).performClick();
		assertEquals(Activity_Communityinformationresident.class.getName(), Screens.started(screen));

		// A second tap on the data row now asks to quit; confirming restores the one-resident
		// state.
		screen.findViewById(R.id.rela_communtiyinfor_item_data).performClick();
		assertEquals("是否要退出该社区！", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		assertEquals(R.drawable.png_118, shadowOf(join.getDrawable()).getCreatedFromResId());
		assertEquals("话题0  居民1", totals.getText().toString());

		// The red button asks before reporting, and the toast confirms the report.
		screen.findViewById(R.id.button_red).performClick();
		assertEquals("是否举报该社区", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerTicksResidentsAndRemovesThem() {
		MyCommunity club = community("13800000003", "居民测试社");
		// Each join happens as the user whose token is passed in; afterwards 13800000002 is signed
		// in, so the first screen opens as a plain resident.
		Screens.post(HttpUrl.joinCommunity, "token", token("13800000001"), "communityId", club.getId());
		Screens.post(HttpUrl.joinCommunity, "token", token("13800000002"), "communityId", club.getId());

		Activity_Communityinformationresident guest = open(Activity_Communityinformationresident.class, club);
		GridView grid = (GridView) guest.findViewById(R.id.gridview_reaident);
		// Three residents: the owner plus the two who joined.
		assertEquals(3, Screens.adapter(grid).getCount());
		// A non-owner sees no right title button and no tick boxes.
		assertEquals(View.INVISIBLE, guest.findViewById(R.id.textView_title_right).getVisibility());
		assertEquals(View.INVISIBLE, Screens.row(grid, 1).findViewById(R.id.checkBox_communityinformationresident_item).getVisibility());

		// Signs the owner back in; only the owner gets the remove controls.
		token("13800000003");
		Activity_Communityinformationresident owner = open(Activity_Communityinformationresident.class, club);
		grid = (GridView) owner.findViewById(R.id.gridview_reaident);
		assertEquals(View.VISIBLE, owner.findViewById(R.id.textView_title_right).getVisibility());
		// Removing with nothing ticked only shows the prompt.
		owner.findViewById(R.id.textView_title_right).performClick();
		assertEquals("请选择加入的好友", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		int second = -1;
		for (int i = 0; i < Screens.adapter(grid).getCount(); i++) {
			CheckBox box = (CheckBox) Screens.row(grid, i).findViewById(R.id.checkBox_communityinformationresident_item);
			// Row by row, the box for user id 10003 stays hidden and the box for 10002 is ticked;
			// rows are matched by id because the grid order is not assumed.
			if (((mode.UserAdmire) Screens.adapter(grid).getItem(i)).getUserId().equals("10003")) {
				assertEquals(View.INVISIBLE, box.getVisibility());
			} else if (((mode.UserAdmire) Screens.adapter(grid).getItem(i)).getUserId().equals("10002")) {
				second = i;
				box.performClick();
			}
		}
		// Fails if user 10002 was not in the grid.
		assertTrue(second >= 0);
		// the grid drawing the row again keeps its tick
		assertTrue(((CheckBox) Screens.row(grid, second).findViewById(R.id.checkBox_communityinformationresident_item)).isChecked());
		// With 10002 ticked, the same button removes that resident: 3 - 1 leaves 2 in the grid,
		// and the backend list no longer holds "10002".
		owner.findViewById(R.id.textView_title_right).performClick();
		Screens.settle();
		assertEquals(2, Screens.adapter(grid).getCount());
		assertTrue(Screens.post(HttpUrl.getCommunityUser, "communityId", club.getId()).toString().indexOf("\"10002\"") < 0);

		// the removed resident is no longer ticked; a redrawn row that was ticked unticks nobody else
		owner.findViewById(R.id.textView_title_right).performClick();
		assertEquals("请选择加入的好友", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		// Rejoins 10002 (back to 3 residents) as that user, then signs the owner in again before
		// refreshing.
		Screens.post(HttpUrl.joinCommunity, "token", token("13800000002"), "communityId", club.getId());
		token("13800000003");
		PullToRefreshLayout pull = (PullToRefreshLayout) owner.findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) Screens.field(pull, "listener")).onRefresh(pull);
		Screens.settle();
		for (int i = 0; i < Screens.adapter(grid).getCount(); i++) {
			View box = Screens.row(grid, i).findViewById(R.id.checkBox_communityinformationresident_item);
			if (((mode.UserAdmire) Screens.adapter(grid).getItem(i)).getUserId().equals("10001")) {
				// Only 10001 is ticked this time; the removal must not also take 10002, whose row
				// was ticked earlier.
				box.performClick();
			}
		}
		owner.findViewById(R.id.textView_title_right).performClick();
		Screens.settle();
		// 3 - 1 leaves 2 again, and now "10001" is the id missing from the backend list.
		assertEquals(2, Screens.adapter(grid).getCount());
		assertTrue(Screens.post(HttpUrl.getCommunityUser, "communityId", club.getId()).toString().indexOf("\"10001\"") < 0);
	}

	private static void rows(Object screen, String list, int size) {
		// Polls until the screen's private list field, named by the list parameter, holds exactly
		// size items.
		Screens.waitFor(() -> ((java.util.List<?>) Screens.field(screen, list)).size() == size);
	}

	/**
	 * Opens a list screen showing a full first page of `first` rows; load more brings `all`. After a return
	 * to the screen, and after a pull-down, it starts again at the first page, and load more brings `all`.
	 */
	private static <T extends Activity> T pages(Class<T> cls, Serializable extra, int layout, String list, int first, int all) {
		// The activity is built here instead of through open() because the controller is needed
		// later to pause and resume it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(cls.getSimpleName(), extra);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		PullToRefreshLayout pull = (PullToRefreshLayout) c.get().findViewById(layout);
		// The listener is read from the layout's private field so that load more and refresh can
		// be started without a gesture.
		PullToRefreshLayout.OnRefreshListener listener = (PullToRefreshLayout.OnRefreshListener) Screens.field(pull, "listener");
		rows(c.get(), list, first);
		listener.onLoadMore(pull);
		rows(c.get(), list, all);
		// Pausing and resuming stands in for returning to the screen, after which only the first
		// page may be loaded.
		c.pause().resume();
		rows(c.get(), list, first);
		listener.onRefresh(pull);
		rows(c.get(), list, first);
		listener.onLoadMore(pull);
		rows(c.get(), list, all);
		return c.get();
	}

	@Test
	public void postListsAndCommentsPageOnAndStartAgainAtPageOneOnAReturnOrAPullDown() {
		// Separate users publish and react, so the lists hold exactly these posts.
		String me = fresh(), fan = fresh();
		MyCommunity club = community(me, "翻页测试社");
		String post = "";
		// Twelve posts, each liked by fan, fill a 10-row first page plus 2 more.
		for (int i = 1; i <= 12; i++) {
			post = publish(me, "翻页第" + i + "帖", club.getId());
			Screens.post(HttpUrl.admireOrCancelPosts, "token", token(fan), "postsId", post);
		}
		// The 21 comments all go on the last post, so its detail pages 20 then 21.
		for (int i = 1; i <= 21; i++) {
			Screens.post(HttpUrl.replyPosts, "token", token(fan), "postsId", post, "content", "评论" + i);
		}
		// fan is still signed in from the loops above, so the participated list shows the 12 posts
		// fan liked.
		pages(Activity_MyCommuntiyTidings.class, null, R.id.refresh_view, "list", 10, 12);
		ListView list = (ListView) pages(Activity_CommuntiyTidings.class, club, R.id.refresh_view, "list", 10, 12)
				.findViewById(R.id.listView_cummounitytidings);
		// The detail pages below need the post that holds the 21 comments.
		CommunityTidings last = (CommunityTidings) Screens.adapter(list).getItem(Screens.findPost(list, "翻页第12帖"));
		pages(Activity_Community_info.class, last, R.id.listView_community_info_view, "list", 20, 21);
		// Switches to the author, whose own-posts list pages 8 then 12 through its "starlist"
		// field.
		token(me);
		list = (ListView) pages(Activity_Mytidings.class, null, R.id.refresh_view, "starlist", 8, 12)
				.findViewById(R.id.listView_mytidings);
		last = (CommunityTidings) Screens.adapter(list).getItem(Screens.findPost(list, "翻页第12帖"));
		pages(Activity_Mytidings_info.class, last, R.id.listView_community_info_view, "list", 20, 21);
	}

	@Test
	public void inviteListsChatContactsMarksResidentsAndInvitesTheTicked() throws Exception {
		MyCommunity club = community("13800000003", "邀请测试社");
		token("13800000001");
		// Signs in to the chat client as 10001 with callbacks that do nothing, so no login result
		// is checked.
		EMClient.getInstance().login("10001", "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Two chat contacts; the invite screen is expected to list both.
		EMClient.getInstance().contactManager().addContact("10002", "");
		EMClient.getInstance().contactManager().addContact("10003", "");
		// Makes 10001 a resident so it can invite others; the owner 13800000003 is also a
		// resident.
		Screens.post(HttpUrl.joinCommunity, "token", token("13800000001"), "communityId", club.getId());
		open(Activity_Communityinformation.class, club);
		// The invite screen is opened only after LMApplication.friends holds both contacts.
		Screens.waitFor(() -> LMApplication.friends != null && LMApplication.friends.size() == 2);

		Activity_Addclub screen = open(Activity_Addclub.class, club);
		ListView list = (ListView) screen.findViewById(R.id.listView_addclub);
		assertEquals(2, Screens.adapter(list).getCount());
		// The contact order is not fixed, so the row for 10002 is found first.
		int red = ((HX_Friend_mode) Screens.adapter(list).getItem(0)).getUserId().equals("10002") ? 0 : 1;
		View redRow = Screens.row(list, red);
		assertEquals("小红", ((TextView) redRow.findViewById(R.id.textView_addclub_title)).getText());
		assertEquals(View.VISIBLE, redRow.findViewById(R.id.checkbox_addclub).getVisibility());
		// Only 10002 can be ticked; the other contact's box is hidden.
		assertEquals(View.INVISIBLE, Screens.row(list, 1 - red).findViewById(R.id.checkbox_addclub).getVisibility());

		// Inviting with nothing ticked only shows the prompt.
		screen.findViewById(R.id.textView_title_right).performClick();
		assertEquals("请选择加入的好友", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		redRow.findViewById(R.id.checkbox_addclub).performClick();
		// With 10002 ticked, inviting shows the toast, closes the screen and makes 10002 a
		// resident on the backend.
		screen.findViewById(R.id.textView_title_right).performClick();
		Screens.settle();
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(Screens.post(HttpUrl.getCommunityUser, "communityId", club.getId()).toString().contains("\"10002\""));
	}

	@Test
	public void myPostsAndTheirDetailLikeCommentReplyRepostAndDelete() throws Exception {
		// publish signs in me, so the own-posts screen opens as that fresh user.
		String me = fresh(), title = "我的动态测试";
		publish(me, title, "");
		publish(me, title + "要删的", "");
		Activity_Mytidings mine = open(Activity_Mytidings.class, null);
		ListView list = (ListView) mine.findViewById(R.id.listView_mytidings);
		int count = Screens.adapter(list).getCount();
		// Newest first: the second post is row 0 and the first is row 1, with no other posts.
		assertEquals(0, Screens.findPost(list, title + "要删的"));
		assertEquals(1, Screens.findPost(list, title));
		assertEquals(2, count);

		Screens.row(list, 1).findViewById(R.id.imageView_mytidings_zan).performClick();
		Screens.settle();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		// Deleting asks first; after confirming, one row is gone and the remaining post moves to
		// row 0.
		Screens.row(list, 0).findViewById(R.id.imageView_mytidings_item_delete).performClick();
		assertEquals("确定删除吗？", Screens.dialogMessage());
		Screens.dialogButton(R.id.btn_pos);
		assertEquals(count - 1, Screens.adapter(list).getCount());
		assertEquals(0, Screens.findPost(list, title));
		mine.findViewById(R.id.imageView_title_addto).performClick();
		assertEquals(Activity_MytidingsRelease.class.getName(), Screens.started(mine));

		// The message icon hands the post on with its message set to "input".
		Screens.row(list, 0).findViewById(R.id.imageView_mytidings_message).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		CommunityTidings post = (CommunityTidings) next.getSerializableExtra("Activity_Mytidings_info");
		assertEquals("input", post.getMessage());
		// Another user comments, then the author signs back in for the detail screen.
		String other = token("13800000002");
		Screens.post(HttpUrl.replyPosts, "token", other, "postsId", post.getId(), "content", "赞一个");
		token(me);
		Activity_Mytidings_info info = open(Activity_Mytidings_info.class, post);
		ListView comments = (ListView) info.findViewById(R.id.listView_community_info_comment);
		TextView num = (TextView) info.findViewById(R.id.textView_mytidings_info_num);
		// One comment from another user: the count reads 1, and one head avatar is shown.
		assertEquals("评论 1", num.getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.imageView_community_info_head1).getVisibility());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.imageView_community_info_head2).getVisibility());

		EditText box = (EditText) info.findViewById(R.id.editText_mytidings_info);
		box.setText("自己也来一条");
		// The author's own comment raises the count from 1 to 2.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.settle();
		assertEquals("评论 2", num.getText().toString());
		int reply = -1;
		// The index of the other user's comment is found by its content, since comment order is
		// not assumed.
		for (int i = 0; i < Screens.adapter(comments).getCount(); i++) {
			if ("赞一个".equals(((mode.Community_info) Screens.adapter(comments).getItem(i)).getContent())) {
				reply = i;
			}
		}
		Screens.row(comments, reply).findViewById(R.id.textView_mytidings_info_item_content).performClick();
		// Tapping that comment switches the box to reply mode, with the commenter's name in the
		// hint.
		assertEquals("回复：小红", box.getHint().toString());
		box.setText("谢谢");
		Thread.sleep(600);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.settle();
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// A reply leaves the comment count at 2; it is stored on the backend with replyUserId
		// 10002.
		assertEquals("评论 2", num.getText().toString());
		assertTrue(Screens.post(HttpUrl.getComment, "postsId", post.getId()).toString().contains("\"replyUserId\":\"10002\""));

		// The like list opens the fans screen.
		info.findViewById(R.id.imageView_community_info_zanlist).performClick();
		assertEquals(jlsx.grss.com.jlsx.friends.Activity_Fansi.class.getName(), Screens.started(info));
		// The detail screen hides the add button.
		assertEquals(View.GONE, info.findViewById(R.id.imageView_title_addto).getVisibility());
		// Deleting from the detail screen and confirming closes it.
		info.findViewById(R.id.imageView_mytidings_item_delete).performClick();
		Screens.dialogButton(R.id.btn_pos);
		assertTrue(info.isFinishing());
	}

	/** Types into the box as the keyboard does (the create screen's rules read the live text). */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).getText().append(text);
	}

	@Test
	public void newUsersCreateACommunityJoinPostLikeAndCommentAndTheCountsChange() {
		// Two fresh users: first creates the community, second joins and posts, and then first
		// likes and comments.
		String first = Screens.freshUser().optString("userPhone"), name = "新手社" + System.nanoTime() % 100000;
		String second = Screens.freshUser().optString("userPhone");
		Screens.signIn(first, "123456");
		Activity_Createcommunity create = open(Activity_Createcommunity.class, null);
		type(create, R.id.editText_createcommunity_title, name);
		type(create, R.id.editText_createcommunity_content, "新手们一起来锻炼身体吧");
		create.findViewById(R.id.line_createcommunity_photo).performClick();
		// Screens.pickThroughEditor supplies a 120x120 picture of one colour for the community
		// image.
		Screens.pickThroughEditor(create, 120, 120, android.graphics.Color.rgb(40, 160, 80));
		// The red button submits; the create screen finishing is the sign that creation succeeded.
		create.findViewById(R.id.button_red).performClick();
		Screens.settle();
		assertTrue(create.isFinishing());

		Screens.signIn(second, "123456");
		Activity_CommunitySearch search = open(Activity_CommunitySearch.class, null);
		search((EditText) search.findViewById(R.id.edit_communitysearch), name);
		// Row 1 is the match, because row 0 is always the recommended entry; the tapped row's
		// intent supplies the community as the screens see it.
		Screens.row((ListView) search.findViewById(R.id.listView_communitysearch), 1)
				.findViewById(R.id.line_communitysearch).performClick();
		MyCommunity club = (MyCommunity) shadowOf(search).getNextStartedActivity()
				.getSerializableExtra("Activity_CommuntiyTidings");
		Activity_CommuntiyTidings feed = open(Activity_CommuntiyTidings.class, club);
		// The first add tap shows the join prompt and confirming joins; the second tap then opens
		// the post editor.
		feed.findViewById(R.id.imageView_title_addto).performClick();
		Screens.dialogButton(R.id.btn_pos);
		feed.findViewById(R.id.imageView_title_addto).performClick();
		Intent release = shadowOf(feed).getNextStartedActivity();
		// The editor is built from the intent the feed started, so it gets the extras the feed
		// passed.
		Activity_MyCommunityRelease post = Robolectric.buildActivity(Activity_MyCommunityRelease.class, release).setup().get();
		type(post, R.id.editText_mytidingsrelease_title, "新手第一帖");
		type(post, R.id.editText_mytidingsrelease_content, "今天跑了三公里");
		post.findViewById(R.id.textView_title_right).performClick();
		Screens.settle();
		assertTrue(post.isFinishing());

		// first signs back in; the new community's only post is row 0.
		Screens.signIn(first, "123456");
		feed = open(Activity_CommuntiyTidings.class, club);
		ListView list = (ListView) feed.findViewById(R.id.listView_cummounitytidings);
		assertEquals(0, Screens.findPost(list, "新手第一帖"));
		Screens.row(list, 0).findViewById(R.id.imageView_three_community_zan).performClick();
		Screens.settle();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		Screens.row(list, 0).findViewById(R.id.imageView_three_community_message).performClick();
		Activity_Community_info detail = Robolectric.buildActivity(Activity_Community_info.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		Screens.settle();
		EditText comment = (EditText) detail.findViewById(R.id.edit_community_info_send);
		comment.setText("加油！");
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.settle();

		Activity_Communityinformation info = open(Activity_Communityinformation.class, club);
		// One post and two residents, the creator and second.
		assertEquals("话题1  居民2", ((TextView) info.findViewById(R.id.textView_communtiyinfory_content)).getText().toString());
		feed = open(Activity_CommuntiyTidings.class, club);
		CommunityTidings shown = (CommunityTidings) Screens.adapter((ListView) feed.findViewById(R.id.listView_cummounitytidings)).getItem(0);
		// The single like and the single comment show as string totals of "1".
		assertEquals("1", shown.getAdmireTotal());
		assertEquals("1", shown.getRemarkTotal());
	}
}
