/*
 * Blurs a bitmap with a stack blur. doBlur reads all pixels into an array and runs blurPass twice.
 * The first pass blurs the rows and writes them transposed. The second pass, given the swapped
 * width and height, blurs the original columns and transposes them back before the pixels are
 * written to the bitmap.
 */
package pelrelor;

import android.graphics.Bitmap;

/**
 * 栈模糊（stack blur）：头像、社区图片的模糊背景
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// With canReuseInBitmap the input itself is changed, so it must be mutable. Otherwise a
		// mutable copy is made, as ARGB_8888 when the source has no config.
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig() == null
				? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
		// A radius below 1 returns null, after the copy has already been made, so callers must
		// handle null.
		if (radius < 1) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, radius);// 横向
		// tmp holds w rows of h pixels, which is why h and w are swapped here.
		blurPass(tmp, pix, h, w, radius);// 纵向（转置回来）
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One stack-blur pass along the rows of src (w by h), with the triangle weights kept as running
	 * sums; writes the result transposed into dst, so two passes blur both directions.
	 */
	private static void blurPass(int[] src, int[] dst, int w, int h, int radius) {
		// The triangle weights 1, 2, ..., radius+1, ..., 2, 1 add up to (radius+1)². For radius 2
		// that is 1+2+3+2+1 = 9.
		long div = (long) (radius + 1) * (radius + 1);
		// One accumulator per byte of the ARGB int. Using long keeps 255 × (radius+1)² in range.
		long[] sum = new long[4], out = new long[4], in = new long[4];
		for (int y = 0; y < h; y++) {
			int row = y * w;
			for (int c = 0; c < 4; c++) {
				sum[c] = out[c] = in[c] = 0;
			}
			// Primes the window for x = 0, clamping indexes to the row's edges. sum gets the
			// weighted pixels at -radius..radius, out gets the pixels at -radius..0, and in gets
			// the pixels at 1..radius+1.
			for (int i = -radius; i <= radius + 1; i++) {
				int p = src[row + Math.min(w - 1, Math.max(0, i))];
				for (int c = 0; c < 4; c++) {
					// c = 0 is the lowest byte (blue) and c = 3 is the alpha byte.
					int v = (p >>> (c * 8)) & 0xff;
					if (i <= radius) {
						sum[c] += (long) v * (radius + 1 - Math.abs(i));
					}
					if (i <= 0) {
						out[c] += v;
					} else {
						in[c] += v;
					}
				}
			}
			for (int x = 0; x < w; x++) {
				int color = 0;
				for (int c = 0; c < 4; c++) {
					// Integer division truncates, and each channel ends at most 255, so it stays
					// within its byte.
					color |= (int) (sum[c] / div) << (c * 8);
				}
				// Transposed write: row y, column x of the output lands at row x, column y of dst.
				dst[x * h + y] = color;
				// Slides the window one step right. sum gains in and loses out, then out drops
				// x-radius and gains x+1, and in drops x+1 and gains x+radius+2. For radius 1 and
				// a row of 0, 4, 8, x = 0 gives (0+0+4)/4 = 1. sum then becomes 4+12-0 = 16, so x
				// = 1 gives 16/4 = 4.
				int pOut = src[row + Math.max(0, x - radius)];
				int pMid = src[row + Math.min(w - 1, x + 1)];
				int pIn = src[row + Math.min(w - 1, x + radius + 2)];
				for (int c = 0; c < 4; c++) {
					sum[c] += in[c] - out[c];
					out[c] += ((pMid >>> (c * 8)) & 0xff) - ((pOut >>> (c * 8)) & 0xff);
					in[c] += ((pIn >>> (c * 8)) & 0xff) - ((pMid >>> (c * 8)) & 0xff);
				}
			}
		}
	}
}
