/*
 * Home tab that shows a carousel header over a RecyclerView of entry cards for venues, coaches and
 * competitions, with pull-to-refresh. initView first shows placeholder cards with empty image URLs
 * and an empty carousel, then requests the home-page JSON. On success, lod_json rebuilds the
 * carousel and the cards from the response and stores the competition link. The same setup also
 * asks the server for the app version and offers to start UpdateService when the server's version
 * code is higher than the installed one. Item clicks are routed by position, and cases 1–3 match
 * the list indices of the venue, coach and competition entries that both builders create.
 */
package fragment_mode;

import adapter.AdapterOne;

import advertising.Adv_mode;
import advertising.Advertising;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_Search;
import jlsx.grss.com.jlsx.CoachInformationActivity;
import jlsx.grss.com.jlsx.MainActivity;
import jlsx.grss.com.jlsx.RecommendedVenuesActivity;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.LMViewHolder;
import welderia.OneWheelDialog_1;

import mode.DataInfoOne;

import org.json.JSONArray;
import org.json.JSONObject;

import pelrelor.UpdateService;

public class Mode_one extends Fragment implements AdapterOne.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public MainActivity activity;
    private AdapterOne adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView textView_one_address;
    Advertising advertising;
    private ImageView imaveView_one_right;
    View header;
    /**
     * Filled from competition.linkUrl on each successful home-page load, and empty until then.
     */
    private String competition_url = "";

    /**
     * A message with what 0 stops the refresh spinner. A message with what 1 also stops it, after
     * a toast. Only what 0 is sent anywhere in this class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case 1:
                    Toast.makeText(Mode_one.this.activity, "上拉加载", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.main;
        View view = inflater.inflate(R.layout.mode_one, container, false);
        // Any exception during setup is swallowed, so the view is returned even if some of its
        // wiring never happened.
        try {
            initView(view);
        } catch (Exception e) {

        }
        return view;
    }

    private void initView(View view) {
        textView_one_address = LMViewHolder.get(view, R.id.textView_one_address);
        imaveView_one_right = (ImageView) view.findViewById(R.id.imaveView_one_right);
        imaveView_one_right.setOnClickListener(this);
        mRecyclerView = LMViewHolder.get(view, R.id.recyclerview_one);
        mSwipeRefreshLayout = LMViewHolder.get(view, R.id.swipeRefreshLayout_one);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark,R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner's end offset is 25dp converted to pixels, for example 50px at a density of
        // 2.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        textView_one_address.setOnClickListener(this);

        //轮播图
        advertising = new Advertising(activity);
        List<Adv_mode> list = new ArrayList<Adv_mode>();
        // This header comes from an empty list and stays in use until a server reply runs lunbo
        // and then loadListData.
        header = advertising.lunbo(list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        List<DataInfoOne> dataInfos = new ArrayList<>();
        // The filler first entry keeps the venue, coach and competition entries at indices 1, 2
        // and 3, which the item click handler's cases depend on.
        DataInfoOne data0 = new DataInfoOne("", "占位置的，蛋用没有，但是少了它还不行");
        dataInfos.add(data0);
        DataInfoOne data = new DataInfoOne("", "场馆信息");
        dataInfos.add(data);
        DataInfoOne data2 = new DataInfoOne("", "教练信息");
        dataInfos.add(data2);
        DataInfoOne data3 = new DataInfoOne("", "更多赛事 敬请期待");
        dataInfos.add(data3);

        // The placeholders are shown at once, before the network reply arrives, so the list is
        // never empty.
        loadListData(false, true, dataInfos);

        lod_json();
        initVersionUpdate();
    }

    /**
     * Each call builds a new layout manager and a new adapter with the current header. This is why
     * a new carousel only appears after lunbo has replaced the header and this method then runs.
     */
    private void loadListData(boolean isReverse, boolean isVertical, List<DataInfoOne> data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(isReverse);
        layoutManager.setOrientation(isVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter = new AdapterOne(getActivity(), header, data, isVertical));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        lod_json();
        // A delay of 0 stops the spinner immediately, without waiting for the home-page reply.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the label is reloaded from LMApplication.Dangqian_city, so a city picked
        // elsewhere shows up when the user returns.
        textView_one_address.setText(LMApplication.Dangqian_city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_one_address:
                OneWheelDialog_1 oneWheelDialog = new OneWheelDialog_1(activity);
                // The dialog receives the label itself so it can write the chosen city into it.
                oneWheelDialog.Long_dialog(textView_one_address);
                break;
            case R.id.imaveView_one_right:
                activity.startLMActivity(Activity_Search.class);
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position) {
        // Position 0 and any position above 3 do nothing.
        switch (position) {
            case 1://场馆信息
                activity.startLMActivity(RecommendedVenuesActivity.class);
                break;
            case 2://教练信息
                activity.startLMActivity(CoachInformationActivity.class);
                break;
            case 3://更多赛事
                activity.toast("敬请期待");
                break;
        }
    }

    //加载轮播图
    public void lunbo(JSONArray json) {
        //轮播图
        advertising = new Advertising(activity);
        List<Adv_mode> list = new ArrayList<Adv_mode>();
            // When the response has no carousel array, optJSONArray returns null and json.length()
            // throws. The exception is reported as a toast by the catch in lod_json.
            for (int i = 0; i < json.length(); i++) {
                JSONObject chi = json.optJSONObject(i);
                Adv_mode advertisingMode = new Adv_mode();
                Gson gs = new Gson();
                // Each element is turned back into a string and parsed by Gson into an Adv_mode,
                // so the object created just above is discarded.
                advertisingMode = gs.fromJson("" + chi, Adv_mode.class);
                list.add(advertisingMode);
            }
        // The new header is only stored here, and it becomes visible when loadListData next
        // creates an adapter with it.
        header = advertising.lunbo(list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void lod_json() {
        LMTool.NowActivity = activity;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        activity.LM_postjson(HttpUrl.homePage, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("homePage", "" + json);
                try {
                    // Only the first element of result is read. Its carousel, club, coach and
                    // competition keys feed the header, the cards and the link. A missing object
                    // makes optJSONObject return null and throws inside the try, which ends in a
                    // toast of the exception.
                    if (activity.code(json)) {
                        JSONObject result_obj = json.optJSONArray("result").optJSONObject(0);
                        lunbo(result_obj.optJSONArray("carousel"));
                        List<DataInfoOne> dataInfos = new ArrayList<>();
                        DataInfoOne data0 = new DataInfoOne("", "占位置的，蛋用没有，但是少了它还不行");
                        dataInfos.add(data0);
                        DataInfoOne data = new DataInfoOne(result_obj.optJSONObject("club").optString("imageUrl"), "场馆信息");
                        dataInfos.add(data);
                        DataInfoOne data2 = new DataInfoOne(result_obj.optJSONObject("coach").optString("imageUrl"), "教练信息");
                        dataInfos.add(data2);
                        DataInfoOne data3 = new DataInfoOne(result_obj.optJSONObject("competition").optString("imageUrl"), "更多赛事 敬请期待");
                        dataInfos.add(data3);

                        // lunbo has already replaced the header, so the new adapter carries both
                        // the fresh carousel and the fresh card images.
                        loadListData(false, true, dataInfos);
                        competition_url = result_obj.optJSONObject("competition").optString("linkUrl");
                    } else {
                        // When the server reports failure, the message it sent back is shown as a
                        // toast.
                        activity.toast(activity.mess(json));
                    }
                } catch (Exception e) {
                    activity.toast("" + e);
                }
            }
        }, false);
    }
    /*
    * 版本更新
    * */
    //***************APP的版本升级************************
    public void initVersionUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("appType", "0");
        activity.LM_postjson(HttpUrl.getAppVersion, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject json) {
                try {
                    if (activity.code(json)) {
                        JSONObject jsonObjectchi = json.optJSONArray("result").optJSONObject(0);
                        // Example: a server version of 12 against an installed versionCode of 11
                        // shows the dialog, while 11 or lower shows nothing. A missing version
                        // gives 0 through optInt, so no dialog appears.
                        int newCode = jsonObjectchi.optInt("version");
                        String urlapk = jsonObjectchi.optString("url");
                        // The download URL is stored globally even when no update ends up being
                        // offered.
                        LMApplication.DOWNLOADURL = urlapk;
                        int oldCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                        if (newCode > oldCode) {
                            new AlertDialog(activity).builder().setTitle("软件升级").setMsg("发现新版本,建议立即更新使用.").setPositiveButton("立即更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent updateIntent = new Intent(activity, UpdateService.class);
                                    // UpdateService is started with a bare intent that carries no
                                    // extras.
                                    activity.startService(updateIntent);
                                }
                            }).setNegativeButton("以后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only logged, so a failed version check gives the user no
                    // feedback.
                    Log.i("wen", "star:" + e.toString());
                }
            }
        });
    }

}
