/*
 * Stand-in for the umeng social SDK (sign-in and share; not served): a share has nowhere to go,
 * so it completes at once; the progress dialog handed over in Config is closed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private SHARE_MEDIA platform;
	private String title, text, url;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public void share() {
		Log.d("ShareAction", platform + ": " + title + " " + text + " " + url);
		if (Config.dialog != null && Config.dialog.isShowing()) {
			Config.dialog.dismiss();
		}
	}
}
