/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.chatuidemo.ui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.HX_Friend_mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：登录用户在本机的会话，最近的在前，显示最后一条消息
 */
public class ConversationListFragment extends UserListFragment {

	@Override
	List<String> load() {
		return new ArrayList<String>(EMClient.getInstance().chatManager().getAllConversations().keySet());
	}

	@Override
	String detail(String id, HX_Friend_mode user) {
		return EMClient.getInstance().chatManager().getConversation(id).getLastMessage().getText();
	}

	@Override
	String emptyText() {
		return "暂无聊天";
	}
}
