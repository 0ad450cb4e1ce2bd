/*
 * Lists venues matching the search text handed to this screen in a pull-to-refresh grid, where
 * tapping a cell opens the venue's details. The activity is its own refresh listener. Pull-down
 * resets page to 1 with a new empty list, pull-up increments page, and both call lod_json. Each
 * response appends the parsed venues to myCollectionModes and gives that list to the adapter.
 */
package jlsx.grss.com.jlsx;

import adapter.MyCollection_adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;

import mode.MyCollection_mode;
import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

public class SearchvenueActivity extends LMFragmentActivity implements PullToRefreshLayout.OnRefreshListener{

	@ViewInject(id = R.id.searchvenue_gridview)
	GridView gridView;
	MyCollection_adapter myCollection_adapter;
	
	Public_mode public_mode;
	
	@Override
	public Integer setContent() {
		return R.layout.searchvenue_activity;
	}

	@Override
	protected void findViews() {

		setLMtiele("搜索场馆");
		public_mode = (Public_mode)getLMMode(SearchvenueActivity.class);
		myCollection_adapter = new MyCollection_adapter();
		gridView.setAdapter(myCollection_adapter);
		// Must exist before the first lod_json in init, because every response appends to it.
		myCollectionModes = new ArrayList<>();
		
	}

	@Override
	protected void init() {

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.searchvenue_view));
		ptrl.setOnRefreshListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Indexes the adapter's list, which changes only when a response is applied, so
				// cell positions and list indices match.
				startLMActivity(VenueDetailsActivity.class,myCollection_adapter.myCollectionModes.get(position));
			}
		});
		
		lod_json(page);
		
	}
	  /**
	   * Starts at 1 to match the first load; pull-up increments it before requesting, so the next
	   * page asked for is 2.
	   */
	  private int page = 1;
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		page = 1;
		myCollectionModes = new ArrayList<>();
		 lod_json(page);

		pullToRefreshLayout.refreshFinish(0);
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		page++;
		lod_json(page);
		pullToRefreshLayout.loadmoreFinish(0);
		
	}
	
	
	///搜索场馆列表
	public void lod_json(int page){
		// The page goes out under the key pag, with the search text as clubName; this parameter
		// shadows the page field.
		Map<String, String> map = new HashMap<>();
		map.put("pag", page+"");
		map.put("clubName",public_mode.context);

		LM_postjson(HttpUrl.listByGrssClub, map, new LMMessage() {
			
			@Override
			public void LM(JSONObject jsb) {
				Log.d("场馆列表", jsb + "");
				
				try {
					if (code(jsb)) {

							JSONArray jsa = jsb.optJSONArray("result");
						
							// Gson parses each result object into a MyCollection_mode, which is
							// appended, so a load-more adds to the cells already shown.
							for (int i = 0; i < jsa.length(); i++) {
								JSONObject j = jsa.optJSONObject(i);
	
								MyCollection_mode collection_mode = new MyCollection_mode();

								Gson gson= new Gson();
								collection_mode=gson.fromJson(j+"", MyCollection_mode.class);
								
								myCollectionModes.add(collection_mode);
								
							}
						
						myCollection_adapter.myCollectionModes=myCollectionModes;
						// Unlike the coach search, an empty page shows no notice and the scroll
						// position is not reset.
						myCollection_adapter.notifyDataSetInvalidated();

					}else {
						toast(mess(jsb));
					}
					
				} catch (Exception e) {
					Log.d("cuowu", e + "");
					toastERROR(e+"");
				}
				
			}
		});
		
		
	}
	
	List<MyCollection_mode> myCollectionModes;
}
