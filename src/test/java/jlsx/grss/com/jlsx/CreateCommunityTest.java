/*
 * Exercises Activity_Createcommunity for a freshly signed-in user. The submit button's background
 * resource tells whether the form passes its rules: yuanjiao_hui (grey) until a picture is set,
 * the title is short enough and the content long enough, and yuanjiao_red after that. The picture
 * arrives through Screens.pickThroughEditor. Success is checked three ways: the screen finishes, a
 * toast appears, and getMyCommunity, read with the user's token, returns the new community. The
 * second test routes every connection to an unreachable proxy and checks that the progress dialog
 * is dismissed.
 */
package jlsx.grss.com.jlsx;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import support.Screens;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCommunityTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** Types into the box as the keyboard does (the screen's rules read the live text). */
	private static void type(Activity_Createcommunity screen, int id, String text) {
		EditText box = (EditText) screen.findViewById(id);
		// Clearing first means the new text fully replaces the old, so swapping an 11-character
		// title back to a short one leaves no remainder.
		box.getText().clear();
		box.getText().append(text);
	}

	private static int button(Activity_Createcommunity screen) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, which
		// lets the button state be compared with R.drawable ids.
		return shadowOf(screen.findViewById(R.id.button_red).getBackground()).getCreatedFromResId();
	}

	@Test
	public void thePictureGoesThroughTheEditorTheRulesShowOnTheButtonAndTheCommunityIsMine() throws Exception {
		// The token belongs to a new user, so the later getMyCommunity call returns only what this
		// test creates.
		String token = Screens.freshUser().getString("token");
		final Activity_Createcommunity screen = Robolectric.buildActivity(Activity_Createcommunity.class).setup()
				.get();
		assertEquals(R.drawable.yuanjiao_hui, button(screen));
		// The suffix is at most five digits, so the name is at most seven characters, e.g. "骑行" +
		// 42817. That stays under the title limit, which the 11-character title below breaks, and
		// it varies between runs.
		String name = "骑行" + (System.nanoTime() % 100000);
		type(screen, R.id.editText_createcommunity_title, name);
		type(screen, R.id.editText_createcommunity_content, "周末一起骑行去郊外看风景");
		assertEquals(R.drawable.yuanjiao_hui, button(screen));// no picture yet
		screen.findViewById(R.id.button_red).performClick();// a grey button sends nothing
		Screens.settle();
		// Still not finishing proves the grey button sent nothing.
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.line_createcommunity_photo).performClick();
		Screens.pickThroughEditor(screen, 120, 120, Color.rgb(200, 40, 40));
		BitmapDrawable blurred = (BitmapDrawable) screen.findViewById(R.id.rela_createcommunity_bg).getBackground();
		// A single-colour 120x120 picture keeps roughly its colour after blurring, so the red
		// channel at (5,5) must stay within 12 of 200.
		assertEquals(200, Color.red(blurred.getBitmap().getPixel(5, 5)), 12);
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView_createcommunity_photo)).getDrawable());

		type(screen, R.id.editText_createcommunity_content, "周末一起骑行去郊外");// 9 characters
		assertEquals(R.drawable.yuanjiao_hui, button(screen));
		type(screen, R.id.editText_createcommunity_content, "周末一起骑行去郊外看风景");
		// Nine characters keep the button grey and twelve turn it red, so the content minimum lies
		// at ten to twelve characters.
		assertEquals(R.drawable.yuanjiao_red, button(screen));
		type(screen, R.id.editText_createcommunity_title, "一二三四五六七八九十一");// 11 characters
		assertEquals(R.drawable.yuanjiao_hui, button(screen));
		type(screen, R.id.editText_createcommunity_title, name);
		assertEquals(R.drawable.yuanjiao_red, button(screen));

		screen.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> screen.isFinishing());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JSONArray mine = Screens.post(HttpUrl.getMyCommunity, "token", token, "page", "1", "num", "20")
				.getJSONArray("result");
		// Exactly one result holds because freshUser made a user who owns nothing else.
		assertEquals(1, mine.length());
		assertEquals(name, mine.getJSONObject(0).getString("name"));
		assertEquals("周末一起骑行去郊外看风景", mine.getJSONObject(0).getString("comment"));
		// An http URL shows the uploaded picture was stored by the server, not just kept as a
		// local path.
		assertTrue(mine.getJSONObject(0).getString("imageUrl").startsWith("http"));
	}

	@Test
	public void anUploadThatCannotReachTheServerTakesItsSpinnerDown() throws Exception {
		Screens.freshUser();
		Activity_Createcommunity screen = Robolectric.buildActivity(Activity_Createcommunity.class).setup().get();
		type(screen, R.id.editText_createcommunity_title, "跑步");
		type(screen, R.id.editText_createcommunity_content, "周末一起跑步去郊外看风景");
		screen.findViewById(R.id.line_createcommunity_photo).performClick();
		Screens.pickThroughEditor(screen, 120, 120, Color.rgb(40, 40, 200));
		// The default selector is saved so the finally block can restore it; without that, later
		// tests in the same JVM would stay offline.
		ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {// the network is down: no connection gets through
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI goes through an HTTP proxy on loopback port 1, where nothing listens,
				// so connections fail fast.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			screen.findViewById(R.id.button_red).performClick();
			Screens.settle();
		} finally {
			ProxySelector.setDefault(network);
		}
		assertFalse(screen.isFinishing());
		// Every dialog shown during the test is checked, so a CustomProgressDialog left showing
		// after the failed upload fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof CustomProgressDialog && d.isShowing());
		}
	}
}
