/*
 * Replacement of the chat SDK (not served; its server can't be had): one text message, from the
 * sender's user id to the receiver's, with its time.
 */
package com.hyphenate.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long time;

	EMMessage(String from, String to, String text, long time) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = time;
	}

	/** A message from the signed-in user to the given user, sent with chatManager().sendMessage. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text, System.currentTimeMillis());
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return time;
	}
}
