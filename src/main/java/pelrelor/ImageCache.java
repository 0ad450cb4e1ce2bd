/*
 * Caches bitmaps in two levels behind one lazily built instance. Memory uses an LruCache whose
 * limit and entry sizes are both counted in bytes. Disk keeps one PNG per key in a cache
 * subfolder, named by the MD5 hex of the key. Reads check memory and then disk, copying disk hits
 * into memory. Writes go to both memory and disk, and the disk folder is emptied completely
 * whenever it has grown past its size limit.
 */
package pelrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存（LruCache，取可用内存的 1/MEMORY_SHRINK_FACTOR）和硬盘（应用缓存目录下，以地址的 MD5 为文件名）
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	/**
	 * Built on the first getInstance call; the Context is used only then, to find the cache
	 * directory.
	 */
	private static ImageCache instance;
	private final LruCache<String, Bitmap> memoryCache;
	private final File diskDir;

	private ImageCache(Context context) {
		// The budget is in bytes. For example, a 256 MB heap limit and a factor of 8 would give 32
		// MB.
		int size = (int) (Runtime.getRuntime().maxMemory() / CacheConfig.Image.MEMORY_SHRINK_FACTOR);
		memoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes, not entries: a 100 × 100 ARGB_8888 bitmap counts as 40,000.
				return bitmap.getByteCount();
			}
		};
		diskDir = new File(context.getApplicationContext().getCacheDir(),
				CacheConfig.DISK_CACHE_NAME + CacheConfig.Image.DISK_CACHE_NAME);
		diskDir.mkdirs();
	}

	/**
	 * synchronized so that two threads cannot each build an instance. Later calls ignore their
	 * context.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		// LruCache rejects null keys with an exception, so a null key returns null here instead.
		return key == null ? null : memoryCache.get(key);
	}

	/** 先查内存，再查硬盘；硬盘命中的放回内存 */
	public Bitmap getBitmapFromDiskCache(String key) {
		Bitmap bitmap = getBitmapFromMemCache(key);
		if (bitmap == null && key != null) {
			File file = new File(diskDir, name(key));
			if (file.isFile()) {
				// decodeFile gives null for a file it cannot read; null is then returned and
				// nothing is cached.
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					if (BuildConfig.DEBUG) {
						LogUtil.d(TAG, "硬盘缓存命中：" + key);
					}
					memoryCache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// Stored in memory first, so the bitmap stays cached even if the disk write below fails.
		memoryCache.put(key, bitmap);
		// Checked before writing, so the folder can exceed the limit by the file about to be
		// written. Once the folder is over the limit, every file is deleted, not only the oldest.
		if (folderSize() > CacheConfig.Image.DISK_CACHE_MAX_SIZE) {
			for (File old : diskDir.listFiles()) {
				old.delete();
			}
		}
		OutputStream out = null;
		try {
			// The same key always maps to the same file name, so a repeated write overwrites the
			// file. PNG is lossless and ignores the quality value.
			out = new FileOutputStream(new File(diskDir, name(key)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.e(TAG, "写入缓存失败", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LogUtil.logException(e);
			}
		}
	}

	/**
	 * Sums the sizes of the files directly in the folder; a null folder listing counts as 0.
	 */
	private long folderSize() {
		long size = 0;
		File[] files = diskDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += files[i].length();
		}
		return size;
	}

	private static String name(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			// MD5 of the key's UTF-8 bytes, with each byte as two lowercase hex digits (byte -1
			// becomes "ff"), giving 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Reached only if MD5 or UTF-8 is unavailable, and the Java platform requires both.
			// The decimal hash code may start with a minus sign.
			return String.valueOf(key.hashCode());
		}
	}
}
