/*
 * Tests the home tab of MainActivity and the QR scanner. Setting the system property
 * "jlsx.backend.appVersion" to a high version makes the update prompt appear. The banner, cards,
 * search and city picker are then driven through the views the RecyclerView lays out. The scan
 * test draws a QR code into a PNG and points "jlsx.camera.frame" at it, and MipcaActivityCapture
 * shows the decoded text. Each property is cleared in a finally block so later tests don't see it.
 */
package jlsx.grss.com.jlsx;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import mode.Public_mode;
import pelrelor.UpdateService;
import support.Screens;
import welderia.LMApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	private static Intent next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	/** 首页：轮播图来自 homePage，点开是网页；卡片打开场馆和教练列表；搜索；城市；有新版本时提示更新 */
	@Test
	public void homeTabShowsTheBannerTilesCityAndUpdate() {
		System.setProperty("jlsx.backend.appVersion", "99");
		LMApplication.Dangqian_city = "北京市";
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Robolectric does not size views on its own, so the list is measured at exactly
			// 480x1600 before it is laid out.
			final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_one);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			Screens.waitFor(() -> {
				// Layout is repeated on each poll so rows from data that arrived late get views;
				// position 0 is the header, whose first child is the banner pager.
				list.layout(0, 0, 480, 1600);
				View header = list.getLayoutManager().findViewByPosition(0);
				return header != null && ((ViewPager) ((ViewGroup) header).getChildAt(0)).getAdapter().getCount() == 2;
			});
			// The update prompt appears only after the version check answers.
			Screens.waitFor(() -> Screens.latestDialog() != null);
			Dialog update = Screens.latestDialog();
			assertEquals("发现新版本,建议立即更新使用.", ((TextView) update.findViewById(R.id.txt_msg)).getText().toString());
			update.findViewById(R.id.btn_pos).performClick();
			// The positive button starts UpdateService rather than an activity.
			assertEquals(UpdateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

			ViewPager pager = (ViewPager) ((ViewGroup) list.getLayoutManager().findViewByPosition(0)).getChildAt(0);
			// The first banner page opens OneWebActivity with a Public_mode holding its title and
			// URL.
			pager.getChildAt(0).performClick();
			Intent web = next(main);
			Public_mode page = (Public_mode) web.getSerializableExtra("OneWebActivity");
			assertEquals("推荐", page.context);
			assertEquals("https://example.com/jlsx/activity/1", page.url);
			OneWebActivity webActivity = Robolectric.buildActivity(OneWebActivity.class, web).setup().get();
			assertEquals("推荐", ((TextView) webActivity.findViewById(R.id.title_text)).getText().toString());
			assertEquals(page.url, shadowOf((WebView) webActivity.findViewById(R.id.webView_oneweb)).getLastLoadedUrl());

			// Card positions 1 and 2 open the venue list and the coach list.
			list.getLayoutManager().findViewByPosition(1).performClick();
			assertEquals(RecommendedVenuesActivity.class.getName(), next(main).getComponent().getClassName());
			list.getLayoutManager().findViewByPosition(2).performClick();
			assertEquals(CoachInformationActivity.class.getName(), next(main).getComponent().getClassName());
			main.findViewById(R.id.imaveView_one_right).performClick();
			assertEquals(Activity_Search.class.getName(), next(main).getComponent().getClassName());

			TextView city = (TextView) main.findViewById(R.id.textView_one_address);
			assertEquals("北京市", city.getText().toString());
			city.performClick();
			Dialog picker = Screens.latestDialog();
			// The check against update proves the tap opened a new picker dialog.
			assertTrue(picker.isShowing() && picker != update);
			picker.findViewById(R.id.onewheel_queding).performClick();
			// Confirming without scrolling keeps the current city.
			assertEquals("北京市", city.getText().toString());
		} finally {
			System.clearProperty("jlsx.backend.appVersion");
		}
	}

	@Test
	public void scanReadsTheQrCodeBeforeTheCamera() throws Exception {
		BitMatrix code = new QRCodeWriter().encode("jlsx://user/10001", BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		// Set bits are drawn black and clear bits white, giving a 240x240 image the decoder can
		// read.
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		File frame = File.createTempFile("frame", ".png");
		ImageIO.write(picture, "png", frame);
		System.setProperty("jlsx.camera.frame", frame.getPath());
		try {
			final TextView result = (TextView) Robolectric.buildActivity(MipcaActivityCapture.class).setup().get()
					.findViewById(R.id.textView_capture_result);
			// The scanner reads the file named by the property in place of the camera, so the
			// result comes back without a real frame.
			Screens.waitFor(() -> result.getText().toString().equals("jlsx://user/10001"));
		} finally {
			System.clearProperty("jlsx.camera.frame");
		}
	}
}
