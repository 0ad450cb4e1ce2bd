/*
 * Robolectric tests of the photo editor with native graphics, so bitmaps are really drawn and
 * their pixels can be read. open() stores the picture path under the preference key url and then
 * builds the editor. shown() returns the bitmap on the main image view, and tapFilter() scrolls
 * the filter strip so the row exists before clicking it. The tests cover filters, tags, saving, a
 * failed save and the back button. In every case the outcome is read from the finish state, the
 * result code, the url preference and whether the input file still exists.
 */
package jlsx.grss.com.jlsx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

import mode.Image_mode;
import pelrelor.TagImageView;
import pelrelor.Tools;
import support.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes getPixel and scaling return real values, which the colour checks rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)// the editor draws and scales pictures; no server call here
public class PhotoEditorTest {

	private static Activity_ImageView open(File picture) {
		// Written before buildActivity, so the path is in place when the editor starts and reads
		// it.
		Tools.Initialize(RuntimeEnvironment.getApplication()).EditSP("url", picture.getPath());
		return Robolectric.buildActivity(Activity_ImageView.class).setup().get();
	}

	private static Bitmap shown(Activity_ImageView editor) {
		// Throws if the image view does not hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.choose_image)).getDrawable()).getBitmap();
	}

	private static void tapFilter(Activity_ImageView editor, int position) {
		RecyclerView strip = (RecyclerView) editor.findViewById(R.id.recyclerview_one);
		// findViewHolderForAdapterPosition returns null for an unbound item. The strip is scrolled
		// and settled first so the holder at that position exists.
		strip.scrollToPosition(position);
		Screens.settle();
		strip.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	public void filtersChangeThePictureTagsGoOnItAndNextSavesItAndHandsItsPathBack() throws Exception {
		File picture = Screens.picture(120, 160, Color.rgb(120, 120, 120));
		final Activity_ImageView editor = open(picture);

		// the strip: 原色 and the 14 tone curves, each preview in its own colour
		@SuppressWarnings("unchecked")
		List<Image_mode> strip = (List<Image_mode>) Screens.field(editor, "imageItem");
		// 15 entries: the unfiltered one first and the 14 curves after it.
		assertEquals(15, strip.size());
		assertEquals("原色", strip.get(0).getText());
		assertEquals("温暖", strip.get(14).getText());
		// Pixel (5,5) of each preview goes into a set; a size of 15 proves all previews have
		// different colours.
		Set<Integer> colours = new HashSet<>();
		for (Image_mode item : strip) {
			colours.add(item.getBitmap().getPixel(5, 5));
		}
		assertEquals(15, colours.size());

		// a tap applies that curve to the picture; 原色 brings the unfiltered one back
		final Bitmap original = shown(editor);
		tapFilter(editor, 5);
		// Bitmaps are compared by reference: a filter puts a new Bitmap in the view, and index 0
		// must bring back the very same original object.
		Screens.waitFor(() -> shown(editor) != original);
		tapFilter(editor, 0);
		Screens.waitFor(() -> shown(editor) == original);

		editor.findViewById(R.id.textView_label).performClick();
		EditText label = (EditText) editor.findViewById(R.id.edittext_addlabel);
		label.getText().append("十个字的标签太长了吧");// typed into the box, as the keyboard does
		label.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The ten-character label is refused with a toast.
		assertEquals("添加内容过多", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);// a second tag within 500 ms is ignored
		label.getText().clear();
		label.getText().append("晨跑");
		label.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TagImageView tags = (TagImageView) editor.findViewById(R.id.image_layout);
		// The new tag is added to the tag view as child 1.
		assertEquals(2, tags.getChildCount());
		assertEquals("晨跑", ((TextView) tags.getChildAt(1)).getText().toString());

		// The title's right button saves the picture and finishes with result code 10. It stores
		// the saved path under url and deletes the input file.
		editor.findViewById(R.id.textView_title_right).performClick();
		Screens.waitFor(() -> editor.isFinishing());
		assertEquals(10, shadowOf(editor).getResultCode());
		String saved = Tools.Initialize(editor).ReadSP("url", "");
		// The assertion message is the saved path itself, so a failure shows where the file went.
		assertTrue(saved, saved.startsWith("/sdcard/jlsx/img/") && new File(saved).length() > 0);
		assertFalse(picture.exists());
	}

	@Test
	public void aPictureThatCannotBeSavedKeepsTheEditorOpenAndTheOriginal() {
		// far taller than the screen at its width: too large for the view's drawing cache
		File picture = Screens.picture(60, 400, Color.RED);
		final Activity_ImageView editor = open(picture);
		editor.findViewById(R.id.textView_title_right).performClick();
		// Waits for either outcome, the failure toast or finishing, and then asserts that the
		// toast case happened.
		Screens.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()) || editor.isFinishing());
		assertFalse(editor.isFinishing());
		assertTrue(picture.exists());
		// The url preference still holds the input path, and the input file was not deleted.
		assertEquals(picture.getPath(), Tools.Initialize(editor).ReadSP("url", ""));
	}

	@Test
	public void backAsksFirstAndThenHandsTheUneditedPictureBack() {
		File picture = Screens.picture(80, 80, Color.BLUE);
		Activity_ImageView editor = open(picture);
		// Back only opens a confirm dialog. Cancel keeps the editor open; confirm finishes with
		// result 10 and hands back the input path unchanged.
		editor.findViewById(R.id.textView_title_back).performClick();
		assertFalse(editor.isFinishing());
		Screens.tapInDialog("取消");
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.textView_title_back).performClick();
		Screens.tapInDialog("确认");
		assertTrue(editor.isFinishing());
		assertEquals(10, shadowOf(editor).getResultCode());
		assertEquals(picture.getPath(), Tools.Initialize(editor).ReadSP("url", ""));
		assertTrue(picture.exists());
	}
}
