/*
 * Runs one network or media job off the calling thread and delivers its result back through
 * Android's Handler message queue. A job is one of four kinds: fetch and decode a remote image,
 * grab a video frame, download and resize an image and save it as a JPEG, or send a multipart
 * upload that returns JSON. run() picks the job by type and stores the result in a Message.
 * handleMessage() uses the same type to cast that result and pass it to one of the onControl
 * hooks, which a subclass overrides. The optional ImageCache is shared by the image and thumbnail
 * jobs.
 */
package pelrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implicit Handler() constructor binds to the Looper of the thread that creates the object, so
 * create instances on a thread that has one, such as the main thread, then hand them to a worker
 * thread. run() blocks there, and its sendMessage() returns the result to handleMessage() on the
 * creating thread.
 */
public abstract class OpenUrlRunnable extends Handler implements Runnable {
	private String url;// 请求地址
	/**
	 * Every constructor sets this. run() and handleMessage() both switch on it, so the object
	 * run() stores must match the cast handleMessage() applies for the same value.
	 */
	private int type = 1;// 处理类型 0 网络图片 1 视频缩略图 2 下载缩放并保存图片 3 上传请求
	/**
	 * Only the four-argument constructor sets these; case 2 in run() reads w as the target width.
	 */
	private int w;// 传入的图片宽
	private int h;// 传入的图片高
	
	private static final int TIME_OUT = 10 * 1000; // 超时时间
    private static final String CHARSET = "utf-8"; // 设置编码
    final private String TAG = "OpenUrlRunnable";
	public  OpenUrlRunnable(String url,int type) {
		this.url = url;
		this.type = type;
	}
	public  OpenUrlRunnable(String url,int type,int w,int h) {
		this.url = url;
		this.type = type;
		this.h = h;
		this.w = w;
	}
	/**
	 * Set only by the Context constructor; when it stays null, downloadImage and
	 * createVideoThumbnail neither read nor fill a cache.
	 */
	private ImageCache mImageCache;
	public  OpenUrlRunnable(String url,int type,Context context) {
		this.url = url;
		this.type = type;
		mImageCache = ImageCache.getInstance(context);
		
	}
	/**
	 * updownurlhead iterates map and listimage without null checks, so both must be non-null; an
	 * empty list just sends no file parts.
	 */
	public OpenUrlRunnable(String uploadPath, int type,
			Map<String, String> map, ArrayList<String> listimage,String image) {
		this.url = uploadPath;
		this.type = type;
		this.map = map;
		this.listimage = listimage;
		this.image = image;
	}
	/**
	 * Part name given to every uploaded file, and the label those files get in the logged request
	 * summary.
	 */
	private String image = "image";

	@Override
	public void run() {
		// Each branch catches its own exceptions and prints them, leaving msg.obj null; the
		// message is still sent, so the matching onControl hook receives null on failure.
		Message msg = new Message();
		switch (type) {
		
		case 0:// 请求网络图片
			try {
				msg.obj = downloadImage(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
			break;
		case 1:// 请求视频缩略图
			try {
				msg.obj = createVideoThumbnail(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 2:// 下载缩放图片并保存
			try {
				Bitmap bit = DownloadFromNet(url, w);// 执行请求图片
				msg.obj = PicToView(bit);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			break;
		case 3:// 执行上传请求
			
			try {
				msg.obj = updownurlhead();
			} catch (Exception e) {
				e.printStackTrace();
			}		
			break;
			
		// An unknown type sends a message with a null obj, and handleMessage ignores it.
		default:
			
			break;
		}
		sendMessage(msg);
	}

	/**
	 * Checks the disk cache keyed by the URL string, then does a plain GET and decodes the body.
	 * Returns null on IOException or when the bytes do not decode, and only a successfully decoded
	 * bitmap is added to the cache.
	 */
	public Bitmap downloadImage(String imageURL, int frame) {
		Bitmap bitmap = null;
		try {
			// 查询缓存
			if (mImageCache != null) {
				bitmap = mImageCache.getBitmapFromDiskCache(imageURL);
				if (bitmap != null) {
					return bitmap;
				}
			}
			URL url = new URL(imageURL);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			InputStream inputStream = httpURLConnection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {

			return null;
		} else {
			// 加入缓存
			if (mImageCache != null) {
				mImageCache.addBitmapToCache(imageURL, bitmap);
			}
		}
		return bitmap;
	}	
	Map<String, String> map;
	ArrayList<String> listimage ;	
	/**
	 * Builds a multipart POST: each map entry becomes a UTF-8 text part, and each path in
	 * listimage becomes an image/jpeg file part, all under the same part name held in image.
	 * reqDatas only feeds the log line, as "key:value~" pairs. Any status other than 200 leaves
	 * resultData as "", so new JSONObject("") throws JSONException and the caller gets the
	 * fallback {"code":"0","message":"异常"}. All three catch blocks build that same fallback.
	 */
	public JSONObject updownurlhead() throws Exception {
		try {
			HttpResponse httpResponse;// 取得HttpResponse
			String resultData = "";

			URI uploadPath=new URI(url);
			String reqDatas="";
			HttpPost httpPost = new HttpPost(uploadPath);
			MultipartEntity multipartEntity = new MultipartEntity();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				reqDatas+=entry.getKey()+":"+entry.getValue()+"~";
				multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
			}
			
			List<ContentBody> files = new ArrayList<ContentBody>();
			if (listimage.size() >0 ) {
				for (int i = 0; i < listimage.size(); i++) {
					// Paths are not checked here; FileBody opens the file when the request is
					// written, so a missing file surfaces as an IOException during execute and
					// yields the fallback object.
					File file=new File(listimage.get(i));
					ContentBody cbFile = new FileBody(file, "image/jpeg");
					reqDatas+=image+":"+cbFile.getFilename()+"~";
					files.add(cbFile); // 向图片文件集合中添加文件
					}

					}
			
			if (files != null && files.size() > 0) {
				for (ContentBody bFile : files) {
					multipartEntity.addPart(image, bFile);
					}
			}
			Log.e("wen", url + "  {" +reqDatas+"}");
			httpPost.setEntity(multipartEntity);
			httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				resultData = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
			
			
			Log.i(TAG, resultData);
			// 解析返回结果
			return new JSONObject(resultData);
		} catch (IOException e) {
			Log.e(TAG, "Exception:联网方法异常");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("code", "0");
				jsonObject.put("message", "异常");
			} catch (JSONException e2) {
				Log.e(TAG, "生成错误码异常");
				return jsonObject;
			}

			Log.e(TAG, "正常生成错误码" + jsonObject.toString());
			return jsonObject;
		} catch (URISyntaxException e) {
			Log.e(TAG, "Exception:联网方法异常");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("code", "0");
				jsonObject.put("message", "异常");
			} catch (JSONException e2) {
				Log.e(TAG, "生成错误码异常");
				return jsonObject;
			}

			Log.e(TAG, "正常生成错误码" + jsonObject.toString());
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Exception:联网方法异常");
			JSONObject jsonObject = new JSONObject();			
			try {
				jsonObject.put("code", "0");
				jsonObject.put("message", "异常");
			} catch (JSONException e2) {
				Log.e(TAG, "生成错误码异常");
				return jsonObject;
			}
			
			Log.e(TAG, "正常生成错误码" + jsonObject.toString());
			return jsonObject;
		}
		

	}
	
	/**
	 * Same fetch as the two-argument version, but stretches the image to exactly columnWidth by h,
	 * ignoring its aspect ratio.
	 */
	private Bitmap DownloadFromNet(String imageURL, int columnWidth, int h) {
		Bitmap bitmap = null;

		try {

			URL url = new URL(imageURL);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			InputStream inputStream = httpURLConnection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			bitmap = BitmapZoom(bitmap, columnWidth, h);

		} catch (IOException e) {

			return null;
		}
		return bitmap;
	}

	/**
	 * Fetches without the cache and scales to columnWidth, keeping the aspect ratio; IOException
	 * gives null.
	 */
	private Bitmap DownloadFromNet(String imageURL, int columnWidth) {
		Bitmap bitmap = null;
		if (bitmap == null) {
			try {
				URL url = new URL(imageURL);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				InputStream inputStream = httpURLConnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				bitmap = BitmapZoom(bitmap, columnWidth);
			} catch (IOException e) {

				return null;
			}

		}
		return bitmap;
	}

	// 缩放Bitmap图片宽度为columnWidth，高度根据前者宽度等比例缩放。
	private Bitmap BitmapZoom(Bitmap bitmap, int columnWidth) {
		// 得到图片的宽，高
		int b_w = bitmap.getWidth();
		int b_h = bitmap.getHeight();
		// Example: an 800x600 image with columnWidth 400 gives proportion 2.0 and height 300, so
		// both scale factors are 0.5 and the result is 400x300.
		double proportion = bitmap.getWidth() / (columnWidth * 1.0);
		int height = (int) (bitmap.getHeight() / proportion);
		float scaleWidth = (float) columnWidth / b_w;
		float scaleHeight = (float) height / b_h;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, b_w, b_h, matrix, true);
		return bitmap;
	}

	/**
	 * Scales each axis on its own. For example, 800x600 to 200x200 uses factors 0.25 and about
	 * 0.333, so the aspect ratio is not kept.
	 */
	private Bitmap BitmapZoom(Bitmap bitmap, int columnWidth, int h) {
		// 获取这个图片的宽和高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 定义预转换成的图片的宽度和高度
		int newWidth = columnWidth;
		int newHeight = h;
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return bitmap;

	}

	/**
	 * Uses the cache keyed by path, then opens the source through the overload that takes a header
	 * map, which accepts network URIs as well as local paths. getFrameAtTime(1) asks for a frame
	 * near 1 microsecond, the start of the video. The finally block releases the retriever on
	 * every path, including a cache hit and the early returns.
	 */
	public Bitmap createVideoThumbnail(String path) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// 查询缓存
			if (mImageCache != null) {
				bitmap = mImageCache.getBitmapFromDiskCache(path);
				if (bitmap != null) {
					return bitmap;
				}
			}
			retriever.setDataSource(path, new HashMap<String, String>());
			Log.i("wen", path+"wen");
			bitmap = retriever.getFrameAtTime(1);
		} catch (IllegalArgumentException ex) {
			Log.i("wen", "Ignore failures while cleaning up." + 1 + "wen");
			return null;
		} catch (RuntimeException ex) {
			Log.i("wen", "Ignore failures while cleaning up." + 2 + "wen");
			return null;
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				Log.i("wen", "Ignore failures while cleaning up." + 3 + "wen");
			}
		}
		if (bitmap == null) {

			return null;
		} else {
			// 加入缓存
			if (mImageCache != null) {
				mImageCache.addBitmapToCache(path, bitmap);
			}
		}
		
		return bitmap;
	}

	/**
	 * Casts msg.obj according to type, matching what run() stored. A null result from a failed job
	 * passes through unchanged, so overrides must handle null.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (type) {
		case 0: // 下载图片完毕
			onControl((Bitmap) msg.obj);
			break;
		case 1: // 获取缩略图完毕
			onControl((Bitmap) msg.obj);
			break;
		case 2: // 图片保存完毕，返回路径
			onControl((String) msg.obj);
			break;
		case 3: // 上传请求完毕
			onControl((JSONObject) msg.obj);
			break;	

		default:
			
			break;
		}
		
	}

	/**
	 * Default hooks do nothing; a subclass overrides the one whose parameter matches its type:
	 * Bitmap for 0 and 1, String for 2, JSONObject for 3.
	 */
	public void onControl(Bitmap bit) {
		return;

	}

	public void onControl(String str) {
		return;
	}
	public void onControl(JSONObject json) {
		return;
	}
	/**
	 * 保存图片至 /sdcard/jlsx/img/，返回文件路径
	 * 
	 * @param photo 要保存的图片
	 */
	public static String PicToView(Bitmap photo) {
		FileOutputStream out = null;
		DateFormat formatter = new DateFormat();
		// The name is the current time in the pattern yyyyMMdd_hhmmss plus ".jpg", where hh is the
		// 12-hour hour.
		String rtn = formatter.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA))+".jpg";
		File file = new File("/sdcard/jlsx/img/");
		// The result of mkdirs is ignored; if the folder cannot be created, the FileOutputStream
		// below throws FileNotFoundException and the method returns null.
		file.mkdirs();// 创建文件夹
		String fileName = "/sdcard/jlsx/img/" + rtn;

		try {
			out = new FileOutputStream(fileName);
			// Writes at quality 100. A null photo throws NullPointerException here, which is not
			// caught in this method; from run() it ends up with msg.obj left null.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Flushes and closes only when the stream was opened; a close failure is printed and
			// the path is still returned.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileName;
}
	}
