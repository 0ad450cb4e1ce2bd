/*
 * Lists the sub-entries of one training category entry and opens a training screen for the one
 * tapped. findViews takes the VideoCat1Entity passed in (Activity_exerciseprescription sends it on
 * an item click) and uses its name as the title. init calls getOrderVideoSubCat with that entry's
 * order id, first category name and level, and the callback appends parsed entries to
 * video_onelist and rebinds VideOrderAdapter. Pull-to-refresh replaces the list and fetches again;
 * load-more only adjusts a page counter.
 */
package jlsx.grss.com.jlsx;

import adapter.VideOrderAdapter;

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

public class Activity_videoone extends LMFragmentActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, VideOrderAdapter.OnItemClickListener {
    private TitleBar titleBar;
    private VideOrderAdapter videOrderAdapter;
    private PullableListView listView_two;
    private ArrayList<OrderVideo.VideoCat1Entity> video_onelist;
    OrderVideo.VideoCat1Entity videoCat1Entity;
    private int page =1;
    private int num =20;
    @Override
    public Integer setContent() {
        return R.layout.activity_chesttraining;
    }

    @Override
    protected void findViews() {
        titleBar=new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        // Falls back to the title "视频" when nothing was passed in.
        videoCat1Entity= (OrderVideo.VideoCat1Entity) getLMMode(Activity_videoone.class);
        setNOLMtitle("视频1");
        titleBar.setTitle("视频");
        if (videoCat1Entity!=null){
            titleBar.setTitle(videoCat1Entity.getName());
        }
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        // The adapter starts on this list. After a refresh, setList in the callback points it at
        // the replacement list.
        video_onelist=new ArrayList<OrderVideo.VideoCat1Entity>();
        videOrderAdapter=new VideOrderAdapter(this,video_onelist);
        listView_two=(PullableListView)findViewById(R.id.listView_chesttraining);
        listView_two.setAdapter(videOrderAdapter);
        listView_two.setDividerHeight(0);
        videOrderAdapter.notifyDataSetChanged();
        videOrderAdapter.setOnItemClickListener(this);


    }

    @Override
    protected void init() {
        // The int level becomes a string for the form map, e.g. 2 → "2".
        getOrderVideoSubCat(videoCat1Entity.getOrderId(),videoCat1Entity.getVidoCatName1(),videoCat1Entity.getLevel()+"");
    }


    /**
     * 获取训练课表
     * orderId
     * catName 分片名字
     * level 层级
     */
    public void getOrderVideoSubCat(String orderId, String catName,String level) {
        // Parameters: order id, category name, level and version "V2". The reply is handled
        // asynchronously.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("orderId", orderId);
        stringMap.put("catName", catName);
        stringMap.put("level",level);
        stringMap.put("version","V2");
        LM_postjson(HttpUrl.getOrderVideoSubCat, stringMap, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"getOrderVideoSubCat");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        // Each element is parsed field by field into a VideoCat1Entity. Missing
                        // keys become "" or 0, and a missing "result" array throws into the catch
                        // below.
                        for (int i=0;i<jsonArray.length();i++){
                            OrderVideo.VideoCat1Entity videoCat1Entity=new OrderVideo.VideoCat1Entity();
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
                            // Appends to the current list. onRefresh replaces the list before
                            // fetching, so a refresh does not duplicate rows.
                            video_onelist.add(videoCat1Entity);
                        }
                        videOrderAdapter.setList(video_onelist);
                        videOrderAdapter.notifyDataSetChanged();

                    } else {
                        toast(mess(jsonObject));
                    }

                } catch (Exception e) {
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
        }
    }

    @Override
    public void onClick(View itemView, int position, OrderVideo.VideoCat1Entity search) {
        // Passes the tapped entry itself as the next screen's mode object.
        startLMActivity(Activity_Chesttraining.class,search);
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A new list plus page reset to 1, then the same request as init.
        video_onelist=new ArrayList<OrderVideo.VideoCat1Entity>();
        page=1;
        getOrderVideoSubCat(videoCat1Entity.getOrderId(),videoCat1Entity.getVidoCatName1(),videoCat1Entity.getLevel()+"");
        // The refresh indicator is ended right after the request is issued, without waiting for
        // the response.
        pullToRefreshLayout.refreshFinish(0);
    }

    // 加载刷新
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page advances once a full page of num (20) entries is held, e.g. 20 → page 2. With
        // fewer it stays, and the spinner is always ended.
        if (video_onelist.size()>=num){
            page++;
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
