/*
 * Replacement of the chat SDK (not served; its server can't be had): told how a call ended.
 */
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
