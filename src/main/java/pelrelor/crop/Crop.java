/*
 * Builds the intent for the crop screen: of() stores the source as data and the destination under
 * EXTRA_OUTPUT, withAspect and asSquare add the ratio, and start() launches CropImageActivity with
 * request code 6709. getOutput reads the saved Uri back from the returned intent.
 */
package pelrelor.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the crop screen on a picture; the screen answers resultCode 888 with the cropped file's
 * Uri (getOutput).
 */
public class Crop {
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_CROPPED = 888;
	/**
	 * Extra keys shared with CropImageActivity, which reads them to size the crop.
	 */
	static final String ASPECT_X = "aspect_x";
	static final String ASPECT_Y = "aspect_y";
	private final Intent cropIntent = new Intent();

	private Crop(Uri source, Uri destination) {
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/**
	 * Returns this so calls chain, e.g. Crop.of(src, dst).withAspect(4, 3).start(activity);
	 * without a ratio the screen uses 1:1.
	 */
	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(ASPECT_X, x);
		cropIntent.putExtra(ASPECT_Y, y);
		return this;
	}

	public Crop asSquare() {
		return withAspect(1, 1);
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		// Returns null when the intent carries no EXTRA_OUTPUT.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
