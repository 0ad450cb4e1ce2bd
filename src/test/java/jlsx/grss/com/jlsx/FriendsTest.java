/*
 * Tests finding friends through the chat client. The first test signs in one chat account,
 * searches a nickname, adds the user found and confirms, then checks the chat contact list,
 * MyFriendsActivity and the MasterActivity list. It then signs in as the other account to see the
 * friendship recorded on that side too. The second test checks that Activity_SearchFriends only
 * shows toasts and closes on cancel.
 */
package jlsx.grss.com.jlsx;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Reads the TextView with the given id from each direct child in order; a child without it
	 * throws NullPointerException.
	 */
	static List<String> names(ViewGroup rows, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** 加好友：按昵称找人，加为好友后出现在我的好友里，我也在对方的好友里；达人推荐列出热门用户 */
	@Test
	public void addFriendFindsAUserWhoThenShowsAmongTheContacts() throws Exception {
		Screens.signInWithChat("13800000001", "123456");
		Activity_Friending screen = Robolectric.buildActivity(Activity_Friending.class).setup().get();
		EditText keyword = (EditText) screen.findViewById(R.id.activity_friending_editext);
		// An empty keyword sets an error on the box instead of searching.
		screen.findViewById(R.id.title_right_text).performClick();
		assertEquals("输入要查找的好友", keyword.getError().toString());
		keyword.setText("小红");
		screen.findViewById(R.id.title_right_text).performClick();
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.activity_friending_lin);
		// Rows are added as the search reply arrives, so the test waits for exactly one.
		Screens.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("小红", names(rows, R.id.activity_friending_item_name).get(0));
		rows.getChildAt(0).findViewById(R.id.activity_friending_item_add).performClick();
		Dialog request = Screens.latestDialog();
		// Confirming the request dialog adds the contact; the chat contact list then holds only
		// that user's id.
		request.findViewById(R.id.ziliao_queren).performClick();
		assertEquals(Arrays.asList("10002"), EMClient.getInstance().contactManager().getAllContactsFromServer());

		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		final ListView contacts = (ListView) friends.findViewById(R.id.chat_user_list);
		// The name as well as the count is checked, since the list fills asynchronously.
		Screens.waitFor(() -> contacts.getAdapter().getCount() == 1 && "小红".equals(((TextView) contacts.getAdapter()
				.getView(0, null, contacts).findViewById(R.id.chat_user_item_name)).getText().toString()));

		screen.findViewById(R.id.activity_friendin_master).performClick();
		MasterActivity master = Robolectric.buildActivity(MasterActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		final LinearLayout hot = (LinearLayout) master.findViewById(R.id.master_lin);
		// containsAll ignores order and any other users listed.
		Screens.waitFor(() -> names(hot, R.id.activity_friending_item_name).containsAll(Arrays.asList("李教练", "小红")));
		// Signing in as the added user checks that the contact was recorded on both sides.
		Screens.signInWithChat("13800000002", "123456");
		assertEquals(Arrays.asList("10001"), EMClient.getInstance().contactManager().getAllContactsFromServer());
	}

	/** 搜索好友（社区邀请页打开）：只提示，取消关闭 */
	@Test
	public void searchFriendsOnlyToastsAndCancels() {
		Activity_SearchFriends screen = Robolectric.buildActivity(Activity_SearchFriends.class).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.edit_searchfriends);
		// Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
		// search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索框不能为空！", ShadowToast.getTextOfLatestToast());
		box.setText("小红");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.textView_searchfriends).performClick();
		assertTrue(screen.isFinishing());
	}
}
