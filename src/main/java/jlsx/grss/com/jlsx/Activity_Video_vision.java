/*
 * Shows a grid of videos for one category passed in through the launching Intent, and opens a
 * chosen video in Activity_Video. init binds the adapter to an empty videoList. When the Intent
 * carries a VideoCat1Entity, init sets the titles from it and calls getOrderVideo with its order
 * id and third-level category name. The response callback appends parsed Video_1 items to the list
 * captured when the request was made, then refreshes the grid. Pull-to-refresh swaps in a new
 * empty list and repeats the same request; load-more fetches nothing.
 */
package jlsx.grss.com.jlsx;

import adapter.VideoAdapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;

import mode.OrderVideo;
import mode.Video_1;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

/**
 * desc:视频视角
 */
public class Activity_Video_vision extends LMFragmentActivity implements View.OnClickListener, VideoAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;//返回
    /**
     * Bound through the ViewInject annotation, so findViews does not look it up.
     */
    @ViewInject(id = R.id.gridview_vision)
    GridView gridview_vision;//视频列表
    private ArrayList<Video_1> videoList;//视频集合
    private VideoAdapter videoAdapter;
    private OrderVideo.VideoCat1Entity videoCat1Entity;
    @Override
    public Integer setContent() {
        return R.layout.activity_video_vision;
    }

    @Override
    protected void findViews() {
        titleBar=new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);

    }

    @Override
    protected void init() {
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        videoList=new ArrayList<>();
        videoAdapter=new VideoAdapter(this,videoList);
        videoAdapter.setOnItemClickListener(this);
        gridview_vision.setAdapter(videoAdapter);
        //获取上一级
        videoCat1Entity=(OrderVideo.VideoCat1Entity)getIntent().getSerializableExtra("Activity_Video_vision");
        if(videoCat1Entity!=null){
            titleBar.setTitle(videoCat1Entity.getName());
            setNOLMtitle(videoCat1Entity.getName());
            getOrderVideo(videoCat1Entity.getOrderId(),videoCat1Entity.getVidoCatName3());
        }
    }

    /**
     * 获取视频点播接口
     */
    public void getOrderVideo(String orderId,String catName_level3) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("catName_level3", catName_level3);
        // Captured so the callback fills the list that was current when this request started, even
        // if onRefresh reassigns videoList in the meantime.
        final ArrayList<Video_1> list = videoList;
        LM_postjson(HttpUrl.getOrderVideo, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {//接口请求成功，解析数据
                Log.d("wen",jsonObject+"~~");
                try {
                    if (code(jsonObject)) {
                        // If result is missing, optJSONArray returns null and the loop throws; the
                        // catch below reports it through toastERROR.
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for(int i = 0;i< jsonArray.length();i++){
                            JSONObject jsonchild = jsonArray.optJSONObject(i);
                            Video_1 video_1 = new Video_1();
                            video_1.setImgUrl(jsonchild.optString("imgUrl"));
                            video_1.setUrl(jsonchild.optString("url"));
                            video_1.setName(jsonchild.optString("name"));
                            list.add(video_1);
                        }
                        // Rebinds the adapter to this request's list, so a list replaced by
                        // onRefresh only reaches the grid once a response is parsed.
                        videoAdapter.setUserSeting(list);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView_title_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(CheckBox itemView, int position, Video_1 s) {
            // Opens Activity_Video with the tapped item; the checkbox and position are not used.
            startLMActivity(Activity_Video.class, s);//跳转到Activity_Video
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A fresh list keeps the reloaded items from being appended to the ones already shown.
        videoList = new ArrayList<>();
        if(videoCat1Entity!=null){
            getOrderVideo(videoCat1Entity.getOrderId(),videoCat1Entity.getVidoCatName3());
        }
        // The refresh indicator is closed here, in the same call that issues the request, not in
        // the response callback.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // There is no paging, so load-more ends at once with the same status 0 used by refresh.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
