/*
 * Replacement of GPUImage 1.x's tone curve filter: reads a Photoshop .acv curve file (big-endian
 * shorts: version, curve count, then per curve a point count and (output, input) pairs on 0..255;
 * curve 0 is the RGB composite, 1-3 red, green and blue), interpolates each curve with a natural
 * cubic spline into a 256-entry table and maps every pixel's channel through its own curve and
 * then the composite one, as the original's shader does.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter {
	// composite, red, green, blue; identity until a curve is read
	private final int[][] curves = new int[4][];

	public GPUImageToneCurveFilter() {
		for (int c = 0; c < 4; c++) {
			curves[c] = spline(new int[] {0, 255}, new int[] {0, 255});
		}
	}

	public void setFromCurveFileInputStream(InputStream input) {
		try {
			DataInputStream in = new DataInputStream(input);
			in.readShort();// version
			int count = in.readShort();
			for (int c = 0; c < count; c++) {
				int n = in.readShort();
				int[] xs = new int[n], ys = new int[n];
				for (int i = 0; i < n; i++) {
					ys[i] = in.readShort();
					xs[i] = in.readShort();
				}
				if (c < 4) {
					curves[c] = spline(xs, ys);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void apply(int[] pixels) {
		int[][] table = new int[3][256];
		for (int c = 0; c < 3; c++) {
			for (int i = 0; i < 256; i++) {
				table[c][i] = curves[0][curves[c + 1][i]];
			}
		}
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000) | table[0][(p >> 16) & 0xff] << 16 | table[1][(p >> 8) & 0xff] << 8
					| table[2][p & 0xff];
		}
	}

	/** The natural cubic spline through the points (x ascending), sampled at 0..255 and clamped. */
	private static int[] spline(int[] xs, int[] ys) {
		int n = xs.length;
		double[] m = new double[n];// second derivatives
		if (n > 2) {
			double[] u = new double[n];
			for (int i = 1; i < n - 1; i++) {
				double sig = (double) (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
				double p = sig * m[i - 1] + 2;
				m[i] = (sig - 1) / p;
				double d = (double) (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (double) (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
				u[i] = (6 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
			}
			for (int i = n - 2; i > 0; i--) {
				m[i] = m[i] * m[i + 1] + u[i];
			}
		}
		int[] table = new int[256];
		int k = 0;
		for (int x = 0; x < 256; x++) {
			double y;
			if (x <= xs[0]) {
				y = ys[0];
			} else if (x >= xs[n - 1]) {
				y = ys[n - 1];
			} else {
				while (x > xs[k + 1]) {
					k++;
				}
				double h = xs[k + 1] - xs[k];
				double a = (xs[k + 1] - x) / h, b = (x - xs[k]) / h;
				y = a * ys[k] + b * ys[k + 1] + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
			}
			table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
		}
		return table;
	}
}
