/*
 * Shows a pageable grid of venues loaded from listByGrssClub, with pull-to-refresh, load-more, a
 * search shortcut and a two-column popup filter of districts and venue types. Each response is
 * appended to myCollectionModes, and that list reference is then handed to the adapter. Refresh
 * and a new type pick replace the list with an empty one and reset page to 1 before loading. A
 * district pick only records area; the type pick triggers the reload. area and type are sent only
 * once a type is set.
 */
package jlsx.grss.com.jlsx;

import adapter.MyCollection_adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;

import mode.MyCollection_mode;
import mode.region_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import toolview.Pop_window;

public class RecommendedVenuesActivity extends LMFragmentActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	Pop_window pop_window;

	@ViewInject(id = R.id.title_right_image)
	ImageView title_right_image;
	@ViewInject(id = R.id.recommendedvenues_gridview)
	GridView recommendedvenues_gridview;
	@ViewInject(id = R.id.recommendedvenues_region)
	TextView recommendedvenues_region;

	/**
	 * Collects every page loaded since the last reset; after each response the adapter holds this
	 * same list object.
	 */
	List<MyCollection_mode> myCollectionModes;
	MyCollection_adapter myCollection_adapter;
	/**
	 * Both lists are rebuilt on every tap of the region label. The left list holds district
	 * titles, and the right list holds venue types whose id is sent as the type.
	 */
	ArrayList<region_mode> ActionItemsl;// 左边弹窗
	ArrayList<region_mode> ActionItemsr;
	/**
	 * Next page to request; it starts at 1 and is raised by onLoadMore.
	 */
	private int page = 1;
	/**
	 * Empty until a district is picked, or until the type listener fills in the first district.
	 */
	private String area = "";// 区
	/**
	 * While this is empty, lod_json sends neither area nor type.
	 */
	private String type = "";// 类型

	@Override
	public Integer setContent() {
		return R.layout.recommendedvenues_activity;
	}

	@Override
	protected void findViews() {
		setLMtiele("推荐场馆");
		myCollection_adapter = new MyCollection_adapter();
		recommendedvenues_gridview.setAdapter(myCollection_adapter);
		myCollectionModes = new ArrayList<MyCollection_mode>();
		title_right_image.setVisibility(View.VISIBLE);
		title_right_image.setOnClickListener(this);
		title_right_image.setImageResource(R.drawable.png_163);
		recommendedvenues_region.setOnClickListener(this);
		recommendedvenues_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads from the adapter's list, which is the list on screen, so position matches
				// the tapped cell.
				startLMActivity(VenueDetailsActivity.class,
						myCollection_adapter.myCollectionModes.get(position));
			}
		});

		// The first page is requested as soon as the views are bound, before init attaches the
		// refresh listener.
		lod_json(page);
	}

	@Override
	protected void init() {
		PullToRefreshLayout pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pull.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommendedvenues_region:
			// 添加选项
			ActionItemsl = new ArrayList<region_mode>();
			ActionItemsr = new ArrayList<region_mode>();
			// addmessage fills the two lists created just above, so it must run after they are
			// created and before the popup is built from them.
			addmessage(pop_window);
			// A new popup is built on each tap, as wide as its parent and a third of
			// LMApplication.window_hith high.
			pop_window = new Pop_window(this, ViewGroup.LayoutParams.MATCH_PARENT,
					LMApplication.window_hith / 3, ActionItemsl, ActionItemsr);
			// 显示窗口
			pop_window.show(v);
			pop_window
					.setItemOnClickListenerl(new Pop_window.OnItemOnClickListenerl() {// 左边 按地址
						@Override
						public void onItemClick(region_mode item, int position) {
							// Records the district and its position without reloading; the new
							// area is sent with the next type pick.
							area = item.getTitle();
							pop_window.typel = position;
						}
					});
			pop_window
					.setItemOnClickListenerr(new Pop_window.OnItemOnClickListenerr() {// 右边 按设施
						@Override
						public void onItemClick(region_mode item, int position) {
							pop_window.typer = position;
							// With no district chosen, the first left entry is used, so area is
							// never empty once type is set.
							if (area.equals("")) {
								area = ActionItemsl.get(0).getTitle();
							}
							type = item.getId();
							// Starting a fresh list at page 1 makes the filtered results replace
							// the grid rather than extend it.
							myCollectionModes = new ArrayList<MyCollection_mode>();
							page = 1;
							lod_json(1);
						}
					});
			break;
		case R.id.title_right_image:
			startLMActivity(Activity_Search.class);
			break;
		}
	}

	private void addmessage(Pop_window pop_window) {
		// 左边
		region_mode region_model = new region_mode();
		// Sixteen fixed district titles in display order; only the title is set on each.
		region_model.setTitle("朝阳区");
		ActionItemsl.add(region_model);
		region_mode region_modelul = new region_mode();
		region_modelul.setTitle("海淀区");
		ActionItemsl.add(region_modelul);
		region_mode region_modelu2 = new region_mode();
		region_modelu2.setTitle("丰台区");
		ActionItemsl.add(region_modelu2);
		region_mode region_modelu3 = new region_mode();
		region_modelu3.setTitle("通州区");
		ActionItemsl.add(region_modelu3);
		region_mode region_modelu4 = new region_mode();
		region_modelu4.setTitle("大兴区");
		ActionItemsl.add(region_modelu4);
		region_mode region_modelu5 = new region_mode();
		region_modelu5.setTitle("顺义区");
		ActionItemsl.add(region_modelu5);
		region_mode region_modelu6 = new region_mode();
		region_modelu6.setTitle("昌平区");
		ActionItemsl.add(region_modelu6);
		region_mode region_modelu7 = new region_mode();
		region_modelu7.setTitle("东城区");
		ActionItemsl.add(region_modelu7);
		region_mode region_modelu8 = new region_mode();
		region_modelu8.setTitle("房山区");
		ActionItemsl.add(region_modelu8);
		region_mode region_modelu9 = new region_mode();
		region_modelu9.setTitle("怀柔区");
		ActionItemsl.add(region_modelu9);
		region_mode region_modelu10 = new region_mode();
		region_modelu10.setTitle("门头沟区");
		ActionItemsl.add(region_modelu10);
		region_mode region_modelu11 = new region_mode();
		region_modelu11.setTitle("密云县");
		ActionItemsl.add(region_modelu11);
		region_mode region_modelu12 = new region_mode();
		region_modelu12.setTitle("平谷区");
		ActionItemsl.add(region_modelu12);
		region_mode region_modelu13 = new region_mode();
		region_modelu13.setTitle("石景山区");
		ActionItemsl.add(region_modelu13);
		region_mode region_modelu14 = new region_mode();
		region_modelu14.setTitle("西城区");
		ActionItemsl.add(region_modelu14);
		region_mode region_modelu15 = new region_mode();
		region_modelu15.setTitle("延庆县");
		ActionItemsl.add(region_modelu15);
		// 右边
		region_mode region_moder = new region_mode();
		// Six venue types. lod_json sends the id as type, not the title.
		region_moder.setTitle("健身房");
		region_moder.setId("Gym");
		ActionItemsr.add(region_moder);
		region_mode region_moder2 = new region_mode();
		region_moder2.setTitle("游泳房");
		region_moder2.setId("Swimming");
		ActionItemsr.add(region_moder2);
		region_mode region_mode3 = new region_mode();
		region_mode3.setTitle("健身工作室");
		region_mode3.setId("FitStudio");
		ActionItemsr.add(region_mode3);
		region_mode region_mode4 = new region_mode();
		region_mode4.setTitle("舞蹈工作室");
		region_mode4.setId("DanceStudio");
		ActionItemsr.add(region_mode4);
		region_mode region_mode5 = new region_mode();
		region_mode5.setTitle("瑜伽");
		region_mode5.setId("Yoga");
		ActionItemsr.add(region_mode5);
		region_mode region_mode6 = new region_mode();
		region_mode6.setTitle("羽毛球");
		region_mode6.setId("Badminton");
		ActionItemsr.add(region_mode6);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The list is reset before the request, and the old rows stay visible until the response
		// swaps the adapter's reference.
		page = 1;
		myCollectionModes = new ArrayList<MyCollection_mode>();
		lod_json(page);
		// refreshFinish is called at once, without waiting for the response.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page advances before the request and is not rolled back if the request fails.
		page++;
		lod_json(page);
		pullToRefreshLayout.loadmoreFinish(0);

	}

	// 获取列表
	public void lod_json(int page) {
		// The parameter shadows the page field and is sent under the key "pag". Example: with
		// "Gym" picked, no district chosen and two load-mores done, the map is pag=3, area set to
		// the first district, and type=Gym.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pag", "" + page);
		if (!type.equals("")) {
			map.put("area", area);
			map.put("type", type);
		}
		LM_postjson(HttpUrl.listByGrssClub, map, new LMMessage() {

			@Override
			public void LM(JSONObject json) {
				Log.d("场馆列表", json + "");
				try {
					if (code(json)) {
						JSONArray jsons = json.optJSONArray("result");
						// Each element is deserialized with Gson into a MyCollection_mode and
						// appended to the current list.
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject js = jsons.optJSONObject(i);
							MyCollection_mode myCollection_mode = new MyCollection_mode();
							Gson gs = new Gson();
							myCollection_mode = gs
									.fromJson(js + "",
											myCollection_mode
													.getClass());
							myCollectionModes.add(myCollection_mode);
						}
						// The adapter gets the list reference itself, so later appends change what
						// it holds too.
						myCollection_adapter.myCollectionModes = myCollectionModes;
						myCollection_adapter.notifyDataSetInvalidated();
					} else {
						toast(mess(json));
					}
				} catch (Exception e) {
					// A missing result array or a Gson parse failure ends here and is logged and
					// toasted. Elements appended before the failure stay in myCollectionModes, but
					// the adapter is not refreshed.
					Log.d("cuowu", e + "");
					toastERROR("" + e);
				}
			}
		});
	}

}
