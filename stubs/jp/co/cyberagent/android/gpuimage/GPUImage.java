/*
 * Replacement of GPUImage 1.x (its 1.x package is not served; 2.x moved the filter class and
 * renders through OpenGL): applies the filter to the pixels in plain Java.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private Bitmap image;
	private GPUImageToneCurveFilter filter;

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setFilter(GPUImageToneCurveFilter filter) {
		this.filter = filter;
	}

	/** A new bitmap with the filter applied; the image set stays as it was. */
	public Bitmap getBitmapWithFilterApplied() {
		Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
		if (filter != null) {
			int w = out.getWidth(), h = out.getHeight();
			int[] pixels = new int[w * h];
			out.getPixels(pixels, 0, w, 0, 0, w, h);
			filter.apply(pixels);
			out.setPixels(pixels, 0, w, 0, 0, w, h);
		}
		return out;
	}
}
