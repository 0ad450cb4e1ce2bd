/*
 * Robolectric tests of the main screen's messages and "me" tabs, the nearby-people screen and a
 * demo chat list. Each test builds a MainActivity, taps a tab button and settles. Helpers read the
 * text of list rows and collect the menu rows of the "me" page. Screens.started checks which
 * activity a tap started, and Screens.field reads private fields such as popups and the tab array.
 */
package fragment_mode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jlsx.grss.com.jlsx.Activity_Courseorders;
import jlsx.grss.com.jlsx.Activity_Friending;
import jlsx.grss.com.jlsx.Activity_Login;
import jlsx.grss.com.jlsx.Activity_LookAround;
import jlsx.grss.com.jlsx.Activity_MyCommuntiyTidings;
import jlsx.grss.com.jlsx.Activity_Mytidings;
import jlsx.grss.com.jlsx.BianJiZiLiaoActivity;
import jlsx.grss.com.jlsx.FeedbackActivity;
import jlsx.grss.com.jlsx.InformationActivity;
import jlsx.grss.com.jlsx.MainActivity;
import jlsx.grss.com.jlsx.MipcaActivityCapture;
import jlsx.grss.com.jlsx.MyCollectionActivity;
import jlsx.grss.com.jlsx.WoDeZhangHuActivity;
import jlsx.grss.com.jlsx.friends.Activity_Fansi;
import jlsx.grss.com.jlsx.friends.Activity_Follow;
import mode.User;
import support.Screens;
import welderia.LMApplication;
import welderia.LMTool;
import xlistview.SwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Builds and fully sets up a new MainActivity, taps the given tab and settles pending work so
	 * the tab's views exist.
	 */
	private static MainActivity tab(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		Screens.settle();
		return main;
	}

	/**
	 * For every item of the list's adapter, in adapter order, collects the text of the TextView
	 * with the given id in that row.
	 */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < Screens.adapter(list).getCount(); i++) {
			out.add(((TextView) Screens.row(list, i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** 我的页里各菜单行：名字 → 这一行 */
	private static List<View> menu(MainActivity main) {
		// Keeps only the children of the menu container that hold a name label, so any other
		// children are skipped.
		List<View> out = new ArrayList<View>();
		ViewGroup lin = (ViewGroup) main.findViewById(R.id.linearlayout_five_lin);
		for (int i = 0; i < lin.getChildCount(); i++) {
			if (lin.getChildAt(i).findViewById(R.id.geren_heng_name) != null) {
				out.add(lin.getChildAt(i));
			}
		}
		return out;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.geren_heng_name)).getText().toString();
	}

	/**
	 * Sends a synthetic down, move and up at +0, +50 and +100 ms along a single straight segment,
	 * then settles so work posted by the gesture runs.
	 */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		Screens.settle();
	}

	/** 消息页：会话和好友来自聊天记录，系统消息来自服务器；弹窗打开加好友、附近的人、扫一扫 */
	@Test
	public void messagesTabShowsConversationsContactsAndSystemMessages() throws Exception {
		Screens.signInWithChat("13800000001", "123456");
		// One sent message and one added contact give the conversation and contact lists one entry
		// each.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天上课吗", "20001"));
		EMClient.getInstance().contactManager().addContact("10002", "");
		MainActivity main = tab(R.id.main_tab4);
		ViewGroup content = (ViewGroup) main.findViewById(R.id.mode_four_content);
		// The content holds the conversation page at index 0, contacts at 1 and system messages at
		// 2.
		final ListView chats = (ListView) content.getChildAt(0).findViewById(R.id.chat_user_list);
		Screens.waitFor(() -> rows(chats, R.id.chat_user_item_name).equals(Arrays.asList("李教练")));
		assertEquals("明天上课吗", rows(chats, R.id.chat_user_item_text).get(0));
		// Tapping the only conversation must open the chat screen.
		shadowOf(chats).performItemClick(0);
		assertEquals(ChatActivity.class.getName(), Screens.started(main));

		main.findViewById(R.id.mode_four_lin2).performClick();
		Screens.settle();
		// Switching to the contacts page hides the conversation page.
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		final ListView contacts = (ListView) content.getChildAt(1).findViewById(R.id.chat_user_list);
		Screens.waitFor(() -> rows(contacts, R.id.chat_user_item_name).equals(Arrays.asList("小红")));

		main.findViewById(R.id.mode_four_lin3).performClick();
		Screens.settle();
		final ListView system = (ListView) content.getChildAt(2).findViewById(R.id.dynamic_list);
		Screens.waitFor(() -> rows(system, R.id.textView_sysmessage_title).contains("冬季健身活动"));

		// Popup items at indexes 0, 1 and 2 must open these three screens in this order; each pass
		// opens the popup again before tapping an item.
		Class<?>[] opened = { Activity_Friending.class, Activity_LookAround.class, MipcaActivityCapture.class };
		for (int i = 0; i < opened.length; i++) {
			main.findViewById(R.id.mode_four_img).performClick();
			PopupWindow pop = (PopupWindow) Screens.field(tabFour(main), "titlePopup");
			((ViewGroup) pop.getContentView()).getChildAt(i).performClick();
			assertEquals(opened[i].getName(), Screens.started(main));
		}
	}

	private static Mode_four tabFour(MainActivity main) {
		// Returns the first Mode_four in MainActivity's private tabs array, or null when there is
		// none.
		for (android.app.Fragment f : (android.app.Fragment[]) Screens.field(main, "tabs")) {
			if (f instanceof Mode_four) {
				return (Mode_four) f;
			}
		}
		return null;
	}

	/** 我的页：未登录只有登录入口；登录后头像、名字、签名、性别、关注和粉丝数，每一行打开它的页面 */
	@Test
	public void meTabSignedOutOffersLoginAndSignedInShowsTheProfileAndMenu() {
		// A blank User stands for being signed out.
		LMTool.user = new User();
		MainActivity out = tab(R.id.main_tab5);
		assertEquals(View.VISIBLE, out.findViewById(R.id.fivie_weidenglu).getVisibility());
		// Signed out, the menu has only the help/feedback and version rows.
		assertEquals(Arrays.asList("帮助与反馈", "版本信息"), names(menu(out)));
		out.findViewById(R.id.fivie_weidenglu).performClick();
		assertEquals(Activity_Login.class.getName(), Screens.started(out));
		// The course-orders entry also leads to login while signed out.
		out.findViewById(R.id.textView_five_courseorders).performClick();
		assertEquals(Activity_Login.class.getName(), Screens.started(out));

		Screens.signInWithChat("13800000001", "123456");
		final MainActivity main = tab(R.id.main_tab5);
		assertEquals(View.GONE, main.findViewById(R.id.fivie_weidenglu).getVisibility());
		assertEquals("小明", ((TextView) main.findViewById(R.id.textView_five_name)).getText().toString());
		assertEquals("每天跑五公里", ((TextView) main.findViewById(R.id.textView_five_label)).getText().toString());
		// The sex icon must be the drawable png_337 for this signed-in user.
		assertEquals(R.drawable.png_337, shadowOf(((ImageView) main.findViewById(R.id.textView_five_sex)).getDrawable())
				.getCreatedFromResId());
		// Follow and fan counts arrive asynchronously, so the test waits until both labels read 2
		// and 1.
		Screens.waitFor(() -> "关注 2".equals(((TextView) main.findViewById(R.id.textView_five_follow)).getText().toString())
				&& "粉丝 1".equals(((TextView) main.findViewById(R.id.textView_five_fannumber)).getText().toString()));
		// entries[i] must start screens[i], so the two arrays are kept in step.
		int[] entries = { R.id.textView_five_follow, R.id.textView_five_fannumber, R.id.textView_five_courseorders,
				R.id.textView_five_myaccount, R.id.textView_title_right };
		Class<?>[] screens = { Activity_Follow.class, Activity_Fansi.class, Activity_Courseorders.class,
				WoDeZhangHuActivity.class, BianJiZiLiaoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), Screens.started(main));
		}
		List<View> rows = menu(main);
		// Signing in adds three rows before the two shown when signed out; opened[i] matches rows
		// in order.
		assertEquals(Arrays.asList("我的动态", "我参与的动态", "我的收藏", "帮助与反馈", "版本信息"), names(rows));
		Class<?>[] opened = { Activity_Mytidings.class, Activity_MyCommuntiyTidings.class, MyCollectionActivity.class,
				FeedbackActivity.class, InformationActivity.class };
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).performClick();
			assertEquals(opened[i].getName(), Screens.started(main));
		}
	}

	private static List<String> names(List<View> rows) {
		List<String> out = new ArrayList<String>();
		for (View row : rows) {
			out.add(name(row));
		}
		return out;
	}

	/** 附近的人：按位置取附近用户，只看女生/男生/全部 */
	@Test
	public void nearbyPeopleFiltersBySex() {
		Screens.signInWithChat("13800000001", "123456");
		// Fixed coordinates that the nearby query reads from the shared application fields.
		LMApplication.Latitude = "39.915";
		LMApplication.Longitude = "116.404";
		Activity_LookAround screen = Robolectric.buildActivity(Activity_LookAround.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listView_lookaround);
		// Before filtering, the list must hold both a female and a male user.
		Screens.waitFor(() -> rows(list, R.id.activity_friending_item_name).containsAll(Arrays.asList("小红", "李教练")));
		screen.findViewById(R.id.title_right_image).performClick();
		PopupWindow pop = (PopupWindow) Screens.field(screen, "titlePopup");
		((ViewGroup) pop.getContentView()).getChildAt(0).performClick();
		Screens.waitFor(() -> {
			List<String> women = rows(list, R.id.activity_friending_item_name);
			return women.containsAll(Arrays.asList("小红", "王教练")) && !women.contains("李教练") && !women.contains("跑步达人");
		});
		((ViewGroup) pop.getContentView()).getChildAt(3).performClick();
		assertTrue(screen.isFinishing());
	}

	/** 消息演示列表（没有页面用它）：左滑一行点删除去掉这一行，下拉刷新又是十行 */
	@Test
	public void chatDemoListSwipeDeletesARowAndRefreshRestoresThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Chat_mode is added directly to the main content, since no tab shows it.
		main.getFragmentManager().beginTransaction().add(R.id.main_content, new Chat_mode()).commit();
		Screens.settle();
		SwipeMenuListView list = (SwipeMenuListView) main.findViewById(R.id.chart_mode_list);
		// The list has no child views until it is measured and laid out; 480×800 gives it real
		// child bounds for getChildAt and getTop.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(10, rowCount(list));
		// Touch y is 10 px below the top of child 4, so the gesture hits that row.
		float y = list.getChildAt(4).getTop() + 10;
		// A leftward drag of 300 px along that row opens its swipe menu; laying out again gives
		// the menu view bounds before its delete item, child 1 of the row, is tapped.
		drag(list, 400, y, 100, y);
		list.layout(0, 0, 480, 800);
		((ViewGroup) list.getChildAt(4)).getChildAt(1).performClick();
		Screens.settle();
		// rowCount leaves out header and footer views, so deleting one row takes the count from 10
		// to 9.
		assertEquals(9, rowCount(list));
		assertEquals("汤唯4", rows(list, R.id.textView_four_chat_item_name).get(3));
		list.layout(0, 0, 480, 800);
		// A downward drag from y 50 to y 700 pulls to refresh, which restores all ten rows.
		drag(list, 200, 50, 200, 700);
		assertEquals(10, rowCount(list));
		assertEquals("汤唯3", rows(list, R.id.textView_four_chat_item_name).get(3));
	}

	private static int rowCount(SwipeMenuListView list) {
		// Counts only data rows by subtracting header and footer views from the total.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
