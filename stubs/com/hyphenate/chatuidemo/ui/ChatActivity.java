/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.chatuidemo.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.exceptions.HyphenateException;

import welderia.LMFragmentActivity;

/**
 * 单聊：与 userId 的消息（保存在本机，按登录用户），输入框发送文字
 */
public class ChatActivity extends LMFragmentActivity implements View.OnClickListener {
	private String toChatUsername;
	private ListView chat_list;
	private EditText chat_input;
	private ArrayAdapter<EMMessage> adapter;

	@Override
	public Integer setContent() {
		return R.layout.chat_activity;
	}

	@Override
	protected void findViews() {
		toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
		String name = toChatUsername;
		if (EaseConstant.chart_mode != null && toChatUsername.equals(EaseConstant.chart_mode.getUserId())) {
			name = EaseConstant.chart_mode.getNikeName();
		}
		setLMtiele(name);
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Each message is drawn as plain text and only typed text can be sent, unlike the
		// Hyphenate demo's chat screen built on EaseUI, which also sends and shows pictures, voice
		// and locations.
		adapter = new ArrayAdapter<EMMessage>(this, R.layout.chat_item, R.id.chat_item_text,
				EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
				TextView text = (TextView) row.findViewById(R.id.chat_item_text);
				EMMessage message = getItem(position);
				text.setText(message.getText());
				boolean mine = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
				row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				text.setBackgroundResource(mine ? R.color.chat_mine : R.color.white);
				return row;
			}
		};
		chat_list.setAdapter(adapter);
		chat_list.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		String text = viewTool.edi_str(chat_input).trim();
		if (text.isEmpty()) {
			toast("发送框不能为空！");
			return;
		}
		try {
			EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
			EMClient.getInstance().chatManager().sendMessage(message);
			adapter.add(message);
			chat_input.setText("");
			chat_list.setSelection(adapter.getCount() - 1);
		} catch (HyphenateException e) {
			toast(e.getMessage());
		}
	}
}
