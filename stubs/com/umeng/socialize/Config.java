/*
 * Stand-in for the umeng social SDK (sign-in and share; not served): the progress dialog the app
 * hands to the SDK.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
	public static Dialog dialog;
}
