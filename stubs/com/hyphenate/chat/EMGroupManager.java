/*
 * Replacement of the chat SDK (not served; its server can't be had): the app uses no groups.
 */
package com.hyphenate.chat;

public class EMGroupManager {
	public void loadAllGroups() {
	}
}
