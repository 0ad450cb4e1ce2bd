/*
 * Shows one community post with its author, images, like avatars and paged comments, and lets the
 * user comment, reply, like, follow, forward or delete it. The post arrives as a serializable
 * intent extra in findViews, and init builds the list header from it. onResume then fetches the
 * post details, the like list and the first comment page from the server. Comments live in the
 * shared list field; onResume and a pull refresh replace it with a fresh list before asking for
 * page one, so a late reply meant for the old list is dropped. replyComment carries the comment
 * being answered from an item tap to the next send, and followRelationship holds the last follow
 * state the server reported.
 */
package jlsx.grss.com.jlsx;

import adapter.Community_infoAdapter;
import adapter.FriendAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jlsx.grss.com.jlsx.friends.Activity_Fansi;
import jlsx.grss.com.jlsx.friends.SortModel;

import welderia.AlertDialog;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CoachInformation_mode;
import mode.CommunityTidings;
import mode.Community_info;
import mode.GrssUserEntity;
import mode.UserAdmire;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.DateTestUtil;
import pelrelor.MyGridView;
import pelrelor.TitleBar;

/**
 * 帖子详情
 */
public class Activity_Community_info extends LMFragmentActivity implements View.OnClickListener, Community_infoAdapter.OnItemClickListener{
    private TitleBar titleBar;
    private TextView textView_community_info_title,textView_community_info_name,textView_community_info_date,textView_community_info_follow,
            textView_community_info_content,textView_community_info_comment_num;
    private ImageView textView_community_info_zan,imageView_mytidings_item_delete,imageView_community_info_zanlist;
    private PullableListView listView_community_info_comment;
    private PullToRefreshLayout listView_community_info_view;
    private CircleImageView imageView_community_info_photo,imageView_community_info_head1,imageView_community_info_head2,
            imageView_community_info_head3,imageView_community_info_head4,imageView_community_info_head5,imageView_community_info_head6;
    private MyGridView gridView_community_info;
    private CommunityTidings communityTidings;
    private EditText edit_community_info_send;
    /**
     * Comment rows shown by mytidingsAdapter. onResume and a pull refresh assign a new instance
     * here, so each change is handed back to the adapter through setList rather than relying on
     * the instance given to its constructor.
     */
    private ArrayList<Community_info> list;
    private Community_infoAdapter mytidingsAdapter;
    /**
     * The comment the user chose to answer, set by an item tap of type 0. While it is non-null the
     * next send becomes a reply to that comment's author. A successful send resets it to null.
     */
    private Community_info replyComment;
    /**
     * Likers from the last getAdmireLimit reply. It is rebuilt from scratch on every reply, so its
     * size always matches the latest server result.
     */
    private ArrayList<UserAdmire> userAdmirelist;
    /**
     * followRelationship mirrors the server code: 0 not followed, 1 followed, 2 mutual. spage is
     * the 1-based comment page to request, snum the page size (20), and ssize the list size after
     * the last page. Example: page 1 returns 20 rows, so ssize becomes 20.
     */
    private int followRelationship=0,spage=1,snum=20,ssize=0;
    /**
     * True while the last comment fetch grew the list. onLoadMore only advances spage while this
     * holds.
     */
    private boolean isssize=true;
    /**
     * Comment total shown as "评论 n". It is seeded from the server's remarkTotal and raised locally
     * after each new top-level comment.
     */
    private Integer pinglun=0;
    /**
     * Layout resource the base activity inflates for this screen.
     */
    @Override
    public Integer setContent() {
        return R.layout.activity_community_info;
    }

    /**
     * Wires the title bar, the pull-to-refresh list and the send box, and reads the post from the
     * intent. init later uses listView_community_info_comment and communityTidings, so this must
     * run first.
     */
    @Override
    protected void findViews() {
        setNOLMtitle("帖子详情");
        titleBar = new TitleBar(this);
        titleBar.setTitle("帖子详情");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        listView_community_info_view = (PullToRefreshLayout) findViewById(R.id.listView_community_info_view);
        listView_community_info_comment = (PullableListView) findViewById(R.id.listView_community_info_comment);
        // MyListener resets paging on pull-down and requests further pages on pull-up.
        listView_community_info_view.setOnRefreshListener(new MyListener());
        edit_community_info_send = (EditText) findViewById(R.id.edit_community_info_send);
        //获得动态
        communityTidings = (CommunityTidings) getIntent().getSerializableExtra("Activity_Community_info");
        //不是自己的帖子显示转发按钮
        if (!communityTidings.getGrssUser().getUserId().equals(LMTool.user.getUserId())) {
            // The forward icon gets its image and click handler only when the post's author is not
            // the signed-in user. On one's own post this code sets no listener on it.
            titleBar.getImageView_title_addto().setOnClickListener(this);
            titleBar.getImageView_title_addto().setImageResource(R.drawable.png_84);
        }
        //判断是否点评论进来的 true 弹出软键盘 ，false不弹出
        try{
            // A message of "input" marks an entry made to comment, so the keyboard is raised. If
            // getMessage returns null, the exception is swallowed by the catch below and nothing
            // is shown or hidden.
            if (communityTidings.getMessage().equals("input")) {
                // The keyboard request waits 500 ms on a Timer before it runs. It first asks to
                // show input for the send box, then toggles with SHOW_FORCED.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edit_community_info_send, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }, 500);
            } else {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any other message hides the soft keyboard for the send box's window.
                imm.hideSoftInputFromWindow(edit_community_info_send.getWindowToken(), 0);
            }
        }catch(Exception e){
        }
        // Sending is driven by the keyboard: either the IME send action or an Enter key event
        // posts the text.
        edit_community_info_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null for IME actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Whitespace-only text counts as empty and produces a toast instead of a
                    // request. The untrimmed text is what is sent.
                    if (!TextUtils.isEmpty(edit_community_info_send.getText().toString().trim())) {
                        // Sends within 500 ms of the previous send are ignored silently. Example:
                        // a send at t=1000 ms sets mExitTime, so a second press at t=1300 ms is
                        // dropped and one at t=1600 ms goes through.
                        if (System.currentTimeMillis() - mExitTime > 500) {
                            mExitTime = System.currentTimeMillis();
                            // With a comment selected, its author's id and name are passed so the
                            // server records a reply. Otherwise empty strings make it a plain
                            // comment.
                            if(replyComment!=null){
                                replyPosts(LMTool.user.getToken(),edit_community_info_send.getText().toString(),
                                        replyComment.getRemarkUserId(),communityTidings.getPostsId(),replyComment.getRemarkName());//发送评论
                            }else{
                                replyPosts(LMTool.user.getToken(),edit_community_info_send.getText().toString(),
                                        "",communityTidings.getPostsId(),"");//发送评论
                            }
                        }
                    } else {
                        toast("发送框不能为空！");
                    }
                    // Returning true consumes the send/Enter event, so the editor does not also
                    // handle it. All other actions return false and keep their default behaviour.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Time in milliseconds of the last accepted send, used for the 500 ms guard in the editor
     * listener.
     */
    private long mExitTime;
    /**
     * 获得动态详情
     * @param token
     * @param postsId
     */
    public void getDynamic(String token,String postsId) {
        // Fetches the post's current details and rebuilds communityTidings from the first element
        // of "result". Only the like icon, the comment count label, pinglun and the follow label
        // are repainted here. The title, text, author and images set in init stay as first shown.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.getDynamic, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try{
                    if(code(jsonObject)){
                        //获取josn数组
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        CommunityTidings grssdata = new CommunityTidings();
                        //获取json
                        grssdata.setTitle(jsonObject1.optString("title"));
                        grssdata.setPostsId(jsonObject1.optString("id"));
                        grssdata.setId(jsonObject1.optString("id"));
                        grssdata.setAdmireTotal(jsonObject1.optString("admireTotal"));
                        grssdata.setCommunityId(jsonObject1.optString("communityId"));
                        grssdata.setIdea(jsonObject1.optString("idea"));
                        grssdata.setIsAdmire(jsonObject1.optInt("isAdmire"));
                        //点赞
                        if(jsonObject1.optInt("isAdmire")==1){
                            textView_community_info_zan.setImageResource(R.drawable.png_102);
                        }else{
                            textView_community_info_zan.setImageResource(R.drawable.png_97);
                        }
                        grssdata.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                        textView_community_info_comment_num.setText("评论 "+jsonObject1.optString("remarkTotal"));
                        // A non-numeric remarkTotal leaves pinglun at its previous value instead
                        // of failing the whole parse.
                        try {
                            pinglun=Integer.parseInt(jsonObject1.optString("remarkTotal"));
                        }catch (Exception e){}
                        grssdata.setSendDate(jsonObject1.optString("sendDate"));
                        grssdata.setVidosUrl(jsonObject1.optString("vidosUrl"));
                        ArrayList<String> imagesUrls=new ArrayList<>();
                        try{
                            JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
                            Log.d("wen","imagesUrls:"+jsonchildArray.toString());
                            // Image URLs are copied in order. A missing array is caught by the
                            // surrounding try, leaving imagesUrls empty.
                            if(jsonchildArray!=null){
                                for(int k=0;k<jsonchildArray.length();k++){
                                    String jsonstring=jsonchildArray.optString(k);
                                    imagesUrls.add(jsonstring);
                                }
                            }
                        }catch (Exception e){Log.i("wen","optkey:~~"+e.toString());}
                        grssdata.setImagesUrls(imagesUrls);
                        //GrssUser
                        GrssUserEntity grssUserEntity=new GrssUserEntity();
                        // The author object is parsed field by field into a new GrssUserEntity. A
                        // missing "grssUser" object ends the parse in the outer catch.
                        JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
                        grssUserEntity.setBirthday(jsonObjectchild.optString("birthday"));
                        grssUserEntity.setCity(jsonObjectchild.optString("city"));
                        grssUserEntity.setCoachType(jsonObjectchild.optString("coachType"));
                        grssUserEntity.setConstellation(jsonObjectchild.optString("constellation"));
                        grssUserEntity.setFansCount(jsonObjectchild.optString("fansCount"));
                        grssUserEntity.setFollowCount(jsonObjectchild.optString("followCount"));
                        grssUserEntity.setFollowRelationship(jsonObjectchild.optInt("followRelationship"));
                        // The field copy is what the follow button's click handler switches on.
                        followRelationship=jsonObjectchild.optInt("followRelationship");
                        String ship;
                        // Label for each follow code; any code other than 0, 1 or 2 falls back to
                        // the follow label with a leading space.
                        switch (jsonObjectchild.optInt("followRelationship")) {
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
                        textView_community_info_follow.setText(ship);
                        grssUserEntity.setGuidanceCount(jsonObjectchild.optString("guidanceCount"));
                        grssUserEntity.setInfoComplete(jsonObjectchild.optString("infoComplete"));
                        grssUserEntity.setIsActivity(jsonObjectchild.optString("isActivity"));
                        grssUserEntity.setNikeName(jsonObjectchild.optString("nikeName"));
                        grssUserEntity.setPassword(jsonObjectchild.optString("password"));
                        grssUserEntity.setRegCoachDate(jsonObjectchild.optString("regCoachDate"));
                        grssUserEntity.setRegDate(jsonObjectchild.optString("regDate"));
                        grssUserEntity.setStatus(jsonObjectchild.optString("status"));
                        grssUserEntity.setToken(jsonObjectchild.optString("token"));
                        grssUserEntity.setUserDesc(jsonObjectchild.optString(""));
                        grssUserEntity.setUserHeight(jsonObjectchild.optString("userHeight"));
                        grssUserEntity.setUserId(jsonObjectchild.optString("userId"));
                        grssUserEntity.setUserPhone(jsonObjectchild.optString("userPhone"));
                        grssUserEntity.setUserSex(jsonObjectchild.optString("userSex"));
                        grssUserEntity.setUserPhoto(jsonObjectchild.optString("userPhoto"));
                        grssUserEntity.setUserQQ(jsonObjectchild.optString("userQQ"));
                        grssUserEntity.setUserType(jsonObjectchild.optString("userType"));
                        grssUserEntity.setUserDesc(jsonObjectchild.optString("userDesc"));
                        grssUserEntity.setUserWeibo(jsonObjectchild.optString("userWeibo"));
                        grssUserEntity.setUserWeight(jsonObjectchild.optString("userWeight"));
                        grssUserEntity.setUserWeixin(jsonObjectchild.optString("userWeixin"));
                        grssdata.setGrssUser(grssUserEntity);
                        // Replacing the post object means later clicks (photo, zan list, delete,
                        // forward) read the freshly fetched data.
                        communityTidings=grssdata;
                    }else{
                        toast(mess(jsonObject));
                    }
                }catch(Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * 获得成员点赞
     * @param postsId
     */
    public void getAdmireLimit(String postsId) {
        // Fetches the users who liked the post and shows up to six of them as avatars in the
        // header. It runs from onResume and again after every like toggle.
        Map<String, String> map = new HashMap<>();
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.getAdmireLimit, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "帖子");
                try {
                    if (code(jsonObject)) {
                        // A fresh list per reply, so likers from an earlier reply never linger.
                        userAdmirelist=new ArrayList<>();
                        //获取josn数组
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for(int t=0; t<jsonArray.length(); t++){
                            JSONObject jsonchild= jsonArray.optJSONObject(t);
                            UserAdmire userAdmire = new UserAdmire();
                            userAdmire.setBirthday(jsonchild.optString("birthday"));
                            userAdmire.setCity(jsonchild.optString("city"));
                            userAdmire.setCoachType(jsonchild.optString("coachType"));
                            userAdmire.setConstellation(jsonchild.optString("constellation"));
                            userAdmire.setFansCount(jsonchild.optString("fansCount"));
                            userAdmire.setFollowCount(jsonchild.optString("followCount"));
                            userAdmire.setFollowRelationship(jsonchild.optInt("followRelationship"));
                            userAdmire.setGuidanceCount(jsonchild.optString("guidanceCount"));
                            userAdmire.setInfoComplete(jsonchild.optInt("infoComplete"));
                            userAdmire.setIsActivity(jsonchild.optInt("isActivity"));
                            userAdmire.setNikeName(jsonchild.optString("nikeName"));
                            userAdmire.setPassword(jsonchild.optString("password"));
                            userAdmire.setRegCoachDate(jsonchild.optString("regCoachDate"));
                            userAdmire.setToken(jsonchild.optString("token"));
                            userAdmire.setUserId(jsonchild.optString("userId"));
                            userAdmire.setUserPhoto(jsonchild.optString("userPhoto"));
                            userAdmire.setUserType(jsonchild.optString("userType"));
                            userAdmire.setUserPhone(jsonchild.optString("userPhone"));
                            userAdmire.setUserSex(jsonchild.optInt("userSex"));
                            userAdmire.setUserQQ(jsonchild.optString("userQQ"));
                            userAdmirelist.add(userAdmire);
                        }
                        // All six avatars are hidden first, so a shorter list after an unlike does
                        // not leave old faces showing.
                        imageView_community_info_head1.setVisibility(View.INVISIBLE);
                        imageView_community_info_head2.setVisibility(View.INVISIBLE);
                        imageView_community_info_head4.setVisibility(View.INVISIBLE);
                        imageView_community_info_head5.setVisibility(View.INVISIBLE);
                        imageView_community_info_head3.setVisibility(View.INVISIBLE);
                        imageView_community_info_head6.setVisibility(View.INVISIBLE);
                        // Index k picks the k-th avatar slot. Example: 8 likers fill slots 1–6 and
                        // the last two are not shown; 2 likers show only head1 and head2.
                        for(int k=0;k<userAdmirelist.size();k++) {
                            switch (k) {
                                case 0:
                                    imageView_community_info_head1.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head1, userAdmirelist.get(0).getUserPhoto());
                                    break;
                                case 1:
                                    imageView_community_info_head2.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head2, userAdmirelist.get(1).getUserPhoto());
                                    break;
                                case 2:
                                    imageView_community_info_head3.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head3, userAdmirelist.get(2).getUserPhoto());
                                    break;
                                case 3:
                                    imageView_community_info_head4.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head4, userAdmirelist.get(3).getUserPhoto());
                                    break;
                                case 4:
                                    imageView_community_info_head5.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head5, userAdmirelist.get(4).getUserPhoto());
                                    break;
                                case 5:
                                    imageView_community_info_head6.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Community_info.this).display(imageView_community_info_head6, userAdmirelist.get(5).getUserPhoto());
                                    break;
                            }
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * 获得评论
     * @param postsId
     * @param page
     * @param num
     */
    public void getComment(String postsId,String page,String num) {
        // Requests one page of comments and appends it to list. The page and size travel as
        // strings, for example "1" and "20".
        Map<String, String> map = new HashMap<>();
        map.put("postsId", postsId);
        map.put("page",page);
        map.put("num" ,num );
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<Community_info> requested = list;
        LM_postjson(HttpUrl.getComment,map , new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                if (requested != list) {
                    return;
                }
                Log.d("wen", jsonObject + "帖子getcomment");
                try {
                    if (code(jsonObject)) {
                        //获取josn数组
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Rows are appended, not replaced, so later pages grow the same list. The
                        // guard above ensures list is still the instance the request was made for.
                        for(int t=0; t<jsonArray.length(); t++){
                            JSONObject jsonObject1= jsonArray.optJSONObject(t);
                            Community_info data = new Community_info();
                            data.setId(jsonObject1.optString("id"));
                            data.setContent(jsonObject1.optString("content"));
                            data.setPostsId(jsonObject1.optString("postsId"));
                            data.setRemarkDate(jsonObject1.optString("remarkDate"));
                            data.setRemarkName(jsonObject1.optString("remarkName"));
                            data.setRemarkUserId(jsonObject1.optString("remarkUserId"));
                            data.setRemarkUserImg(jsonObject1.optString("remarkUserImg"));
                            data.setReplyName(jsonObject1.optString("replyName") );
                            data.setReplyUserId(jsonObject1.optString("replyUserId"));
                            list.add(data);
                        }
                        // The adapter is handed list again because onResume or a refresh may have
                        // swapped in a new instance since the adapter was created.
                        mytidingsAdapter.setList(list);
                        mytidingsAdapter.notifyDataSetChanged();
                        // The list is scrolled to its first row after every page arrives,
                        // including later pages.
                        listView_community_info_comment.setSelection(0);
                        // Focus is moved to the send box so typing can start without tapping it.
                        try{
                            edit_community_info_send.setFocusable(true);
                            edit_community_info_send.setFocusableInTouchMode(true);
                            edit_community_info_send.requestFocus();
                            edit_community_info_send.findFocus();
                        }catch (Exception e){
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                    // Paging bookkeeping runs on both success and error replies. Example: ssize
                    // 20, page 2 adds 5 rows, so the size becomes 25 and isssize stays true. If
                    // page 2 adds nothing, the size stays 20, equal to ssize, and isssize turns
                    // false.
                    if (list.size() > 0) {
                        if (list.size() == ssize) {//判断是否继续访问网络
                            isssize = false;
                        } else {
                            ssize = list.size();
                            isssize = true;
                        }
                    }
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * 头部
     * @return
     */
    public View Head_view() {
        // Inflates the post header (author, text, image grid, like avatars and actions) and keeps
        // references to its views in fields. The network callbacks update the header through these
        // references, so it must exist before any of them run.
        View view = LinearLayout.inflate(this, R.layout.activity_community_info_head, null);
        gridView_community_info = (MyGridView)
                view.findViewById(R.id.gridView_community_info);
        imageView_community_info_photo = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_photo);
        imageView_community_info_head1 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head1);
        imageView_community_info_head2 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head2);
        imageView_community_info_head3 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head3);
        imageView_community_info_head4 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head4);
        imageView_community_info_head5 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head5);
        imageView_community_info_head6 = (CircleImageView)
                view.findViewById(R.id.imageView_community_info_head6);
        imageView_community_info_photo.setUseDefaultStyle(false);
        imageView_community_info_head1.setUseDefaultStyle(false);
        imageView_community_info_head2.setUseDefaultStyle(false);
        imageView_community_info_head3.setUseDefaultStyle(false);
        imageView_community_info_head4.setUseDefaultStyle(false);
        imageView_community_info_head5.setUseDefaultStyle(false);
        imageView_community_info_head6.setUseDefaultStyle(false);

        // Liker avatars start invisible; getAdmireLimit reveals as many as there are likers.
        imageView_community_info_head1.setVisibility(View.INVISIBLE);
        imageView_community_info_head2.setVisibility(View.INVISIBLE);
        imageView_community_info_head4.setVisibility(View.INVISIBLE);
        imageView_community_info_head5.setVisibility(View.INVISIBLE);
        imageView_community_info_head3.setVisibility(View.INVISIBLE);
        imageView_community_info_head6.setVisibility(View.INVISIBLE);
        textView_community_info_title = (TextView)
                view.findViewById(R.id.textView_community_info_title);
        textView_community_info_name = (TextView)
                view.findViewById(R.id.textView_community_info_name);
        textView_community_info_date = (TextView)
                view.findViewById(R.id.textView_community_info_date);
        textView_community_info_follow = (TextView)
                view.findViewById(R.id.textView_community_info_follow);
        textView_community_info_content = (TextView)
                view.findViewById(R.id.textView_community_info_content);
        textView_community_info_zan = (ImageView)
                view.findViewById(R.id.textView_community_info_zan);
        imageView_community_info_zanlist = (ImageView)
                view.findViewById(R.id.imageView_community_info_zanlist);
        textView_community_info_comment_num =
                (TextView) view.findViewById(R.id.textView_community_info_comment_num);
        imageView_mytidings_item_delete = (ImageView)
                view.findViewById(R.id.imageView_mytidings_item_delete);
        // Every header action goes to this activity's onClick, which dispatches on the view id.
        textView_community_info_follow.setOnClickListener(this);
        textView_community_info_zan.setOnClickListener(this);
        imageView_community_info_zanlist.setOnClickListener(this);
        imageView_community_info_photo.setOnClickListener(this);
        imageView_mytidings_item_delete.setOnClickListener(this);
        return view;
    }

    @Override
    protected void init() {
        // Creates the comment list and adapter and attaches the header, then fills the header from
        // the post read in findViews.
        list=new ArrayList<>();
        mytidingsAdapter = new Community_infoAdapter(this, list);
        mytidingsAdapter.setOnItemClickListener(this);
        // The header is added before setAdapter because older platform versions reject headers
        // added after an adapter is set.
        listView_community_info_comment.addHeaderView(Head_view());
        listView_community_info_comment.setAdapter(mytidingsAdapter);
        // With no post extra, the header keeps its empty layout defaults.
        if (communityTidings!=null){
            // An empty title or body hides its TextView, so no blank gap remains.
            if (communityTidings.getTitle().equals("")){
                textView_community_info_title.setVisibility(View.GONE);
            }else{
                textView_community_info_title.setVisibility(View.VISIBLE);
            }
            if (communityTidings.getIdea().equals("")){
                textView_community_info_content.setVisibility(View.GONE);
            }else{
                textView_community_info_content.setVisibility(View.VISIBLE);
            }
            textView_community_info_title.setText(communityTidings.getTitle());
            textView_community_info_content.setText(communityTidings .getIdea());
            textView_community_info_name.setText(communityTidings.getGrssUser().getNikeName());
            // The send date is shown as elapsed time through DateTestUtil.
            textView_community_info_date.setText(DateTestUtil.getTimeElapse(communityTidings.getSendDate()));
            textView_community_info_comment_num.setText("评论 "+communityTidings.getRemarkTotal());
            FinalBitmap.create(this).display(imageView_community_info_photo, communityTidings.getGrssUser().getUserPhoto());
            //点赞
            if(communityTidings.getIsAdmire()==1){
                textView_community_info_zan.setImageResource(R.drawable.png_102);
            }else{
                textView_community_info_zan.setImageResource(R.drawable.png_97);
            }
            String ship;//我（互相）关注他 1单关注，2互相关注 ，        0我（互相）未关注他
            switch (communityTidings.getGrssUser().getFollowRelationship()) {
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
            textView_community_info_follow.setText(ship);
            // On one's own post the follow button is hidden and the delete icon shown. For other
            // users' posts the delete icon keeps its layout visibility.
            if (communityTidings.getGrssUser().getUserId().equals(LMTool.user.getUserId())) {//自己隐藏关注
                textView_community_info_follow.setVisibility(View.GONE);
                imageView_mytidings_item_delete.setVisibility(View.VISIBLE);
            }
            ArrayList<String>arrayList=new ArrayList<>() ;
            // At most nine images reach the grid. Example: a post with 12 URLs shows the first 9
            // in three rows of three.
            for(int i=0;i<communityTidings.getImagesUrls().size()&&i<9;i++) {
                arrayList.add(communityTidings.getImagesUrls().get(i));
            }
            final FriendAdapter friendAdapter = new FriendAdapter(this, arrayList);
            gridView_community_info.setAdapter(friendAdapter);
            gridView_community_info.setColumnWidth(5);
            gridView_community_info.setNumColumns(3);
            gridView_community_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped index is stored on the post object, and the whole post goes to
                    // ImageShower so it can open at that image.
                    communityTidings.position=position;
                    startLMActivity(ImageShower.class, communityTidings);//查看大图
                }
            });
        }
    }

    /**
     * 转发
     * @param token
     * @param postsId
     */
    public void repaste(String token,String postsId) {
        // Forwards the post for the current user; reached only after the confirm dialog from the
        // title bar icon.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.repaste, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try{
                    if(code(jsonObject)){
                    }
                    // The server message is shown whatever the result code; nothing on this screen
                    // changes.
                    toast(mess(jsonObject));
                }catch(Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header views and the title bar, dispatching on view id.
        switch (v.getId()){
            case R.id.imageView_community_info_photo ://头像
                // Coaches open the coach detail screen with only their user id; any other user
                // type opens the friend detail screen with the whole post.
                if (communityTidings.getGrssUser().getUserType().equals("coach")){//教练
                    CoachInformation_mode coachInformation_mode=new CoachInformation_mode();
                    coachInformation_mode.setUserId(communityTidings.getGrssUser().getUserId());
                    startLMActivity(CoachdetailsActivity.class,coachInformation_mode);
                }else{
                    startLMActivity(Activity_Frienddetails.class,communityTidings);//查看成员详情
                }
                break;
            case R.id.textView_community_info_follow ://关注
                // Acts on the last server follow state: 0 follows at once, 1 and 2 ask for
                // confirmation before unfollowing. Other codes do nothing. Before getDynamic
                // answers, the field is still 0, so a tap follows.
                switch (followRelationship) {
                    case 0://未关注
                        followUser(LMTool.user.getToken(),communityTidings.getGrssUser().getUserId());
                        break;
                    case 1://已关注
                        new AlertDialog(this).builder().setTitle("提示").setMsg("是否要取消关注?")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unFollowUser(LMTool.user.getToken(),communityTidings.getGrssUser().getUserId());
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        break;
                    case 2://互相关注
                        new AlertDialog(this).builder().setTitle("提示").setMsg("是否要取消关注？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unFollowUser(LMTool.user.getToken(),communityTidings.getGrssUser().getUserId());
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        break;
                }
                break;
            // Deletion asks for confirmation first; the icon is made visible by init only on one's
            // own post.
            case R.id.imageView_mytidings_item_delete: //删除
                new AlertDialog(this).builder().setTitle("提示").setMsg("确定删除吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePosts(LMTool.user.getToken(), communityTidings.getPostsId());
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.textView_community_info_zan ://点赞
                // A tap toggles the like; the server decides between like and unlike.
                if(communityTidings!=null) {
                    admireOrCancelPosts(LMTool.user.getToken(), communityTidings.getPostsId());
                }
                break;
            case R.id.imageView_community_info_zanlist ://点赞人列表
                SortModel sortModel=new SortModel();
                // The liker list screen receives the post's id and its author's user id.
                sortModel.setPostsId(communityTidings.getId());
                sortModel.setUserId(communityTidings.getGrssUser().getUserId());
                startLMActivity(Activity_Fansi.class,sortModel);
                break;
            case R.id.textView_title_back :
                finish();
                break;
            // Forwarding is confirmed by dialog before repaste is called.
            case R.id.imageView_title_addto :
                new AlertDialog(this).builder().setTitle("提示").setMsg("确定要转发吗?")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                repaste(LMTool.user.getToken(), communityTidings.getPostsId());
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * 删除帖子_自己的
     * @param token
     * @param postsId
     */
    public void deletePosts(String token,String postsId) {
        // Deletes the post. On success the activity finishes, and the server message is still
        // toasted afterwards.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.deletePosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"删除");
                try{
                    if(code(jsonObject)){
                        finish();
                    }
                    toast(mess(jsonObject));
                }catch(Exception e){
                    toastERROR(e+"");
                }

            }
        });
    }

    /**
     * 对一个用户进行关注 单项
     * @param token
     * @param userId
     */
    public void followUser(String token,String userId) {
        // Follows the author, then takes the new relationship code from the reply so the label and
        // followRelationship match the server rather than assuming 1.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.followUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"关注");
                try{
                    if(code(jsonObject)){
                        //获取josn数组
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship;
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
                        // Updating the field here makes the next tap on the button offer to
                        // unfollow.
                        followRelationship=jsonObject1.optInt("followRelationship");
                        textView_community_info_follow.setText(ship);
                    }
                    toast(mess(jsonObject));
                }catch(Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Each time the screen returns to the foreground, all three server reads run again and the
        // comments restart at page 1.
        super.onResume();
        // A new list must be in place before getComment captures it; any reply still pending for
        // the old list is then ignored.
        list=new ArrayList<>();
        spage=1;
        ssize=0;
        // Records this activity as the current one in LMTool's shared NowActivity field.
        LMTool.NowActivity=this;
        getDynamic(LMTool.user.getToken(), communityTidings.getPostsId());//获得动态详情
        getAdmireLimit(communityTidings.getPostsId());//获得成员点赞
        getComment(communityTidings.getPostsId(), "" + spage, "" + snum);//获得评论
    }

    /**
     * 取消对一个用户的关注 单项
     * @param token
     * @param userId
     */
    public void unFollowUser(String token,String userId) {
        // Unfollows the author and, like followUser, takes the resulting code and label from the
        // server reply.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.unFollowUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"关注");
                try{
                    if(code(jsonObject)){
                        //获取josn数组
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship;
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
                        textView_community_info_follow.setText(ship);
                        followRelationship=jsonObject1.optInt("followRelationship");
                    }
                    toast(mess(jsonObject));
                }catch(Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * 点赞 取消点赞
     * @param token
     * @param postsId
     */
    public void admireOrCancelPosts(String token,String postsId) {
        // Toggles the like. On success the liker avatars are re-fetched and the icon follows the
        // server message.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"点赞");
                try{
                    if(code(jsonObject)){
                        // Re-fetching the likers keeps the avatar row in step with the new like
                        // state.
                        getAdmireLimit(communityTidings.getPostsId());//获得成员点赞
                        // Only the exact message "点赞成功！" selects the liked icon; any other success
                        // message selects the plain one.
                        if(jsonObject.optString("message").equals("点赞成功！")){
                            textView_community_info_zan.setImageResource(R.drawable.png_102);
                        }else {
                            textView_community_info_zan.setImageResource(R.drawable.png_97);
                        }
                    }
                    toast(mess(jsonObject));
                }catch(Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * 回复帖子
     * @param token
     * @param content
     * @param replyUserId    评论用户id - 如果该字段为空，说明是评论，如果该字 段不为空，说明是回复（回复某 个用户）
     * @param postsId
     */
    public void replyPosts(String token,String content,String replyUserId,String postsId,String rename) {
        // Sends a comment, or a reply when replyUserId is non-empty, then appends a local copy of
        // it to the list without re-fetching.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("content", content);
        // replyUserId is left out of the request entirely for a top-level comment, not sent as an
        // empty value.
        if (!replyUserId.equals("")){
            map.put("replyUserId", replyUserId);
        }
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.replyPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "");
                try {
                    if (code(jsonObject)) {
                        // Only top-level comments raise the shown total; replies leave pinglun
                        // unchanged. Example: total 7, a reply keeps "评论 7" and a new comment
                        // makes it "评论 8".
                        if (replyUserId.equals("")){
                            pinglun++;
                        }
                        textView_community_info_comment_num.setText("评论 " + String.valueOf(pinglun));
                        Community_info data = new Community_info();
                        // The local row uses the current formatted time and the signed-in user's
                        // name and photo, since the server reply is not parsed into it.
                        data.setRemarkDate(DateTestUtil.FormatTimea());
                        if (replyComment!=null){
                            data.setRemarkUserImg(LMTool.user.getUserPhoto());
                            // A reply's text is shown prefixed with "@name:" of the comment being
                            // answered.
                            data.setContent("@" + replyComment.getRemarkName() + ":"+ content);
                            data.setReplyUserId(replyUserId);
                            data.setReplyName(rename);
                            data.setRemarkName(LMTool.user.getNikeName());
                        }else{
                            data.setRemarkUserImg(LMTool.user.getUserPhoto());
                            data.setContent(content);
                            data.setReplyName(rename);
                            data.setRemarkName(LMTool.user.getNikeName());
                        }
                        // Appends to the current list and hands it to the adapter again, matching
                        // getComment.
                        list.add(data);
                        mytidingsAdapter.setList(list);
                        mytidingsAdapter.notifyDataSetChanged();
                        // Scrolling to list.size() brings the new last row into view, since the
                        // header occupies position 0.
                        listView_community_info_comment.setSelection(list.size());
                        edit_community_info_send.setText("");
                        edit_community_info_send.setHint("说点什么");
                        // Clearing the box, restoring the hint and dropping replyComment return
                        // the box to plain-comment mode after a successful send.
                        replyComment=null;
                    }
                    toast(mess(jsonObject));
                    // The keyboard is hidden after every reply from the server, success or not.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_community_info_send.getWindowToken(), 0);

                } catch (Exception e) {
                    toastERROR(e + "");
                }
            }
        });
    }

    @Override
    public void onClick(View itemView, int position, Community_info comment,int type) {
        // Handles taps from comment rows. Type 0 starts a reply, type 1 opens the commenter's
        // profile; other types are ignored.
        switch (type){
            case 0://回复
                // Only the hint and replyComment change here; the reply is sent by the editor
                // listener on the next send.
                edit_community_info_send.setHint("回复："+comment.getRemarkName());
                this.replyComment=comment;
                break;
            case 1://进入成员详情
                // A CommunityTidings holding only the commenter's user id is built, so the friend
                // detail screen gets the same extra type as from the header photo.
                CommunityTidings data =new CommunityTidings();
                GrssUserEntity grssUserEntity=new GrssUserEntity();
                grssUserEntity.setUserId(comment.getRemarkUserId());
                data.setGrssUser(grssUserEntity);
                startLMActivity(Activity_Frienddetails.class,data);//查看成员详情
                break;
        }
    }

    /**
     * Drives paging from the pull-to-refresh layout, sharing list, spage, ssize and isssize with
     * getComment.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A refresh resets paging to page 1 with a new list, and the earlier list's pending
            // reply is dropped by getComment's guard.
            list = new ArrayList<Community_info>();
            spage = 1;
            ssize = 0;
            getComment(communityTidings.getPostsId(), "" + spage, "" + snum);
            // The refresh indicator is closed right away; it does not wait for the comments to
            // arrive.
            pullToRefreshLayout.refreshFinish(0);
        }

        //上拉加载更多
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page advances only if the last fetch grew the list. Otherwise the same page is
            // asked for again.
            if (isssize) {
                spage++;
            }
            // More pages are requested only when at least a full page is loaded. Example: 20 rows
            // with snum 20 requests page 2; 12 rows sets spage to 0 and requests nothing.
            if (list.size() != 0 && list.size() >= snum) {
                getComment(communityTidings.getPostsId(), "" + spage, "" + snum);
            } else {
                // spage is set to 0 here; the next refresh or onResume sets it back to 1.
                spage = 0;
            }
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }
}
