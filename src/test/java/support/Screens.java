package support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlavel.jlsxuser.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import jlsx.grss.com.jlsx.Activity_ImageView;
import server.Backend;
import server.Sms;
import welderia.HttpUrl;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the backend replacement in this JVM, and waiting on the main
 * thread for the replies that Volley hands back there.
 */
public class Screens {

	public static void backend() {
		Backend.start();
	}

	/**
	 * Signs a user in as the app does after a login: asks the backend's login and hands its user
	 * to LMTool.SAVEUSER. Returns that user's JSON.
	 */
	public static JSONObject signIn(String phone, String password) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrl.login).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(("phone=" + URLEncoder.encode(phone, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			JSONObject user = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray("result").getJSONObject(0);
			in.close();
			new LMTool(RuntimeEnvironment.getApplication()).SAVEUSER(user);
			return user;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertTrue("timed out waiting", false);
	}

	/**
	 * Lets the requests in flight land: runs the main looper for at least half a second, and on
	 * until Volley has no request left in flight (ten seconds at most).
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		for (int i = 0; i < 25 || (requestsInFlight() > 0 && System.currentTimeMillis() < end); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int requestsInFlight() {
		try {
			java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			java.util.Set<?> requests = (java.util.Set<?>) current.get(welderia.LMApplication.getInstance().getRequestQueue());
			synchronized (requests) {
				return requests.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Posts a form to the backend replacement ("key", "value", …) and returns its reply. */
	public static JSONObject post(String url, String... keysAndValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			return reply;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int registered;

	/** Registers a new user (password 123456) and signs it in as the app does; returns its JSON. */
	public static JSONObject freshUser() {
		String phone = String.format("1366%07d", ++registered);
		post(HttpUrl.sendVerifyCode, "phone", phone, "type", "reg");
		String code = Sms.code(phone);
		post(HttpUrl.register, "phone", phone, "password", "123456", "code", code, "type", "user");
		return signIn(phone, "123456");
	}

	/** A JPEG of one colour, w by h, in a new temporary file. */
	public static File picture(int w, int h, int color) {
		try {
			File file = File.createTempFile("picture", ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return file;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the view showing this text in the latest dialog (an action sheet item, a button). */
	public static void tapInDialog(String text) {
		ArrayList<View> found = new ArrayList<>();
		latestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text + " in the dialog", !found.isEmpty());
		found.get(0).performClick();
	}

	/**
	 * On a screen whose add tile has opened the 拍照/相册 sheet: picks a w by h picture of one
	 * colour from the album, lets the photo editor save it (下一步) and hands the editor's result
	 * back to the screen.
	 */
	public static void pickThroughEditor(Activity screen, int w, int h, int color) {
		tapInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, album.requestCode);
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(w, h, color))));
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Activity_ImageView.class.getName(), edit.intent.getComponent().getClassName());
		final Activity_ImageView editor = Robolectric.buildActivity(Activity_ImageView.class, edit.intent).setup()
				.get();
		editor.findViewById(R.id.textView_title_right).performClick();
		waitFor(() -> editor.isFinishing());
		shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/**
	 * On a screen whose add tile has opened the 拍照/相册 sheet: picks a picture from the album,
	 * then leaves the photo editor by its back button (确认), which hands the picture back as
	 * picked.
	 */
	public static void pickBackFromEditor(Activity screen, int w, int h, int color) {
		tapInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(w, h, color))));
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Activity_ImageView.class.getName(), edit.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(edit.intent, 10, edit.intent);
	}

	/** The picture strip's item at this position (recyclerview_one), once laid out. */
	public static View stripItem(Activity screen, int position) {
		advance(100);
		return ((RecyclerView) screen.findViewById(R.id.recyclerview_one)).findViewHolderForAdapterPosition(position)
				.itemView;
	}

	/** The adapter behind a list or grid, without the list's own headers and footers. */
	public static android.widget.Adapter adapter(android.widget.AdapterView<?> list) {
		android.widget.Adapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A freshly bound row of a list or grid, as its adapter draws it. */
	public static View row(android.widget.AdapterView<?> list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The message of the latest confirm dialog (welderia.AlertDialog). */
	public static String dialogMessage() {
		return ((android.widget.TextView) confirmDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** The latest confirm dialog still showing (a loading spinner may have come up after it), or null. */
	public static android.app.Dialog confirmDialog() {
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.txt_msg) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Taps a button of the latest confirm dialog (R.id.btn_pos or btn_neg) and lets the replies land. */
	public static void dialogButton(int id) {
		confirmDialog().findViewById(id).performClick();
		settle();
	}

	/** The class name of the screen the given one started last, or null. */
	public static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** A private field of a screen or fragment. */
	public static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Signs a seed user in as signIn does, and opens that user's session in the chat replacement. */
	public static JSONObject signInWithChat(String phone, String password) {
		JSONObject user = signIn(phone, password);
		com.hyphenate.chat.EMClient.getInstance().login(user.optString("userId"), password, new com.hyphenate.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return user;
	}

	/** The row of the post with that title, -1 if none; a post listed twice fails. */
	public static int findPost(android.widget.ListView list, String title) {
		int found = -1;
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (title.equals(((mode.CommunityTidings) adapter(list).getItem(i)).getTitle())) {
				assertEquals("listed twice: " + title, -1, found);
				found = i;
			}
		}
		return found;
	}

	/** The latest dialog, leaving out the loading spinner, which may come up after it. */
	public static android.app.Dialog latestDialog() {
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!(shown.get(i) instanceof welderia.CustomProgressDialog)) {
				return shown.get(i);
			}
		}
		return null;
	}
}
