/*
 * Replacement of the chat SDK (not served; its server can't be had): the chat session is kept on
 * this device. Signing in opens the session of that user; contacts, blacklist and messages are
 * stored per user in the app's preferences.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private SharedPreferences prefs;
	private final EMContactManager contactManager = new EMContactManager(this);
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager();

	public static EMClient getInstance() {
		return instance;
	}

	public void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
	}

	SharedPreferences prefs() {
		return prefs;
	}

	public void login(String username, String password, EMCallBack callBack) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callBack.onError(1, "用户名或密码为空");
			return;
		}
		prefs.edit().putString("currentUser", username).apply();
		callBack.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callBack) {
		prefs.edit().remove("currentUser").remove("currentNick").apply();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public boolean isLoggedInBefore() {
		return getCurrentUser() != null;
	}

	public String getCurrentUser() {
		return prefs == null ? null : prefs.getString("currentUser", null);
	}

	public boolean updateCurrentUserNick(String nick) {
		if (!isLoggedInBefore()) {
			return false;
		}
		prefs.edit().putString("currentNick", nick).apply();
		return true;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
