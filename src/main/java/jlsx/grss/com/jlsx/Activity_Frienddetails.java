/*
 * Shows another user's profile and posts, opened with a CommunityTidings passed as the
 * "Activity_Frienddetails" intent extra. findViews builds the post list with an inflated header
 * that holds the profile views. When the extra is present, init then sends four requests for that
 * user: the profile, page 1 of posts, the user's settings (private-chat flag and share link) and a
 * chat profile. Each response callback writes into fields that the click handlers read later, so
 * follow, chat, share and blacklist taps act on whatever those responses have set so far.
 * Pull-to-refresh and load-more reuse the post request, with page counters kept in fields.
 */
package jlsx.grss.com.jlsx;

import adapter.Community_Adapter;
import adapter.Community_infoAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import welderia.ShareDialog;

import mode.CommunityTidings;
import mode.Community_info;
import mode.GrssUserEntity;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.FastBlur;
import pelrelor.OpenUrlRunnable;
import pelrelor.TitleBar;

/**
 * Takes view clicks (title bar, header labels, share, chat, blacklist) through onClick(View), and
 * post row actions from Community_Adapter through onClick(View, int, CommunityTidings, int).
 */
public class Activity_Frienddetails extends LMFragmentActivity implements OnClickListener,Community_Adapter.OnItemClickListener {

    private RatingBar mRatingBar;// 等级
    private RelativeLayout rela_frienddetails;
    private PullToRefreshLayout ptrl;
    private PullableListView frienddetails_listView;
    private CircleImageView imageview_friend_head;
    /**
     * Cached thread pool created in findViews; the only work sent to it is the profile photo
     * download for the blurred header background.
     */
    private ExecutorService mythread;
    private Handler handler = new Handler();
    private TextView textView_frienddetails_name,textView_frienddetails_sex,textView_frienddetails_fansi,textView_frienddetails_sign,textView_frienddetails_follow,textView_frienddetails_tidings;
    private Community_infoAdapter mytidingsAdapter;
    private TitleBar titleBar;
    private CommunityTidings communityTidings;
    /**
     * starlist holds every post loaded so far across pages and is the list given to star_Adapter;
     * setlist is only used by SetMode as a handle on the adapter's list.
     */
    private ArrayList<CommunityTidings> starlist,setlist;
    private Community_Adapter star_Adapter;
    /**
     * Follow relationship from the last profile, follow or unfollow response: 0 none, 1 following,
     * 2 mutual. The follow label's click branches on it, and any other value makes that tap do
     * nothing.
     */
    private int shipone=0;
    private ArrayList<Community_info> list;
    @ViewInject(id = R.id.imageView_frienddetails_share)
    ImageView imageView_frienddetails_share;
    @ViewInject(id = R.id.imageView_frienddetails_chart)
    ImageView imageView_frienddetails_chart;
    private ImageView imageView_frienddetails_defriend;
    /**
     * User id read from the profile response. It stays "" until getUser succeeds, and chat,
     * blacklist and unfollow all use it.
     */
    private String otherUserid="";
    /**
     * ssize keeps the post count after the previous load, so getUserPostsList can tell when a page
     * added nothing.
     */
    private int spage = 1, snum = 5, ssize = 0;// 初始页码、，初始分页数，分页控制变量
    private boolean isssize = true;// 分页控制器

    @Override
    public Integer setContent() {
        return R.layout.activity_frienddetails;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("好友详情");
        imageView_frienddetails_defriend = (ImageView) findViewById(R.id.imageView_frienddetails_defriend);
        imageView_frienddetails_defriend.setOnClickListener(this);
        imageView_frienddetails_share.setOnClickListener(this);
        imageView_frienddetails_chart.setOnClickListener(this);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.frienddetails_view));
        frienddetails_listView = (PullableListView) findViewById(R.id.frienddetails_list);
        // Null when the extra is absent; init and onRefresh check for that before sending any
        // request.
        communityTidings=(CommunityTidings) getIntent().getSerializableExtra("Activity_Frienddetails");
        starlist=new ArrayList<>();
        star_Adapter = new Community_Adapter(Activity_Frienddetails.this,starlist);
        star_Adapter.setOnItemClickListener(this);
        // Head_view assigns the rating bar and text views that init and the response callbacks
        // write into; the header is added before setAdapter so it sits above the post rows.
        frienddetails_listView.addHeaderView(Head_view());// 添加头部
        frienddetails_listView.setAdapter(star_Adapter);
        // MyListener reads and changes spage, starlist and the paging fields shared with
        // getUserPostsList.
        ptrl.setOnRefreshListener(new MyListener());
        mythread = Executors.newCachedThreadPool();
    }


    /**
     * Inflates the header layout and keeps references to its rating bar, avatar, background
     * container and text views. The title bar's back text and the follow and posts labels are
     * routed to onClick, where the back text finishes the activity.
     */
    public  View Head_view(){

        View view =LinearLayout.inflate(this,R.layout.activity_frienddetails_head,null);
        titleBar = new TitleBar(view);// 初始化视图
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        // With its background cleared, the title bar lets the header container's background, later
        // the blurred photo, show behind it.
        titleBar.getView_title_bar().setBackground(null);
        mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
        imageview_friend_head = (CircleImageView) view.findViewById(R.id.imageview_friend_head);
        imageview_friend_head.setUseDefaultStyle(false);
        rela_frienddetails = (RelativeLayout) view.findViewById(R.id.rela_frienddetails);
        textView_frienddetails_name = (TextView) view.findViewById(R.id.textView_frienddetails_name);
        textView_frienddetails_sex = (TextView) view.findViewById(R.id.textView_frienddetails_sex);
        textView_frienddetails_fansi=(TextView) view.findViewById(R.id.textView_frienddetails_fansi);
        textView_frienddetails_sign = (TextView) view.findViewById(R.id.textView_frienddetails_sign);
        textView_frienddetails_follow = (TextView) view.findViewById(R.id.textView_frienddetails_follow);
        textView_frienddetails_tidings = (TextView) view.findViewById(R.id.textView_frienddetails_tidings);
        textView_frienddetails_tidings.setOnClickListener(this);
        textView_frienddetails_follow.setOnClickListener(this);
        return view;
    }

    @Override
    protected void init() {
        mRatingBar.getMax();
        mRatingBar.getRating();
        if(communityTidings!=null){
            getUser(LMTool.user.getToken(), communityTidings.getGrssUser().getUserId());
            getUserPostsList(LMTool.user.getToken(), spage + "", snum + "", communityTidings.getGrssUser().getUserId());//加载帖子
            lod_json_user_share(communityTidings.getGrssUser().getUserId());
            lod_json_chat(communityTidings.getGrssUser().getUserId());
        }
    }


    public void getUser(String token,String userId){
        // Posts the token and user id, then fills the header from the first element of "result".
        // On a failing code the server message is toasted, and any exception, such as a missing
        // result array, is caught and shown through toastERROR.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.getUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "user");
                try {
                    String sex="";
                    if (code(jsonObject)) {
                        JSONObject jsonchild = jsonObject.optJSONArray("result").optJSONObject(0);
                        otherUserid=jsonchild.optString("userId");
                        // userSex 1 and 2 map to the two gender labels; any other value, including
                        // a missing field read as 0, leaves a single space.
                        if(jsonchild.optInt("userSex")==1){
                            sex="男";
                        }else if(jsonchild.optInt("userSex")==2){
                            sex="女";
                        }else{
                            sex=" ";
                        }
                        String ship="";
                        // Stored before the label is chosen, so a later tap on the follow label
                        // knows whether to follow or to ask about unfollowing.
                        shipone=jsonchild.optInt("followRelationship");
                        switch (jsonchild.optInt("followRelationship")) {
                            case 0: {
                                ship = "关注";
                            }break;
                            case 1: {
                                ship = "√已关注";
                            }break;
                            case 2: {
                                ship = "≒互相关注";
                            }break;
                            default:{
                                ship=" 关注";
                            }break;
                        }
                        textView_frienddetails_follow.setText(ship);
                        // The follow label is hidden on one's own profile; the check uses the id
                        // from the intent extra, not otherUserid.
                        if(LMTool.user.getUserId().equals(communityTidings.getGrssUser().getUserId())){
                            textView_frienddetails_follow.setVisibility(View.GONE);
                        }
                        textView_frienddetails_name.setText(jsonchild.optString("nikeName"));
                        textView_frienddetails_fansi.setText(jsonchild.optString("fansCount")+"+");
                        // The sex view is built with append, so gender, age and city follow
                        // whatever text the layout already puts there.
                        textView_frienddetails_sex.append(sex);
                        Calendar cal1 = Calendar.getInstance();//年
                        int year_new = cal1.get(Calendar.YEAR);
                        if(!"".equals(jsonchild.optString("birthday"))){
                            try {
                                // The birth year counts as year one: the part before the first "-"
                                // is subtracted from the current year and 1 is added, so a birth
                                // year 30 years back shows 31岁. An unparsable year shows 0岁, as
                                // does an empty birthday.
                                int age =year_new-Integer.parseInt(jsonchild.optString("birthday").split("-")[0])+1;
                                textView_frienddetails_sex.append(" "+age + "岁");
                            }catch (Exception e){
                                textView_frienddetails_sex.append(" 0岁");
                            }
                        }else{
                            textView_frienddetails_sex.append(" 0岁");
                        }
                        textView_frienddetails_sex.append(" "+jsonchild.optString("city"));

                        textView_frienddetails_sign.setText(jsonchild.optString("userDesc"));

                        FinalBitmap.create(Activity_Frienddetails.this).display(imageview_friend_head, jsonchild.optString("userPhoto"));
                        FinalBitmap.create(Activity_Frienddetails.this).display(imageview_friend_head, jsonchild.optString("userPhoto"));
                        // For a non-empty photo URL, the photo is fetched on mythread. When a
                        // bitmap comes back it is blurred with radius 70 by FastBlur and set as
                        // the header container's background; a null bitmap leaves the background
                        // unchanged.
                        if (!jsonchild.optString("userPhoto").equals("")) {
                            mythread.execute(new OpenUrlRunnable(jsonchild.optString("userPhoto"), 0, Activity_Frienddetails.this) {
                                @Override
                                public void onControl(Bitmap bit) {
                                    if (bit != null) {
                                        rela_frienddetails.setBackground(new BitmapDrawable(Activity_Frienddetails.this.getResources(), FastBlur.doBlur(bit, 70, false)));
                                    }
                                }
                            });
                        }

                        // The bar is capped at 5 and userLevel, read as an int, is used directly
                        // as the rating.
                        mRatingBar.setMax(5);
                        mRatingBar.setRating(jsonchild.optInt("userLevel"));
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Chat and blacklist need a logged-in user and otherwise open
        // Activity_Login; the follow label checks no login here.
        switch (v.getId()){
            case R.id.imageView_frienddetails_share://转发
                // share_url is "" until lod_json_user_share has set it.
                new ShareDialog().share_dialog_s(Activity_Frienddetails.this,share_url);
                break;
            case R.id.imageView_frienddetails_chart: {//聊天室
                // Chat opens only when the user is logged in, privateChat is 1 and the other user
                // is not the current user. privateChat stays 0 until lod_json_user_share succeeds,
                // so an early tap shows the "user does not accept private chat" dialog.
                if (LMTool.user.isok()) {
                   if (privateChat==1){
                        if (!otherUserid.equals(LMTool.user.getUserId())){
                            // The friend profile from lod_json_chat and the current user's photo
                            // reach the chat screen through static fields on EaseConstant, set
                            // before ChatActivity starts; hx_friend_mode is null if that request
                            // has not succeeded.
                            EaseConstant.chart_mode=hx_friend_mode;
                            EaseConstant.EXTRA_USER_my_img=LMTool.user.getUserPhoto();
                            Intent chart = new Intent(this, ChatActivity.class);
                            chart.putExtra("userId", otherUserid);
                            chart.putExtra("chatType", 1);
                            startActivity(chart);
                        }else{
                            new AlertDialog(this).builder().setTitle("提示")
                                    .setMsg("您不能和自己聊天")
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }else{
                       new AlertDialog(this).builder().setTitle("提示")
                               .setMsg("该用户不接受私聊")
                               .setPositiveButton("确定", new OnClickListener() {
                                   @Override
                                   public void onClick(View v) {

                                   }
                               }).show();
                   }
                } else {
                    startLMActivity(Activity_Login.class);
                }
            }
            break;
            case R.id.imageView_frienddetails_defriend: {//拉入黑名单
                if (LMTool.user.isok()) {
                    // After confirmation, the user is blacklisted through the Hyphenate contact
                    // manager with otherUserid. A HyphenateException is only printed, and the user
                    // sees nothing either way.
                    if (!otherUserid.equals(LMTool.user.getUserId())){
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("确定将该用户设置为黑名单？")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            EMClient.getInstance().contactManager().addUserToBlackList(otherUserid,true);
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }else{
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("您不能把自己设置为黑名单")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } else {
                    startLMActivity(Activity_Login.class);
                }
            }
            break;
            case R.id.textView_frienddetails_follow://关注
                // 0 sends a follow request for the extra's user; 1 and 2 ask for confirmation and
                // then unfollow otherUserid. Each response rewrites shipone, so the next tap takes
                // the matching branch.
                switch (shipone){
                    case 0:if (communityTidings != null) followUser(LMTool.user.getToken(),communityTidings.getGrssUser().getUserId());
                        break;
                    case 1:
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("是否要取消关注")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unFollowUser(LMTool.user.getToken(),otherUserid);
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case 2:
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("是否要取消关注")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unFollowUser(LMTool.user.getToken(),otherUserid);
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                }
                break;
            case R.id.textView_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void followUser(String token,String userId){
        // Posts a follow request; the response's first result element carries the new
        // relationship, which updates both the label and shipone with the same mapping as getUser.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.followUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "关注");
                try {
                    if (code(jsonObject)) {
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship="";
                        switch (jsonObject1.optInt("followRelationship")) {
                            case 0: {
                                ship = "关注";
                            }break;
                            case 1: {
                                ship = "√已关注";
                            }break;
                            case 2: {
                                ship = "≒互相关注";
                            }break;
                            default:{
                                ship=" 关注";
                            }break;
                        }
                        shipone=jsonObject1.optInt("followRelationship");
                        textView_frienddetails_follow.setText(ship);
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }
    /**
     * 获取帖子列表
     *
     * @param token
     * @param page
     * @param num
     * @param userId
     */
    public void getUserPostsList(String token,String page,String num,String userId){
        // Requests one page of num posts, turns each into a CommunityTidings and appends it to
        // starlist, so pages pile up until onRefresh swaps in a new list.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("userId",userId);
        map.put("page",page);
        map.put("num",num);
        LM_postjson(HttpUrl.getUserPostsList, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.optJSONObject(i);
                            CommunityTidings tidings=new CommunityTidings();
                            tidings.setTitle(jsonObject1.optString("title"));
                            // postsId and id both come from the post's "id"; admiring sends
                            // postsId and reposting sends id.
                            tidings.setPostsId(jsonObject1.optString("id"));
                            tidings.setId(jsonObject1.optString("id"));
                            tidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                            tidings.setCommunityId(jsonObject1.optString("communityId"));
                            tidings.setIdea(jsonObject1.optString("idea"));
                            tidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                            tidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
                            tidings.setSendDate(jsonObject1.optString("sendDate"));
                            tidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
                            ArrayList<String> imagesUrls=new ArrayList<>();
                            try {
                                // imageUrls is optional; when the array is missing the post gets
                                // an empty list.
                                JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
                                if(jsonchildArray!=null){
                                    for(int k=0;k<jsonchildArray.length();k++){
                                        String jsonstring=jsonchildArray.optString(k);
                                        imagesUrls.add(jsonstring);
                                    }
                                }
                            }catch (Exception e){
                                Log.i("wen", "optkey:~~"+e.toString());
                            }
                            tidings.setImagesUrls(imagesUrls);
                            GrssUserEntity entity=new GrssUserEntity();
                            // Without a grssUser object the post gets an empty GrssUserEntity
                            // rather than null.
                            JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
                            if(jsonObjectchild!=null){
                                entity.setBirthday(jsonObjectchild.optString("birthday"));
                                entity.setCity(jsonObjectchild.optString("city"));
                                entity.setCoachType(jsonObjectchild.optString("coachType"));
                                entity.setConstellation(jsonObjectchild.optString("constellation"));
                                entity.setFansCount(jsonObjectchild.optString("fansCount"));
                                entity.setFollowCount(jsonObjectchild.optString("followCount"));
                                entity.setFollowRelationship(jsonObjectchild.optInt("followRelationship"));
                                entity.setGuidanceCount(jsonObjectchild.optString("guidanceCount"));
                                entity.setInfoComplete(jsonObjectchild.optString("infoComplete"));
                                entity.setIsActivity(jsonObjectchild.optString("isActivity"));
                                entity.setNikeName(jsonObjectchild.optString("nikeName"));
                                entity.setPassword(jsonObjectchild.optString("password"));
                                entity.setRegCoachDate(jsonObjectchild.optString("regCoachDate"));
                                entity.setRegDate(jsonObjectchild.optString("regDate"));
                                entity.setStatus(jsonObjectchild.optString("status"));
                                entity.setToken(jsonObjectchild.optString("token"));
                                entity.setUserDesc(jsonObjectchild.optString(""));
                                entity.setUserHeight(jsonObjectchild.optString("userHeight"));
                                entity.setUserId(jsonObjectchild.optString("userId"));
                                entity.setUserPhone(jsonObjectchild.optString("userPhone"));
                                entity.setUserSex(jsonObjectchild.optString("userSex"));
                                entity.setUserPhoto(jsonObjectchild.optString("userPhoto"));
                                entity.setUserQQ(jsonObjectchild.optString("userQQ"));
                                entity.setUserType(jsonObjectchild.optString("userType"));
                                entity.setUserDesc(jsonObjectchild.optString("userDesc"));
                                entity.setUserWeibo(jsonObjectchild.optString("userWeibo"));
                                entity.setUserWeight(jsonObjectchild.optString("userWeight"));
                                entity.setUserWeixin(jsonObjectchild.optString("userWeixin"));
                            }
                            tidings.setGrssUser(entity);
                            starlist.add(tidings);
                        }
                        // The adapter is handed starlist itself, which after onRefresh is the new
                        // list that replaces the old one.
                        star_Adapter.setList(starlist);
                        star_Adapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                    // Runs whether or not the code succeeded. If a load leaves the count equal to
                    // ssize, isssize turns false and onLoadMore stops advancing spage; otherwise
                    // ssize takes the new count. Example: page 1 gives 5 posts (ssize 5), and a
                    // page 2 with no posts leaves 5, so isssize becomes false. An empty list
                    // changes neither field.
                    if (starlist.size() > 0) {
                        if (starlist.size() == ssize) {
                            isssize = false;
                        } else {
                            ssize = starlist.size();
                            isssize = true;
                        }
                    }

                } catch (Exception e) {
                    Log.i("wen", "star:" + e.toString());
                    toastERROR("" + e );
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param token
     * @param userId
     */
    public void unFollowUser(String token,String userId){
        // Same flow as followUser, with the new relationship read from the unfollow response.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token",token);
        map.put("userId",userId);
        LM_postjson(HttpUrl.unFollowUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "关注");
                try {
                    if (code(jsonObject)) {
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship="";
                        switch (jsonObject1.optInt("followRelationship")) {
                            case 0: {
                                ship = "关注";
                            }break;
                            case 1: {
                                ship = "√已关注";
                            }break;
                            case 2: {
                                ship = "≒互相关注";
                            }break;
                            default:{
                                ship=" 关注";
                            }break;
                        }
                        textView_frienddetails_follow.setText(ship);
                        shipone=jsonObject1.optInt("followRelationship");
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }

    @Override
    public void onClick(View itemView, int position, CommunityTidings search, int type) {
        // Row action codes: 0 toggles admire, 1 opens the post detail, 2 confirms and then
        // reposts, 4 opens the image viewer; any other code does nothing.
        switch (type) {
            case 0: {//点赞
                admireOrCancelPosts(LMTool.user.getToken(),search.getPostsId(),itemView,position,search);
            }
            break;
            case 1: {
                startLMActivity(Activity_Community_info.class, search);
            }
            break;
            case 2: {//转帖
                new AlertDialog(this).builder().setTitle("提示")
                        .setMsg("是否转载该帖子?")
                        .setPositiveButton("确认", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                repaste(LMTool.user.getToken(), search.getId());
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
            break;
            case 4: {
                // The tapped position is stored on the post because the post is the only thing
                // startLMActivity passes to ImageShower.
                search.position = position;
                startLMActivity(ImageShower.class, search);
            }
            break;
        }
}
    /**
     * 点赞帖子操作
     *
     * @param token
     * @param postsId
     */
    public void admireOrCancelPosts(String token, String postsId, final View item, final int position, final CommunityTidings search) {
        // Toggles admire on the server. Whether it was set or cleared is read only from the exact
        // message text, which picks the icon and the isAdmire value; item must be an ImageView for
        // the casts. The message is toasted even on a failing code.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "点赞");
                try {
                    if (code(jsonObject)) {
                        if (jsonObject.optString("message").equals("点赞成功！")) {
                            ((ImageView) item).setImageResource(R.drawable.png_102);
                            SetMode(position,search,1);
                        } else {
                            ((ImageView) item).setImageResource(R.drawable.png_97);
                            SetMode(position,search,0);
                        }
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }
    /**
     * Writes the new isAdmire into the post, puts the post back at position in the adapter's own
     * list and refreshes. The ArrayList made on the first line is replaced at once by that list,
     * so the edit lands in the adapter's list; position must be within it.
     */
    private void SetMode(int position, CommunityTidings search, int is){
        setlist=new ArrayList<CommunityTidings>();
        setlist=star_Adapter.getList();
        search.setIsAdmire(is);
        setlist.set(position,search);
        star_Adapter.setList(setlist);
        star_Adapter.notifyDataSetChanged();
    }
    /**
     * 帖子转载
     *
     * @param token
     * @param postsId
     */
    public void repaste(String token, String postsId) {
        // Reports only the server message; a successful repost changes nothing on screen.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.repaste, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "转贴");
                try {
                    if (code(jsonObject)) {

                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }

    /**
     * 1 allows private chat; set by lod_json_user_share and 0 until then.
     */
    private int privateChat=0;
    private String share_url="";
    public void lod_json_user_share(String Userid){
        // Reads the user's settings by id alone, with no token. Element 0 of "result" gives
        // privateChat and element 1 gives shareUrl. An empty array changes neither field; a
        // missing second element ends in the catch after privateChat is already set.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Userid);
        LM_postjson(HttpUrl.getUserSetUp, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    if (code(jsonObject)) {
                        JSONArray js = jsonObject.optJSONArray("result");
                        if (js.length()>=1){
                            JSONObject jsb0 =js.optJSONObject(0);
                            privateChat =jsb0.optInt("privateChat");
                            Log.d("privateChat",""+privateChat);
                            JSONObject jsb1 =js.optJSONObject(1);
                            share_url =jsb1.optString("shareUrl");
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e );
                }
            }
        });
    }

    /**
     * Chat profile of the viewed user, filled by lod_json_chat; null until that response succeeds.
     */
    HX_Friend_mode hx_friend_mode;
    public void lod_json_chat(String users){
        Map<String, String> map = new HashMap<>();
        map.put("userIds", users);
        // Both the request and its code check go through the activity held in
        // LMApplication.lmFragmentActivity instead of this one. Each result element is parsed with
        // Gson into HX_Friend_mode and only the first is kept; an empty result throws in get(0),
        // which is caught and logged, leaving hx_friend_mode null.
        LMApplication.lmFragmentActivity.LM_postjson(HttpUrl.listUsersByIds, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    List<HX_Friend_mode> friends=new ArrayList<>();
                    if (LMApplication.lmFragmentActivity.code(jsonObject)) {
                        JSONArray js=jsonObject.optJSONArray("result");
                        for (int i=0;i<js.length();i++){
                            JSONObject jsb=js.optJSONObject(i);
                            friends.add(new Gson().fromJson(jsb+"",HX_Friend_mode.class));
                        }
                        hx_friend_mode=friends.get(0);

                    }
                }catch (Exception e){
                    Log.d("错误",""+e);
                }
            }
        }, false);
    }

    /**
     * Pull-down reloads from page 1 and pull-up asks for the next page; both end their indicator
     * right after issuing the request, without waiting for its callback.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A fresh list makes the reload start empty; star_Adapter keeps showing the old list
            // until the response calls setList.
            starlist = new ArrayList<>();
            spage = 1;
            // Without the post extra there is no user to load, as in init.
            if (communityTidings != null) {
                getUserPostsList(LMTool.user.getToken(),spage + "", snum + "", communityTidings.getGrssUser().getUserId());
            }
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // spage advances only while the last load added posts; after a load that added none,
            // the same page number is asked for again.
            if (isssize) {
                spage++;
            }
            // With fewer than snum (5) posts loaded, no request is sent: spage is reset to 0 and
            // "更新完成" is shown. For example, 3 loaded posts end paging here, while a full page of
            // 5 requests page spage.
            if (starlist.size() == 0 || starlist.size() < snum) {
                spage = 0;
                toast("更新完成");
            } else {
                getUserPostsList(LMTool.user.getToken(),spage + "", snum + "", communityTidings.getGrssUser().getUserId());
            }
            pullToRefreshLayout.loadmoreFinish(0);
        }}
}
