/*
 * Loads network images off the UI thread and hands each result to a callback. A caller uses
 * getInstance, then LoadImage, which starts an ImageTask. The task first checks the memory cache.
 * On a miss, DownloadFromNet checks the disk cache, and only if that also misses does it fetch
 * over HTTP, decode, rescale with BitmapZoom and store the scaled bitmap in the cache. A nonzero h
 * selects exact width-and-height scaling; otherwise the height follows the image's aspect ratio.
 * The shared ImageCache comes from the Context passed on the first getInstance call.
 */
package pelrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Imagebg {
	// 单例及缓存类
	private static Imagebg bitmapLoader;
	/**
	 * Shared by every task; all cache reads and writes go through this one object.
	 */
	private ImageCache mImageCache;
	private final static String TAG = "BitmapLoader";

	// 构造函数以图片缓存初始化
	private Imagebg(Context context) {
		mImageCache = ImageCache.getInstance(context);
	}

	/**
	 * Creates the single instance lazily; later calls ignore their Context because the first call
	 * already built the cache.
	 */
	public static Imagebg getInstance(Context context) {
		if (bitmapLoader == null) {
			bitmapLoader = new Imagebg(context);
		}
		return bitmapLoader;
	}



	// 开启异步任务加载网络图片
	public void LoadImage(BGListener listener, String imageURL,int columnWidth){
		// Passing h as 0 makes the task keep the image's proportions and scale only to
		// columnWidth.
		ImageTask imageTask = new ImageTask(listener,columnWidth,0);
		imageTask.execute(imageURL);
	}

	public void LoadImage(BGListener listener, String imageURL, int columnWidth,int h){
		// Each call builds a new task because an AsyncTask instance can be executed only once.
		ImageTask imageTask = new ImageTask(listener,columnWidth,h);
		imageTask.execute(imageURL);
	}

	// 异步加载图片
	class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private BGListener listener;
		private int columnWidth;
		private int h;
		/**
		 * Leaves h at its default 0, which doInBackground treats as aspect-ratio scaling.
		 */
		public ImageTask(BGListener listener, int columnWidth) {
			this.listener = listener;
			this.columnWidth = columnWidth;
		}

		public ImageTask(BGListener listener, int columnWidth,int h) {
			this.listener = listener;
			this.columnWidth = columnWidth;
			this.h=h;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String imageURL = params[0];
			Bitmap bitmap = null;
			if (bitmap == null) {
				// 检查内存缓存
				bitmap = mImageCache.getBitmapFromMemCache(imageURL);
				// A memory-cache hit skips both the disk check and the download.
				if (bitmap == null) {
					//传入了h值，按照传入的宽高进行处理
					if (h!=0) {
						// A nonzero h stretches the image to exactly columnWidth by h.
						bitmap =DownloadFromNet(imageURL,columnWidth,h);
					}else{
						bitmap =DownloadFromNet(imageURL,columnWidth);
					}
				}

			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread after doInBackground finishes. The result is null when both caches
		 * miss and the download or decode fails, so listeners receive null in that case.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// 执行成功刷新网络图片
			listener.ImageUI(result);
		}

		// 未使用
		@Override
		protected void onProgressUpdate(Integer... values) {
			// 可以实现异步任务执行中任务对进度条的更新 。

		}

	}

	// 从网络下载图片并写入缓存
	private Bitmap DownloadFromNet(String imageURL,int columnWidth) {
		Bitmap bitmap = null;
		try {
			// 检查磁盘缓存
			bitmap = mImageCache.getBitmapFromDiskCache(imageURL);
			// Only a disk-cache miss leads to a network fetch.
			if (bitmap == null) {
				URL url = new URL(imageURL);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				InputStream inputStream = httpURLConnection.getInputStream();
				// decodeStream returns null for data it cannot decode, which is why the following
				// steps check for null.
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				// 无法解码时不缩放
				if (bitmap != null) {
					// The scaled copy is what gets cached, so a later hit already has this width.
					bitmap = BitmapZoom(bitmap, columnWidth);
				}
				if (bitmap != null) {
					// 写入缓存
					mImageCache.addBitmapToCache(imageURL, bitmap);
				}
			}
		} catch (IOException e) {
			// Network and URL errors are only logged; the caller then receives whatever bitmap was
			// held at that point, normally null.
			Log.d(TAG, e.toString());
		}
		return bitmap;
	}
	private Bitmap DownloadFromNet(String imageURL,int columnWidth,int h) {
		Bitmap bitmap = null;
		try {
			// 检查磁盘缓存
			bitmap = mImageCache.getBitmapFromDiskCache(imageURL);
			if (bitmap == null) {
				URL url = new URL(imageURL);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				InputStream inputStream = httpURLConnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				// 无法解码时不缩放
				if (bitmap != null) {
					// The cache calls take only the URL and not the size, so both sizing modes
					// read and write the same entry for a URL.
					bitmap = BitmapZoom(bitmap, columnWidth,h);
				}
				if (bitmap != null) {
					// 写入缓存
					mImageCache.addBitmapToCache(imageURL, bitmap);
				}
			}
		} catch (IOException e) {
			Log.d(TAG, e.toString());
		}
		return bitmap;
	}

	// 获取外部存储路径
	private String getSDPath() {

		File sdDir = null;
		// Returns null when external storage is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			return sdDir.toString();
		} else {
			return null;
		}

	}

	// 获取网络URL的图片名
	private String getImageUrlName(String imageURL) {
		// Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg". With no slash,
		// lastIndexOf is -1 and the whole string comes back.
		return imageURL.substring(imageURL.lastIndexOf("/") + 1);
	}

	// 图片缩放
	private Bitmap BitmapZoom(Bitmap bitmap, int columnWidth) {

		// 获得图片的宽高
		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();

		// Example: an 800x600 image with columnWidth 400 gives ratio 2.0 and scaledHeight 300, so
		// both scale factors are 0.5 and the result is 400x300.
		double ratio = bitmap.getWidth() / (columnWidth * 1.0);
		int scaledHeight = (int) (bitmap.getHeight() / ratio);// 按比例计算高度
		// 计算宽高缩放率
		float scaleWidth = ((float) columnWidth) / bW;
		// Apart from the truncation of scaledHeight, this factor matches scaleWidth, so the
		// proportions are kept.
		float scaleHeight = ((float) scaledHeight) / bH;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		// Passing true asks for filtering while resizing, which gives smoother output.
		return Bitmap.createBitmap(bitmap, 0, 0, bW,
				bH, matrix, true);
	}
	private Bitmap BitmapZoom(Bitmap bitmap, int columnWidth,int h) {
		 int width = bitmap.getWidth();
		 int height = bitmap.getHeight();
		 int newWidth = columnWidth;
		 int newHeight = h;
		//计算出这次要缩放的比例
		         
		 float scaleWidth = ((float) newWidth) / width;
		 // The two factors are independent: 800x600 scaled to 400x400 gives 0.5 and about 0.667,
		 // so the aspect ratio changes.
		 float scaleHeight = ((float) newHeight) / height;
		         
		 // 产生reSize后的Bitmap对象
		 Matrix matrix = new Matrix();
		 matrix.postScale(scaleWidth, scaleHeight);
		 return Bitmap.createBitmap(bitmap, 0, 0, width,
		 height, matrix, true);
	}


	// 接口
	public interface BGListener {
		/**
		 * Called on the UI thread with the loaded bitmap, or with null.
		 */
		public void ImageUI(Bitmap bitmap);
	}

}
