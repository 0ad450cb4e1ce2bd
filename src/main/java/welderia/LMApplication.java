package welderia;

import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hyphenate.chat.EMClient;

/**
 * The application: the Volley queue and the state the screens share.
 */
public class LMApplication extends Application {
	public static final String TAG = "LMApplication";
	public static LMFragmentActivity lmFragmentActivity;// 当前界面
	public static boolean start;
	public static String Latitude = "";// 纬度
	public static String Longitude = "";// 经度
	public static String Dangqian_city = "";// 当前城市
	public static String WX_key = "wx_jlsx_app";// 微信 APPID
	public static String currentUserNick = "";
	public static String shoucang = "com.dorlavel.jlsxuser.shoucang";// 收藏变化广播
	public static String DOWNLOADURL;// 新版本下载地址
	public static int window_width, window_hith;

	private static LMApplication instance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		window_width = dm.widthPixels;
		window_hith = dm.heightPixels;
		EMClient.getInstance().init(this);
	}

	public static LMApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
