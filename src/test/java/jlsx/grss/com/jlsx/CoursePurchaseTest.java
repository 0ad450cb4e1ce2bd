/*
 * Robolectric tests for the body-data screen, the course purchase screen and the two payment
 * screens, run against the backend; each result is then checked by calling the backend directly as
 * the signed-in user. Each test starts from Screens.freshUser() and builds its screen from a
 * Public_mode course whose context fields carry the course id, price, remarks and coach details.
 * The tests follow started intents by hand: they take each one with getNextStartedActivity and
 * either build it into the next activity or answer it with receiveResult. In these tests both
 * payment screens end with a failure toast, so orders stay in state 0 unless Payments.setState
 * changes them.
 */
package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.dorlavel.jlsxuser.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import alipay.PayDemoActivity;
import mode.Public_mode;
import pelrelor.crop.CropImageActivity;
import server.Payments;
import support.Screens;
import welderia.ActivityCacheTask;
import welderia.HttpUrl;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Body data before buying, then buying the course by WeChat or Alipay, with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class CoursePurchaseTest {

	@BeforeClass
	public static void backend() {
		// Runs once for the class, so tests share one backend and rely on fresh users to keep
		// their orders and coupons apart.
		Screens.backend();
	}

	/** Asks the backend directly, as the signed-in user; returns the reply's result. */
	private static JSONArray call(String url, String... keysAndValues) throws Exception {
		// Appends the token pair after the caller's pairs; for example, ("code", "NEWUSER")
		// becomes ("code", "NEWUSER", "token", <token>). LMTool.user is read at call time, so the
		// call acts as whoever is signed in then.
		String[] form = Arrays.copyOf(keysAndValues, keysAndValues.length + 2);
		form[keysAndValues.length] = "token";
		form[keysAndValues.length + 1] = LMTool.user.getToken();
		// getJSONArray throws when the reply has no result array, which fails the test.
		return Screens.post(url, form).getJSONArray("result");
	}

	/** A coach's course as the coach's page hands it to the body data screen. */
	private static Public_mode course(String id, String price, String remarks) {
		// context holds the course id, context1 the price and context2 the remarks, the two fields
		// the body-data screen is seen passing on; context3 and context5 carry coach details.
		Public_mode course = new Public_mode();
		course.context = id;
		course.context1 = price;
		course.context2 = remarks;
		course.context3 = "王教练";
		course.context4 = "";
		course.context5 = "女 35 北京市";
		return course;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PurchaseCourseActivity purchase(String id, String price) {
		// ActivityCacheTask.mLst is emptied before each build, so each purchase screen starts with
		// an empty list.
		ActivityCacheTask.mLst.clear();
		return Robolectric.buildActivity(PurchaseCourseActivity.class,
				new Intent().putExtra("PurchaseCourseActivity", course(id, price, "想练核心"))).setup().get();
	}

	/** What CouponActivity answers when a coupon is tapped. */
	private static Intent picked(int price, String id) {
		// The coupon price is an int in whole yuan; for example, 20 against a 200.00 course gives
		// a total of 180.
		Bundle coupon = new Bundle();
		coupon.putString("type", "yes");
		coupon.putInt("price", price);
		coupon.putString("id", id);
		return new Intent().putExtras(coupon);
	}

	/** Pays by WeChat and returns the stand-in's answer screen. */
	private static WXPayEntryActivity payByWeChat(final PurchaseCourseActivity buy) {
		// The button only leads to a recorded start after some delay, so the helper polls for it
		// before reading it.
		buy.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(buy).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		return Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
	}

	@Test
	public void bodyDataLoadsTakesAPictureSavesAndOpensThePurchase() throws Exception {
		Screens.freshUser();
		final Activity_data_info data = Robolectric.buildActivity(Activity_data_info.class,
				new Intent().putExtra("Activity_data_info", course("302", "200.00", null))).setup().get();
		// Waits until the saved profile has filled the sex field, so later edits are not
		// overwritten by the load.
		Screens.waitFor(() -> "男".equals(text(data, R.id.editText_two_2)));

		// the front picture: the album, then the crop screen
		data.findViewById(R.id.imageView_courseorders_info_1).performClick();
		// Child 1 of the sheet is the album entry; pick() reaches it by its label instead.
		LinearLayout sheet = (LinearLayout) Screens.latestDialog().findViewById(R.id.lLayout_content);
		sheet.getChildAt(1).performClick();
		Intent album = shadowOf(data).getNextStartedActivity();
		// A real JPEG in the cache dir is handed back as the album's answer, so the crop screen
		// has a file to open.
		File picture = new File(data.getCacheDir(), "front.jpg");
		Bitmap bitmap = Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropping = shadowOf(data).getNextStartedActivity();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.crop_done).performClick();
		// The crop screen's own result code and intent are passed back, as the system would
		// deliver them.
		shadowOf(data).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		((EditText) data.findViewById(R.id.editText_two_1)).setText("28");
		((EditText) data.findViewById(R.id.editText_two_2)).setText("女");
		((EditText) data.findViewById(R.id.editText_two_3)).setText("163cm");
		((EditText) data.findViewById(R.id.editText_two_4)).setText("50kg");
		((EditText) data.findViewById(R.id.editText_remarks)).setText("想练核心");
		// Drops the album and crop starts, so the next recorded start is the purchase.
		shadowOf(data).clearNextStartedActivities();
		data.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);
		Intent next = shadowOf(data).getNextStartedActivity();
		assertEquals(PurchaseCourseActivity.class.getName(), next.getComponent().getClassName());
		Public_mode handed = (Public_mode) next.getSerializableExtra("PurchaseCourseActivity");
		assertEquals("想练核心", handed.context2);
		assertEquals("302", handed.context);

		// The units typed in ("163cm", "50kg") are saved as bare numbers, "女" is saved as sex 2,
		// and the untouched side slot stays "".
		JSONObject saved = call(HttpUrl.setUserEx).getJSONObject(0);
		assertEquals("163", saved.getString("height"));
		assertEquals("50", saved.getString("weight"));
		assertEquals(2, saved.getInt("sex"));
		assertTrue(saved.getString("frontImageUrl").contains("upload/"));
		assertEquals("", saved.getString("sideImageUrl"));
	}

	/** Taps a photo slot and gives it a picture of one colour, through the album and the crop screen. */
	private static void pick(Activity_data_info data, int slot, int color) {
		data.findViewById(slot).performClick();
		Screens.tapInDialog("相册");
		Intent album = shadowOf(data).getNextStartedActivity();
		// Screens.picture makes a 120x180 picture of the given colour; the album answers with its
		// file.
		shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture(120, 180, color))));
		Intent cropping = shadowOf(data).getNextStartedActivity();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.crop_done).performClick();
		shadowOf(data).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** The colour in the middle of an uploaded picture, each channel taken to 0 or 255. */
	private static int colour(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap b = BitmapFactory.decodeStream(in);
			// Reads the centre pixel, away from the edges that cropping may touch.
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			// Each channel is divided by 128 and multiplied by 255, so JPEG noise cannot change
			// the result: 200 gives 255 and 100 gives 0. Pure yellow thus comes back as (255, 255,
			// 0).
			return Color.rgb(Color.red(p) / 128 * 255, Color.green(p) / 128 * 255, Color.blue(p) / 128 * 255);
		}
	}

	@Test
	public void eachPhotoSlotUploadsTheLastPictureItWasGiven() throws Exception {
		Screens.freshUser();
		final Activity_data_info data = Robolectric.buildActivity(Activity_data_info.class,
				new Intent().putExtra("Activity_data_info", course("302", "200.00", null))).setup().get();
		Screens.waitFor(() -> "男".equals(text(data, R.id.editText_two_2)));
		// Slots are filled out of order, and the front slot is filled twice, blue then yellow.
		pick(data, R.id.imageView_courseorders_info_2, Color.RED);// side
		pick(data, R.id.imageView_courseorders_info_3, Color.GREEN);// rear
		pick(data, R.id.imageView_courseorders_info_1, Color.BLUE);// front
		pick(data, R.id.imageView_courseorders_info_1, Color.YELLOW);// front again
		Screens.settle();
		data.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);
		JSONObject saved = call(HttpUrl.setUserEx).getJSONObject(0);
		// Only the last picture given to a slot is uploaded, and each slot keeps its own picture.
		assertEquals(Color.YELLOW, colour(saved.getString("frontImageUrl")));
		assertEquals(Color.RED, colour(saved.getString("sideImageUrl")));
		assertEquals(Color.GREEN, colour(saved.getString("rearImageUrl")));
	}

	@Test
	public void weChatPayAnswersUnpaidClosesThePurchaseAndLeavesTheOrderUnpaid() throws Exception {
		Screens.freshUser();
		final PurchaseCourseActivity buy = purchase("301", "300.00");
		// A price of "300.00" is shown as "300", both as the price and as the total.
		assertEquals("300", text(buy, R.id.purchasecourse_price));
		assertEquals("300", text(buy, R.id.purchasecourse_zongji));
		assertEquals("王教练", text(buy, R.id.purchasecourse_name));
		WXPayEntryActivity answer = payByWeChat(buy);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertTrue(buy.isFinishing());
		// A fresh user has only this order, so entry 0 of page 1 is it.
		JSONObject order = call(HttpUrl.getStudentCourseOrder, "page", "1", "num", "20").getJSONObject(0);
		assertEquals("301", order.getString("courseId"));
		assertEquals("300.00", order.getString("amount"));
		assertEquals(0, order.getInt("state"));
	}

	@Test
	public void aCouponLowersTheTotalAndAlipayLeavesTheOrderUnpaid() throws Exception {
		Screens.freshUser();
		// Exchanging the code gives the coupon whose id the order must carry.
		String couponId = call(HttpUrl.exchangePromo, "code", "NEWUSER").getJSONObject(0).getString("id");
		final PurchaseCourseActivity buy = purchase("302", "200.00");
		buy.findViewById(R.id.purchasecourse_youhuiquan).performClick();
		Intent pick = shadowOf(buy).getNextStartedActivity();
		assertEquals("jlsx.grss.com.jlsx.CouponActivity", pick.getComponent().getClassName());
		// The coupon picker is started with type "yes", and picked() answers in the same shape.
		assertEquals("yes", pick.getStringExtra("type"));

		shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, picked(20, couponId));
		// 200 - 20 = 180, and the discount is shown in yuan.
		assertEquals("180", text(buy, R.id.purchasecourse_zongji));
		assertEquals("20元", text(buy, R.id.purchasecourse_youhuiquan_price));

		buy.findViewById(R.id.purchasecourse_zhifubao).performClick();
		buy.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent alipay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
		PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
		// The Alipay screen receives the discounted price and a fixed product body.
		assertEquals("180元", text(pay, R.id.product_price));
		assertEquals("健身课程", text(pay, R.id.product_body));
		String orderNo = text(pay, R.id.product_orderno);
		pay.findViewById(R.id.button_pay).performClick();
		Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
		assertTrue(buy.isFinishing());

		JSONObject order = call(HttpUrl.getStudentCourseOrder, "page", "1", "num", "20").getJSONObject(0);
		assertEquals(orderNo, order.getString("orderNo"));
		assertEquals("180.00", order.getString("amount"));
		assertEquals(couponId, order.getString("promoId"));
		assertEquals(0, order.getInt("state"));
		// The coupon stays in the user's list while the order is unpaid; once Payments.setState
		// marks the order paid, the list is empty.
		assertEquals(couponId, call(HttpUrl.getUserPromos).getJSONObject(0).getString("id"));
		Payments.setState(order.getString("id"), 1);
		assertEquals(0, call(HttpUrl.getUserPromos).length());
	}

	@Test
	public void aCouponWorthMoreThanTheCourseIsNeitherTakenOffNorSpent() throws Exception {
		Screens.freshUser();
		String couponId = call(HttpUrl.exchangePromo, "code", "JLSX2026").getJSONObject(0).getString("id");
		PurchaseCourseActivity buy = purchase("303", "150.00");
		buy.findViewById(R.id.purchasecourse_youhuiquan).performClick();
		shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivity(), Activity.RESULT_OK, picked(500, couponId));
		// A 500 coupon on a 150 course is refused with a toast, and the total stays 150.
		assertEquals("优惠券金额不能大于教练课程价格！", ShadowToast.getTextOfLatestToast());
		assertEquals("150", text(buy, R.id.purchasecourse_zongji));
		payByWeChat(buy);
		JSONObject order = call(HttpUrl.getStudentCourseOrder, "page", "1", "num", "20").getJSONObject(0);
		assertEquals("150.00", order.getString("amount"));
		// The order is made without a coupon, and the coupon is still the user's.
		assertEquals("", order.getString("promoId"));
		assertEquals(couponId, call(HttpUrl.getUserPromos).getJSONObject(0).getString("id"));
	}
}
