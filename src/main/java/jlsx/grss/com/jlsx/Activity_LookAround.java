/*
 * Shows a pull-to-refresh list of nearby users fetched page by page from HttpUrl.searchNearbyUser
 * using the cached location and an optional sex filter. Each page is parsed with Gson into
 * Friend_mode objects and appended to friend_modeList, which the adapter then displays. The filter
 * menu and pull-to-refresh first replace the list and reset page to 1, so results start over.
 * Loading more only increments page, so its results add to the current list.
 */
package jlsx.grss.com.jlsx;

import adapter.LookAroundAdapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Friend_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import widgets.ActionItem;
import widgets.TitlePopup;

public class Activity_LookAround extends LMFragmentActivity implements View.OnClickListener{
	@ViewInject(id = R.id.title_right_image)ImageView title_right_image;
	private PullableListView lookaround_listView;
	private LookAroundAdapter lLookAroundAdapter;// 附近的人适配器
	private PullToRefreshLayout ptrl;
	private TitlePopup titlePopup;
	/**
	 * One-based page number, sent to the server as a string.
	 */
	int page = 1;
	/**
	 * The empty string means no filter; the menu sets "2" for "只看女生" and "1" for "只看男生".
	 */
	String sex="";
	@Override
	public Integer setContent() {
		return R.layout.activity_lookaround;
	}

	@Override
	protected void findViews() {
		setLMtiele("附近的人");
		title_right_image.setVisibility(View.VISIBLE);
		title_right_image.setImageResource(R.drawable.png_177);
		title_right_image.setOnClickListener(this);
		
		this.ptrl = ((PullToRefreshLayout) findViewById(R.id.listView_lookaround_view));
		lookaround_listView=(PullableListView)findViewById(R.id.listView_lookaround);
		// Created here because lod_json_search appends to this list on the next line.
		friend_modeList = new ArrayList<Friend_mode>();
		lod_json_search(page);
	}
	List<Friend_mode> friend_modeList;
	@Override
	protected void init() {
		this.ptrl.setOnRefreshListener(new MyListener());
		lLookAroundAdapter=new LookAroundAdapter(Activity_LookAround.this);
		lookaround_listView.setAdapter(lLookAroundAdapter);
		initpopup();
	}
	
	
	private void initpopup() {
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Positions follow the addAction order below. Position 3 falls to default, which
				// only finishes the activity.
				switch (position) {
				case 0://只看女生
					// A new list is created rather than the old one cleared, so the adapter keeps
					// showing the old rows until the new response replaces its list.
					friend_modeList = new ArrayList<Friend_mode>();
					page = 1; 
					sex="2";
					lod_json_search(page);
					break;
				case 1://只看男生
					friend_modeList = new ArrayList<Friend_mode>();
					page = 1; 
					sex="1";
					lod_json_search(page);
					break;
				case 2://查看全部
					friend_modeList = new ArrayList<Friend_mode>();
					page = 1; 
					sex="";
					lod_json_search(page);
					break;
				default:
					finish();
					break;
				}
			}
		});

		titlePopup.addAction(new ActionItem(this, "只看女生", 0));
		titlePopup.addAction(new ActionItem(this, "只看男生", 0));
		titlePopup.addAction(new ActionItem(this, "查看全部", 0));
		titlePopup.addAction(new ActionItem(this, "清除位置并退出", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_image:
			titlePopup.show(v);
			break;
		case R.id.textView_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**附近的人**/
	public void lod_json_search(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", LMTool.user.getToken());
		map.put("page", page+"");
		map.put("lng", LMApplication.Longitude);
		map.put("lat", LMApplication.Latitude);
		// The sex key is left out entirely when no filter is chosen.
		if (!sex.equals("")) {
			map.put("sex", sex);
		}
		LM_postjson(HttpUrl.searchNearbyUser, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("附近的人", "" + jsonObject);
				try {
					if (code(jsonObject)) {
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsb = jsonArray.optJSONObject(i);
							friend_modeList.add(new Gson().fromJson(jsb + "", Friend_mode.class));
						}
						// The adapter is given the same list object, so later pages added to it
						// show after the next notify.
						lLookAroundAdapter.list=friend_modeList;
						lLookAroundAdapter.notifyDataSetChanged();
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});
	}
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			friend_modeList = new ArrayList<Friend_mode>();
			page = 1;
			lod_json_search(page);
			// refreshFinish is called as soon as lod_json_search returns, not from the response
			// callback.
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// For example, page 1 becomes 2, and that page's users are added after the rows
			// already shown.
			page++;
			lod_json_search(page);
			pullToRefreshLayout.loadmoreFinish(0);
		}

	}
}
