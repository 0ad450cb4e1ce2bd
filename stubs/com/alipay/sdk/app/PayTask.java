/*
 * Billing stand-in for the Alipay SDK (com.alipay.sdk, not served). No payment is ever made: pay()
 * answers every order unpaid, resultStatus 4000 (订单支付失败), in Alipay's result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={订单支付失败};result={" + orderInfo + "}";
	}
}
