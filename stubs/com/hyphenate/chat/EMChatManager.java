/*
 * Replacement of the chat SDK (not served; its server can't be had): the signed-in user's
 * conversations, kept on this device. Each message sent is stored in the app's preferences, where
 * it belongs to the conversations of both its sender and its receiver; a conversation is the
 * messages exchanged with one other user.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private final EMClient client;

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void loadAllConversations() {
	}

	/** Stores a message of the signed-in user. */
	public void sendMessage(EMMessage message) throws HyphenateException {
		String me = client.getCurrentUser();
		if (me == null || !me.equals(message.getFrom())) {
			throw new HyphenateException("未登录");
		}
		if (message.getTo() == null || message.getTo().isEmpty() || message.getTo().equals(me)) {
			throw new HyphenateException("不能给该用户发消息");
		}
		try {
			JSONArray all = stored();
			all.put(new JSONObject().put("from", message.getFrom()).put("to", message.getTo())
					.put("text", message.getText()).put("time", message.getMsgTime()));
			client.prefs().edit().putString("messages", all.toString()).apply();
		} catch (JSONException e) {
			throw new HyphenateException("" + e);
		}
	}

	/** The conversation with the given user (empty when nothing was exchanged). */
	public EMConversation getConversation(String peer) {
		EMConversation conversation = getAllConversations().get(peer);
		return conversation != null ? conversation : new EMConversation();
	}

	/** The signed-in user's conversations by the other user's id, the latest first. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> byPeer = new LinkedHashMap<String, EMConversation>();
		String me = client.getCurrentUser();
		JSONArray all = me == null ? new JSONArray() : stored();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.optJSONObject(i);
			String peer = me.equals(m.optString("from")) ? m.optString("to")
					: me.equals(m.optString("to")) ? m.optString("from") : null;
			if (peer == null) {
				continue;
			}
			if (!byPeer.containsKey(peer)) {
				byPeer.put(peer, new EMConversation());
			}
			byPeer.get(peer).getAllMessages().add(0, new EMMessage(m.optString("from"), m.optString("to"),
					m.optString("text"), m.optLong("time")));
		}
		return byPeer;
	}

	private JSONArray stored() {
		try {
			return new JSONArray(client.prefs().getString("messages", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
