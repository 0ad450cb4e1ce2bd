/*
 * Drives the post-publishing screens in Robolectric against the backend the tests call, then reads
 * the result back over HTTP. Each test signs up a fresh user through Screens, fills the title and
 * body fields, adds pictures through the strip's add tile, and presses the title-bar action. The
 * first two tests wait for the screen to finish and then query the user's posts or the community's
 * posts. The third checks what stops a post: empty fields, a tenth picture, and a community screen
 * opened without its community.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorlavel.jlsxuser.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mode.MyCommunity;
import pelrelor.Tools;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Runs once, before any test in the class, because every test here needs the backend.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	private static void write(android.app.Activity screen, String title, String body) {
		((EditText) screen.findViewById(R.id.editText_mytidingsrelease_title)).setText(title);
		((EditText) screen.findViewById(R.id.editText_mytidingsrelease_content)).setText(body);
	}

	/**
	 * Item 0 of the picture strip is the add tile, so clicking its photo view starts adding a
	 * picture; the Screens pick call that follows supplies one.
	 */
	private static void addTile(android.app.Activity screen) {
		Screens.stripItem(screen, 0).findViewById(R.id.imageView_mytidingsrelease_photo).performClick();
	}

	/**
	 * The strip holds the add tile plus one item per picture, so the tile is subtracted: with two
	 * pictures the adapter counts 3 and this returns 2.
	 */
	private static int pictures(android.app.Activity screen) {
		return ((RecyclerView) screen.findViewById(R.id.recyclerview_one)).getAdapter().getItemCount() - 1;
	}

	@Test
	public void aPostWithPicturesFromTheEditorIsPublishedAndIsAmongMyPosts() throws Exception {
		// A fresh user has no earlier posts, so the first entry of the post list read below can
		// only be this test's post.
		String token = Screens.freshUser().getString("token");
		final Activity_MytidingsRelease screen = Robolectric.buildActivity(Activity_MytidingsRelease.class).setup()
				.get();
		write(screen, "周末徒步", "香山一圈，十公里");
		addTile(screen);
		Screens.pickThroughEditor(screen, 90, 60, Color.GREEN);
		addTile(screen);
		Screens.pickBackFromEditor(screen, 60, 90, Color.BLUE);
		assertEquals(2, pictures(screen));

		// The title bar's right text view is the publish action.
		screen.findViewById(R.id.textView_title_right).performClick();
		// Publishing has not completed when the click returns, so the test waits until the screen
		// finishes itself, which here marks success.
		Screens.waitFor(() -> screen.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = Screens.post(HttpUrl.getMyPostsList, "token", token, "page", "1", "num", "5")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("周末徒步", post.getString("title"));
		assertEquals("香山一圈，十公里", post.getString("idea"));
		assertEquals(2, post.getJSONArray("imageUrls").length());
	}

	@Test
	public void aPostInACommunityGoesToThatCommunityWithoutTheRemovedPicture() throws Exception {
		String token = Screens.freshUser().getString("token");
		MyCommunity community = new MyCommunity();
		// The nanoTime suffix keeps the community name distinct on every run.
		community.setId(Screens.post(HttpUrl.createCommunity, "token", token, "name", "夜跑团" + System.nanoTime(),
				"comment", "每周三晚上一起跑").getJSONArray("result").getJSONObject(0).getString("id"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MyCommunityRelease.class)
				.putExtra("Activity_MyCommunityRelease", community);
		final Activity_MyCommunityRelease screen = Robolectric.buildActivity(Activity_MyCommunityRelease.class, intent)
				.setup().get();
		// The title is left empty and only the body is filled, so the publish below shows that a
		// community post goes through with body text alone.
		write(screen, "", "今晚八点集合");
		addTile(screen);
		Screens.pickBackFromEditor(screen, 60, 60, Color.RED);
		// The path is read right after the first pick, so it belongs to the first picture's file.
		String removed = Tools.Initialize(screen).ReadSP("url", "");
		addTile(screen);
		Screens.pickBackFromEditor(screen, 60, 60, Color.BLUE);
		// Item 1 is the first picture after the add tile; the file check below confirms that its
		// file is the one removed.
		Screens.stripItem(screen, 1).findViewById(R.id.imageView_mytidingsrelease_photo).performLongClick();
		Screens.tapInDialog("确认");
		assertEquals(1, pictures(screen));
		assertFalse(new java.io.File(removed).exists());

		screen.findViewById(R.id.textView_title_right).performClick();
		Screens.waitFor(() -> screen.isFinishing());
		JSONArray posts = Screens.post(HttpUrl.getCommunityDetail, "token", token, "communityId", community.getId(),
				"page", "1", "num", "10").getJSONArray("result");
		assertEquals(1, posts.length());
		assertEquals("今晚八点集合", posts.getJSONObject(0).getString("idea"));
		assertEquals(1, posts.getJSONObject(0).getJSONArray("imageUrls").length());
	}

	@Test
	public void aPostNeedsSomethingTakesNinePicturesAtMostAndACommunityScreenNeedsItsCommunity() throws Exception {
		Screens.freshUser();
		Activity_MytidingsRelease screen = Robolectric.buildActivity(Activity_MytidingsRelease.class).setup().get();
		// With title and body both empty, publishing shows a toast and leaves the screen open.
		screen.findViewById(R.id.textView_title_right).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Nine picks fill the strip to its limit.
		for (int i = 0; i < 9; i++) {
			addTile(screen);
			Screens.pickBackFromEditor(screen, 40, 40, Color.GRAY);
		}
		assertEquals(9, pictures(screen));
		addTile(screen);
		assertEquals("不能在添加图片", ShadowToast.getTextOfLatestToast());
		// A tenth tap only shows the toast and starts no picker for a result.
		assertTrue(shadowOf(screen).getNextStartedActivityForResult() == null);

		// Built without the community extra, so publishing fails with a toast even though a title
		// is filled in.
		Activity_MyCommunityRelease without = Robolectric.buildActivity(Activity_MyCommunityRelease.class).setup()
				.get();
		write(without, "标题", "");
		without.findViewById(R.id.textView_title_right).performClick();
		assertEquals("异常", ShadowToast.getTextOfLatestToast());
		assertFalse(without.isFinishing());
	}
}
