package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import mode.CommunityTidings;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 6: profiles, post detail, likers and fans, image viewer, chat and share. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** Posts a form to the backend replacement, as another device would; returns the reply. */
	static JSONObject call(String url, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		return send(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	/** Publishes a post with n pictures (real PNGs of different colours) for the given user. */
	static JSONObject publish(String token, String title, int n) throws Exception {
		String boundary = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] texts = {{"token", token}, {"title", title}, {"content", title + "的内容"}};
		for (String[] t : texts) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + t[0] + "\"\r\n\r\n" + t[1]
					+ "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < n; i++) {
			BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, 0x112233 * (i + 1));
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"images\"; filename=\"p" + i
					+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			ImageIO.write(image, "png", body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send(HttpUrl.publishPosts, "multipart/form-data; boundary=" + boundary, body.toByteArray())
				.getJSONArray("result").getJSONObject(0);
	}

	private static JSONObject send(String url, String type, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", type);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	private static Intent intent(Class<?> cls, java.io.Serializable extra) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(cls.getSimpleName(), extra);
	}

	/** The text views of the latest dialog (confirm dialogs and sheets), joined. */
	static String dialogText() {
		StringBuilder sb = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
		return sb.toString();
	}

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
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text + " in " + dialogText(), !found.isEmpty());
		found.get(0).performClick();
		Screens.settle();
	}

	@Test
	public void imageViewerOpensAtTheTappedPictureSwipesAndOffersToSave() throws Exception {
		JSONObject post = publish(Screens.signIn("13800000003", "123456").getString("token"), "三张图", 3);
		JSONArray urls = post.getJSONArray("imageUrls");
		CommunityTidings tidings = new CommunityTidings();
		tidings.setImagesUrls(new ArrayList<String>());
		for (int i = 0; i < urls.length(); i++) {
			tidings.getImagesUrls().add(urls.getString(i));
		}
		tidings.position = 1;
		final ImageShower shower = Robolectric.buildActivity(ImageShower.class, intent(ImageShower.class, tidings))
				.setup().get();
		TextView indicator = (TextView) shower.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) shower.findViewById(R.id.viewPager);
		assertEquals("2/3", indicator.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		Screens.waitFor(() -> pictureShown(pager, 1));

		pager.setCurrentItem(2);
		Screens.settle();
		assertEquals("3/3", indicator.getText().toString());
		Screens.waitFor(() -> pictureShown(pager, 2));

		ImageView third = page(pager, 2);
		third.performLongClick();
		assertTrue(dialogText().contains("保存图片"));
		third.performClick();
		assertTrue(shower.isFinishing());
	}

	private static ImageView page(ViewPager pager, int index) {
		ImageShower.MyAdapter adapter = (ImageShower.MyAdapter) pager.getAdapter();
		return (ImageView) adapter.activities[index].findViewById(R.id.imageView_crop);
	}

	private static boolean pictureShown(ViewPager pager, int index) {
		return page(pager, index).getDrawable() instanceof BitmapDrawable;
	}
}
