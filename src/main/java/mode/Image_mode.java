/*
 * A mutable pair of a rendered Bitmap and its label. Holding the bitmap keeps it in memory for as
 * long as this object lives.
 */
package mode;

import android.graphics.Bitmap;

/**
 * 滤镜条的一项：效果图和名称
 */
public class Image_mode {
	private Bitmap bitmap;
	private String text;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
