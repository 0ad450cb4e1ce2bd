/*
 * Shows the coach's comment and recommended training programmes for one course order, and lets the
 * user submit an evaluation of the coach. findViews reads the CourseordersMode handed to this
 * screen and fills the title and comment from it. init binds an empty list to VideOneAdapter. Each
 * onResume swaps in a fresh list and calls getOrderVideoCat, which parses the server result into
 * OrderVideo objects, each holding nested VideoCat1Entity rows, then rebinds the adapter. The red
 * button sends evaluateCoach, and an item click with position -1 opens Activity_videoone for the
 * chosen entry.
 */
package jlsx.grss.com.jlsx;

import adapter.VideOneAdapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CoachInformation_mode;
import mode.CourseordersMode;
import mode.OrderVideo;

import org.json.JSONArray;
import org.json.JSONObject;

import pelrelor.ActivityCacheTask1;
import pelrelor.TitleBar;

import widgets.NoScrollListview;

public class Activity_exerciseprescription extends LMFragmentActivity implements View.OnClickListener , VideOneAdapter.OnItemClickListener {
    private TitleBar titleBar;
    private TextView textview_exer;
    private EditText editText_exer_text;
    private TextView button_red;
    private NoScrollListview listview_exer;
    private VideOneAdapter videoOneAdapter;
    private ArrayList<OrderVideo> video_onelist;
    private CourseordersMode news_Mode;
    private int page = 1;
    private int num = 20;
    @Override
    public Integer setContent() {
        return R.layout.activity_exercisprescription;
    }

    @Override
    protected void findViews() {
        titleBar=new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        textview_exer=(TextView)findViewById(R.id.textview_exer);
        editText_exer_text=(EditText)findViewById(R.id.editText_exer_text);
        button_red=(TextView)findViewById(R.id.button_red);
        button_red.setOnClickListener(this);
        listview_exer=(NoScrollListview)findViewById(R.id.listview_exer);
        // Replaces the shared static ActivityCacheTask1.video_records with an empty list each time
        // this screen builds its views.
        ActivityCacheTask1.video_records=new ArrayList<>();
        // Gets the object passed to this screen, cast to CourseordersMode. If it is null, the
        // title and coach comment stay unset.
        news_Mode= (CourseordersMode) getLMMode(Activity_exerciseprescription.class);
        button_red.setText("确定");
        if (news_Mode!=null){
            setNOLMtitle(news_Mode.getGrssUser().getNikeName());
            titleBar.setTitle(news_Mode.getGrssUser().getNikeName());
            textview_exer.setText(news_Mode.getCoachComment());
        }
    }

    @Override
    protected void init() {
        // The adapter holds this same list instance until onResume replaces video_onelist; after
        // that, setList in the fetch callback rebinds it.
        video_onelist=new ArrayList<OrderVideo>();
        videoOneAdapter=new VideOneAdapter(this,video_onelist);
        videoOneAdapter.setOnItemClickListener(this);
        listview_exer.setAdapter(videoOneAdapter);
        listview_exer.setDividerHeight(0);
        videoOneAdapter.notifyDataSetChanged();
    }


    //获取教练推荐训练计划
    public void getOrderVideoCat(String orderId) {
        // Sends the order id together with version "V2". The response is handled asynchronously in
        // the LM callback below.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("orderId", orderId);
        stringMap.put("version","V2");
        LM_postjson(HttpUrl.getOrderVideoCat, stringMap, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"处理视频列表");
                try {
                    if (code(jsonObject)) {
                        // If "result" is missing, jsonArray is null and the loop throws; the catch
                        // turns that into an error toast.
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonchild=jsonArray.optJSONObject(i);
                            OrderVideo video_1=new OrderVideo();
                            // optString gives "" and optInt gives 0 for missing keys, so absent
                            // fields never leave nulls in the model.
                            video_1.setOrderId(jsonchild.optString("orderId"));
                            video_1.setProgramaName(jsonchild.optString("programaName"));
                            JSONArray jsonArraychilds=jsonchild.optJSONArray("videoCat1");
                            List<OrderVideo.VideoCat1Entity> videoCat1List=new ArrayList<>();
                            // An entry with no "videoCat1" array still gets an empty list, not
                            // null, so the adapter and the item click can index it.
                            if(jsonArraychilds!=null){
                                for (int k=0;k<jsonArraychilds.length();k++){
                                    OrderVideo.VideoCat1Entity videoCat1Entity=new OrderVideo.VideoCat1Entity();
                                    JSONObject jsonchilds=jsonArraychilds.optJSONObject(k);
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
                                    videoCat1List.add(videoCat1Entity);
                                }
                            }
                            video_1.setVideoCat1(videoCat1List);
                            // Appends to whatever list video_onelist points to now. onResume has
                            // just replaced it, so a refetch rebuilds the list rather than
                            // duplicating rows.
                            video_onelist.add(video_1);
                        }
                        videoOneAdapter.setList(video_onelist);
                        videoOneAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(e + "");
                }
            }
        });
    }

    // 评价教练
    public void evaluateCoach(String token, String coachId, String comment) {
        // The coach is identified by the user id of the order's GrssUser, and the comment is the
        // raw field text.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("token", token);
        stringMap.put("coachId", coachId);
        stringMap.put("comment", comment);
        LM_postjson(HttpUrl.evaluateCoach, stringMap, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"评价教练");
                try {
                    if (code(jsonObject)) {
                        // On success the input is cleared, so a second tap on the button fails the
                        // empty check instead of resending the same comment.
                        editText_exer_text.setText("");
                        new AlertDialog(Activity_exerciseprescription.this).builder()
                                .setTitle("提示")
                                .setMsg("评价教练成功，是否查看教练评价？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CoachInformation_mode coachInformation_mode=new CoachInformation_mode();
                                        // Opens coach details keyed by the same user id that was
                                        // sent as coachId.
                                        coachInformation_mode.setUserId(news_Mode.getGrssUser().getUserId());
                                        startLMActivity(CoachdetailsActivity.class,coachInformation_mode);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    // The cancel button's handler is empty.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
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
    protected void onResume() {
        super.onResume();
        // Starting from a new list each time the screen resumes means returning from a video
        // screen reloads the programmes from scratch, e.g. 3 entries stay 3 rather than becoming
        // 6.
        video_onelist=new ArrayList<OrderVideo>();
        getOrderVideoCat(news_Mode.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_back:
                finish();
                break;
            case R.id.button_red:
                // Emptiness is tested on the text after LMTool.getTrueString. If that is empty, an
                // error marker is set on the field and no request is made.
                if (LMTool.getTrueString(viewTool.edi_str(editText_exer_text)).isEmpty()){
                    editText_exer_text.setError("评论不能为空");
                }else {
                    // The unprocessed field text is what gets sent as the comment.
                    evaluateCoach(LMTool.user.getToken(), news_Mode.getGrssUser().getUserId(),editText_exer_text.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position, int id, OrderVideo search) {
        // Only position -1 is acted on. Here id is an index into that programme's videoCat1 list,
        // and the entry found there is passed to Activity_videoone.
        if (position==-1){
            startLMActivity(Activity_videoone.class,(Serializable) search.getVideoCat1().get(id));
        }
    }
}
