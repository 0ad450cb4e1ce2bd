/*
 * Receives payment results from the WeChat SDK: onCreate and onNewIntent both hand the incoming
 * intent to the API object, which calls back onReq or onResp. onResp shows a toast for the result
 * code, then closes this screen and clears cached activities.
 */
package com.dorlavel.jlsxuser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavel.jlsxuser.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import welderia.ActivityCacheTask;
import welderia.LMApplication;

/**
 * 微信支付需要的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private TextView weixin_result;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        // The API object is built before handleIntent and kept in the field because onNewIntent
        // reuses it.
        api = WXAPIFactory.createWXAPI(this, LMApplication.WX_key);
        api.handleIntent(getIntent(), this);

        weixin_result = (TextView) findViewById(R.id.weixin_result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("weixin", "errCode = " + resp.errCode);
        // Codes 0, -1 and -2 map to success, failure and cancel; any other code shows no toast but
        // still reaches finish below.
        if (resp.errCode == 0) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode == -1) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode == -2) {
            Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
        }
        /**
         * 回收：去掉一些已经不用的activity
         */
        finish();
        ActivityCacheTask.romoveList();
    }
}
