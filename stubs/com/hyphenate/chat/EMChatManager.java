/*
 * Replacement of the chat SDK (not served; its server can't be had): the signed-in user's
 * conversations, kept on this device.
 */
package com.hyphenate.chat;

public class EMChatManager {
	private final EMClient client;

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void loadAllConversations() {
	}
}
