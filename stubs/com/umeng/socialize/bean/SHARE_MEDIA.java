/*
 * Stand-in for the umeng social SDK (sign-in and share; not served): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
