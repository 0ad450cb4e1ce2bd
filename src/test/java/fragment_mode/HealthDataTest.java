/*
 * Robolectric tests of the main screen's health-data tab. They type values into its twelve fields,
 * pick front and other photos through an album-then-crop round trip, and press the save button.
 * They then build a second MainActivity and check that the saved values and pictures load back.
 * The backend is started once for the class and each test starts with a fresh user, so the second
 * screen can only see what the first one saved.
 */
package fragment_mode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jlsx.grss.com.jlsx.MainActivity;
import pelrelor.crop.Crop;
import pelrelor.crop.CropImageActivity;
import support.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {
	/**
	 * TYPED[i] goes into FIELDS[i]; several entries carry unit suffixes such as cm, kg, % and
	 * kcal.
	 */
	private static final String[] TYPED = {"28", "女", "165cm", "52kg", "圆肩", "68cm", "90cm", "75%", "22%",
			"1300kcal", "62次", "110/70"};
	/**
	 * The same values as the form shows them after a reload, with the unit suffixes gone (for
	 * example "165cm" comes back as "165"); index order matches TYPED and FIELDS.
	 */
	private static final String[] LOADED = {"28", "女", "165", "52", "圆肩", "68", "90", "75", "22", "1300", "62",
			"110/70"};
	/**
	 * The three arrays are read in step by index, so they must keep the same length (twelve) and
	 * order.
	 */
	private static final int[] FIELDS = {R.id.editText_two_1, R.id.editText_two_2, R.id.editText_two_3,
			R.id.editText_two_4, R.id.editText_two_5, R.id.editText_two_6, R.id.editText_two_7, R.id.editText_two_8,
			R.id.editText_two_9, R.id.editText_two_10, R.id.editText_two_11, R.id.editText_two_12};

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Builds and fully sets up a new MainActivity, taps the second tab, then settles pending work
	 * so the tab's views exist before any findViewById.
	 */
	private static MainActivity healthTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab2).performClick();
		Screens.settle();
		return main;
	}

	/**
	 * Reads the text of FIELDS[i], so i runs from 0 to 11.
	 */
	private static String field(Activity main, int i) {
		return ((EditText) main.findViewById(FIELDS[i])).getText().toString();
	}

	@Test
	public void theFieldsAndTheCroppedFrontPictureAreSavedAndComeBackOnTheNextLoad() {
		// A fresh user keeps data saved by another test from appearing on the reload.
		Screens.freshUser();
		final MainActivity main = healthTab();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) main.findViewById(FIELDS[i])).setText(TYPED[i]);
		}

		// the front picture: album, then the crop screen at 100:150
		main.findViewById(R.id.imageView_courseorders_info_1).performClick();
		Screens.tapInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		// The album pick must be started with request code 2; that request's intent is then used
		// to hand back the chosen file.
		assertEquals(2, album.requestCode);
		// Returns a generated 300×300 green picture file as the album's choice, which makes the
		// main screen start the crop screen.
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(Screens.picture(300, 300, Color.rgb(30, 160, 60)))));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The crop screen is built from the exact intent the main screen sent, so it receives the
		// same crop settings.
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.crop_done).performClick();
		// The crop screen finishes with result code 888, and its result intent is then delivered
		// to the main screen as Crop.RESULT_CROPPED.
		assertEquals(888, shadowOf(cropScreen).getResultCode());
		shadowOf(main).receiveResult(crop.intent, Crop.RESULT_CROPPED, shadowOf(cropScreen).getResultIntent());
		Bitmap preview = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView_courseorders_info_1))
				.getDrawable()).getBitmap();
		// The 300×300 source cropped at 100:150 keeps the full height of 300 and gets a width of
		// 300 × 100 / 150 = 200.
		assertEquals(200, preview.getWidth());
		assertEquals(300, preview.getHeight());

		main.findViewById(R.id.button_red).performClick();
		// Polls until the latest toast is the save-success text, so the save has finished before
		// the second screen loads.
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// the next load (setUserEx with id 0) fills the form and shows the uploaded picture
		final MainActivity again = healthTab();
		// Loading is asynchronous, and the first field turning "28" marks that the form has been
		// filled.
		Screens.waitFor(() -> "28".equals(field(again, 0)));
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(LOADED[i], field(again, i));
		}
		final ImageView front = (ImageView) again.findViewById(R.id.imageView_courseorders_info_1);
		// Waits until the front picture shows a bitmap 200 wide, which is the width of the cropped
		// upload.
		Screens.waitFor(() -> ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth() == 200);
		// (100, 150) is the centre of the 200×300 picture; a green channel of 160 ± 12 shows that
		// the green source came back.
		int colour = ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(100, 150);
		assertEquals(160, Color.green(colour), 12);
	}

	/** Album, then the crop screen, for the photo slot this view shows. */
	private static void pick(MainActivity main, int slot, int colour) {
		// Same album-then-crop round trip as in the first test, for whichever slot view is tapped.
		main.findViewById(slot).performClick();
		Screens.tapInDialog("相册");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(Screens.picture(300, 300, colour))));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.crop_done).performClick();
		shadowOf(main).receiveResult(crop.intent, Crop.RESULT_CROPPED, shadowOf(cropScreen).getResultIntent());
		// Moves the clock 1000 ms so timed work queued by the crop result runs before the next
		// pick starts.
		Screens.advance(1000);
	}

	@Test
	public void aPhotoPickedAgainReplacesTheOneInItsOwnSlot() {
		Screens.freshUser();
		final MainActivity main = healthTab();
		// Slots are picked in the order 2, 1, 3, 1. The second pick for slot 1 is blue, so slot 1
		// only shows blue after the reload if a repeat pick replaces that slot's own photo.
		pick(main, R.id.imageView_courseorders_info_2, Color.rgb(30, 160, 60));
		pick(main, R.id.imageView_courseorders_info_1, Color.rgb(200, 30, 30));
		pick(main, R.id.imageView_courseorders_info_3, Color.rgb(30, 160, 60));
		pick(main, R.id.imageView_courseorders_info_1, Color.rgb(30, 30, 200));
		main.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		final ImageView front = (ImageView) healthTab().findViewById(R.id.imageView_courseorders_info_1);
		Screens.waitFor(() -> ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth() == 200);
		// A blue channel of 200 ± 12 at the centre pixel shows that the last pick, not the red
		// one, was kept.
		assertEquals(200, Color.blue(((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(100, 150)), 12);
	}
}
