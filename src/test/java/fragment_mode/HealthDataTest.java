package fragment_mode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import jlsx.grss.com.jlsx.MainActivity;
import pelrelor.crop.CropImageActivity;
import support.Screens;
import welderia.HttpUrl;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {
	private static final String[] TYPED = {"28", "女", "165cm", "52kg", "圆肩", "68cm", "90cm", "75%", "22%",
			"1300kcal", "62次", "110/70"};
	private static final String[] LOADED = {"28", "女", "165", "52", "圆肩", "68", "90", "75", "22", "1300", "62",
			"110/70"};
	private static final int[] FIELDS = {R.id.editText_two_1, R.id.editText_two_2, R.id.editText_two_3,
			R.id.editText_two_4, R.id.editText_two_5, R.id.editText_two_6, R.id.editText_two_7, R.id.editText_two_8,
			R.id.editText_two_9, R.id.editText_two_10, R.id.editText_two_11, R.id.editText_two_12};

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	private static MainActivity healthTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab2).performClick();
		Screens.settle();
		return main;
	}

	private static String field(Activity main, int i) {
		return ((EditText) main.findViewById(FIELDS[i])).getText().toString();
	}

	/** Taps a photo slot and gives it a picture of one colour, through the album and the crop screen. */
	private static void pick(MainActivity main, int slot, int color) {
		main.findViewById(slot).performClick();
		Screens.tapInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(Screens.picture(120, 180, color))));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.crop_done).performClick();
		shadowOf(main).receiveResult(crop.intent, 888, shadowOf(cropScreen).getResultIntent());
	}

	/** The colour in the middle of an uploaded picture, each channel taken to 0 or 255. */
	private static int colour(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap b = BitmapFactory.decodeStream(in);
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Color.rgb(Color.red(p) / 128 * 255, Color.green(p) / 128 * 255, Color.blue(p) / 128 * 255);
		}
	}

	@Test
	public void eachPhotoSlotSavesTheLastPictureItWasGiven() throws Exception {
		Screens.freshUser();
		final MainActivity main = healthTab();
		pick(main, R.id.imageView_courseorders_info_2, Color.RED);// side
		pick(main, R.id.imageView_courseorders_info_3, Color.GREEN);// rear
		pick(main, R.id.imageView_courseorders_info_1, Color.BLUE);// front
		pick(main, R.id.imageView_courseorders_info_1, Color.YELLOW);// front again
		Screens.settle();
		main.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = Screens.post(HttpUrl.setUserEx, "token", LMTool.user.getToken())
				.getJSONArray("result").getJSONObject(0);
		assertEquals(Color.YELLOW, colour(saved.getString("frontImageUrl")));
		assertEquals(Color.RED, colour(saved.getString("sideImageUrl")));
		assertEquals(Color.GREEN, colour(saved.getString("rearImageUrl")));
	}

	@Test
	public void theFieldsAndTheCroppedFrontPictureAreSavedAndComeBackOnTheNextLoad() {
		Screens.freshUser();
		final MainActivity main = healthTab();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) main.findViewById(FIELDS[i])).setText(TYPED[i]);
		}

		// the front picture: album, then the crop screen at 100:150
		main.findViewById(R.id.imageView_courseorders_info_1).performClick();
		Screens.tapInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, album.requestCode);
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(Screens.picture(300, 300, Color.rgb(30, 160, 60)))));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.crop_done).performClick();
		assertEquals(888, shadowOf(cropScreen).getResultCode());
		shadowOf(main).receiveResult(crop.intent, 888, shadowOf(cropScreen).getResultIntent());
		Bitmap preview = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView_courseorders_info_1))
				.getDrawable()).getBitmap();
		assertEquals(200, preview.getWidth());
		assertEquals(300, preview.getHeight());

		main.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// the next load (setUserEx with id 0) fills the form and shows the uploaded picture
		final MainActivity again = healthTab();
		Screens.waitFor(() -> "28".equals(field(again, 0)));
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(LOADED[i], field(again, i));
		}
		final ImageView front = (ImageView) again.findViewById(R.id.imageView_courseorders_info_1);
		Screens.waitFor(() -> ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth() == 200);
		int colour = ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(100, 150);
		assertEquals(160, Color.green(colour), 12);
	}
}
