/*
 * Replacement of the chat SDK (not served; its server can't be had): the signed-in user's
 * contacts and blacklist, kept on this device. A contact request is accepted at once: each of the
 * two users is then a contact of the other.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {
	private final EMClient client;

	EMContactManager(EMClient client) {
		this.client = client;
	}

	public void addContact(String username, String reason) throws HyphenateException {
		add("contacts", username);
		Set<String> theirs = read("contacts_" + username);
		theirs.add(client.getCurrentUser());
		write("contacts_" + username, theirs);
	}

	public List<String> getAllContactsFromServer() throws HyphenateException {
		return new ArrayList<String>(read(key("contacts")));
	}

	public void addUserToBlackList(String username, boolean both) throws HyphenateException {
		add("blacklist", username);
	}

	private void add(String list, String username) throws HyphenateException {
		if (client.getCurrentUser() == null) {
			throw new HyphenateException("未登录");
		}
		if (username == null || username.isEmpty() || username.equals(client.getCurrentUser())) {
			throw new HyphenateException("不能添加该用户");
		}
		Set<String> set = read(key(list));
		set.add(username);
		write(key(list), set);
	}

	private String key(String list) {
		return list + "_" + client.getCurrentUser();
	}

	private Set<String> read(String key) {
		Set<String> set = new LinkedHashSet<String>();
		String value = client.prefs().getString(key, "");
		for (String name : value.split(",")) {
			if (!name.isEmpty()) {
				set.add(name);
			}
		}
		return set;
	}

	private void write(String key, Set<String> set) {
		StringBuilder sb = new StringBuilder();
		for (String name : set) {
			sb.append(sb.length() == 0 ? "" : ",").append(name);
		}
		client.prefs().edit().putString(key, sb.toString()).apply();
	}
}
