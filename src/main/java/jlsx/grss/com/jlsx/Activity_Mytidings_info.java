/*
 * Shows one community post in detail: a header view with the author, title, text, up to nine
 * images and up to six admirer avatars, sits above a paged list of comments, with an input box for
 * posting comments or replies. The post arrives as a serialized CommunityTidings extra, which
 * findViews and init render at once. Each onResume resets paging and re-requests the post, its
 * admirers and the first comment page. Comment pages append to the list field, which onResume and
 * pull-to-refresh replace with a new list so that late replies for the old one are dropped.
 * Header, title-bar and row clicks lead to admire toggling, reposting, deleting, replying and
 * profile or image screens, each server call ending in an LMMessage callback that updates views or
 * shows a toast.
 */
package jlsx.grss.com.jlsx;

import adapter.FriendAdapter;
import adapter.Mytidings_infoAdapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 动态详情
 */
public class Activity_Mytidings_info extends LMFragmentActivity implements OnClickListener,Mytidings_infoAdapter.OnItemClickListener{
    /**
     * Pull container around the comment list; its refresh and load-more gestures go to MyListener,
     * set up in findViews.
     */
    private PullToRefreshLayout listView_community_info_view;
    private TitleBar titleBar;
    /**
     * Comment list whose row 0 is the header view added in init, so comment rows start at position
     * 1 when selecting rows.
     */
    private PullableListView listView_community_info_comment;
    private MyGridView gridView_mytidings_info;
    private TextView textView_mytidings_info_name, textView_mytidings_info_date, textView_mytidings_info_content, textView_mytidings_info_title, textView_mytidings_info_num;
    private ImageView imageView_mytidings_info_zan,imageView_mytidings_item_delete, imageView_community_info_zanlist;
    /**
     * The six head views show, in order, the photos of the first six admirers returned by
     * getAdmireLimit; extra admirers get no view.
     */
    private CircleImageView imageView_mytidings_info_photo, imageView_community_info_head1, imageView_community_info_head2, imageView_community_info_head3, imageView_community_info_head4, imageView_community_info_head5, imageView_community_info_head6;
    private Mytidings_infoAdapter mytidingsAdapter;
    private CommunityTidings communityTidings;
    /**
     * Comment the next send answers; set when a row reports type 0, cleared after a successful
     * send, and null means the send is a top-level comment.
     */
    private Community_info replyComment;
    /**
     * Replaced, not cleared, by onResume and onRefresh, because getComment compares the list it
     * started with against this field to drop stale replies.
     */
    private ArrayList<Community_info> list;//评论列表
    private ArrayList<UserAdmire> userAdmirelist;//点赞列表
    private EditText editText_mytidings_info;
    /**
     * Time of the last accepted send, used to ignore a second send within 500 ms.
     */
    private long mExitTime;
    /**
     * Comment count shown in the header; taken from remarkTotal by getDynamic and raised by one
     * only after a successful top-level comment, not after a reply.
     */
    private Integer pinglun=0;
    /**
     * spage is the next page to request starting at 1, snum the page size of 20, and ssize the
     * list size seen after the last page that grew it.
     */
    private int spage = 1, snum = 20, ssize = 0;
    /**
     * True while the last comment page grew the list; load-more only advances spage while this is
     * true, so an empty last page is asked for again instead of skipping ahead.
     */
    private boolean isssize = true;
    @Override
    public Integer setContent() {
        // Layout used by the base activity for this screen.
        return R.layout.activity_mytidings_info;
    }
    @Override
    protected void findViews() {
        // The title is set both through the base class and on the TitleBar instance built from
        // this activity.
        setNOLMtitle("动态详情");
        titleBar = new TitleBar(this);
        titleBar.setTitle("动态详情");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        listView_community_info_view = (PullToRefreshLayout) findViewById(R.id.listView_community_info_view);
        listView_community_info_comment = (PullableListView) findViewById(R.id.listView_community_info_comment);
        listView_community_info_view.setOnRefreshListener(new MyListener());
        editText_mytidings_info = (EditText) findViewById(R.id.editText_mytidings_info);
        // The serialized post must be present under this key, because the next line dereferences
        // it and its author without a null check.
        communityTidings = (CommunityTidings) getIntent().getSerializableExtra("Activity_Mytidings_info");
        // The repost button is only wired and given its image when the post's author is not the
        // signed-in user.
        if (!communityTidings.getGrssUser().getUserId().equals(LMTool.user.getUserId())) {
            titleBar.getImageView_title_addto().setOnClickListener(this);
            titleBar.getImageView_title_addto().setImageResource(R.drawable.png_84);
        }
        try {
            // A message of "input" means the screen was opened to write a comment, so the keyboard
            // is requested after a 500 ms delay on the Timer's own thread; any other value hides
            // it. If getMessage returns null the equals call throws and the empty catch skips both
            // branches.
            if (communityTidings.getMessage().equals("input")) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText_mytidings_info, InputMethodManager.RESULT_SHOWN);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText_mytidings_info.getWindowToken(), 0);
            }
        }catch (Exception e){

        }
        // Sends on the IME send action or on an Enter key event; the event may be null for IME
        // actions, hence the null check before reading its key code.
        editText_mytidings_info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 处理事件
                    if (!TextUtils.isEmpty(editText_mytidings_info.getText().toString().trim())) {
                        // Debounce: with a send accepted at 1000 ms, one at 1300 ms (300 ≤ 500) is
                        // ignored silently and one at 1600 ms is accepted.
                        if ((System.currentTimeMillis() - mExitTime) > 500) {
                            mExitTime = System.currentTimeMillis();
                            // A reply passes the target's user id and name; a top-level comment
                            // passes empty strings, which make replyPosts leave replyUserId out of
                            // the request and count the comment. The untrimmed text is sent,
                            // though only the trimmed text was checked for emptiness.
                            if (replyComment != null)
                                replyPosts(LMTool.user.getToken(), editText_mytidings_info.getText().toString(), replyComment.getRemarkUserId(), communityTidings.getPostsId(), replyComment.getRemarkName());
                            else
                                replyPosts(LMTool.user.getToken(), editText_mytidings_info.getText().toString(), "", communityTidings.getPostsId(), "");
                        }
                    } else {
                        toast("发送框不能为空！");
                    }
                    // Returning true consumes the action, also for empty input and debounced
                    // sends, so the editor does not handle Enter itself.
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Inflates the header, binds its views to fields and wires their clicks to this activity; it
     * must run before anything that writes to those fields. The six admirer heads start INVISIBLE,
     * which keeps their space, until getAdmireLimit shows the filled ones.
     */
    public View Head_view() {
        View view = LinearLayout.inflate(this, R.layout.activity_mytidings_info_head, null);
        gridView_mytidings_info = (MyGridView) view.findViewById(R.id.gridView_mytidings_info);
        imageView_community_info_zanlist = (ImageView) view.findViewById(R.id.imageView_community_info_zanlist);
        imageView_community_info_head1 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head1);
        imageView_community_info_head2 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head2);
        imageView_community_info_head3 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head3);
        imageView_community_info_head4 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head4);
        imageView_community_info_head5 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head5);
        imageView_community_info_head6 = (CircleImageView) view.findViewById(R.id.imageView_community_info_head6);
        imageView_community_info_head1.setUseDefaultStyle(false);
        imageView_community_info_head2.setUseDefaultStyle(false);
        imageView_community_info_head3.setUseDefaultStyle(false);
        imageView_community_info_head4.setUseDefaultStyle(false);
        imageView_community_info_head5.setUseDefaultStyle(false);
        imageView_community_info_head6.setUseDefaultStyle(false);
        imageView_community_info_head1.setVisibility(View.INVISIBLE);
        imageView_community_info_head2.setVisibility(View.INVISIBLE);
        imageView_community_info_head4.setVisibility(View.INVISIBLE);
        imageView_community_info_head5.setVisibility(View.INVISIBLE);
        imageView_community_info_head3.setVisibility(View.INVISIBLE);
        imageView_community_info_head6.setVisibility(View.INVISIBLE);
        textView_mytidings_info_date = (TextView) view.findViewById(R.id.textView_mytidings_info_date);
        textView_mytidings_info_name = (TextView) view.findViewById(R.id.textView_mytidings_info_name);
        textView_mytidings_info_num = (TextView) view.findViewById(R.id.textView_mytidings_info_num);
        textView_mytidings_info_title = (TextView) view.findViewById(R.id.textView_mytidings_info_title);
        textView_mytidings_info_content = (TextView) view.findViewById(R.id.textView_mytidings_info_content);
        imageView_mytidings_info_zan = (ImageView) view.findViewById(R.id.imageView_mytidings_info_zan);
        imageView_mytidings_info_photo = (CircleImageView) view.findViewById(R.id.imageView_mytidings_info_photo);
        imageView_mytidings_item_delete = (ImageView) view.findViewById(R.id.imageView_mytidings_item_delete);
        // The delete icon is made visible and clickable here without checking who wrote the post.
        imageView_mytidings_item_delete.setVisibility(View.VISIBLE);
        imageView_mytidings_info_photo.setUseDefaultStyle(false);
        imageView_mytidings_info_photo.setOnClickListener(this);
        imageView_mytidings_info_zan.setOnClickListener(this);
        imageView_community_info_zanlist.setOnClickListener(this);
        imageView_mytidings_item_delete.setOnClickListener(this);
        return view;
    }
    /**
     * Uses the list view bound in findViews and the post read there, so findViews has to have run
     * first.
     */
    @Override
    protected void init() {
        list = new ArrayList<Community_info>();
        mytidingsAdapter = new Mytidings_infoAdapter(this, list);
        mytidingsAdapter.setOnItemClickListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        listView_community_info_comment.addHeaderView(Head_view());
        listView_community_info_comment.setAdapter(mytidingsAdapter);
        if(communityTidings!=null) {
            // An empty title or text hides its view so it takes no space; this rendering uses the
            // intent's copy of the post until getDynamic answers.
            if (communityTidings.getTitle().equals(""))
                textView_mytidings_info_title.setVisibility(View.GONE);
            else
                textView_mytidings_info_title.setVisibility(View.VISIBLE);
            if (communityTidings.getIdea().equals(""))
                textView_mytidings_info_content.setVisibility(View.GONE);
            else
                textView_mytidings_info_content.setVisibility(View.VISIBLE);
            textView_mytidings_info_num.setText("评论 " + communityTidings.getRemarkTotal());
            textView_mytidings_info_title.setText(communityTidings.getTitle());
            textView_mytidings_info_content.setText(communityTidings.getIdea());
            textView_mytidings_info_date.setText(DateTestUtil.getTimeElapse(communityTidings.getSendDate()));
            textView_mytidings_info_name.setText(communityTidings.getGrssUser().getNikeName());
            FinalBitmap.create(this).display(imageView_mytidings_info_photo, communityTidings.getGrssUser().getUserPhoto());
            // isAdmire of 1 picks png_102, any other value picks png_97, the same choice
            // getDynamic makes later from the server's value.
            if (communityTidings.getIsAdmire() == 1)
                imageView_mytidings_info_zan.setImageResource(R.drawable.png_102);
            else
                imageView_mytidings_info_zan.setImageResource(R.drawable.png_97);
            // Copies at most nine URLs; a post with 12 images stops the loop at i = 9 and shows
            // the first nine in a three-column grid.
            ArrayList<String> imageUrls = new ArrayList<String>();
            for (int i = 0; i < communityTidings.getImagesUrls().size() && i < 9; i++)
                imageUrls.add(communityTidings.getImagesUrls().get(i));
            if (communityTidings != null) {
                FriendAdapter friendAdapter = new FriendAdapter(this, imageUrls);
                gridView_mytidings_info.setColumnWidth(5);
                gridView_mytidings_info.setNumColumns(3);
                gridView_mytidings_info.setAdapter(friendAdapter);
                gridView_mytidings_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Inside the listener communityTidings is the field, so after getDynamic
                        // replaces it the tapped position is stored on, and passed with, the
                        // server's copy, whose image list is not capped at nine.
                        communityTidings.position = position;
                        startLMActivity(ImageShower.class, communityTidings);
                    }
                });
            }
        }
    }
    /**
     * Runs on first show and on every return from another screen, so comments restart from page 1.
     * The adapter keeps showing the old list object until getComment's reply hands it the new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<Community_info>();
        spage = 1;
        ssize = 0;
        getDynamic(LMTool.user.getToken(), communityTidings.getPostsId());
        getAdmireLimit(communityTidings.getPostsId());
        this.getComment(communityTidings.getPostsId(), spage + "", snum + "");
    }
    /**
     * Requests the post by id and rebuilds a CommunityTidings from the first element of result,
     * updating the admire icon, comment count, title and text as it goes. The name, photo, date
     * and image grid are not refreshed from this reply. The field is swapped for the new object
     * only at the end, so a throw partway leaves the old one in place.
     */
    public void getDynamic(String token, String postsId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("postsId", postsId);
        // 执行请求
        LM_postjson(HttpUrl.getDynamic, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    if (code(jsonObject) == true) {
                        JSONObject jsonObject1 = jsonObject.optJSONArray("result").optJSONObject(0);
                        CommunityTidings communityTidings = new CommunityTidings();
                        communityTidings.setTitle(jsonObject1.optString("title"));
                        communityTidings.setPostsId(jsonObject1.optString("id"));
                        communityTidings.setId(jsonObject1.optString("id"));
                        communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                        communityTidings.setCommunityId(jsonObject1.optString("communityId"));
                        communityTidings.setIdea(jsonObject1.optString("idea"));
                        if (jsonObject1.optInt("isAdmire") == 1)
                            imageView_mytidings_info_zan.setImageResource(R.drawable.png_102);
                        else
                            imageView_mytidings_info_zan.setImageResource(R.drawable.png_97);
                        communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                        textView_mytidings_info_num.setText("评论 "+jsonObject1.optString("remarkTotal"));
                        // parseInt throws for a missing or non-numeric remarkTotal (optString
                        // gives an empty string), which ends in the outer catch with an error
                        // toast and without replacing the field.
                        pinglun=Integer.parseInt(jsonObject1.optString("remarkTotal"));
                        textView_mytidings_info_title.setText(jsonObject1.optString("title"));
                        textView_mytidings_info_content.setText(jsonObject1.optString("idea"));
                        communityTidings.setSendDate(jsonObject1.optString("sendDate"));
                        communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
                        // A missing imageUrls array ends in the inner catch, which logs it and
                        // leaves this list empty instead of failing the whole parse.
                        ArrayList<String> imagesUrls = new ArrayList<String>();
                        try {
                            JSONArray jsonchildArray = jsonObject1.optJSONArray("imageUrls");
                            Log.d("wen", "imagesUrls:" + jsonchildArray.toString());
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
                        GrssUserEntity grssUser = new GrssUserEntity();
                        // A missing grssUser object makes the setters below throw, ending in the
                        // outer catch.
                        JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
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
                        // This userDesc value is overwritten by the later read of the userDesc
                        // key.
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
                        communityTidings.setGrssUser(grssUser);
                        // Replaces the post used by every later click and request, for example the
                        // post id sent by admire, delete and repost.
                        Activity_Mytidings_info.this.communityTidings = communityTidings;
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
    /**
     * Requests one comment page and appends its rows to list, then hands the list to the adapter
     * and scrolls to the top.
     */
    public void getComment(String postsId, String page, String num) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("postsId", postsId);
        map.put("page", page);
        map.put("num", num);
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<Community_info> requested = list;
        // 执行请求
        LM_postjson(HttpUrl.getComment, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                if (requested != list) {
                    return;
                }
                Log.d("wen", jsonObject + "帖子getcomment");
                try {
                    if (code(jsonObject) == true) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Rows are appended in the order the server returns them, after any rows
                        // from earlier pages.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            Community_info community_info = new Community_info();
                            community_info.setId(jsonObject1.optString("id"));
                            community_info.setContent(jsonObject1.optString("content"));
                            community_info.setPostsId(jsonObject1.optString("postsId"));
                            community_info.setRemarkDate(jsonObject1.optString("remarkDate"));
                            community_info.setRemarkName(jsonObject1.optString("remarkName"));
                            community_info.setRemarkUserId(jsonObject1.optString("remarkUserId"));
                            community_info.setRemarkUserImg(jsonObject1.optString("remarkUserImg"));
                            community_info.setReplyName(jsonObject1.optString("replyName"));
                            community_info.setReplyUserId(jsonObject1.optString("replyUserId"));
                            list.add(community_info);
                        }
                        mytidingsAdapter.setList(list);
                        mytidingsAdapter.notifyDataSetChanged();
                        // Row 0 is the header, so this scrolls to the top after every page,
                        // including pages from load-more.
                        listView_community_info_comment.setSelection(0);
                        try {
                            // Focus goes to the input box after each loaded page; failures here
                            // are ignored so they do not stop the paging update below.
                            editText_mytidings_info.setFocusable(true);
                            editText_mytidings_info.setFocusableInTouchMode(true);
                            editText_mytidings_info.requestFocus();
                            editText_mytidings_info.findFocus();
                        }catch (Exception e){

                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                    // Runs for failed replies too. With snum 20: page 1 gives 20 rows, so ssize
                    // becomes 20 with isssize true; page 2 gives 5, so ssize becomes 25; page 3
                    // gives none, 25 equals 25 and isssize turns false. An empty list leaves both
                    // values unchanged.
                    if (list.size() > 0) {
                        if (list.size() == ssize) {
                            isssize = false;
                        } else {
                            ssize = list.size();
                            isssize = true;
                        }
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }

            }

        });
    }
    /**
     * Posts a comment, or a reply when replyUserId is non-empty; rename is only used for the local
     * row, not sent. On success the new row is built locally and appended rather than fetched
     * again, so it has no id, post id or remark user id.
     */
    public void replyPosts(String token, String content, String replyUserId, String postsId, String rename) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("content", content);
        if (!replyUserId.equals(""))
            map.put("replyUserId", replyUserId);
        map.put("postsId", postsId);
        // 执行请求
        LM_postjson(HttpUrl.replyPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "");
                try {
                    if (code(jsonObject) == true) {
                        // Only top-level comments raise the count; replies just redraw it with the
                        // current value.
                        if(replyUserId.equals(""))
                            pinglun++;
                        textView_mytidings_info_num.setText("评论 "+String.valueOf(pinglun));
                        Community_info community_info = new Community_info();
                        community_info.setRemarkDate(DateTestUtil.FormatTimea());
                        if (replyComment != null) {
                            community_info.setRemarkUserImg(LMTool.user.getUserPhoto());
                            // A reply of hi to a commenter named A is shown as @A:hi.
                            community_info.setContent("@" + replyComment.getRemarkName() + ":" + content);
                            community_info.setReplyUserId(replyUserId);
                            community_info.setReplyName(rename);
                            community_info.setRemarkName(LMTool.user.getNikeName());
                        } else {
                            community_info.setRemarkUserImg(LMTool.user.getUserPhoto());
                            community_info.setContent(content);
                            community_info.setReplyName(rename);
                            community_info.setRemarkName(LMTool.user.getNikeName());
                        }
                        list.add(community_info);
                        mytidingsAdapter.setList(list);
                        mytidingsAdapter.notifyDataSetChanged();
                        // With the header at row 0, the last comment sits at row list.size(), so
                        // this scrolls to the new row.
                        listView_community_info_comment.setSelection(list.size());
                        editText_mytidings_info.setText("");
                        editText_mytidings_info.setHint("说点什么");
                        // Clearing the target makes the next send a top-level comment again,
                        // though the hint was already reset above.
                        replyComment = null;
                    }
                    // The server's message is toasted and the keyboard hidden whether or not the
                    // send succeeded.
                    toast(mess(jsonObject));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText_mytidings_info.getWindowToken(), 0);
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }

        });
    }

    /**
     * Asks the server to repost the current post; nothing changes on screen beyond the toast of
     * the reply's message.
     */
    public void repaste(String token, String postsId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("postsId", postsId);
        // 执行请求
        LM_postjson(HttpUrl.repaste, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "转贴");
                try {
                    if (code(jsonObject) == true) {
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }

    /**
     * Handles clicks on header views and title-bar buttons, all wired to this activity in
     * findViews and Head_view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletion happens only after the dialog's confirm button; cancel does nothing.
            case R.id.imageView_mytidings_item_delete:
                new AlertDialog(this).builder().setTitle("提示").setMsg("确定删除吗？").setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePosts(LMTool.user.getToken(), communityTidings.getPostsId());
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // Opens the admirer list screen with the post's id and its author's id.
            case R.id.imageView_community_info_zanlist:
                SortModel sortModel=new SortModel();
                sortModel.setPostsId(communityTidings.getId());
                sortModel.setUserId(communityTidings.getGrssUser().getUserId());
                startLMActivity(Activity_Fansi.class, sortModel);
                break;
            case R.id.imageView_mytidings_info_photo:
                // A coach author opens the coach screen with only the user id set; any other type
                // opens the friend screen with the whole post.
                if(communityTidings.getGrssUser().getUserType().equals("coach")){
                    CoachInformation_mode coachInformation_mode=new CoachInformation_mode();
                    coachInformation_mode.setUserId(communityTidings.getGrssUser().getUserId());
                    startLMActivity(CoachdetailsActivity.class, coachInformation_mode);
                }else {
                    startLMActivity(Activity_Frienddetails.class, communityTidings);
                }
                break;
            case R.id.imageView_mytidings_info_zan:
                // The server decides whether this adds or removes the admire; the callback redraws
                // the icon from its message.
                admireOrCancelPosts(LMTool.user.getToken(), communityTidings.getPostsId());
                break;
            case R.id.textView_title_back:
                finish();
                break;
            // Asks for confirmation before reposting; this case then runs into default, which only
            // breaks.
            case R.id.imageView_title_addto:
                new AlertDialog(this).builder().setTitle("提示").setMsg("确定要转发吗?").setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repaste(LMTool.user.getToken(), communityTidings.getPostsId());
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            default:
                break;
        }
    }
    /**
     * On success the screen closes, since the post it shows no longer exists; the message is
     * toasted either way.
     */
    public void deletePosts(String token, String postsId) {
        Map<String,String>map=new HashMap<String,String>();
        map.put("token", token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.deletePosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "删除");
                try {
                    if (code(jsonObject) == true) {
                        finish();
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
    /**
     * Toggles the current user's admire on the post and then reloads the admirer heads. The icon
     * is set to png_102 only when the message equals "点赞成功！"; any other success message shows
     * png_97.
     */
    public void admireOrCancelPosts(String token, String postsId) {
        Map<String,String>map=new HashMap<String,String>();
        map.put("token", token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "点赞");
                try {
                    if (code(jsonObject) == true) {
                        getAdmireLimit(communityTidings.getPostsId());
                        if (jsonObject.optString("message").equals("点赞成功！"))
                            imageView_mytidings_info_zan.setImageResource(R.drawable.png_102);
                        else
                            imageView_mytidings_info_zan.setImageResource(R.drawable.png_97);
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
    /**
     * Loads the admirers of a post and shows the photos of up to the first six in the header.
     */
    public void getAdmireLimit(String postsId) {
        Map<String,String>map=new HashMap<String,String>();
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.getAdmireLimit, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                // the response carries other users' tokens and passwords, so it is not logged
                Log.d("wen", "帖子");
                try {
                    if (code(jsonObject) == true) {
                        // A new list per reply, so admirers from an earlier reply do not linger.
                        userAdmirelist=new ArrayList<UserAdmire>();
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonchild = jsonArray.optJSONObject(i);
                            UserAdmire userAdmire =new UserAdmire();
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
                        // Hiding all six first means fewer admirers than before clear the extra
                        // heads: going from 3 admirers to 2 hides head3 again while heads 1 and 2
                        // stay visible.
                        imageView_community_info_head1.setVisibility(View.INVISIBLE);
                        imageView_community_info_head2.setVisibility(View.INVISIBLE);
                        imageView_community_info_head4.setVisibility(View.INVISIBLE);
                        imageView_community_info_head5.setVisibility(View.INVISIBLE);
                        imageView_community_info_head3.setVisibility(View.INVISIBLE);
                        imageView_community_info_head6.setVisibility(View.INVISIBLE);
                        // Index k picks the head view k+1; for 8 admirers, indexes 6 and 7 match
                        // no case and are skipped.
                        for (int k = 0; k < userAdmirelist.size(); k++) {
                            switch (k) {
                                case 0:
                                    imageView_community_info_head1.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head1, userAdmirelist.get(0).getUserPhoto());
                                    break;
                                case 1:
                                    imageView_community_info_head2.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head2, userAdmirelist.get(1).getUserPhoto());
                                    break;
                                case 2:
                                    imageView_community_info_head3.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head3, userAdmirelist.get(2).getUserPhoto());
                                    break;
                                case 3:
                                    imageView_community_info_head4.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head4, userAdmirelist.get(3).getUserPhoto());
                                    break;
                                case 4:
                                    imageView_community_info_head5.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head5, userAdmirelist.get(4).getUserPhoto());
                                    break;
                                case 5:
                                    imageView_community_info_head6.setVisibility(View.VISIBLE);
                                    FinalBitmap.create(Activity_Mytidings_info.this).display(imageView_community_info_head6, userAdmirelist.get(5).getUserPhoto());
                                    break;
                            }
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
    /**
     * Row callback from the adapter: type 0 makes the tapped comment the reply target and shows
     * its author in the hint; type 1 opens that author's profile. Other types do nothing.
     */
    @Override
    public void onClick(View itemView, int position, Community_info comment, int type) {
        switch (type){
            case 0:
                editText_mytidings_info.setHint("回复：" + comment.getRemarkName());
                this.replyComment = comment;
                break;
            case 1:
                // This local object shadows the field and carries only the commenter's user id,
                // which is all the profile screen gets; the post shown here is untouched.
                CommunityTidings communityTidings=new CommunityTidings();
                GrssUserEntity grssUserEntity=new GrssUserEntity();
                grssUserEntity.setUserId(comment.getRemarkUserId());
                communityTidings.setGrssUser(grssUserEntity);
                startLMActivity(Activity_Frienddetails.class, communityTidings);
                break;
        }

    }

    /**
     * Pull gestures on the comment list: refresh reloads from page 1, load-more asks for the next
     * page.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A new list object makes any page still in flight for the old list get dropped by
            // getComment's identity check.
            list = new ArrayList<Community_info>();
            spage = 1;
            ssize = 0;
            getComment(communityTidings.getPostsId(), spage + "", snum + "");
            // The refresh indicator is closed right away, before the request answers.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (isssize == true) {
                spage++;
            }
            // With no comments loaded no request is made: spage is set to 0 and a completion toast
            // shown, and the next refresh or resume puts spage back to 1.
            if (list.size() != 0) {
                getComment(communityTidings.getPostsId(), spage + "", snum + "");
            } else {
                spage = 0;
                toast("更新完成");
            }
            // The load-more indicator is closed right away, before the request answers.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }
}
