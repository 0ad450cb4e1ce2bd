/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.chatuidemo.ui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.HX_Friend_mode;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友：登录用户在本机的聊天联系人
 */
public class ContactListFragment extends UserListFragment {

	@Override
	List<String> load() {
		try {
			return EMClient.getInstance().contactManager().getAllContactsFromServer();
		} catch (HyphenateException e) {
			return new ArrayList<String>();
		}
	}

	@Override
	String detail(String id, HX_Friend_mode user) {
		return user != null && user.getCity() != null ? user.getCity() : "";
	}

	@Override
	String emptyText() {
		return "还没有好友";
	}
}
