/*
 * Robolectric tests of the system-message tab. They insert messages directly into the running
 * backend's store by reflection and open the tab fragment on a main screen. They then check paging
 * in tens, repeated refresh and load-more calls, tapping through to the message-list screen at the
 * tapped position, and the placeholder shown when there are no messages.
 */
package fragment_mode;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlavel.jlsxuser.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jlsx.grss.com.jlsx.Activity_Sysmessage;
import jlsx.grss.com.jlsx.MainActivity;
import mode.System_Message;
import pullableview.PullToRefreshLayout;
import server.Backend;
import support.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** The backend's system messages (only the backend supplies them; the app can't add any). */
	@SuppressWarnings("unchecked")
	private static List<JsonObject> messages() throws Exception {
		// Reads the private store of the running backend, then its messages list. The returned
		// reference is the list itself, so adds and clears change what the backend serves.
		Field store = Backend.class.getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(Backend.start());
		Field messages = s.getClass().getDeclaredField("messages");
		messages.setAccessible(true);
		return (List<JsonObject>) messages.get(s);
	}

	/**
	 * Adds a new System_mode to the main content container and executes pending transactions, so
	 * its views exist as soon as this returns.
	 */
	private static System_mode open(MainActivity main) {
		System_mode tab = new System_mode();
		main.getFragmentManager().beginTransaction().add(R.id.main_content, tab).commit();
		main.getFragmentManager().executePendingTransactions();
		return tab;
	}

	@Test
	public void messagesComeTenAPageAndATapOpensTheMessageListAtThatMessage() throws Exception {
		JSONObject me = Screens.freshUser();
		for (int i = 1; i <= 11; i++) {// 13 with the two for everyone
			JsonObject m = new JsonObject();
			// Uses nanoTime to give each inserted message a distinct id.
			m.addProperty("id", "sys-" + System.nanoTime());
			m.addProperty("title", "通知" + i);
			m.addProperty("content", "内容" + i);
			m.addProperty("imgUrl", "");
			m.addProperty("linkUrl", "");
			m.addProperty("recipientUserId", me.getString("userId"));
			// The seconds digit of sendTime cycles through i % 10, so message 10 gets 0 and
			// message 11 gets 1.
			m.addProperty("sendTime", "2026-12-10 10:00:0" + (i % 10));
			messages().add(m);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final System_mode tab = open(main);
		final ListView list = (ListView) main.findViewById(R.id.dynamic_list);
		// The first page holds only 10 of the 13 messages.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The placeholder stays hidden while there are messages.
		assertEquals(View.GONE, main.findViewById(R.id.line_mode_message).getVisibility());
		// Calls onLoadMore on a new MyListener directly instead of making a drag gesture; the
		// second page adds the remaining 3 messages.
		tab.new MyListener().onLoadMore((PullToRefreshLayout) main.findViewById(R.id.dynamic_view));
		Screens.waitFor(() -> list.getAdapter().getCount() == 13);
		// Index 12 is the last row, which is one of the two messages sent to everyone.
		assertEquals("欢迎使用健身app", ((System_Message) list.getAdapter().getItem(12)).getTitle());
		// pulled down twice at once, then pulled up and at once down: page 1 alone
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.dynamic_view);
		// Both refreshes, and a load-more followed at once by a refresh, must each end with 10
		// rows, so an earlier request finishing late must not add rows on top of page 1.
		tab.new MyListener().onRefresh(layout);
		tab.new MyListener().onRefresh(layout);
		Screens.settle();
		assertEquals(10, list.getAdapter().getCount());
		tab.new MyListener().onLoadMore(layout);
		tab.new MyListener().onRefresh(layout);
		Screens.settle();
		assertEquals(10, list.getAdapter().getCount());

		// Builds row 3 through the adapter with no recycled view, and taps its bottom area to
		// start the next screen.
		View row = list.getAdapter().getView(3, null, list);
		row.findViewById(R.id.rela_sysmessage_item_bottom).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		System_Message tapped = (System_Message) next.getSerializableExtra("Activity_Sysmessage");
		assertEquals("通知8", tapped.getTitle());
		// The message passed in the intent carries its row index as position.
		assertEquals(3, tapped.position);

		Activity_Sysmessage screen = Robolectric.buildActivity(Activity_Sysmessage.class, next).setup().get();
		final ListView all = (ListView) screen.findViewById(R.id.listView_sysmessage);
		// The message-list screen also loads a page of 10.
		Screens.waitFor(() -> all.getAdapter().getCount() == 10);
		// each load puts the list at that message; the first one may land before the first layout,
		// so a pull to refresh shows it on the laid-out list
		Screens.advance(100);
		// Keeps the current first item so that a changed object after the refresh proves new data
		// was bound.
		final Object first = all.getAdapter().getItem(0);
		screen.onRefresh((PullToRefreshLayout) screen.findViewById(R.id.refresh_view));
		Screens.waitFor(() -> all.getAdapter().getItem(0) != first);
		Screens.advance(100);
		// After the refresh the list is scrolled so that the tapped message's position, 3, is the
		// first visible row.
		assertEquals(3, all.getFirstVisiblePosition());
	}

	@Test
	public void withNoMessagesThePlaceholderShows() throws Exception {
		Screens.freshUser();
		// Copies the messages and clears the store; the finally block puts them back so later
		// tests still see the backend's messages.
		List<JsonObject> kept = new ArrayList<>(messages());
		messages().clear();
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			open(main);
			Screens.waitFor(() -> main.findViewById(R.id.line_mode_message).getVisibility() == View.VISIBLE);
		} finally {
			messages().addAll(kept);
		}
	}
}
