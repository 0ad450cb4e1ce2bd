/*
 * Lists the user's collected venues in a paged grid. lod_json posts a page number and the token to
 * collectClubList, appends each parsed MyCollection_mode to myCollectionModes, then hands that
 * list to the adapter and invalidates it. Pull-to-refresh and the shoucang broadcast both reset
 * page to 1 and replace the list before reloading; load-more increments page and appends. The
 * receiver registered in init is unregistered in onDestroy.
 */
package jlsx.grss.com.jlsx;

import adapter.MyCollection_adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.MyCollection_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

public class MyCollectionActivity extends LMFragmentActivity implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public Integer setContent() {
        return R.layout.mycollection_activity;
    }

    @ViewInject(id = R.id.mycollection_gridview)
    GridView mycollection_gridview;

    MyCollection_adapter myCollection_adapter;

    @Override
    protected void findViews() {
        setLMtiele("我的收藏");

        // Adapter and list are created here, before init starts the first load whose callback
        // writes into myCollectionModes.
        myCollection_adapter = new MyCollection_adapter();
        mycollection_gridview.setAdapter(myCollection_adapter);
        myCollectionModes = new ArrayList<MyCollection_mode>();
        mycollection_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in myCollectionModes, the same list lod_json assigns
                // to the adapter.
                startLMActivity(VenueDetailsActivity.class, myCollectionModes.get(position));
            }
        });
    }

    /**
     * Page numbers start at 1 and are sent to the server under the key "pag".
     */
    private int page = 1;

    @Override
    protected void init() {
        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(this);
        // First page load, started right after the refresh listener is attached.
        lod_json(page);
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only the LMApplication.shoucang action is listened for; its arrival reloads the list
        // from page 1.
        myIntentFilter.addAction(LMApplication.shoucang);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LMApplication.shoucang)) {
                page = 1;
                // A new list replaces the old one rather than clearing it; the adapter keeps the
                // old list until the next response assigns this one.
                myCollectionModes = new ArrayList<MyCollection_mode>();
                lod_json(page);
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        myCollectionModes = new ArrayList<MyCollection_mode>();
        lod_json(page);
        // refreshFinish(0) is called as soon as the request is sent, not when the response
        // arrives.
        pullToRefreshLayout.refreshFinish(0);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: after the first load page is 1; load-more makes it 2, and those results are
        // appended after page 1's items in the same list.
        page += 1;
        lod_json(page);
        pullToRefreshLayout.loadmoreFinish(0);
    }


    List<MyCollection_mode> myCollectionModes;

    public void lod_json(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("pag", "" + page);
        map.put("token", LMTool.user.getToken());
        LM_postjson(HttpUrl.collectClubList, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("收藏场馆列表", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            myCollectionModes.add(new Gson().fromJson("" + json, MyCollection_mode.class));
                        }
                        // The adapter takes the activity's list reference directly, and
                        // notifyDataSetInvalidated makes the grid rebuild from it.
                        myCollection_adapter.myCollectionModes = myCollectionModes;
                        myCollection_adapter.notifyDataSetInvalidated();
                    } else {

                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    // The exception is logged under "cuowu" as well as shown to the user.
                    Log.d("cuowu","" + e);
                    toastERROR("" + e);
                }
            }
        });
    }

}
