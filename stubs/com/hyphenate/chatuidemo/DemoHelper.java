/*
 * Replacement of the chat UI kit's helper (not served; its server can't be had): the chat
 * session lives in EMClient on this device, so the name the app signs in with needs no keeping here.
 */
package com.hyphenate.chatuidemo;

public class DemoHelper {
	private static final DemoHelper instance = new DemoHelper();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	public static DemoHelper getInstance() {
		return instance;
	}

	public void setCurrentUserName(String username) {
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/** The signed-in user's nickname and avatar come from the app's own server, not from chat. */
	public static class UserProfileManager {
		public void asyncGetCurrentUserInfo() {
		}
	}
}
