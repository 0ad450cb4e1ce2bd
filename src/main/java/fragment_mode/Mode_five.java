/*
 * Profile tab fragment whose content depends on whether LMTool.user is logged in. onCreateView
 * only binds widgets and click listeners; onResume redraws everything each time the tab comes
 * back: the header shown for logged-in or logged-out users, the title bar's edit button, the
 * avatar, the follow and fan counts fetched from the server, and the menu rows rebuilt in
 * linearlayout_five_lin. Header widgets share one onClick that switches on view id, while each
 * menu row carries its own listener that opens a screen through MainActivity.
 */
package fragment_mode;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_Courseorders;
import jlsx.grss.com.jlsx.Activity_Login;
import jlsx.grss.com.jlsx.Activity_MyCommuntiyTidings;
import jlsx.grss.com.jlsx.Activity_Mytidings;
import jlsx.grss.com.jlsx.BianJiZiLiaoActivity;
import jlsx.grss.com.jlsx.FeedbackActivity;
import jlsx.grss.com.jlsx.InformationActivity;
import jlsx.grss.com.jlsx.MainActivity;
import jlsx.grss.com.jlsx.MyCollectionActivity;
import jlsx.grss.com.jlsx.WoDeZhangHuActivity;
import jlsx.grss.com.jlsx.friends.Activity_Fansi;
import jlsx.grss.com.jlsx.friends.Activity_Follow;

import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.LMViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import toolview.ViewAdd;

import pelrelor.TitleBar;

public class Mode_five extends Fragment implements View.OnClickListener {
    private LinearLayout five_weidenglu, five_denglu,linearlayout_five_lin;
    private TitleBar titleBar;
    private CircleImageView imageview_friend_head;
    private ViewAdd viewAdd;
    private TextView textView_five_follow,textView_five_label,textView_five_name,textView_five_fannumber,
            textView_five_courseorders,textView_five_myaccount;
    private ImageView textView_five_sex;
  public MainActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before initView, which builds ViewAdd with this activity.
        activity=MainActivity.main;
        View view = inflater.inflate(R.layout.mode_five, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        titleBar = new TitleBar(view);
        titleBar.getView_title_bar().setBackground(null);
        viewAdd = new ViewAdd(activity);
        textView_five_courseorders=(TextView)view.findViewById(R.id.textView_five_courseorders);
        textView_five_courseorders.setOnClickListener(this);
        textView_five_myaccount=(TextView)view.findViewById(R.id.textView_five_myaccount);
        textView_five_myaccount.setOnClickListener(this);
        textView_five_label=(TextView)view.findViewById(R.id.textView_five_label);
        textView_five_name=(TextView)view.findViewById(R.id.textView_five_name);
        textView_five_sex=(ImageView)LMViewHolder.get(view,R.id.textView_five_sex);
        five_weidenglu = (LinearLayout) view.findViewById(R.id.fivie_weidenglu);
        five_weidenglu.setOnClickListener(this);
        five_denglu = (LinearLayout) view.findViewById(R.id.fivie_denglu);
        imageview_friend_head=(CircleImageView)view.findViewById(R.id.imageview_friend_head);
        imageview_friend_head.setUseDefaultStyle(false);
        textView_five_follow=(TextView)view.findViewById(R.id.textView_five_follow);
        textView_five_follow.setOnClickListener(this);
        textView_five_fannumber=(TextView)view.findViewById(R.id.textView_five_fannumber);
        textView_five_fannumber.setOnClickListener(this);
        linearlayout_five_lin=(LinearLayout)view.findViewById(R.id.linearlayout_five_lin);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The login state picks which of the two header layouts is visible and whether the title
        // bar shows the edit button.
        if (LMTool.user.isok()) {
            // Sex 1 gets one icon; any other value gets the other.
            if (LMTool.user.getUserSex()==1){
                textView_five_sex.setImageResource(R.drawable.png_337);
            }else {
                textView_five_sex.setImageResource(R.drawable.png_305);
            }
            textView_five_label.setText(LMTool.user.getUserDesc());
            textView_five_name.setText(LMTool.user.getNikeName());
            five_weidenglu.setVisibility(View.GONE);
            five_denglu.setVisibility(View.VISIBLE);
            titleBar.setTextView_title_right("编辑");
            // The listener is set on the right title text, whose id is handled by the edit case in
            // onClick.
            titleBar.getTextView_title_right().setOnClickListener(this);
            // An empty photo URL falls back to the bundled default head icon instead of loading
            // from the network.
            if (!LMTool.user.getUserPhoto().isEmpty()) {
                activity.finalB(imageview_friend_head, LMTool.user.getUserPhoto());
            } else {
                imageview_friend_head.setImageResource(R.drawable.icon_head);
            }
            // Both counts are requested again on every resume, so follows or fans changed on other
            // screens show up when returning here.
            followUserList();
            fansUserList();
        } else {
            five_weidenglu.setVisibility(View.VISIBLE);
            five_denglu.setVisibility(View.GONE);
            titleBar.setTextView_title_right_gone();
        }
        // Clearing first keeps the rows from piling up, since Addlinear runs on every resume.
        linearlayout_five_lin.removeAllViews();
        Addlinear();

    }

    public void Addlinear() {

        // Two view_10_wu calls open the list, then view_1 is added before each row and once more
        // after the last.
        viewAdd.view_10_wu(linearlayout_five_lin);
        viewAdd.view_10_wu(linearlayout_five_lin);
        if (LMTool.user.isok()) {
            viewAdd.view_1(linearlayout_five_lin);
            viewAdd.addeditview_tu(linearlayout_five_lin, R.drawable.png_244, "我的动态", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startLMActivity(Activity_Mytidings.class);
                }
            });
            viewAdd.view_1(linearlayout_five_lin);
            viewAdd.addeditview_tu(linearlayout_five_lin, R.drawable.png_244, "我参与的动态", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startLMActivity(Activity_MyCommuntiyTidings.class);
                }
            });
            viewAdd.view_1(linearlayout_five_lin);
            viewAdd.addeditview_tu(linearlayout_five_lin, R.drawable.png_242, "我的收藏", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startLMActivity(MyCollectionActivity.class);
                }
            });
        }
        viewAdd.view_1(linearlayout_five_lin);
        viewAdd.addeditview_tu(linearlayout_five_lin, R.drawable.png_246, "帮助与反馈", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startLMActivity(FeedbackActivity.class);
            }
        });
        viewAdd.view_1(linearlayout_five_lin);
        viewAdd.addeditview_tu(linearlayout_five_lin, R.drawable.png_291, "版本信息", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startLMActivity(InformationActivity.class);
            }
        });
        viewAdd.view_1(linearlayout_five_lin);

    }

    @Override
    public void onClick(View v) {
        // Course orders and my account send a logged-out user to the login screen instead.
        switch (v.getId()){
            case R.id.textView_five_follow: //关注
                activity.startLMActivity(Activity_Follow.class);
                break;
            case R.id.textView_five_fannumber: //粉丝
                activity.startLMActivity(Activity_Fansi.class);
                break;
            case R.id.fivie_weidenglu:  //点击登录
                activity.startLMActivity(Activity_Login.class);
                break;
            case R.id.textView_five_courseorders:  //课程订单
                if (LMTool.user.isok()){
                    activity.startLMActivity(Activity_Courseorders.class);
                }else{
                    activity.startLMActivity(Activity_Login.class);
                }
                break;
            case R.id.textView_five_myaccount: //我的账户
                if (LMTool.user.isok()){
                    activity.startLMActivity(WoDeZhangHuActivity.class);
                }else{
                    activity.startLMActivity(Activity_Login.class);
                }
                break;
            case R.id.textView_title_right: //编辑
                activity.startLMActivity(BianJiZiLiaoActivity.class);
                break;
        }
    }

    private void followUserList(){

        Map<String,String> map = new HashMap<>();
        map.put("userId",LMTool.user.getUserId());
        map.put("token",LMTool.user.getToken());
        map.put("page","1");
        // Page 1 with num 10000, so the count shown is simply how many entries that one page
        // returns.
        map.put("num","10000");
        activity.LM_postjson(HttpUrl.followUserList, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",""+jsonObject);
                try{
                    if (activity.code(jsonObject)){
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // If activity.code rejects the reply, the label keeps its previous text.
                        textView_five_follow.setText("关注 "+jsonArray.length());
                        for (int i=0;i<jsonArray.length();i++){ }
                    }

                }catch (Exception e){
                    // Any exception, such as a reply without "result", shows a count of 0.
                    textView_five_follow.setText("关注 "+0);
                }
            }
        });
    }
    /**
     * Same request and display pattern as followUserList, but for the user's fans and the
     * fan-count label.
     */
    public void fansUserList(){

        Map<String,String> map = new HashMap<>();
        map.put("userId",LMTool.user.getUserId());
        map.put("token",LMTool.user.getToken());
        map.put("page","1");
        map.put("num","10000");
        activity.LM_postjson(HttpUrl.fansUserList, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",""+jsonObject);
                try{
                    if (activity.code(jsonObject)){
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        textView_five_fannumber.setText("粉丝 "+jsonArray.length());
                        for (int i=0;i<jsonArray.length();i++){ }
                    }

                }catch (Exception e){
                    textView_five_fannumber.setText("粉丝 "+0);
                }
            }
        });
    }
}
