package com.dorlavel.jlsxuser;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博需要的回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
