/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.google.gson.Gson;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.HX_Friend_mode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;

/**
 * 聊天用户列表（会话、好友共用）：每次显示时从本机的聊天记录取用户，向服务器取他们的昵称和头像；
 * 点一行打开与他的单聊
 */
abstract class UserListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private List<String> ids = new ArrayList<String>();
	private final Map<String, HX_Friend_mode> users = new HashMap<String, HX_Friend_mode>();
	private TextView emptyView;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows only a picture, a name and one line of text, while EaseUI's
			// conversation list also shows the time of the last message and the unread count.
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_user_item, parent, false);
			String id = ids.get(position);
			HX_Friend_mode user = users.get(id);
			CircleImageView head = (CircleImageView) view.findViewById(R.id.chat_user_item_head);
			if (user != null && user.getUserPhoto() != null && !user.getUserPhoto().isEmpty()) {
				((LMFragmentActivity) getActivity()).finalB(head, user.getUserPhoto());
			} else {
				head.setImageResource(R.drawable.icon_head);
			}
			((TextView) view.findViewById(R.id.chat_user_item_name)).setText(user != null ? user.getNikeName() : id);
			((TextView) view.findViewById(R.id.chat_user_item_text)).setText(detail(id, user));
			return view;
		}
	};

	/** 列出的用户 id */
	abstract List<String> load();

	/** 一行的第二行文字 */
	abstract String detail(String id, HX_Friend_mode user);

	abstract String emptyText();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_user_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.chat_user_list);
		emptyView = (TextView) view.findViewById(R.id.chat_user_empty);
		emptyView.setText(emptyText());
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		ids = load();
		adapter.notifyDataSetChanged();
		if (ids.isEmpty()) {
			return;
		}
		StringBuilder userIds = new StringBuilder();
		for (String id : ids) {
			userIds.append(userIds.length() == 0 ? "" : ",").append(id);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userIds", userIds.toString());
		final LMFragmentActivity activity = (LMFragmentActivity) getActivity();
		activity.LM_postjson(HttpUrl.listUsersByIds, map, new LMFragmentActivity.LMMessage() {
			@Override
			public void LM(JSONObject json) {
				if (activity.code(json)) {
					JSONArray result = json.optJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						HX_Friend_mode user = new Gson().fromJson("" + result.optJSONObject(i), HX_Friend_mode.class);
						users.put(user.getUserId(), user);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userId = ids.get(position);
		EaseConstant.chart_mode = users.get(userId);
		startActivity(new Intent(getActivity(), ChatActivity.class).putExtra(EaseConstant.EXTRA_USER_ID, userId));
	}
}
