/*
 * Holds app-wide static state (the current activity, a context and the signed-in user) and
 * utilities built on it. The progress dialog is shared. ShowDialog queues a show on NowActivity's
 * UI thread. DismissDialog cancels a pending show and closes a visible one. A new dialog is
 * created on the first show after each close. The other methods cover user persistence, package
 * and network queries, string cleanup, hashing, dates and two input dialogs; most need context set
 * by the constructor first.
 */
package welderia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mode.User;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class LMTool {
	/**
	 * Must be set before ShowDialog or DismissDialog, since the dialog is created on and posted to
	 * this activity.
	 */
	public static Activity NowActivity;// 当前Activity
	public static Context context;
	public static User user = new User();// 用户信息
	private static CustomProgressDialog progressDialog = null;
	// Cleared by DismissDialog, so a show still on its way to the UI thread is dropped.
	private static volatile boolean dialogWanted = false;
	public static Dialog showdialog;

	/**
	 * Stores context statically for every static method here, so the last constructed instance
	 * wins.
	 */
	public LMTool(Context context) {
		LMTool.context = context;
	}

	/**
	 * Gson maps the JSON onto a new User, which is flagged with setIsok(true) and stored with
	 * FinalDb. A null object becomes the text "null", which Gson turns into a null User; setIsok
	 * then throws and the catch resets user to an empty User. With a null context nothing is
	 * saved, yet the success line is still logged.
	 */
	public void SAVEUSER(JSONObject object) {
		try {
			if (user != null && context != null) {
				Gson gson = new Gson();
				user = gson.fromJson("" + object, User.class);
				user.setIsok(true);
				FinalDb db = FinalDb.create(context);
				db.save(user);
			}
			Log.d("MSCTool", "保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("MSCTool", "保存失败");
			user = new User();
		}
	}

	/**
	 * Does nothing when NowActivity is null. Otherwise the show runs later, posted from a new
	 * thread onto the UI thread, so this may be called from any thread.
	 */
	public static void ShowDialog() {
		if (NowActivity != null) {
			dialogWanted = true;
			// 窗口显示环
			new Thread(new Runnable() {
				@Override
				public void run() {
					NowActivity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (dialogWanted)
									startProgressDialog();// 显示
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Only posts the close when a dialog exists and is showing; a show still pending is stopped by
	 * the flag alone. A null NowActivity throws inside the try and is ignored.
	 */
	public static void DismissDialog() {
		dialogWanted = false;
		try {
			if (progressDialog != null && progressDialog.isShowing())
				NowActivity.runOnUiThread(new Runnable() {
					public void run() {
						stopProgressDialog();// 关闭
					}
				});
		} catch (Exception e) {
		}
	}

	/** 显示Dialog */
	private static void startProgressDialog() {
		// Reuses the dialog until stopProgressDialog drops it, so the first show after a close
		// binds a new dialog to the then-current NowActivity.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(NowActivity);
		}
		progressDialog.show();
	}

	/** 关闭Dialog */
	private static void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * getDeviceId needs the READ_PHONE_STATE permission.
	 */
	public String IMEI() {
		TelephonyManager TelephonyMgr = (TelephonyManager) LMTool.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyMgr.getDeviceId();
	}

	// 本机版本号
	public static String versionName() {
		String name = null;
		try {
			String pkName = context.getPackageName();
			name = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return name;
	}

	// 本机包名
	public static String pkName() {
		String name = null;
		try {
			name = context.getPackageName();
		} catch (Exception e) {
		}
		return name;
	}

	// 是否存在应用
	public static boolean packages(String string) {
		// 获取packagemanager
		PackageManager packageManager;
		boolean found = false;
		packageManager = LMTool.context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

		// Compares the argument with each app's visible label, not its package name, and checks
		// only apps without FLAG_SYSTEM; the loop stops at the first match.
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo applicationinfo = packageInfos.get(i);
			if ((applicationinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// 非系统程序
				String appname = applicationinfo.applicationInfo.loadLabel(
						packageManager).toString();
				if (appname.equals(string)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	// 去除特殊字符
	public static String encodeString(String strData) {
		// Decodes the five basic XML entities; a null input gives an empty string.
		if (strData == null)
			return "";
		String strNew = strData;
		// "&amp;" is decoded first, so "&amp;lt;" ends up as "<", not "&lt;".
		strNew = replaceString(strNew, "&amp;", "&");
		strNew = replaceString(strNew, "&lt;", "<");
		strNew = replaceString(strNew, "&gt;", ">");
		strNew = replaceString(strNew, "&apos;", "'");
		strNew = replaceString(strNew, "&quot;", "\"");
		return strNew;
	}

	// 去除特殊字符
	public static String replaceString(String strData, String regex,
			String replacement) {
		// Replaces every occurrence of regex as a literal substring, left to right and without
		// overlap; no regular expression is used. Example: ("a&lt;b&lt;", "&lt;", "<") cuts at
		// index 1, then at index 1 of "b&lt;", giving "a<b<". When nothing matches, strData comes
		// back unchanged.
		if (strData == null) {
			return null;
		}
		int index;
		index = strData.indexOf(regex);
		String strNew = "";
		if (index >= 0) {
			while (index >= 0) {
				strNew += strData.substring(0, index) + replacement;
				strData = strData.substring(index + regex.length());
				index = strData.indexOf(regex);
			}
			strNew += strData;
			return strNew;
		}
		return strData;
	}

	/**
	 * 去除HTML标签，得到纯文本
	 * 
	 * @param htmlStr
	 * @return
	 */
	public static String delHTMLTag(String htmlStr) {
		// Script and style blocks are removed with their content before the generic tag pass,
		// which would otherwise leave their code behind as text. Example: "
		// <p>Hi<script>x()</script></p> " becomes "Hi". A null input throws.
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		return htmlStr.trim(); // 返回文本字符串
	}

	// versioncode
	public static int versionCode() {

		// Returns 0 when the package is not found; a null context is not caught and throws.
		int VersionCode = 0;
		try {
			String pkName = context.getPackageName();
			VersionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return VersionCode;
	}

	// 用户资料
	public void diao_oncl(String string, String danwei, String hinttext,
			int type, int chaochu, final TextView text, Context contexts) {
		// Type 1 gives a text keyboard and any other value a number keyboard; chaochu caps the
		// input length.
		int inputType = InputType.TYPE_CLASS_NUMBER;// 输入内容类型 1文字 其余数字
		if (type == 1) {
			inputType = InputType.TYPE_CLASS_TEXT;
		} else {
			inputType = InputType.TYPE_CLASS_NUMBER;
		}
		// The dialog is shown before its window is configured: width is LMApplication's screen
		// width minus 100, height wraps content, and it is centred on a transparent background.
		final Dialog dialog = new Dialog(contexts, R.style.CustomProgressDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		View view = LinearLayout.inflate(LMApplication.lmFragmentActivity, R.layout.ziliao, null);
		window.setContentView(view);
		WindowManager.LayoutParams windowparams = window.getAttributes();
		Rect r = new Rect();

		View viewss = window.getDecorView();
		viewss.getWindowVisibleDisplayFrame(r);// 获取当前View高度
		windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
		windowparams.width = LMApplication.window_width - 100;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(windowparams);
		window.setGravity(Gravity.CENTER);

		TextView ziliao_name = (TextView) LMViewHolder.get(view, R.id.ziliao_name);// 标题
		final TextView ziliao_danwei = (TextView) LMViewHolder.get(view, R.id.ziliao_danwei);// 单位
		TextView ziliao_quxiao = (TextView) LMViewHolder.get(view, R.id.ziliao_quxiao);// 取消
		TextView ziliao_queren = (TextView) LMViewHolder.get(view, R.id.ziliao_queren);// 确认
		final EditText ziliao_input = (EditText) LMViewHolder.get(view, R.id.ziliao_input);// 输入框
		// 设置数据
		ziliao_name.setText(string);
		ziliao_danwei.setText(danwei);
		ziliao_input.setHint(hinttext);
		ziliao_input.setInputType(inputType);
		ziliao_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(chaochu) });

		ziliao_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ziliao_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm writes the input plus the unit into text, so "70" with unit "kg" shows
				// "70kg"; empty input clears text without adding the unit.
				if (ziliao_input.getText().toString().isEmpty()) {
					text.setText(ziliao_input.getText().toString());
				} else {
					text.setText(ziliao_input.getText().toString() + danwei);
				}
				dialog.dismiss();
			}
		});
	}

	// 是否是手机号
	public boolean getuserphoenistrue(String mobiles) {
		boolean flag = false;
		try {
			// Needs exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more. matches()
			// tests the whole string, so "13812345678" passes and "1381234567 " fails. A null
			// argument makes matcher throw, which the catch turns into false.
			Pattern regex = Pattern.compile("(1)[34578][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
			Matcher matcher = regex.matcher(mobiles);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	// 是否是手机号
	public boolean getuserphoenistrue(EditText mobiles) {
		return getuserphoenistrue(mobiles.getText().toString());
	}

	// encode md5
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		// Builds lowercase hex, two characters per byte with a leading zero below 0x10 (byte 0x0a
		// gives "0a"), so an MD5 result is 32 characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Treats time as seconds since the epoch and formats it as yyyy-MM-dd in the default time
	 * zone; values below 10 give "". Example: 86400 becomes 1970-01-02 in UTC.
	 */
	public static String getStringTimeForLongtime(long time) {
		Date now;
		if (time < 10) {
			return "";
		} else {
			now = new Date(time * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(now);
		}
	}

	// 检测网络状态
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	// 检测网络状态
	public String checkNetworkState() {
		// Gives "WIFI" or "MOBILE"; a null context, no active network or any other network type
		// yields "不详".
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				int netType = mNetworkInfo.getType();
				if (ConnectivityManager.TYPE_WIFI == netType) {
					return "WIFI";
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					return "MOBILE";
				}
			}
		}
		return "不详";
	}

	// 去除换行回车空格制表符
	public static String getTrueString(String string) {
		String dest = "";
		if (string != null) {
			// The \s* branch already removes every whitespace run, so " a b\n" becomes "ab". A
			// byte-order mark left at the front is then dropped, and a null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(string);
			dest = m.replaceAll("");
		}
		if (dest.startsWith("\ufeff")) {
			dest = dest.substring(1);
		}
		return dest;
	}

	public static void friends_dialog(final String usrid) {
		// Reuses the ziliao layout as an add-contact dialog built on the static context. The unit
		// label is made INVISIBLE, so it still keeps its space in the layout.
		final Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		View view = LinearLayout.inflate(LMApplication.lmFragmentActivity, R.layout.ziliao, null);
		window.setContentView(view);
		WindowManager.LayoutParams windowparams = window.getAttributes();
		Rect r = new Rect();

		View viewss = window.getDecorView();
		viewss.getWindowVisibleDisplayFrame(r);// 获取当前View高度
		windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
		windowparams.width = LMApplication.window_width - 100;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(windowparams);
		window.setGravity(Gravity.CENTER);

		TextView ziliao_name = (TextView) LMViewHolder.get(view, R.id.ziliao_name);// 标题
		TextView ziliao_danwei = (TextView) LMViewHolder.get(view, R.id.ziliao_danwei);// 单位
		TextView ziliao_quxiao = (TextView) LMViewHolder.get(view, R.id.ziliao_quxiao);// 取消
		TextView ziliao_queren = (TextView) LMViewHolder.get(view, R.id.ziliao_queren);// 确认
		final EditText ziliao_input = (EditText) LMViewHolder.get(view, R.id.ziliao_input);// 输入框
		// 设置数据
		ziliao_input.setHint("您想对他/她说点什么");
		ziliao_name.setText("添加好友");
		ziliao_danwei.setVisibility(View.INVISIBLE);

		ziliao_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ziliao_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送好友请求，输入内容作为附言
				try {
					// The typed text goes out as the request's message; on HyphenateException a
					// toast shows the error, and the dialog closes either way.
					EMClient.getInstance().contactManager()
							.addContact(usrid, ziliao_input.getText().toString());
				} catch (HyphenateException e) {
					Toast.makeText(context, "添加失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
	}

}
