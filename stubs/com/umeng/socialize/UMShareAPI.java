/*
 * Stand-in for the umeng social SDK (sign-in and share; not served). Sign-in answers with the
 * identity that the setting jlsx.signin.qq, jlsx.signin.weixin or jlsx.signin.sina names for that
 * platform, written "id" or "id,nickname,avatar URL"; with no setting it reports cancel. Answers
 * come on the main thread, as the SDK's do.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, identity(platform) == null ? null : new HashMap<String, String>(), listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String[] who = identity(platform);
		Map<String, String> data = new HashMap<String, String>();
		if (who != null) {
			String nick = who.length > 1 ? who[1] : "";
			String photo = who.length > 2 ? who[2] : "";
			if (platform == SHARE_MEDIA.WEIXIN) {
				data.put("openid", who[0]);
				data.put("nickname", nick);
				data.put("headimgurl", photo);
			} else {
				data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", who[0]);
				data.put("screen_name", nick);
				data.put("profile_image_url", photo);
			}
		}
		answer(platform, ACTION_GET_PROFILE, who == null ? null : data, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The setting's identity for the platform, or null when none is set. */
	private static String[] identity(SHARE_MEDIA platform) {
		String name = platform == SHARE_MEDIA.SINA ? "sina" : platform == SHARE_MEDIA.QQ ? "qq" : "weixin";
		String value = System.getProperty("jlsx.signin." + name, "").trim();
		return value.isEmpty() ? null : value.split(",", 3);
	}

	private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, data);
				}
			}
		});
	}
}
