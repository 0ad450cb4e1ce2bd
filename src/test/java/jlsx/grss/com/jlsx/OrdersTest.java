package jlsx.grss.com.jlsx;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mode.CoachInformation_mode;
import mode.CourseordersMode;
import support.Screens;
import welderia.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 课程订单：自己的订单和状态；未支付只提示，已完成打开运动处方，评价教练后可去看教练 */
	@Test
	public void ordersShowStatesAndAFinishedOneOpensThePrescription() {
		JSONObject me = Screens.signIn("13800000001", "123456");
		Screens.post(HttpUrl.createOrder, "token", me.optString("token"), "amount", "20000", "courseId", "302",
				"channel", "0", "userComment", "", "promoId", "");
		Activity_Courseorders orders = Robolectric.buildActivity(Activity_Courseorders.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.listView_courseorders_1);
		Screens.waitFor(() -> list.getAdapter().getCount() >= 2);
		int last = list.getAdapter().getCount() - 1;
		assertEquals("王教练", text(list.getAdapter().getView(0, null, list), R.id.textView_mylessons_item_name));
		assertEquals("未支付", text(list.getAdapter().getView(0, null, list), R.id.textView_mylessons_item_content));
		assertEquals("李教练", text(list.getAdapter().getView(last, null, list), R.id.textView_mylessons_item_name));
		assertEquals("已完成", text(list.getAdapter().getView(last, null, list), R.id.textView_mylessons_item_content));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(orders).getNextStartedActivity());
		list.getAdapter().getView(last, null, list).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		CourseordersMode order = (CourseordersMode) next.getSerializableExtra("Activity_exerciseprescription");
		assertEquals("801", order.getId());

		Activity_exerciseprescription plan = Robolectric.buildActivity(Activity_exerciseprescription.class, next).setup().get();
		assertEquals("李教练", text(plan.getWindow().getDecorView(), R.id.textView_title));
		assertEquals("已为你制定训练计划", text(plan.getWindow().getDecorView(), R.id.textview_exer));
		final ListView videos = (ListView) plan.findViewById(R.id.listview_exer);
		Screens.waitFor(() -> videos.getAdapter().getCount() == 1);
		LinearLayout weeks = (LinearLayout) videos.getAdapter().getView(0, null, videos).findViewById(R.id.line_two_item_vide);
		assertEquals("减脂训练计划", text(videos.getAdapter().getView(0, null, videos), R.id.textView_two_item_name));
		assertEquals(2, weeks.getChildCount());
		EditText comment = (EditText) plan.findViewById(R.id.editText_exer_text);
		plan.findViewById(R.id.button_red).performClick();
		assertEquals("评论不能为空", comment.getError().toString());
		comment.setText("教练很专业");
		plan.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("评价教练成功，是否查看教练评价？", text(done.getWindow().getDecorView(), R.id.txt_msg));
		assertEquals("", comment.getText().toString());
		done.findViewById(R.id.btn_pos).performClick();
		Intent coach = shadowOf(plan).getNextStartedActivity();
		assertEquals("20001", ((CoachInformation_mode) coach.getSerializableExtra("CoachdetailsActivity")).getUserId());

		Intent infoIntent = new Intent().putExtra("Activity_Courseorders_info", order);
		Activity_Courseorders_info info = Robolectric.buildActivity(Activity_Courseorders_info.class,
				infoIntent.setClassName("com.dorlavel.jlsxuser", Activity_Courseorders_info.class.getName())).setup().get();
		assertEquals("李教练", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_name));
		assertEquals("男", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_sex));
		assertEquals("希望三个月减重五公斤", text(info.getWindow().getDecorView(), R.id.textView_courseorders_info_remarks));
		GridView grid = (GridView) info.findViewById(R.id.gridView_user_huodong);
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals("31", text(grid.getAdapter().getView(0, null, grid), R.id.textView_courseorders_gridview_content));
	}
}
