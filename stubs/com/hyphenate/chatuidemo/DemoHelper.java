/*
 * Replacement of the chat UI kit's helper (not served; its server can't be had): the chat
 * session lives in EMClient on this device, so this only keeps the name the app signs in with.
 */
package com.hyphenate.chatuidemo;

public class DemoHelper {
	private static final DemoHelper instance = new DemoHelper();
	private final UserProfileManager userProfileManager = new UserProfileManager();
	private String currentUserName;

	public static DemoHelper getInstance() {
		return instance;
	}

	public void setCurrentUserName(String username) {
		currentUserName = username;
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
