/*
 * Searches coaches by the nickname in the Public_mode handed to this screen and shows them in a
 * pull-to-refresh list, where tapping a row opens that coach's details. findViews builds the list
 * view, the adapter and an empty backing list. init wires the listeners, attaches the adapter and
 * loads page 1. Each response appends the parsed coaches to modeList and hands that list to the
 * adapter. Pull-down swaps in a fresh list and restarts at page 1, while pull-up bumps the shared
 * page counter and appends the next page.
 */
package jlsx.grss.com.jlsx;

import adapter.CoachInformation_adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;

import mode.CoachInformation_mode;
import mode.Public_mode;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

public class SearchManagerActivity extends LMFragmentActivity {

    /**
     * Filled from the data passed by the launching screen; its context field is the nickname sent
     * in every request.
     */
    public Public_mode public_mode;
    private CoachInformation_adapter coachInformation_adapter;
    private PullableListView coachinformation_listView;

    private PullToRefreshLayout ptrl;
    List<CoachInformation_mode> modeList;

    @Override
    public Integer setContent() {
        return R.layout.searchmanager_activity;
    }

    @Override
    protected void findViews() {

        setLMtiele("搜索教练");
        public_mode = (Public_mode) getLMMode(SearchManagerActivity.class);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.searchmanager_view));

        coachinformation_listView = ((PullableListView) findViewById(R.id.searchmanager_list));
        // The adapter shows this list. Item clicks index the adapter's own list, which a refresh
        // replaces only when its response arrives, so row positions and list indices stay aligned.
        modeList = new ArrayList<CoachInformation_mode>();
        coachInformation_adapter = new CoachInformation_adapter();

    }

    @Override
    protected void init() {

        ptrl.setOnRefreshListener(new MyListener());
        coachinformation_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        // The tapped coach object is passed as the payload for the details screen.
                        CoachInformation_mode coach_mode = coachInformation_adapter.modeList.get(position);
                        startLMActivity(CoachdetailsActivity.class, coach_mode);
                    }
                });

        coachinformation_listView.setAdapter(coachInformation_adapter);

        lod_json_s(1);

    }

    /**
     * Posts one search request for the given page. The callback appends to whatever list modeList
     * points at when the response arrives, so resetting modeList before the call makes the results
     * replace the shown rows rather than extend them.
     */
    public void lod_json_s(final int page) {

        Map<String, String> map = new HashMap<>();
        Log.d("教练昵称", public_mode.context);
        map.put("nikeName", public_mode.context);
        map.put("page", page + "");
        map.put("type", "newest");

        LM_postjson(HttpUrl.listCoachByClub, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsb) {
                Log.d("搜索教练列表", jsb + "");

                try {
                    if (code(jsb)) {

                        JSONArray jsa = jsb.optJSONArray("result");

                        // optJSONArray returns null when result is missing, so length() then
                        // throws and the catch below shows the error.
                        for (int i = 0; i < jsa.length(); i++) {
                            JSONObject j_jsb = jsa.optJSONObject(i);
                            modeList.add(new Gson().fromJson(j_jsb + "",
                                    CoachInformation_mode.class));
                        }

                        coachInformation_adapter.modeList = modeList;
                        coachInformation_adapter.notifyDataSetChanged();

                        // Only the first page scrolls back to the top; later pages keep the
                        // position, so appended rows appear below.
                        if (page == 1) {
                            coachinformation_listView.setSelection(0);
                        }

                        // An empty page still replaces the adapter's list before this notice: a
                        // refresh with no hits leaves an empty list and shows the message.
                        if (jsa.length() < 1) {
                            toast(getResources().getString(R.string.message));
                        }

                    } else {
                        toast(mess(jsb));
                    }
                } catch (Exception e) {
                    toastERROR(e + "");

                }

            }
        });

    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            modeList = new ArrayList<CoachInformation_mode>();
            page = 1;
            lod_json_s(page);
            // The refresh indicator is closed right away, without waiting for the request's
            // callback.
            pullToRefreshLayout.refreshFinish(0);

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            page = page + 1;
            // The counter rises before the request, so after a refresh and two pull-ups page is 3
            // and modeList holds pages 1 to 3 in arrival order.
            lod_json_s(page);
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Shared by both listener methods; the initial load passes 1 directly, and the field starts at
     * 1 to match it.
     */
    private int page = 1;

}
