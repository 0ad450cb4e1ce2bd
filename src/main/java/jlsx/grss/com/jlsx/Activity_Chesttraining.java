/*
 * Shows the sub-categories of a video category entity handed over through getLMMode, listing them
 * in a PullableListView and opening Activity_Video_vision for a tapped item. findViews reads the
 * entity, sets the title and binds the adapter to an empty list. init then requests the
 * sub-categories with the entity's order id, second-level category name and level. Pull-to-refresh
 * starts the same request on a new list, while load-more only adjusts the page counter.
 */
package jlsx.grss.com.jlsx;

import adapter.ChesttrainingAdapter;

import android.util.Log;
import android.view.View;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;

import mode.OrderVideo;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.TitleBar;

/**
 * Veidoes II页面
 */

public class Activity_Chesttraining extends LMFragmentActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, ChesttrainingAdapter.OnItemClickListener {
    /**
     * page moves only in onLoadMore, and only when at least num (20) entries are loaded.
     */
    private int page = 1;
    private int num = 20;
    private TitleBar titleBar;
    private PullableListView listView_two;
    private ArrayList<OrderVideo.VideoCat1Entity> video_onelist;
    private ChesttrainingAdapter videoOneAdapter;
    /**
     * The parent category whose children are listed; when no entity was passed it is null, the
     * title stays unset and no request is made.
     */
    private OrderVideo.VideoCat1Entity video_1;

    @Override
    public Integer setContent() {
        return R.layout.activity_chesttraining;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);

        // getLMMode looks the passed object up by this class; anything other than a
        // VideoCat1Entity would fail the cast with ClassCastException.
        video_1 = (OrderVideo.VideoCat1Entity) getLMMode(Activity_Chesttraining.class);
        if (video_1 != null) {
            setNOLMtitle(video_1.getName());
            titleBar.setTitle(video_1.getName());
        }
        PullToRefreshLayout refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(this);
        video_onelist = new ArrayList<>();
        videoOneAdapter = new ChesttrainingAdapter(this, video_onelist);
        videoOneAdapter.setOnItemClickListener(this);
        listView_two = (PullableListView) findViewById(R.id.listView_chesttraining);
        listView_two.setAdapter(videoOneAdapter);
        // Zero divider height removes the lines between rows.
        listView_two.setDividerHeight(0);
    }

    @Override
    protected void init() {
        if (video_1 != null) {
            // level is an int, turned into a string by concatenating "".
            getOrderVideoSubCat(video_1.getOrderId(), video_1.getVidoCatName2(), video_1.getLevel() + "");
        }
    }

    /**
     * 获取III、IV层内容
     *
     * @param orderId
     * @param catName
     * @param level
     */
    public void getOrderVideoSubCat(String orderId, String catName, String level) {
        // Every request also carries the fixed version "V2" alongside the order id, category name
        // and level.
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("catName", catName);
        map.put("level", level);
        map.put("version","V2");
        final ArrayList<OrderVideo.VideoCat1Entity> list = video_onelist;
        LM_postjson(HttpUrl.getOrderVideoSubCat, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "getOrderVideoSubCat");
                try {
                    if (code(jsonObject)
                            ) {
                        // Results are appended to the list video_onelist held when the request
                        // went out, so callers must replace the list first or entries repeat.
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        // Each result object is mapped field by field; absent keys become empty
                        // strings or 0 through optString/optInt.
                        for (int i=0;i<jsonArray.length();i++){
                            OrderVideo.VideoCat1Entity videoCat1Entity = new OrderVideo.VideoCat1Entity();
                            JSONObject jsonchilds=jsonArray.optJSONObject(i);
                            videoCat1Entity.setId(jsonchilds.optString("id"));
                            videoCat1Entity.setProgramaName(jsonchilds.optString("programaName"));
                            videoCat1Entity.setOrderId(jsonchilds.optString("orderId"));
                            videoCat1Entity.setLevel(jsonchilds.optInt("level"));
                            videoCat1Entity.setVidoCatName1(jsonchilds.optString("vidoCatName1"));
                            videoCat1Entity.setVidoCatName2(jsonchilds.optString("vidoCatName2"));
                            videoCat1Entity.setVidoCatName3(jsonchilds.optString("vidoCatName3"));
                            videoCat1Entity.setVidoCatName4(jsonchilds.optString("vidoCatName4"));
                            videoCat1Entity.setVidoCatName5(jsonchilds.optString("vidoCatName5"));
                            videoCat1Entity.setVidoId(jsonchilds.optString("vidoId"));
                            videoCat1Entity.setName(jsonchilds.optString("name"));
                            list.add(videoCat1Entity);
                        }
                        // The adapter is pointed at this request's list, because onRefresh swaps in
                        // a new one.
                        videoOneAdapter.setList(list);
                        videoOneAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    // Parsing errors, including a missing result array, stop the parse and surface
                    // as an error toast without refreshing the adapter.
                    toastERROR(e + "");
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position, OrderVideo.VideoCat1Entity video) {
        // The tapped entity itself is passed on to the video screen.
        startLMActivity(Activity_Video_vision.class,video);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A fresh list is made before the request so the callback appends to it instead of to the
        // old contents.
        video_onelist=new ArrayList<>();
        page=1;
        if (video_1 != null) {
            getOrderVideoSubCat(video_1.getOrderId(), video_1.getVidoCatName2(), video_1.getLevel() + "");
        }

        // The refresh animation ends right away with result 0, without waiting for the response.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With fewer than 20 entries loaded the page stays as it is; no request is made here
        // either way.
        if (video_onelist.size() >= num) {
            page++;
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
