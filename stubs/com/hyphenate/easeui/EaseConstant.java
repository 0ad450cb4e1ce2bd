/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.easeui;

import com.hyphenate.easeui.model.HX_Friend_mode;

/**
 * 聊天页的参数：Intent 的键，以及打开聊天前放好的对方资料和自己的头像
 */
public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";

	/** 聊天对象（listUsersByIds 取得），可能为 null */
	public static HX_Friend_mode chart_mode;
	/** 自己的头像 */
	public static String EXTRA_USER_my_img;
}
