/*
 * Shows one coach's profile screen: a header with the coach's data, and a pull-to-refresh list
 * that switches between the coach's posts and the comments left on the coach. findViews builds
 * both lists and their adapters, then starts three requests: share settings, chat profile, and the
 * first page of comments. onResume loads the posts and the header whenever the login state has
 * changed or the post list is still empty. Each reply comes back through an LMMessage callback and
 * writes shared fields (shipone, privateChat, share_url, hx_friend_mode, coach_class_*) that later
 * clicks read. lift_right picks which list, page counter and request the refresh and load-more
 * gestures act on.
 */
package jlsx.grss.com.jlsx;

import adapter.Coachdetails_infoAdapter;
import adapter.Community_Adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.HX_Friend_mode;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welderia.AlertDialog;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.LMViewHolder;
import welderia.ShareDialog;
import welderia.ViewTool;

import mode.CoachInformation_mode;
import mode.Coachdetails_info;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.FastBlur;
import pelrelor.OpenUrlRunnable;

/**
 * Handles three kinds of clicks: plain view clicks on the header and toolbar buttons, post-item
 * clicks from Community_Adapter and comment-item clicks from Coachdetails_infoAdapter. The two
 * item overloads of onClick are told apart only by their third parameter type.
 */
public class CoachdetailsActivity extends LMFragmentActivity implements View.OnClickListener, Community_Adapter.OnItemClickListener, Coachdetails_infoAdapter.OnItemClickListener {
    //教练信息详情
    @ViewInject(id = R.id.coachdetails_chart)
    ImageView coachdetails_chart;//私聊
    @ViewInject(id = R.id.coachdetails_hei)
    ImageView coachdetails_hei;//黑名单
    @ViewInject(id = R.id.coachdetails_share)
    ImageView coachdetails_share;//分享
    /**
     * Read once in findViews; every request on this screen uses its user id as the coach's id.
     */
    CoachInformation_mode coach_mode;//教练的基础信息
    /**
     * Filled by lod_json_user_share; it stays empty if the share button is tapped before that
     * reply arrives.
     */
    private String share_url = "";//分享的链接地址
    /**
     * Only the value 1 lets the chat button open a conversation; it stays 0 until the settings
     * reply sets it.
     */
    private int privateChat = 0;//是否支持私聊 1 支持
    /**
     * Next page of posts to request; onLoadMore advances it only while isssize is true.
     */
    private int spage = 1;//说说的分页数
    private int snum = 6;//说说的请求数量
    /**
     * Post-list size after the previous posts reply, used to spot a reply that added nothing.
     */
    private int ssize = 0;//说说的当前长度
    /**
     * Comment counterpart of spage, with num and size playing the roles of snum and ssize.
     */
    private int page = 1;//请求页数
    private int num = 20;//评论请求数量
    private int size = 0;//评论长度
    /**
     * Set false when a comments reply leaves the list size unchanged, so the next load-more asks
     * for the same page again instead of skipping ahead.
     */
    private boolean issize = true;//评论是否能更新
    private boolean isssize = true;//说说是否能更新
    /**
     * True while the posts tab is active, false on the comments tab; MyListener branches on it.
     */
    private boolean lift_right = true;//是否选择的案子该左边true代表左边
    //下拉和上拉刷新的属性
    TextView coachdetails_head_tidings;//最新说说
    TextView coachdetails_head_comment;//全部评论
    TextView gouke;//购课
    private PullToRefreshLayout ptrl;
    private PullableListView coachdetails_listView;

    //说说的属性
    private ArrayList<CommunityTidings> starlist;
    private ArrayList<CommunityTidings> setlist;
    private Community_Adapter star_Adapter;

    /**
     * First user returned by lod_json_chat; it stays null until that reply arrives and is handed
     * to the chat screen through a static field.
     */
    HX_Friend_mode hx_friend_mode;//环信的用户
    //评论的属性
    ArrayList<Coachdetails_info> list;
    private Coachdetails_infoAdapter commentAdapter;
    /**
     * Follow state from the server, as labelled in getUser1: 0 not following, 1 following, 2
     * mutual; onClick for the follow button branches on it.
     */
    private int shipone = 0;//关注的状态

    /**
     * Runs the background avatar download in getUser1; it is created at the end of findViews,
     * which runs before onResume calls getUser1.
     */
    private ExecutorService mythread;

    /**
     * Login state seen at the last onResume load; starting false makes the first resume load for
     * both logged-in and logged-out users.
     */
    private boolean isok = false;//用户是否登录的状态
    CircleImageView coachdetails_head_head;//教练信息的头像
    TextView coachdetails_head_sign;//签名
    TextView coachdetails_head_name;//教练的名称
    TextView coachdetails_head_fansi;//教练的粉丝
    TextView coachdetails_head_sex;//性别
    private TextView coachdetails_head_follow;//关注
    RatingBar coachdetails_head_ratingBar1;//教练得分
    TextView coachdetails_head_changguan;
    TextView coachdetails_head_money;
    TextView coachdetails_head_num;
    TextView coachdetails_head_time;
    private RelativeLayout coachdetails_head_frienddetails;
    /**
     * Course id, price, coach name, photo and the composed sex/age/city text, all filled by
     * getUser1 and passed to the course screen when the buy button is tapped.
     */
    String coach_class_id;//教练课程的id
    private String coach_class_price;//教练课程的价钱
    String coach_class_name;//教练的名字
    String coach_class_photo;//教练的头像
    String coach_class_sex;//上部分教练的信息

    @Override
    public Integer setContent() {
        return R.layout.coachdetails_activity;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("教练详情");
        coach_mode = (CoachInformation_mode) getLMMode(CoachdetailsActivity.class);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.coachdetails_view));
        coachdetails_listView = ((PullableListView) findViewById(R.id.coachdetails_list));
        starlist = new ArrayList<CommunityTidings>();
        star_Adapter = new Community_Adapter(CoachdetailsActivity.this, starlist);//说说列表的适配器
        star_Adapter.setOnItemClickListener(this);
        list = new ArrayList<Coachdetails_info>();
        commentAdapter = new Coachdetails_infoAdapter(this, list);
        commentAdapter.setOnItemClickListener(this);

        lod_json_user_share();//分享信息和目前的状态
        lod_json_chat(coach_mode.getUserId());//聊天获取用户信息
        // First comments page: page 1 of 20 entries, loaded into list before the comments tab is
        // ever shown.
        coachCommentList(coach_mode.getUserId(), page + "", num + "");//评论列表
        mythread = Executors.newCachedThreadPool();
    }

    @Override
    protected void init() {

        Head_view();
        ptrl.setOnRefreshListener(new MyListener());
        coachdetails_listView.setAdapter(star_Adapter);
        coachdetails_share.setOnClickListener(this);
        coachdetails_chart.setOnClickListener(this);
        coachdetails_hei.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isok!= LMTool.user.isok()){//判断是否登录
            starlist=new ArrayList<>();
            spage=1;
            getUserPostsList(spage+"",snum+"",coach_mode.getUserId());
            getUser1(coach_mode.getUserId());
            isok=LMTool.user.isok();
        }else if (starlist.isEmpty()){
            starlist=new ArrayList<>();
            spage=1;
            getUserPostsList(spage+"",snum+"",coach_mode.getUserId());
            getUser1(coach_mode.getUserId());
            isok=LMTool.user.isok();
        }

    }

    /**
     * Inflates the header layout, binds its views and wires the two tab labels. The header is
     * added to the list view itself, so it stays in place when either tab swaps the adapter.
     */
    public void Head_view() {
        View view = LinearLayout.inflate(this, R.layout.coachdetails_head, null);
        coachdetails_head_frienddetails = (RelativeLayout) LMViewHolder.get(view, R.id.coachdetails_head_frienddetails);
        coachdetails_head_fansi = (TextView) LMViewHolder.get(view, R.id.coachdetails_head_fansi);
        coachdetails_head_head = ((CircleImageView) LMViewHolder.get(view, R.id.coachdetails_head_head));
        coachdetails_head_head.setUseDefaultStyle(false);
        coachdetails_head_name = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_name));
        coachdetails_head_follow = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_follow));
        coachdetails_head_sex = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_sex));
        coachdetails_head_sign = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_sign));
        coachdetails_head_changguan = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_changguan));
        coachdetails_head_money = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_money));
        coachdetails_head_num = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_num));
        coachdetails_head_time = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_time));
        coachdetails_head_ratingBar1 = ((RatingBar) LMViewHolder.get(view, R.id.coachdetails_head_ratingBar1));
        coachdetails_head_tidings = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_tidings));
        coachdetails_head_tidings.setTextColor(getResources().getColor(R.color.red_zi));
        coachdetails_head_comment = ((TextView) LMViewHolder.get(view, R.id.coachdetails_head_comment));
        // The buy-course button lives in the header layout under the title_right_text id. It gets
        // its click listener only from getUser1, and only when the coach has a course id.
        gouke = ((TextView) LMViewHolder.get(view, R.id.title_right_text));
        gouke.setText("购课");
        gouke.setPadding(ViewTool.dip2px(this, 10), ViewTool.dip2px(this, 3), ViewTool.dip2px(this, 10), ViewTool.dip2px(this, 3));
        gouke.setBackground(getResources().getDrawable(R.drawable.yuanjiao_hui_lin));
        // Posts tab: highlights its label, greys the other one and puts the posts adapter back on
        // the shared list view.
        coachdetails_head_tidings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coachdetails_head_tidings.setTextColor(getResources().getColor(R.color.red_zi));
                coachdetails_head_comment.setTextColor(getResources().getColor(R.color.huise_zi));
                lift_right=true;
                coachdetails_listView.setAdapter(star_Adapter);
               star_Adapter.notifyDataSetChanged();
            }
        });
        // Comments tab: the mirror of the posts tab; it sets lift_right false so refresh and
        // load-more act on the comment list.
        coachdetails_head_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coachdetails_head_tidings.setTextColor(getResources().getColor(R.color.huise_zi));
                coachdetails_head_comment.setTextColor(getResources().getColor(R.color.red_zi));
                lift_right=false;
                coachdetails_listView.setAdapter(commentAdapter);
                commentAdapter.notifyDataSetChanged();
            }
        });
        coachdetails_listView.addHeaderView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coachdetails_share://分享
                new ShareDialog().share_dialog_s(this, share_url);
                break;
            // Opening a chat needs all three: a logged-in viewer, privateChat equal to 1 from the
            // settings reply, and a coach who is not the viewer. The target profile and the
            // viewer's photo go through static EaseConstant fields that the chat screen reads.
            case R.id.coachdetails_chart://私聊进入聊天界面
                if (LMTool.user.isok()){
                    if (privateChat==1){
                        if (!coach_mode.getUserId().equals(LMTool.user.getUserId())){
                            EaseConstant.chart_mode=hx_friend_mode;
                            EaseConstant.EXTRA_USER_my_img=LMTool.user.getUserPhoto();//我自己的头像
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("userId", coach_mode.getUserId());
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                        }else {
                            new AlertDialog(this).builder()
                                    .setTitle("提示")
                                    .setMsg("您不能和自己聊天")
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }

                                    })
                                    .show();
                        }

                    }else {
                        new AlertDialog(this).builder()
                                .setTitle("提示")
                                .setMsg("该用户不接受私聊")
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }

                                })
                                .show();
                    }
                }else startLMActivity(Activity_Login.class);
                       break;
            // After confirmation, adds the coach to the chat client's blacklist. A
            // HyphenateException is only printed, so the user sees no failure message.
            case R.id.coachdetails_hei:
                if (LMTool.user.isok()){
                    if (!coach_mode.getUserId().equals(LMTool.user.getUserId())) {
                        new AlertDialog(this).builder()
                                .setTitle("提示")
                                .setMsg("确定将该用户设置为黑名单？")
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            EMClient.getInstance().contactManager().addUserToBlackList(coach_mode.getUserId(), true);
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }else {
                        new AlertDialog(this).builder()
                                .setTitle("提示")
                                .setMsg("您不能把自己设置为黑名单")
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }

                                })
                                .show();
                    }


                }else startLMActivity(Activity_Login.class);



                break;
            // Follow state 0 follows directly; states 1 and 2 ask for confirmation and then
            // unfollow. Any other value matches no case, so the tap does nothing.
            case R.id.coachdetails_head_follow:
                if (LMTool.user.isok()){
                    switch (shipone) {
                        case 0:
                            if (LMTool.user.isok()) {
                                followUser(LMTool.user.getToken(),coach_mode.getUserId());//关注功能
                            } else {
                                startLMActivity(Activity_Login.class);//去登录界面
                            }
                            break;
                        case 1:
                            //取消关注
                            new AlertDialog(this).builder()
                                    .setTitle("提示")
                                    .setMsg("是否要取消关注")
                                    .setPositiveButton("确认", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            unFollowUser(LMTool.user.getToken(),coach_mode.getUserId());
                                        }

                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            break;
                        case 2:
                            //取消关注
                            new AlertDialog(this).builder()
                                    .setTitle("提示")
                                    .setMsg("是否要取消关注")
                                    .setPositiveButton("确认", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            unFollowUser(LMTool.user.getToken(),coach_mode.getUserId());
                                        }

                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            break;
                    }
                }else {
                    //去登录界面
                    startLMActivity(Activity_Login.class);
                }
                break;
            // Packs the course fields that getUser1 stored into the numbered context slots of a
            // Public_mode and opens the course screen with it. Logged-out users go to login
            // instead.
            case R.id.title_right_text://课程
                if (LMTool.user.isok()){
                    Public_mode public_mode=new Public_mode();
                    public_mode.context=coach_class_id;
                    public_mode.context1=coach_class_price;
                    public_mode.context3=coach_class_name;
                    public_mode.context4=coach_class_photo;
                    public_mode.context5=coach_class_sex;
                    startLMActivity(Activity_data_info.class,public_mode);
                }else {
                    startLMActivity(Activity_Login.class);
                }

                 break;
        }
    }

    /**
     *
     * 获取教练信息
     */
    public void getUser1(String userId){
        Map<String, String> map = new HashMap<>();
        if (LMTool.user.isok()){
            map.put("token", LMTool.user.getToken());
        }
        map.put("id",userId);
        LM_postjson(HttpUrl.getCoach, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("获取教练信息",jsonObject+"");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        JSONObject jsonchild=jsonArray.optJSONObject(0);
                        //关注情况
                        shipone=jsonchild.optInt("followRelationship");
                        // Viewing your own profile hides the follow label. Otherwise the label
                        // shows the state text and only now becomes clickable.
                        if (jsonchild.optString("userId").equals(LMTool.user.getUserId())){
                            coachdetails_head_follow.setVisibility(View.INVISIBLE);
                        }else {
                            String ship = "";
                            switch (shipone) {
                                case 0:
                                    ship = "关注";
                                    break;
                                case 1:
                                    ship = "√已关注";
                                    break;
                                case 2:
                                    ship = "≒互相关注";
                                    break;
                                default:
                                    ship = " 关注";
                                    break;
                            }
                            coachdetails_head_follow.setText(ship);
                            coachdetails_head_follow.setOnClickListener(CoachdetailsActivity.this);
                        }
                        // userLevel is read as an int, so the rating bar only ever shows whole
                        // stars.
                        coachdetails_head_ratingBar1.setRating(jsonchild.optInt("userLevel"));
                        coachdetails_head_name.setText(jsonchild.optString("nikeName"));
                        coachdetails_head_sign.setText(jsonchild.optString("userDesc"));
                        finalB(coachdetails_head_head, jsonchild.optString("userPhoto"));
                        // When a photo URL exists, downloads it on mythread and uses a blurred
                        // copy (radius 70) of it as the header background. A null bitmap leaves
                        // the background as it was.
                        if (!jsonchild.optString("userPhoto").equals("")) {
                            mythread.execute(new OpenUrlRunnable(jsonchild.optString("userPhoto"), 0, CoachdetailsActivity.this) {
                                @Override
                                public void onControl(Bitmap bit) {
                                    if (bit != null) {
                                        coachdetails_head_frienddetails.setBackground(new BitmapDrawable(getResources(), FastBlur.doBlur(bit, 70, false)));
                                    }
                                }
                            });
                        }
                        // Only userSex 1 is shown as male; every other value, including a missing
                        // field, shows female.
                        if (jsonchild.optInt("userSex")==1){
                            coachdetails_head_sex.setText("男");
                        }else {
                            coachdetails_head_sex.setText("女");
                        }
                        coachdetails_head_fansi.setText(""+jsonchild.optString("fansCount"));

                        Calendar c= Calendar.getInstance();
                        int year_new=c.get(Calendar.YEAR);
                        if (!jsonchild.optString("birthday").isEmpty()){
                            // Age is the current year minus the part of birthday before the first
                            // '-', plus one: birth year Y-30 in year Y gives 31. The sex label
                            // then reads like "男 31岁 City".
                            int age=year_new-Integer.parseInt(jsonchild.optString("birthday").split("-")[0])+1;
                            coachdetails_head_sex.append(" "+age+""+"岁");
                        }else {
                            coachdetails_head_sex.append(" 0岁");
                        }
                        coachdetails_head_sex.append(" "+jsonchild.optString("city"));
                        coachdetails_head_changguan.setText(jsonchild.optString("toClubName"));
                        // Course price is parsed as a float and truncated for display, so "199.9"
                        // shows as "￥:199".
                        float s=Float.parseFloat(jsonchild.optJSONObject("grssCourse").optString("price"));
                        int ss=(int)s;
                        coachdetails_head_money.setText("￥:"+ss);
                        coachdetails_head_num.setText(jsonchild.optString("guidanceCount"));
                        if (!jsonchild.optString("regCoachDate").isEmpty()){
                            // Keeps the first 10 characters of the registration timestamp, which
                            // is the date part of a "yyyy-MM-dd ..." string.
                            coachdetails_head_time.setText(jsonchild.optString("regCoachDate").substring(0, 10));
                        }else {
                            coachdetails_head_time.setText("暂无");
                        }

                        coach_class_id=jsonchild.optJSONObject("grssCourse").optString("id");
                        coach_class_price=jsonchild.optJSONObject("grssCourse").optString("price");
                        coach_class_name=jsonchild.optString("nikeName");
                        coach_class_photo=jsonchild.optString("userPhoto");
                        // Must stay after the appends above so that it captures the full
                        // sex/age/city text for the course screen.
                        coach_class_sex=coachdetails_head_sex.getText().toString();

                        if (!coach_class_id.isEmpty()){
                            gouke.setVisibility(View.VISIBLE);
                            gouke.setOnClickListener(CoachdetailsActivity.this);
                        }
                    }else {
                        toast(mess(jsonObject));
                    }
                }catch (Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }
    /**
     * 关注功能
     */
    public void followUser(String token, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);//关注教练的id
        LM_postjson(HttpUrl.followUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "关注");
                try {
                    if (code(jsonObject)) {
                        JSONObject jsonObject1 = jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship = "";
                        switch (jsonObject1.optInt("followRelationship")) {
                            case 0:
                                ship = "关注";
                                break;
                            case 1:
                                ship = "√已关注";
                                break;
                            case 2:
                                ship = "≒互相关注";
                                break;
                            default:
                                ship = " 关注";
                                break;
                        }
                        shipone=jsonObject1.optInt("followRelationship");
                        coachdetails_head_follow.setText(ship);
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
    /**
     * 取消关注功能
     */
    public void unFollowUser(String token, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);//关注教练的id
        LM_postjson(HttpUrl.unFollowUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"关注");
                try {
                    if (code(jsonObject)){
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship="";
                        switch (jsonObject1.optInt("followRelationship")){
                            case 0:    ship="关注";
                                break;
                            case 1:     ship="√已关注";
                                break;
                            case 2:     ship="≒互相关注";
                                break;
                            default:    ship=" 关注";
                                break;
                        }
                        coachdetails_head_follow.setText(ship);
                        shipone=jsonObject1.optInt("followRelationship");
                    }
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);

                }
            }
        });
    }
    //获取用户的帖子列表
    public void getUserPostsList(String page, String num, String userId) {
        Map<String, String> map = new HashMap<>();
        if (LMTool.user.isok()) {
            map.put("token", LMTool.user.getToken());
        }
        map.put("userId", userId);
        map.put("page", page);
        map.put("num", num);
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<CommunityTidings> requested = starlist;
        LM_postjson(HttpUrl.getUserPostsList, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                // starlist is replaced by a new list on refresh and in onResume, so a reply issued
                // for the old list must not append into the new one.
                if (requested != starlist) {
                    return;
                }
                Log.d("wen", jsonObject + "yonghu");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            CommunityTidings communityTidings = new CommunityTidings();
                            communityTidings.setTitle(jsonObject1.optString("title"));
                            communityTidings.setPostsId(jsonObject1.optString("id"));
                            communityTidings.setId(jsonObject1.optString("id"));
                            communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                            communityTidings.setCommunityId(jsonObject1.optString("communityId"));
                            communityTidings.setIdea(jsonObject1.optString("idea"));
                            communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                            communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
                            communityTidings.setSendDate(jsonObject1.optString("sendDate"));
                            communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
                            // A post with no imageUrls array gets an empty URL list rather than
                            // null.
                            ArrayList<String> imagesUrls = new ArrayList<String>();
                            try {
                                JSONArray jsonchildArray = jsonObject1.optJSONArray("imageUrls");
                                if (jsonchildArray != null) {
                                    for (int k = 0; k < jsonchildArray.length(); k++) {
                                        String jsonstring = jsonchildArray.optString(k);
                                        imagesUrls.add(jsonstring);
                                    }
                                }
                            } catch (Exception e) {
                                Log.i("wen", "optkey:~~" + e.toString());
                            }
                            communityTidings.setImagesUrls(imagesUrls);
                            // A post without a grssUser object still gets an empty GrssUserEntity,
                            // so adapters never see a null author.
                            GrssUserEntity grssUser = new GrssUserEntity();
                            JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
                            if (jsonObjectchild != null) {
                                grssUser.setBirthday(jsonObjectchild.optString("birthday"));
                                grssUser.setCity(jsonObjectchild.optString("city"));
                                grssUser.setCoachType(jsonObjectchild.optString("coachType"));
                                grssUser.setConstellation(jsonObjectchild.optString("constellation"));
                                grssUser.setFansCount(jsonObjectchild.optString("fansCount"));
                                grssUser.setFollowCount(jsonObjectchild.optString("followCount"));
                                grssUser.setFollowRelationship(jsonObjectchild.optInt("followRelationship"));
                                grssUser.setGuidanceCount(jsonObjectchild.optString("guidanceCount"));
                                grssUser.setInfoComplete(jsonObjectchild.optString("infoComplete"));
                                grssUser.setIsActivity(jsonObjectchild.optString("isActivity"));
                                grssUser.setNikeName(jsonObjectchild.optString("nikeName"));
                                grssUser.setPassword(jsonObjectchild.optString("password"));
                                grssUser.setRegCoachDate(jsonObjectchild.optString("regCoachDate"));
                                grssUser.setRegDate(jsonObjectchild.optString("regDate"));
                                grssUser.setStatus(jsonObjectchild.optString("status"));
                                grssUser.setToken(jsonObjectchild.optString("token"));
                                grssUser.setUserDesc(jsonObjectchild.optString(""));
                                grssUser.setUserHeight(jsonObjectchild.optString("userHeight"));
                                grssUser.setUserId(jsonObjectchild.optString("userId"));
                                grssUser.setUserPhone(jsonObjectchild.optString("userPhone"));
                                grssUser.setUserSex(jsonObjectchild.optString("userSex"));
                                grssUser.setUserPhoto(jsonObjectchild.optString("userPhoto"));
                                grssUser.setUserQQ(jsonObjectchild.optString("userQQ"));
                                grssUser.setUserType(jsonObjectchild.optString("userType"));
                                grssUser.setUserDesc(jsonObjectchild.optString("userDesc"));
                                grssUser.setUserWeibo(jsonObjectchild.optString("userWeibo"));
                                grssUser.setUserWeight(jsonObjectchild.optString("userWeight"));
                                grssUser.setUserWeixin(jsonObjectchild.optString("userWeixin"));
                            }
                            communityTidings.setGrssUser(grssUser);
                            starlist.add(communityTidings);
                        }
                        // The adapter is handed starlist again on each reply because refresh swaps
                        // the list object and the adapter would otherwise keep showing the old
                        // one.
                        star_Adapter.setList(starlist);
                        star_Adapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                    if (starlist.size()>0){
                        if (starlist.size()==ssize){
                            isssize=false;
                        }else {
                            ssize=starlist.size();
                            isssize=true;
                        }
                    }
                } catch (Exception e) {
                    Log.i("wen", "star:" + e.toString());
                    toastERROR("" + e);
                }
            }
        });

    }

    //全部评论
    public void coachCommentList(String coachId,String page,String num){
        Map<String, String> map = new HashMap<>();
        map.put("coachId",coachId);
        map.put("page",page);
        map.put("num",num);
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<Coachdetails_info> requested = list;
        LM_postjson(HttpUrl.coachCommentList, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                // Drops a reply whose list was replaced by a refresh after the request left.
                if (requested != list) {
                    return;
                }
                Log.d("wen", jsonObject + "帖子getcomment");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.optJSONObject(i);
                            Coachdetails_info community_info=new Coachdetails_info();
                            community_info.setComment(jsonObject1.optString("comment"));
                            community_info.setCoachId(jsonObject1.optString("id"));
                            community_info.setCreateTime(jsonObject1.optString("createTime"));
                            community_info.setId(jsonObject1.optInt("id"));
                            community_info.setState(jsonObject1.optInt("state"));
                            community_info.setUserId(jsonObject1.optString("userId"));
                            GrssUserEntity grssUser = new GrssUserEntity();
                            JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
                            if (jsonObjectchild != null) {
                                grssUser.setBirthday(jsonObjectchild.optString("birthday"));
                                grssUser.setCity(jsonObjectchild.optString("city"));
                                grssUser.setCoachType(jsonObjectchild.optString("coachType"));
                                grssUser.setConstellation(jsonObjectchild.optString("constellation"));
                                grssUser.setFansCount(jsonObjectchild.optString("fansCount"));
                                grssUser.setFollowCount(jsonObjectchild.optString("followCount"));
                                grssUser.setFollowRelationship(jsonObjectchild.optInt("followRelationship"));
                                grssUser.setGuidanceCount(jsonObjectchild.optString("guidanceCount"));
                                grssUser.setInfoComplete(jsonObjectchild.optString("infoComplete"));
                                grssUser.setIsActivity(jsonObjectchild.optString("isActivity"));
                                grssUser.setNikeName(jsonObjectchild.optString("nikeName"));
                                grssUser.setPassword(jsonObjectchild.optString("password"));
                                grssUser.setRegCoachDate(jsonObjectchild.optString("regCoachDate"));
                                grssUser.setRegDate(jsonObjectchild.optString("regDate"));
                                grssUser.setStatus(jsonObjectchild.optString("status"));
                                grssUser.setToken(jsonObjectchild.optString("token"));
                                grssUser.setUserDesc(jsonObjectchild.optString(""));
                                grssUser.setUserHeight(jsonObjectchild.optString("userHeight"));
                                grssUser.setUserId(jsonObjectchild.optString("userId"));
                                grssUser.setUserPhone(jsonObjectchild.optString("userPhone"));
                                grssUser.setUserSex(jsonObjectchild.optString("userSex"));
                                grssUser.setUserPhoto(jsonObjectchild.optString("userPhoto"));
                                grssUser.setUserQQ(jsonObjectchild.optString("userQQ"));
                                grssUser.setUserType(jsonObjectchild.optString("userType"));
                                grssUser.setUserDesc(jsonObjectchild.optString("userDesc"));
                                grssUser.setUserWeibo(jsonObjectchild.optString("userWeibo"));
                                grssUser.setUserWeight(jsonObjectchild.optString("userWeight"));
                                grssUser.setUserWeixin(jsonObjectchild.optString("userWeixin"));
                            }
                            community_info.setGrssUser(grssUser);
                            list.add(community_info);//评论列表
                        }
                        commentAdapter.setList(list);
                        commentAdapter.notifyDataSetChanged();
                        // Scrolls back to the top of the list view after every comments page,
                        // including load-more pages.
                        coachdetails_listView.setSelection(0);
                    } else {

                        toast(mess(jsonObject));
                    }
                    if (list.size()>0){
                        if (list.size()==size){
                            issize=false;
                        }else {
                            size=list.size();
                            issize=true;
                        }
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }

            }
        });
    }
    @Override
    public void onClick(View itemView, int position, CommunityTidings search, int type) {

        if (LMTool.user.isok()) {
            switch (type) {
                case 0://点赞
                    admireOrCancelPosts(LMTool.user.getToken(),search.getPostsId(), itemView,position,search);
                    break;
                case 1://帖子详情
                    startLMActivity(Activity_Community_info.class, search);
                    break;
                case 2://转贴
                    new AlertDialog(CoachdetailsActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("是否转载该帖子?")
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    repaste(LMTool.user.getToken(), search.getId());
                                }

                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    break;
                case 4:
                    search.position=position;
                    startLMActivity(ImageShower.class,search);
            }


        }else {
            startLMActivity(Activity_Login.class);
        }

    }
    //点赞功能
    public void admireOrCancelPosts(String token,String postsId,final View item,final int position,final CommunityTidings search) {
        Map<String,String>map=new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"点赞");
                try {
                    if (code(jsonObject)) {
                        if (jsonObject.optString("message").equals("点赞成功！")){
                            ((ImageView)item).setImageResource(R.drawable.png_102);
                            SetMode(position, search, 1);
                        }else {
                            ((ImageView)item).setImageResource(R.drawable.png_97);
                            SetMode(position, search, 0);
                        }
                    }
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);

                }
            }
        });
    }
    /**
     * Writes the new like flag into the post and puts it back at position in the adapter's own
     * list, then redraws. position must be a valid index into that list.
     */
    private void SetMode(int position, CommunityTidings search, int is) {
        setlist = new ArrayList<CommunityTidings>();
        setlist=star_Adapter.getList();
        search.setIsAdmire(is);
        setlist.set(position, search);
        star_Adapter.setList(setlist);
        star_Adapter.notifyDataSetChanged();
    }
    //转帖功能
    public void repaste(String token,String postsId) {
        Map<String,String>map=new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.repaste, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"转贴");
                try {
                    if (code(jsonObject)){

                    }
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);

                }
            }
        });
    }
    @Override
    public void onClick(View itemView, int position, Coachdetails_info search, int type) {

        switch (type){
            case 3:
                CommunityTidings communityTidings =new CommunityTidings();
                GrssUserEntity grssUserEntity=new GrssUserEntity();
                grssUserEntity.setUserId(search.getGrssUser().getUserId());
                communityTidings.setGrssUser(grssUserEntity);
                startLMActivity(Activity_Frienddetails.class, communityTidings);
            break;
        }
    }

    /**
     * Refresh and load-more for whichever tab lift_right selects. Both finish the gesture straight
     * away rather than waiting for the reply.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh starts a new list at page 1. The adapter keeps showing the old list until
            // the reply calls setList with the new one.
            if (lift_right){
                starlist = new ArrayList<>();
                spage = 1;
                getUserPostsList(spage + "", snum + "", coach_mode.getUserId());
            }else {
                list = new ArrayList<>();
                page = 1;
                coachCommentList(coach_mode.getUserId(), page + "", num + "");
            }
            pullToRefreshLayout.refreshFinish(0);//停止刷新
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more asks for another page only when the list holds at least one full page: 6
            // posts or 20 comments. With 15 comments, for example, no request is made, the page is
            // set to 0 and "更新完成" is shown. A later refresh sets the page back to 1.
            if (lift_right){
                if (isssize) {
                    spage++;
                }
                if (starlist.size() != 0 && starlist.size() >= snum) {
                    getUserPostsList(spage + "", snum + "", coach_mode.getUserId());
                } else {
                    spage = 0;
                    toast("更新完成");
                }
            }else {
                if (issize){
                    page++;
                }
                if (list.size() != 0 && list.size() >= num) {
                    coachCommentList(coach_mode.getUserId(), page + "", num + "");
                } else {
                    page = 0;
                    toast("更新完成");
                }
            }
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }
    //分享信息
    public void lod_json_user_share(){
        Map<String, String> map = new HashMap<>();
        map.put("userId", coach_mode.getUserId());
        LM_postjson(HttpUrl.getUserSetUp, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("获取用户分享信息",""+jsonObject);
                try {
                    if (code(jsonObject)) {

                        JSONArray ja=jsonObject.optJSONArray("result");
                        if (ja.length()>=1){
                            JSONObject jsb0=ja.optJSONObject(0);
                            privateChat=jsb0.optInt("privateChat");
                            Log.d("privateChat",""+privateChat);
                            JSONObject jsb1=ja.optJSONObject(1);
                            share_url=jsb1.optString("shareUrl");
                        }
                    }else{
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }
    //聊天时候的用户信息
    public void lod_json_chat(String users) {
        Map<String, String> map = new HashMap<>();
        map.put("userIds", users);
        LMApplication.lmFragmentActivity.LM_postjson(HttpUrl.listUsersByIds, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("获取环信推送消息用户信息", "" + jsonObject);
                try {
                    List<HX_Friend_mode> friends = new ArrayList<>();
                    if (LMApplication.lmFragmentActivity.code(jsonObject)) {

                        JSONArray ja = jsonObject.optJSONArray("result");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsb = ja.optJSONObject(i);
                            friends.add(new Gson().fromJson(jsb + "", HX_Friend_mode.class));
                        }
                        hx_friend_mode=friends.get(0);
                    }
                } catch (Exception e) {
                    Log.d("错误",""+e);
                }
            }
        }, false);
    }
}
