/*
 * Stand-in for the umeng social SDK (sign-in and share; not served): the picture of a share.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public UMImage(Context context, Bitmap bitmap) {
	}
}
