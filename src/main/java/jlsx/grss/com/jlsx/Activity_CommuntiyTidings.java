/*
 * Shows one community's posts, which arrive as an intent extra, in a paged list with
 * pull-to-refresh and load-more. It also lets the user like, open, repost, view the author of, or
 * view images of each post, and join the community. Each first-page load puts a new `list` in
 * place and resets `cpage`/`csize`, then calls `getCommunityDetail`. That call's reply appends
 * parsed posts and updates `csize`/`issize`, which `onLoadMore` reads to pick the next page.
 * `getCommunityInfo` refreshes `myCommunity.isJoin`, and the click handlers check it before
 * allowing any post action.
 */
package jlsx.grss.com.jlsx;

import adapter.Community_Adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CoachInformation_mode;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.MyCommunity;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

public class Activity_CommuntiyTidings extends LMFragmentActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, Community_Adapter.OnItemClickListener {
    private TitleBar titleBar;
    private ArrayList<CommunityTidings> list;
    private Community_Adapter  mytidingsAdapter;
    private ListView listView_mytidings;
    /**
     * Set in `findViews` from the intent extra; when it is null, `onResume` loads nothing and
     * every click path that needs it does nothing.
     */
    private MyCommunity myCommunity = null;
    /**
     * 1-based page number sent to the server; `onLoadMore` sets it to 0 when there is nothing more
     * to fetch, and only a reset (resume, refresh, join) sets it back to 1.
     */
    private int      cpage   = 1;
    /**
     * Page size sent as `num`, and the threshold `onLoadMore` uses to decide whether a further
     * page can exist.
     */
    private int      cnum    = 10;
    /**
     * List size after the last reply that grew the list, so the next reply can tell whether it
     * added anything.
     */
    private int      csize   = 0;
    /**
     * True when the last reply grew the list; `onLoadMore` advances `cpage` only then, so an empty
     * page is asked for again rather than skipped.
     */
    private boolean  issize  = true;

    @Override
    public Integer setContent() {
        return R.layout.activity_communitytidings;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("社区");
        titleBar = new TitleBar(this);
        titleBar.setTitle("社区");
        Drawable mRightIcon = getResources().getDrawable(R.drawable.png_23);
        mRightIcon.setBounds(25, 25, 32, 32);
        titleBar.getTextView_title().setCompoundDrawablesWithIntrinsicBounds(null, null,mRightIcon, null);
        titleBar.getTextView_title().setOnClickListener(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getImageView_title_addto().setImageResource(R.drawable.png_86);
        titleBar.getImageView_title_addto().setOnClickListener(this);
        titleBar.getTextView_title_back().setOnClickListener(this);
        // The activity is the listener for both pull-down refresh and pull-up load-more.
        PullToRefreshLayout pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView_mytidings=(ListView)findViewById(R.id.listView_cummounitytidings);
        // Extra keyed by the string "Activity_CommuntiyTidings"; the starting screen must put a
        // `MyCommunity` under that exact key.
        myCommunity=(MyCommunity)getIntent().getSerializableExtra("Activity_CommuntiyTidings");
    // When a community was passed, its name replaces the default title set above.
    if(myCommunity!=null){
        setNOLMtitle(myCommunity.getName());
        titleBar = new TitleBar(this);
        titleBar.setTitle(myCommunity.getName());
    }
    }
    /**
     * 获取社区信息
     * @param commnuityId
     */
    public void getCommunityInfo(String commnuityId) {
        // Registers this activity as the one `LMTool.ShowDialog` works against before showing it.
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        map.put("communityId",commnuityId);
        // The token is sent only for a logged-in user; anonymous requests still go out without it.
        if (LMTool.user.isok()){
            map.put("token", LMTool.user.getToken());
        }


        LM_postjson(HttpUrl.getCommunityInfo, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "社区信息");
                try {
                    if (code(jsonObject)) {
                        // Join state is read from the first element of the `result` array; it
                        // updates `myCommunity`, which `onClick` checks before allowing posting or
                        // any post action.
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                       myCommunity.setIsJoin(jsonObject1.optInt("isJoin"));
                           }

                  else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }

    /**
     * Needs `listView_mytidings` from `findViews` to be set before the adapter is attached. The
     * adapter starts bound to this first `list`; later resets replace `list`, and the reply
     * handler rebinds it with `setList`.
     */
    @Override
    protected void init() {
        list= new ArrayList<CommunityTidings>();
        mytidingsAdapter=new Community_Adapter(this,list);
        mytidingsAdapter.setOnItemClickListener(this);
        listView_mytidings.setAdapter(mytidingsAdapter);
    }
   /**
    * Page and size travel as strings, so callers pass `cpage + ""` and `cnum + ""`.
    */
   public void getCommunityDetail( String communityId, String page, String num) {
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        map.put("communityId",communityId);
         if (LMTool.user.isok())
        map.put("token", LMTool.user.getToken());
        map.put("page", page);
        map.put("num", num);
       Log.d("Liutest","  communityId ="+communityId+"  page ="+ page+"  num  ="+num);

        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<CommunityTidings> requested = list;
        LM_postjson(HttpUrl.getCommunityDetail, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                if (requested != list) {
                    return;
                }
                // the response carries users' passwords and tokens, so only the message is logged
                Log.d("wen", jsonObject.optString("message") + "");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Each post is appended to the shared `list`, so load-more pages
                        // accumulate after earlier ones.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                             CommunityTidings communityTidings=new CommunityTidings();
                            communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
                            communityTidings.setTitle(jsonObject1.optString("title"));
                            // Both `postsId` and `id` come from the same `id` key; the like and
                            // repost calls use `postsId`.
                            communityTidings.setPostsId(jsonObject1.optString("id"));
                            communityTidings.setId(jsonObject1.optString("id"));
                            communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                            communityTidings.setCommunityId(jsonObject1.optString("communityId"));
                            communityTidings.setIdea(jsonObject1.optString("idea"));
                            communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                            communityTidings.setSendDate(jsonObject1.optString("sendDate"));
                            communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
                            ArrayList<String> imagesUrls=new ArrayList<String>();
                            try {
                                JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
                                // A post without `imageUrls` gets an empty list, not null.
                                if (jsonchildArray!=null){
                                    for (int k = 0; k < jsonchildArray.length(); k++) {
                                        String jsonstring = jsonchildArray.optString(k);
                                        imagesUrls.add(jsonstring);
                                            }
                                        }
                                    } catch (Exception e) {
                                Log.i("wen","optkey:~~"+e.toString());
                                    }
                            communityTidings.setImagesUrls(imagesUrls);
                            GrssUserEntity grssUser=new GrssUserEntity();
                            // Each post must carry a `grssUser` object; if it is absent the next
                            // line throws, and the outer catch shows the error toast.
                            JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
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
                            grssUser.setUserDesc(jsonObjectchild.optString("userDesc"));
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
                            list.add(communityTidings);
                        }
                        // Worked case with `cnum` 10: page 1 returns 10 posts, so `list` is 10,
                        // `csize` becomes 10 and `issize` true. If page 2 returns none, the size
                        // is still 10 == `csize`, so `issize` goes false and the next load-more
                        // asks for page 2 again. An empty list leaves both fields unchanged.
                        if (list.size()>0){
                            if (list.size()==csize){
                                issize=false;
                            }else {
                                csize=list.size();
                                issize=true;
                            }
                        }
                        // Rebinding is needed because `list` may be a newer object than the one
                        // the adapter was built with.
                        mytidingsAdapter.setList(list);
                        mytidingsAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(myCommunity!=null) {
            list = new ArrayList<CommunityTidings>();
            cpage = 1;
            csize = 0;
            getCommunityDetail(myCommunity.getId(), cpage + "", cnum + "");
            getCommunityInfo(myCommunity.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView_title:
                // Both title actions need a logged-in user; otherwise the login screen opens
                // instead.
                if(LMTool.user.isok()) {
                   if(myCommunity!=null){
                    startLMActivity(Activity_Communityinformation.class,myCommunity);
                   }
                }else {
                    startLMActivity(Activity_Login.class);
                }
                    break;
            case R.id.textView_title_back:
                         finish();
                break;
            case R.id.imageView_title_addto:
                if(LMTool.user.isok()) {
                   if(myCommunity!=null){
                       // `isJoin` 1 means a member, who goes straight to the post-release screen;
                       // others are offered a join dialog first.
                       if(myCommunity.getIsJoin()==1){
                          startLMActivity(Activity_MyCommunityRelease.class, myCommunity);
                                          }else {
                           new AlertDialog(this).builder().setTitle("提示").setMsg("你需要加入该社区才能发帖").setPositiveButton("加入", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   joinCommunity(LMTool.user.getToken(),myCommunity.getId());
                               }
                           }).setNegativeButton("取消", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {

                               }
                           }).show();
                       }
                   }
                }else {
                    startLMActivity(Activity_Login.class);
                } break;
        }
    }

    /**
     * Unlike `onResume`, this does not check `myCommunity` for null. `refreshFinish` is called
     * right after the request is sent, before its reply arrives.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        list= new ArrayList<CommunityTidings>();
        cpage=1;
        csize=0;
        getCommunityDetail(myCommunity.getId(), cpage + "", cnum + "");
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances the page only if the previous reply added posts; see the worked case in the
        // reply handler.
        if(issize){
            ++cpage;
        }
        if (list.size()!=0){
            // Fewer than `cnum` posts in total means page 1 was short, so no further page is
            // requested. For example, 4 posts: `cpage` goes to 2, then 4 < 10 sets it to 0 and
            // shows the finished toast.
            if(list.size()>=cnum){
                getCommunityDetail(myCommunity.getId(), cpage + "", cnum + "");
            }else {
                cpage=0;
                toast("更新完成");
            }

        }else {
            cpage=0;
            toast("更新完成");

        }
        pullToRefreshLayout.loadmoreFinish(0);
    }
    /**
     * `item` must be the tapped `ImageView`, because the reply casts it. The server toggles the
     * like, and the reply's exact message text decides which icon is shown. Unlike the other
     * requests, this one does not show the progress dialog.
     */
    public void admireOrCancelPosts(String token,String  postsId,final View item){
        Map<String,String> map=new HashMap<>();
        map.put("token",token);
        map.put("postsId", postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"点赞");
                try {
                    if(code(jsonObject)){
                        if (jsonObject.optString("message").equals("点赞成功！")) {
                            ((ImageView) item).setImageResource(R.drawable.png_102);
                        } else {
                            ((ImageView) item).setImageResource(R.drawable.png_97);
                        }
                    }
                    // The server message is shown whether the call succeeded or failed.
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }
    public void joinCommunity(String token,String  communityId){
        LMTool.NowActivity=this;
        LMTool.ShowDialog();
        Map<String,String> map=new HashMap<>();
        map.put("token",token);
        map.put("communityId",communityId);
        LM_postjson(HttpUrl.joinCommunity, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"加入社区");
                try {
                    // On success it repeats the full reset from `onResume`. That reloads page 1
                    // and re-reads `isJoin`, so the join gate in `onClick` opens without leaving
                    // the screen.
                    if(code(jsonObject)){
                       if (myCommunity!=null) {
                           list = new ArrayList<CommunityTidings>();
                           cpage = 1;
                           csize = 0;
                           getCommunityDetail(myCommunity.getId(), cpage + "", cnum + "");
                           getCommunityInfo(myCommunity.getId());
                           toast("加入成功");
                       }
                                           }else {
                    toast(mess(jsonObject));
                }
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }

    @Override
    public void onClick(View itemView, int position, final CommunityTidings communityTidings, int type) {
        if(LMTool.user.isok()){
            if(myCommunity.getIsJoin()==1) {
                switch (type) {
                    case 0:
                        // For a like, `itemView` is the icon view that `admireOrCancelPosts` later
                        // updates.
                        admireOrCancelPosts(LMTool.user.getToken(), communityTidings.getPostsId(), itemView);
                 break;
                    case 1:
                        startLMActivity(Activity_Community_info.class, communityTidings);
                        break;
                    case 2:
                        new AlertDialog(this).builder().setTitle("提示").setMsg("是否转载该帖子？").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                repaste(LMTool.user.getToken(), communityTidings.getPostsId());
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
                    case 3:
                        // Only an author whose `userType` is exactly "coach" opens the coach
                        // screen, which gets just the user id. Any other author opens the friend
                        // screen with the whole post.
                        if(communityTidings.getGrssUser().getUserType().equals("coach")){
                            CoachInformation_mode coachInformation_mode= new CoachInformation_mode();
                            coachInformation_mode.setUserId(communityTidings.getGrssUser().getUserId());
                            startLMActivity(CoachdetailsActivity.class,coachInformation_mode);
                        }else {
                            startLMActivity(Activity_Frienddetails.class,communityTidings);

                        }
                        break;
                    case 4:
                        // The tapped index is stored on the post object, because only that object
                        // is handed to the image viewer.
                        communityTidings.position = position;
                    startLMActivity(ImageShower.class,communityTidings);
                        break;
                }
            }else {
                new AlertDialog(this).builder().setTitle("提示").setMsg("你需要加入该社区才能发帖").setPositiveButton("加入", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinCommunity(LMTool.user.getToken(),myCommunity.getId());
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }else {
            startLMActivity(Activity_Login.class);
        }
    }
    /**
     * 转贴
     * @param token
     * @param postsId
     */
    public void repaste(String token,String postsId){
        LMTool.NowActivity=this;
        LMTool.ShowDialog();
        Map<String,String> map=new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.repaste, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"转贴");
                try {
                    // Success and failure are treated the same; the server message is shown in
                    // either case.
                    if(code(jsonObject)){
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR(e+"");
                }
            }
        });
    }
}
