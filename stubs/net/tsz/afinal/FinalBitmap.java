/*
 * Replacement of the afinal library (not served by any registry): loads a picture from a URL or a
 * file path into an ImageView off the main thread, with a memory cache. The loading picture
 * shows meanwhile; the failed one (else the loading one) when there is nothing to load.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	/**
	 * Without a sizeOf override LruCache counts entries, so this keeps 64 bitmaps of any size,
	 * whereas afinal sizes its memory cache in bytes.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static final Map<View, String> wanted = new WeakHashMap<View, String>();

	/**
	 * The context goes unused: this stub keeps no disk cache, unlike afinal, which also caches
	 * loaded pictures on disk.
	 */
	private FinalBitmap(Context context) {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(View view, String url) {
		display(view, url, null, null);
	}

	public void display(View view, String url, Bitmap loadingBitmap) {
		display(view, url, loadingBitmap, null);
	}

	public void display(final View view, final String url, Bitmap loadingBitmap, final Bitmap failedBitmap) {
		wanted.put(view, url);
		if (url == null || url.trim().isEmpty()) {
			show(view, failedBitmap != null ? failedBitmap : loadingBitmap);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		show(view, loadingBitmap);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							show(view, bitmap != null ? bitmap : failedBitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			if (!url.startsWith("http")) {
				return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
