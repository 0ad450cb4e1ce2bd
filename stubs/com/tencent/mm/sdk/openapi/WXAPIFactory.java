/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk, not served). No payment is ever made:
 * a PayReq is answered unpaid (errCode -1) by starting the app's <package>.wxapi.WXPayEntryActivity
 * with the answer in its extras, where handleIntent hands it to onResp, as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent answer = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(ERR_CODE, -1);
				if (!(context instanceof android.app.Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
