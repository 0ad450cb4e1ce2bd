package com.dorlavel.jlsxuser.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信需要的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
