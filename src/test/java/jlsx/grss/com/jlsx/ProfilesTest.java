/*
 * Robolectric tests of the user and coach profiles, post detail, the fan and liker lists, the
 * image viewer, chat and sharing. Test data is seeded over HTTP to the backend. Multipart posts
 * carry generated PNG pictures, and the logins used for seeding leave the app's signed-in user
 * alone. Screens are then opened with open(), which puts the extra under the target class's simple
 * name. Private fields are read by reflection, and dialogs are read and clicked through their
 * visible texts. publish, token, author and open are package-visible and are also used by
 * PagingTest.
 */
package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import adapter.Community_Adapter;
import adapter.FansiAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.EaseConstant;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import jlsx.grss.com.jlsx.friends.Activity_Fansi;
import jlsx.grss.com.jlsx.friends.SortModel;
import mode.CoachInformation_mode;
import mode.Community_info;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.Public_mode;
import mode.UserAdmire;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, post detail, likers and fans, image viewer, chat and share. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	/**
	 * Starts the backend once; all seed users, posts and comments below live there.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** Publishes a post with n pictures for the given user; returns the post. */
	static JSONObject publish(String token, String title, int n) throws Exception {
		// content is the title followed by a fixed suffix, and the n pictures go under the form
		// field images. The first element of the reply's result array is the created post.
		return multipart(HttpUrl.publishPosts, "images", n, "token", token, "title", title, "content", title + "的内容")
				.getJSONArray("result").getJSONObject(0);
	}

	/** Sends a multipart form with n real PNG pictures (of different colours) under fileField. */
	static JSONObject multipart(String url, String fileField, int n, String... keysAndValues) throws Exception {
		// Each call uses its own boundary built from System.nanoTime.
		String boundary = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// keysAndValues is read in pairs; an odd length throws ArrayIndexOutOfBoundsException at
		// the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i]
					+ "\"\r\n\r\n" + keysAndValues[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < n; i++) {
			BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			// Only pixel (0,0) is set, to 0x112233 times (i+1); i = 1 gives 0x224466, so each
			// picture encodes to different bytes.
			image.setRGB(0, 0, 0x112233 * (i + 1));
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"p"
					+ i + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			ImageIO.write(image, "png", body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with two extra dashes, which ends the form.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/**
	 * setDoOutput(true) makes HttpURLConnection send a POST. An error status makes getInputStream
	 * throw an IOException instead of returning the body.
	 */
	private static JSONObject send(String url, String type, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", type);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		// The \A delimiter reads the whole body as one token, which is then parsed as one JSON
		// object; an empty body throws NoSuchElementException.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * The extra key is the target class's simple name, the same key the assertions below read.
	 */
	private static Intent intent(Class<?> cls, java.io.Serializable extra) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(cls.getSimpleName(), extra);
	}

	/** The text views of the latest dialog (confirm dialogs and sheets), joined. */
	static String dialogText() {
		StringBuilder sb = new StringBuilder();
		// Throws if no dialog has been shown yet, or if the latest dialog has no window.
		texts(Screens.latestDialog().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/**
	 * Walks the tree depth-first and appends each visible TextView, buttons included, followed by
	 * a '|'. Invisible TextViews are skipped, but the visibility of parent groups is not checked.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Clicks the text view of the latest dialog that shows the given text. */
	static void clickInDialog(String text) {
		Dialog dialog = Screens.latestDialog();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the string, ignoring case. The
		// loop below keeps only an exact match, so "确认" does not hit a longer text that contains
		// it.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (text.equals(((TextView) view).getText().toString())) {
				view.performClick();
				Screens.settle();
				return;
			}
		}
		// Reached only when no exact match exists. The message lists the dialog's visible texts
		// for diagnosis.
		throw new AssertionError("no " + text + " in " + dialogText());
	}

	/** A token of a seed user, without touching the signed-in user of the app. */
	static String token(String phone) throws Exception {
		// A plain HTTP login, so only the token is taken and the app's own session stays as it is;
		// all seed users share this password.
		return Screens.post(HttpUrl.login, "phone", phone, "password", "123456").getJSONArray("result").getJSONObject(0)
				.getString("token");
	}

	/** What the callers hand the profile screen: a post whose grssUser names the user. */
	static CommunityTidings author(String userId) {
		// Only the user id and a send date are set; every other field keeps its default.
		CommunityTidings tidings = new CommunityTidings();
		GrssUserEntity user = new GrssUserEntity();
		user.setUserId(userId);
		tidings.setGrssUser(user);
		tidings.setSendDate("2024-01-01 08:00:00");
		return tidings;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		// getDeclaredField looks only at the object's own class, not its superclasses. Any
		// reflection failure becomes an AssertionError, and the unchecked cast fails only where
		// the caller uses the result.
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(Object screen, String name) {
		// The field must hold a TextView, or the cast throws.
		return ((TextView) field(screen, name)).getText().toString();
	}

	/** The row of a list's adapter (header excluded) at the given position, bound. */
	static View row(ListView list, int position) {
		// Unwraps a HeaderViewListAdapter, so position 0 is the first data row rather than the
		// header. The row is built fresh with a null convertView.
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(position, null, list);
	}

	static int indexOfTitle(List<CommunityTidings> posts, String title) {
		// Returns the first match, or -1 when no post has the title; the tests wait until the
		// index is at least 0.
		for (int i = 0; i < posts.size(); i++) {
			if (title.equals(posts.get(i).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T open(Class<T> cls, java.io.Serializable extra) {
		// setup() runs create, start and resume, so the screen has asked for its data before the
		// tests wait on it.
		return Robolectric.buildActivity(cls, intent(cls, extra)).setup().get();
	}

	@Test
	public void imageViewerOpensAtTheTappedPictureSwipesAndOffersToSave() throws Exception {
		// Three pictures are published by the signed-in user, so the viewer gets three real image
		// URLs.
		JSONObject post = publish(Screens.signIn("13800000003", "123456").getString("token"), "三张图", 3);
		JSONArray urls = post.getJSONArray("imageUrls");
		CommunityTidings tidings = new CommunityTidings();
		tidings.setImagesUrls(new ArrayList<String>());
		for (int i = 0; i < urls.length(); i++) {
			tidings.getImagesUrls().add(urls.getString(i));
		}
		// position 1 opens the second of three pictures. The indicator shows position + 1 over the
		// count, so "2/3".
		tidings.position = 1;
		final ImageShower shower = open(ImageShower.class, tidings);
		TextView indicator = (TextView) shower.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) shower.findViewById(R.id.viewPager);
		assertEquals("2/3", indicator.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		// A page counts as loaded once its ImageView holds a BitmapDrawable.
		Screens.waitFor(() -> pictureShown(pager, 1));

		// Moving to the last page updates the indicator to "3/3" and loads that picture.
		pager.setCurrentItem(2);
		Screens.settle();
		assertEquals("3/3", indicator.getText().toString());
		Screens.waitFor(() -> pictureShown(pager, 2));

		ImageView third = page(pager, 2);
		// A long click offers to save the picture. A real long press must also leave the viewer
		// open, while a plain click closes it.
		third.performLongClick();
		assertTrue(dialogText().contains("保存图片"));
		longPress(third);
		assertFalse(shower.isFinishing());
		third.performClick();
		assertTrue(shower.isFinishing());
	}

	@Test
	public void userProfileShowsTheUserFollowsAndActsOnTheirPosts() throws Exception {
		Screens.signIn("13800000001", "123456");
		final Activity_Frienddetails profile = open(Activity_Frienddetails.class, author("10003"));
		final List<CommunityTidings> posts = field(profile, "starlist");
		Screens.waitFor(() -> text(profile, "textView_frienddetails_name").equals("跑步达人")
				&& indexOfTitle(posts, "周末奥森跑步") >= 0);
		// The age counts the birth year itself: the current year minus 1990, plus 1.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1;
		assertEquals("男 " + age + "岁 北京市", text(profile, "textView_frienddetails_sex"));
		assertEquals("马拉松爱好者", text(profile, "textView_frienddetails_sign"));
		// The fan count is shown with a trailing '+'.
		assertTrue(text(profile, "textView_frienddetails_fansi").endsWith("+"));
		// The header background turns into a BitmapDrawable once its image has loaded.
		Screens.waitFor(() -> ((View) field(profile, "rela_frienddetails")).getBackground() instanceof BitmapDrawable);

		TextView follow = field(profile, "textView_frienddetails_follow");
		assertEquals("关注", follow.getText().toString());
		// Follow needs no confirmation, but a second tap asks before unfollowing; confirming
		// restores the follow label.
		follow.performClick();
		Screens.waitFor(() -> follow.getText().toString().equals("√已关注"));
		follow.performClick();
		assertTrue(dialogText().contains("是否要取消关注"));
		clickInDialog("确认");
		Screens.waitFor(() -> follow.getText().toString().equals("关注"));

		ListView list = field(profile, "frienddetails_listView");
		int i = indexOfTitle(posts, "周末奥森跑步");
		// The first like tap uses the row bound before liking, and the unlike tap uses a newly
		// bound row for the same position. The like state is read from the post in starlist.
		View post = row(list, i);
		post.findViewById(R.id.imageView_three_community_zan).performClick();
		Screens.waitFor(() -> "点赞成功！".equals(toast()));
		assertEquals(1, (int) posts.get(i).getIsAdmire());
		row(list, i).findViewById(R.id.imageView_three_community_zan).performClick();
		Screens.waitFor(() -> "取消点赞成功！".equals(toast()) && posts.get(i).getIsAdmire() == 0);
		// Clicking the content of the earlier row opens the post detail with that post as the
		// extra.
		post.findViewById(R.id.textView_three_community_item_content).performClick();
		Intent detail = shadowOf(profile).getNextStartedActivity();
		assertEquals(Activity_Community_info.class.getName(), detail.getComponent().getClassName());
		assertEquals("周末奥森跑步", ((CommunityTidings) detail.getSerializableExtra("Activity_Community_info")).getTitle());
	}

	@Test
	public void coachProfileShowsTheCoachPostsCommentsFollowsAndBuys() throws Exception {
		Screens.signIn("13800000001", "123456");
		CoachInformation_mode coach = new CoachInformation_mode();
		coach.setUserId("20001");
		final CoachdetailsActivity profile = open(CoachdetailsActivity.class, coach);
		final List<CommunityTidings> posts = field(profile, "starlist");
		final List<?> comments = field(profile, "list");
		// Waits until the name, a known post and at least one comment have all loaded.
		Screens.waitFor(() -> text(profile, "coachdetails_head_name").equals("李教练")
				&& indexOfTitle(posts, "减脂小贴士") >= 0 && !comments.isEmpty());
		assertEquals("￥:300", text(profile, "coachdetails_head_money"));
		assertEquals("奥力健身（国贸店）", text(profile, "coachdetails_head_changguan"));
		assertEquals("2025-06-10", text(profile, "coachdetails_head_time"));
		assertEquals("国家一级健身教练，十年执教经验", text(profile, "coachdetails_head_sign"));

		ListView list = field(profile, "coachdetails_listView");
		((TextView) field(profile, "coachdetails_head_comment")).performClick();
		// After the comment header is clicked, row 0 of the wrapped adapter is the first comment.
		// The tidings header then puts a Community_Adapter back behind the header.
		View comment = row(list, 0);
		assertEquals("小明", ((TextView) comment.findViewById(R.id.textView_community_info_item_title)).getText());
		assertEquals("李教练很专业，三个月瘦了五公斤",
				((TextView) comment.findViewById(R.id.textView_community_info_item_content)).getText());
		((TextView) field(profile, "coachdetails_head_tidings")).performClick();
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof Community_Adapter);

		TextView follow = field(profile, "coachdetails_head_follow");
		// This coach is already followed in the seed data. Unfollowing needs a confirm; following
		// again does not.
		assertEquals("√已关注", follow.getText().toString());
		follow.performClick();
		clickInDialog("确认");
		Screens.waitFor(() -> follow.getText().toString().equals("关注"));
		follow.performClick();
		Screens.waitFor(() -> follow.getText().toString().equals("√已关注"));

		// The buy button hands the course id, its price and the coach name to the data form in
		// context, context1 and context3.
		TextView buy = field(profile, "gouke");
		assertEquals(View.VISIBLE, buy.getVisibility());
		buy.performClick();
		Intent form = shadowOf(profile).getNextStartedActivity();
		assertEquals(Activity_data_info.class.getName(), form.getComponent().getClassName());
		Public_mode course = (Public_mode) form.getSerializableExtra("Activity_data_info");
		assertEquals("301", course.context);
		assertEquals("300.00", course.context1);
		assertEquals("李教练", course.context3);
	}

	@Test
	public void postDetailLikesFollowsRepostsCommentsAndReplies() throws Exception {
		// The post is seeded with one picture and one reply from a third user, so the comment
		// count starts at 1.
		JSONObject post = publish(token("13800000002"), "详情页的帖子", 1);
		Screens.post(HttpUrl.replyPosts, "token", token("13800000003"), "postsId", post.getString("id"), "content", "加油");
		Screens.signIn("13800000001", "123456");
		CommunityTidings tidings = author("10002");
		tidings.setPostsId(post.getString("id"));
		tidings.setId(post.getString("id"));
		tidings.setTitle("详情页的帖子");
		tidings.setIdea("详情页的帖子的内容");
		tidings.setImagesUrls(new ArrayList<String>());
		tidings.getImagesUrls().add(post.getJSONArray("imageUrls").getString(0));
		final Activity_Community_info detail = open(Activity_Community_info.class, tidings);
		final TextView count = field(detail, "textView_community_info_comment_num");
		final TextView follow = field(detail, "textView_community_info_follow");
		// The wait also covers the follow label, which must show the mutual-follow text for the
		// author.
		Screens.waitFor(() -> count.getText().toString().equals("评论 1") && follow.getText().toString().equals("≒互相关注"));
		assertEquals("详情页的帖子", text(detail, "textView_community_info_title"));
		assertEquals(1, ((android.widget.GridView) field(detail, "gridView_community_info")).getAdapter().getCount());

		ImageView like = field(detail, "textView_community_info_zan");
		final View liker = field(detail, "imageView_community_info_head1");
		like.performClick();
		// Liking shows the first liker's head and swaps the icon's drawable resource. Unliking
		// hides the head as INVISIBLE and restores the other icon.
		Screens.waitFor(() -> "点赞成功！".equals(toast()) && liker.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.png_102, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		Screens.waitFor(() -> "取消点赞成功！".equals(toast()) && liker.getVisibility() == View.INVISIBLE);
		assertEquals(R.drawable.png_97, shadowOf(like.getDrawable()).getCreatedFromResId());

		// Same follow cycle as on the profiles: a confirmed unfollow, then a direct re-follow.
		follow.performClick();
		clickInDialog("确认");
		Screens.waitFor(() -> follow.getText().toString().equals("关注"));
		follow.performClick();
		Screens.waitFor(() -> follow.getText().toString().equals("≒互相关注"));

		// Reposting also asks for confirmation and then toasts.
		detail.findViewById(R.id.imageView_title_addto).performClick();
		clickInDialog("确认");
		Screens.waitFor(() -> "转发成功".equals(toast()));

		final EditText box = field(detail, "edit_community_info_send");
		final List<Community_info> shown = field(detail, "list");
		box.setText("第一条评论");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// A plain comment raises the count to 2 and adds a row to list.
		Screens.waitFor(() -> count.getText().toString().equals("评论 2") && shown.size() == 2);
		ListView list = field(detail, "listView_community_info_comment");
		// Tapping a comment's content turns the next send into a reply, and the hint names the
		// user being replied to.
		row(list, 0).findViewById(R.id.textView_community_info_item_content).performClick();
		assertEquals("回复：跑步达人", box.getHint().toString());
		// Both the real clock and the looper clock are moved 600 ms before the second send.
		Thread.sleep(600);
		Screens.advance(600);
		box.setText("一起加油");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.waitFor(() -> shown.size() == 3);
		assertEquals("@跑步达人:一起加油", shown.get(2).getContent());
		// The reply shows in the list as @name:text but does not change the comment count.
		assertEquals("评论 2", count.getText().toString());

		// The server stores three rows, newest first: the reply has plain content and replyUserId
		// 10003, and the first comment comes after it.
		JSONArray stored = Screens.post(HttpUrl.getComment, "postsId", post.getString("id"), "page", "1", "num", "20")
				.getJSONArray("result");
		assertEquals(3, stored.length());
		assertEquals("一起加油", stored.getJSONObject(0).getString("content"));
		assertEquals("10003", stored.getJSONObject(0).getString("replyUserId"));
		assertEquals("第一条评论", stored.getJSONObject(1).getString("content"));
	}

	@Test
	public void ownPostDetailDeletesAndPagesThroughComments() throws Exception {
		JSONObject me = Screens.signIn("13800000003", "123456");
		JSONObject post = publish(me.getString("token"), "我的帖子", 0);
		String other = token("13800000002");
		// 21 comments: one more than the first page of 20 awaited below.
		for (int i = 1; i <= 21; i++) {
			Screens.post(HttpUrl.replyPosts, "token", other, "postsId", post.getString("id"), "content", "评论" + i);
		}
		CommunityTidings tidings = author("10003");
		tidings.setPostsId(post.getString("id"));
		tidings.setId(post.getString("id"));
		tidings.setTitle("我的帖子");
		tidings.setIdea("");
		tidings.setImagesUrls(new ArrayList<String>());
		final Activity_Community_info detail = open(Activity_Community_info.class, tidings);
		Screens.waitFor(() -> ((List<?>) field(detail, "list")).size() == 20);
		// On one's own post the follow label and the repost button are GONE.
		assertEquals(View.GONE, ((View) field(detail, "textView_community_info_follow")).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.imageView_title_addto).getVisibility());

		// Load-more goes straight to the listener, as a pull-up would, and brings the 21st
		// comment.
		pullableview.PullToRefreshLayout refresh = field(detail, "listView_community_info_view");
		((pullableview.PullToRefreshLayout.OnRefreshListener) field(refresh, "listener")).onLoadMore(refresh);
		Screens.waitFor(() -> ((List<?>) field(detail, "list")).size() == 21);

		View delete = field(detail, "imageView_mytidings_item_delete");
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Delete asks for confirmation. Confirming finishes the screen, toasts, and makes the post
		// lookup return code "0".
		delete.performClick();
		assertTrue(dialogText().contains("确定删除吗？"));
		clickInDialog("确认");
		Screens.waitFor(() -> detail.isFinishing());
		assertEquals("删除成功", toast());
		assertEquals("0", Screens.post(HttpUrl.getDynamic, "postsId", post.getString("id")).getString("code"));
	}

	@Test
	public void fansAndLikersListsFollowAndOpenProfiles() throws Exception {
		Screens.signIn("13800000002", "123456");
		final Activity_Fansi fans = Robolectric.buildActivity(Activity_Fansi.class).setup().get();
		final FansiAdapter fansAdapter = field(fans, "adapter");
		Screens.waitFor(() -> fansAdapter.getCount() > 0);
		ListView fansList = field(fans, "sortListView");
		// Scans every row, so mine ends as the last index whose user is 10001. It stays -1 if
		// there is none, and row() then fails.
		int mine = -1;
		for (int i = 0; i < fansAdapter.getCount(); i++) {
			mine = "10001".equals(((UserAdmire) fansAdapter.getItem(i)).getUserId()) ? i : mine;
		}
		View fan = row(fansList, mine);
		assertEquals("小明", ((TextView) fan.findViewById(R.id.textView_fanfi_title)).getText());
		assertEquals("≒互相关注", ((TextView) fan.findViewById(R.id.textView_fansi_item_type)).getText());
		// A fan row opens the friend profile with that user inside the post extra.
		fan.performClick();
		Intent friend = shadowOf(fans).getNextStartedActivity();
		assertEquals(Activity_Frienddetails.class.getName(), friend.getComponent().getClassName());
		assertEquals("10001", ((CommunityTidings) friend.getSerializableExtra("Activity_Frienddetails")).getGrssUser().getUserId());

		JSONObject post = publish(token("13800000003"), "点赞列表", 0);
		// Two other users like the new post, so the liker list has exactly two rows.
		Screens.post(HttpUrl.admireOrCancelPosts, "token", token("13800000002"), "postsId", post.getString("id"));
		Screens.post(HttpUrl.admireOrCancelPosts, "token", token("13900000002"), "postsId", post.getString("id"));
		Screens.signIn("13800000001", "123456");
		SortModel liked = new SortModel();
		liked.setPostsId(post.getString("id"));
		liked.setUserId("10003");
		// Handing a SortModel with a post id turns the fans screen into the likers list, as its
		// title shows.
		final Activity_Fansi likers = open(Activity_Fansi.class, liked);
		final FansiAdapter adapter = field(likers, "adapter");
		Screens.waitFor(() -> adapter.getCount() == 2);
		assertEquals("赞过的用户", ((TextView) likers.findViewById(R.id.textView_title)).getText());
		ListView list = field(likers, "sortListView");
		View coach = row(list, 0);
		assertEquals("王教练", ((TextView) coach.findViewById(R.id.textView_fanfi_title)).getText());
		final TextView label = (TextView) coach.findViewById(R.id.textView_fansi_item_type);
		assertEquals("关注", label.getText());
		// Following from the label needs no confirm. Unfollowing from a freshly bound row needs
		// one and ends with a toast.
		label.performClick();
		Screens.waitFor(() -> label.getText().toString().equals("√已关注"));
		row(list, 0).findViewById(R.id.textView_fansi_item_type).performClick();
		clickInDialog("确认");
		Screens.waitFor(() -> "已取消关注".equals(toast()));
		// A coach row opens the coach profile rather than a friend profile.
		row(list, 0).performClick();
		Intent opened = shadowOf(likers).getNextStartedActivity();
		assertEquals(CoachdetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("20002", ((CoachInformation_mode) opened.getSerializableExtra("CoachdetailsActivity")).getUserId());
	}

	@Test
	public void aProfileOpenedWithoutItsPostTakesAPullDownAndAFollowTap() {
		Screens.signIn("13800000001", "123456");
		// Built with no extra; a pull-down and a follow tap must not finish the screen.
		Activity_Frienddetails profile = Robolectric.buildActivity(Activity_Frienddetails.class).setup().get();
		pullableview.PullToRefreshLayout refresh = field(profile, "ptrl");
		((pullableview.PullToRefreshLayout.OnRefreshListener) field(refresh, "listener")).onRefresh(refresh);
		profile.findViewById(R.id.textView_frienddetails_follow).performClick();
		Screens.settle();
		assertFalse(profile.isFinishing());
	}

	/** Opens the profile of userId signed in as 10001, its chat settings loaded. */
	private static Activity_Frienddetails profileOf(String userId) {
		// Waits until the share URL, the chat settings and the other user's id have loaded for
		// this user.
		final Activity_Frienddetails profile = open(Activity_Frienddetails.class, author(userId));
		Screens.waitFor(() -> !"".equals(field(profile, "share_url")) && field(profile, "hx_friend_mode") != null
				&& userId.equals(field(profile, "otherUserid")));
		return profile;
	}

	@Test
	public void chatKeepsTheMessagesAndIsRefusedWhereNotAllowedAndBlacklists() throws Exception {
		Screens.signIn("13800000001", "123456");
		// Logs the chat client in as 10001 with callbacks that ignore every outcome.
		EMClient.getInstance().login("10001", "123456", new com.hyphenate.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Activity_Frienddetails profile = profileOf("10002");
		profile.findViewById(R.id.imageView_frienddetails_chart).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("userId"));
		// The chat intent carries the user id and chat type 1, and sets the nickname shown in the
		// chat title.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("小红", EaseConstant.chart_mode.getNikeName());

		ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("小红", ((TextView) room.findViewById(R.id.title_text)).getText());
		((EditText) room.findViewById(R.id.chat_input)).setText("周六一起跑步吗");
		room.findViewById(R.id.chat_send).performClick();
		// The chat is finished and rebuilt from the same intent; the sent message must still be
		// there.
		room.finish();
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		ListView messages = (ListView) again.findViewById(R.id.chat_list);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("周六一起跑步吗", ((TextView) row(messages, 0).findViewById(R.id.chat_item_text)).getText());

		// Switches both the app and the chat login to the other user, who sees the message aligned
		// left.
		Screens.signInWithChat("13800000002", "123456");
		Intent toMing = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "10001");
		ChatActivity hers = Robolectric.buildActivity(ChatActivity.class, toMing).setup().get();
		View received = row((ListView) hers.findViewById(R.id.chat_list), 0);
		assertEquals("周六一起跑步吗", ((TextView) received.findViewById(R.id.chat_item_text)).getText());
		// Only the horizontal gravity bits are compared; the vertical ones are masked out.
		assertEquals(Gravity.LEFT, ((LinearLayout) received).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		((EditText) hers.findViewById(R.id.chat_input)).setText("好啊");
		hers.findViewById(R.id.chat_send).performClick();
		// Back as the first user, the reply is the second row and is also aligned left as an
		// incoming message.
		Screens.signInWithChat("13800000001", "123456");
		ListView answered = (ListView) Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.chat_list);
		assertEquals(2, answered.getAdapter().getCount());
		View answer = row(answered, 1);
		assertEquals("好啊", ((TextView) answer.findViewById(R.id.chat_item_text)).getText());
		assertEquals(Gravity.LEFT, ((LinearLayout) answer).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		profile.findViewById(R.id.imageView_frienddetails_defriend).performClick();
		assertTrue(dialogText().contains("确定将该用户设置为黑名单？"));
		clickInDialog("确定");
		// The blacklist is a comma list in the chat preferences, keyed by the current chat user.
		// Wrapping it in commas matches 10002 only as a whole entry, not inside an id such as
		// 100021.
		String blacklist = RuntimeEnvironment.getApplication().getSharedPreferences("chat", Context.MODE_PRIVATE)
				.getString("blacklist_" + EMClient.getInstance().getCurrentUser(), "");
		assertTrue(("," + blacklist + ",").contains(",10002,"));

		// Turning privateChat off for user 10003 makes a chat tap show a refusal. The setting is
		// turned back on right after.
		Screens.post(HttpUrl.userSysSetup, "token", token("13800000003"), "privateChat", "0");
		profileOf("10003").findViewById(R.id.imageView_frienddetails_chart).performClick();
		assertTrue(dialogText().contains("该用户不接受私聊"));
		Screens.post(HttpUrl.userSysSetup, "token", token("13800000003"), "privateChat", "1");
		Activity_Frienddetails own = profileOf("10001");
		own.findViewById(R.id.imageView_frienddetails_chart).performClick();
		// Chatting with oneself is refused in a dialog, and no activity is started.
		assertTrue(dialogText().contains("您不能和自己聊天"));
		assertEquals(null, shadowOf(own).getNextStartedActivity());
	}

	@Test
	public void shareDialogSharesThroughTheStandInAndCloses() throws Exception {
		Screens.signIn("13800000001", "123456");
		Activity_Frienddetails profile = profileOf("10002");
		profile.findViewById(R.id.imageView_frienddetails_share).performClick();
		Dialog dialog = Screens.latestDialog();
		assertTrue(dialog.isShowing());
		// The share button closes the dialog. The share is checked through the first log entry
		// under the ShareAction tag.
		dialog.findViewById(R.id.share_weixin).performClick();
		assertFalse(dialog.isShowing());
		String shared = org.robolectric.shadows.ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertEquals("WEIXIN: 教练随行 我的个人名片 " + HttpUrl.BASE + "share/user/10002", shared);
	}

	/** Presses a view with a finger, holds it past the long-press timeout and lifts it. */
	private static void longPress(View view) {
		// Presses at (1,1) and moves the looper clock 500 ms past the long-press timeout, so the
		// posted long-press callback runs before the finger lifts.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		Screens.advance(android.view.ViewConfiguration.getLongPressTimeout() + 500);
		long up = android.os.SystemClock.uptimeMillis();
		// UP keeps the original downTime with the current event time, so it ends the same gesture.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, up, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		// Lets the callbacks that the UP posted run.
		Screens.advance(100);
	}

	private static ImageView page(ViewPager pager, int index) {
		ImageShower.MyAdapter adapter = (ImageShower.MyAdapter) pager.getAdapter();
		// Reads the adapter's pages array directly; an index outside it throws.
		return (ImageView) adapter.pages[index].findViewById(R.id.imageView_crop);
	}

	private static boolean pictureShown(ViewPager pager, int index) {
		return page(pager, index).getDrawable() instanceof BitmapDrawable;
	}
}
