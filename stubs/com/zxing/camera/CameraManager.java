/*
 * Device stand-in for the QR screen's camera (no camera here): the picture in front of the lens
 * is the image file named by the setting jlsx.camera.frame (PNG or JPEG); without it the camera
 * sees a plain grey field. Each requested preview frame is that picture as luminance bytes (the
 * Y plane of the camera's NV21 preview), handed back on the main thread.
 */
package com.zxing.camera;

import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraManager {
	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private static final int WIDTH = 640, HEIGHT = 480;
	private static final CameraManager instance = new CameraManager();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean open, previewing;

	public static CameraManager get() {
		return instance;
	}

	public void openDriver() {
		open = true;
	}

	public void closeDriver() {
		previewing = false;
		open = false;
	}

	public void startPreview() {
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
	}

	public void requestPreviewFrame(final PreviewCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (previewing) {
					frame(callback);
				}
			}
		});
	}

	private static void frame(PreviewCallback callback) {
		String path = System.getProperty("jlsx.camera.frame", "");
		BufferedImage image = null;
		try {
			image = path.isEmpty() ? null : ImageIO.read(new File(path));
		} catch (IOException e) {
			image = null;
		}
		int w = image == null ? WIDTH : image.getWidth();
		int h = image == null ? HEIGHT : image.getHeight();
		byte[] y = new byte[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int rgb = image == null ? 0x808080 : image.getRGB(col, row);
				int lum = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				y[row * w + col] = (byte) lum;
			}
		}
		callback.onPreviewFrame(y, w, h);
	}
}
