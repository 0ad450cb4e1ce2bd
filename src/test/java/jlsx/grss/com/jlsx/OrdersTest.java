/*
 * Robolectric tests of the course-order list, the exercise-prescription screen and the order-info
 * screen, plus the coach rating sent from the prescription. Each test first seeds the backend
 * directly. It creates orders with createOrder and moves them into a state with Payments.setState,
 * and only then builds the activity. That order matters because the list is loaded when the
 * activity is built. The tests then read texts, toasts, dialogs and started intents. The intent
 * that a tapped order starts is reused to build the next screen. text() reads the text of one
 * TextView under a given view.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mode.CoachInformation_mode;
import mode.CourseordersMode;
import pullableview.PullToRefreshLayout;
import server.Payments;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the activities under Robolectric, so toasts and started intents can be inspected.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Starts the backend once for the class; every order and coach used below lives there.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Throws if id is missing under view or is not a TextView.
	 */
	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 课程订单：自己的订单和状态；未支付只提示，已完成打开运动处方（点评、训练视频） */
	@Test
	public void ordersShowStatesAndAFinishedOneOpensThePrescription() {
		// A new user gets one unpaid order for course 303. The empty userComment and promoId are
		// sent as empty strings.
		JSONObject fresh = Screens.freshUser();
		Screens.post(HttpUrl.createOrder, "token", fresh.optString("token"), "amount", "15000", "courseId", "303",
				"channel", "0", "userComment", "", "promoId", "");
		Activity_Courseorders unpaid = Robolectric.buildActivity(Activity_Courseorders.class).setup().get();
		final ListView own = (ListView) unpaid.findViewById(R.id.listView_courseorders_1);
		// two pull-downs, the second before the first's reply: the order is still listed once
		PullToRefreshLayout pull = (PullToRefreshLayout) unpaid.findViewById(R.id.listView_courseorders_view1);
		((PullToRefreshLayout.OnRefreshListener) Screens.field(pull, "listener")).onRefresh(pull);
		((PullToRefreshLayout.OnRefreshListener) Screens.field(pull, "listener")).onRefresh(pull);
		// Waits for the first reply; the settle and the exact count after it show that the second
		// refresh did not append the same order again.
		Screens.waitFor(() -> own.getAdapter().getCount() == 1);
		Screens.settle();
		assertEquals(1, own.getAdapter().getCount());
		assertEquals("张教练", text(Screens.row(own, 0), R.id.textView_mylessons_item_name));
		assertEquals("未支付", text(Screens.row(own, 0), R.id.textView_mylessons_item_content));
		// An unpaid order only toasts its state when tapped. No activity starts, so
		// getNextStartedActivity returns null.
		Screens.row(own, 0).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unpaid).getNextStartedActivity());

		// Switches to a seed user and gives order 801 state 2, which the list then shows as
		// finished.
		Screens.signIn("13800000001", "123456");
		Payments.setState("801", 2);
		Activity_Courseorders orders = Robolectric.buildActivity(Activity_Courseorders.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.listView_courseorders_1);
		Screens.waitFor(() -> list.getAdapter().getCount() >= 1);
		// The finished order is the last row; the wait uses >= 1 because this user may have other
		// orders before it.
		int last = list.getAdapter().getCount() - 1;
		assertEquals("李教练", text(Screens.row(list, last), R.id.textView_mylessons_item_name));
		assertEquals("已完成", text(Screens.row(list, last), R.id.textView_mylessons_item_content));
		Screens.row(list, last).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		CourseordersMode order = (CourseordersMode) next.getSerializableExtra("Activity_exerciseprescription");
		assertEquals("801", order.getId());
		// The intent the list started builds the prescription screen, so that screen receives the
		// same order extra.
		Activity_exerciseprescription plan = Robolectric.buildActivity(Activity_exerciseprescription.class, next).setup().get();
		assertEquals("李教练", text(plan.getWindow().getDecorView(), R.id.textView_title));
		assertEquals("已为你制定训练计划", text(plan.getWindow().getDecorView(), R.id.textview_exer));
		final ListView videos = (ListView) plan.findViewById(R.id.listview_exer);
		Screens.waitFor(() -> videos.getAdapter().getCount() == 1);
		assertEquals("减脂训练计划", text(Screens.row(videos, 0), R.id.textView_two_item_name));
		// The plan row holds two video views in its container.
		assertEquals(2, ((LinearLayout) Screens.row(videos, 0).findViewById(R.id.line_two_item_vide)).getChildCount());

		// setClassName gives the intent an explicit component inside the app package before the
		// info screen is built from it.
		Intent infoIntent = new Intent().putExtra("Activity_Courseorders_info", order);
		Activity_Courseorders_info info = Robolectric.buildActivity(Activity_Courseorders_info.class,
				infoIntent.setClassName("com.dorlavel.jlsxuser", Activity_Courseorders_info.class.getName())).setup().get();
		assertEquals("李教练", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_name));
		assertEquals("男", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_sex));
		assertEquals("希望三个月减重五公斤", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_remarks));
		GridView grid = (GridView) info.findViewById(R.id.gridView_user_huodong);
		// The activity grid has 12 cells, and the first cell's content is checked against the
		// value from the seed data.
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals("31", text(grid.getAdapter().getView(0, null, grid), R.id.textView_courseorders_gridview_content));
		order.getGrssUser().setUserSex("");// a user who never gave one: the sex stays blank
		Activity_Courseorders_info blank = Robolectric.buildActivity(Activity_Courseorders_info.class,
				new Intent().putExtra("Activity_Courseorders_info", order)).setup().get();
		// An empty sex comes out as a single space rather than an empty text.
		assertEquals(" ", text(blank.getWindow().getDecorView(), R.id.textView_courseorders_info_sex));
	}

	/** 评价教练（evaluateCoach）：未支付不能评价；空的不提交；成功后清空并可去看教练 */
	@Test
	public void ratingTheCoachFromThePrescription() {
		JSONObject fresh = Screens.freshUser();
		// The new order's id is the orderId of the first element of the reply's result array.
		String orderId = Screens.post(HttpUrl.createOrder, "token", fresh.optString("token"), "amount", "15000",
				"courseId", "303", "channel", "0", "userComment", "", "promoId", "")
				.optJSONArray("result").optJSONObject(0).optString("orderId");
		// Before the order is paid, the server refuses the comment and returns a message instead.
		JSONObject unpaid = Screens.post(HttpUrl.evaluateCoach, "token", fresh.optString("token"), "coachId", "20003",
				"comment", "还没上课");
		assertEquals("您还没有购买该教练的课程", unpaid.optString("message"));
		// State 2 lets the order open the prescription screen from the list, as in the test above.
		Payments.setState(orderId, 2);
		Activity_Courseorders orders = Robolectric.buildActivity(Activity_Courseorders.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.listView_courseorders_1);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		Screens.row(list, 0).performClick();
		Activity_exerciseprescription plan = Robolectric.buildActivity(Activity_exerciseprescription.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		EditText comment = (EditText) plan.findViewById(R.id.editText_exer_text);
		// Submitting an empty comment sets an error on the EditText.
		plan.findViewById(R.id.button_red).performClick();
		assertEquals("评论不能为空", comment.getError().toString());
		comment.setText("教练很专业");
		plan.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> Screens.confirmDialog() != null);
		assertEquals("评价教练成功，是否查看教练评价？", Screens.dialogMessage());
		// After a successful rating the box is cleared before the dialog is answered; its positive
		// button opens the rated coach's profile.
		assertEquals("", comment.getText().toString());
		Screens.dialogButton(R.id.btn_pos);
		Intent coach = shadowOf(plan).getNextStartedActivity();
		assertEquals("20003", ((CoachInformation_mode) coach.getSerializableExtra("CoachdetailsActivity")).getUserId());
	}
}
