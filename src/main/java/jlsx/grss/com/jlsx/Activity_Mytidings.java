/*
 * Fetches a paged list of posts from the getMyPostsList endpoint, turns each entry into a
 * CommunityTidings with its GrssUserEntity author, and shows them through MytidingsAdapter.
 * onResume and pull-to-refresh start over at page 1 with a new starlist, and load-more asks for
 * the next page. Each reply appends to starlist and hands the whole list to the adapter. Replies
 * meant for a list that has since been replaced are ignored, because the callback checks
 * starlist's identity. Adapter item clicks lead to liking or unliking a post, deleting it after a
 * confirmation dialog, or opening other screens with the tapped post.
 */
package jlsx.grss.com.jlsx;

import adapter.MytidingsAdapter;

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

import mode.CommunityTidings;
import mode.GrssUserEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

/**
 * 我的动态
 */
public class Activity_Mytidings extends LMFragmentActivity
        implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, MytidingsAdapter.OnItemClickListener {
    /**
     * Page number sent as "page". onResume and onRefresh reset it to 1, and onLoadMore raises it
     * only while isssize is true.
     */
    private int  spage = 1;
    /**
     * Page size sent as "num". onLoadMore also uses it as the full-page threshold.
     */
    private int  snum = 8;
    /**
     * starlist size recorded after the last reply that grew the list. It is 0 right after a reset,
     * so the first reply with items always counts as growth.
     */
    private int  ssize = 0;
    /**
     * Scratch reference used by deletePosts and SetMode. It points at the adapter's current list.
     */
    private ArrayList<CommunityTidings> setlist;
    /**
     * List that replies append to and that the adapter displays. A new instance is created on
     * resume, on refresh and after a successful delete, so any request still pending for the old
     * instance is dropped when it answers.
     */
    private ArrayList<CommunityTidings> starlist;
    private ListView listView_mytidings;
    private MytidingsAdapter mytidingsAdapter;
    private TitleBar titleBar;

    @Override
    public Integer setContent() {
        return R.layout.activity_mytidings;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("动态");
        titleBar = new TitleBar(this);
        titleBar.setTitle("动态");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getImageView_title_addto().setImageResource(R.drawable.png_86);
        titleBar.getImageView_title_addto().setOnClickListener(this);
        titleBar.getTextView_title_back().setOnClickListener(this);

        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        listView_mytidings = (ListView) findViewById(R.id.listView_mytidings);
    }

    @Override
    protected void init() {
        // The adapter starts with this list, but onResume replaces starlist. The adapter only sees
        // the new list once a reply calls setList.
        starlist = new ArrayList<>();
        mytidingsAdapter = new MytidingsAdapter(this, starlist);
        mytidingsAdapter.setOnItemClickListener(this);
        listView_mytidings.setAdapter(mytidingsAdapter);
    }

    /**
     * Sends page and num as decimal strings. On success it appends the parsed posts to starlist.
     * On a failure code it shows the server message, and the list is left as it was.
     */
    public void getMyPostsList(String token, String page, String num) {
        Map<String, String> map = new HashMap<>();
        // Without a valid user, the request goes out with no token at all, not with an empty one.
        if (LMTool.user.isok()) map.put("token", token);
        map.put("page", page);//	页码	int
        map.put("num", num);//	每页数量	int
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<CommunityTidings> requested = starlist;
        LM_postjson(HttpUrl.getMyPostsList, map, new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                if (requested != starlist) {
                    return;
                }
                try{
                    if (code(json)) {
                        // If "result" is missing or not an array, optJSONArray gives null. The
                        // length call then throws, and the outer catch reports it with toastERROR.
                        JSONArray jsonArray = json.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            CommunityTidings communityTidings = new CommunityTidings();
                            // optInt yields 0 when "isAdmire" is absent, so such posts show as not
                            // liked. Both postsId and id take the same "id" value.
                            communityTidings.setIsAdmire(jsonObject.optInt("isAdmire"));

                            communityTidings.setTitle(jsonObject.optString("title"));
                            communityTidings.setPostsId(jsonObject.optString("id"));
                            communityTidings.setId(jsonObject.optString("id"));
                            communityTidings.setAdmireTotal(jsonObject.optString("admireTotal"));
                            communityTidings.setCommunityId(jsonObject.optString("communityId"));
                            communityTidings.setIdea(jsonObject.optString("idea"));
                            communityTidings.setRemarkTotal(jsonObject.optString("remarkTotal"));
                            communityTidings.setSendDate(jsonObject.optString("sendDate"));
                            communityTidings.setVidosUrl(jsonObject.optString("vidosUrl"));

                            // An absent "imageUrls" leaves an empty list rather than null.
                            ArrayList<String> imagesUrls = new ArrayList<>();
                            try {
                                JSONArray jsonchildArray = jsonObject.optJSONArray("imageUrls");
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
                            // Every post gets an author object. When "grssUser" is absent, that
                            // object stays blank.
                            GrssUserEntity grssUser = new GrssUserEntity();
                            JSONObject jsonObjectchild = jsonObject.optJSONObject("grssUser");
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
                        // The whole accumulated list is handed over each time, so earlier pages
                        // stay visible under the new ones.
                        mytidingsAdapter.setList(starlist);
                        mytidingsAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(json));
                    }

                    // Example: page 1 brings 8 items, ssize 0 → 8, so isssize is true. If page 2
                    // then adds nothing, the size stays 8 == ssize and isssize becomes false. The
                    // next load-more then asks for page 2 again instead of page 3.
                    if (starlist.size() > 0) {
                        if (starlist.size() == ssize) {
                            isssize = false;
                        } else {
                            ssize = starlist.size();
                            isssize = true;
                        }
                    }
                }catch (Exception e){
                    Log.i("wen","star:"+e.toString());
                    toastERROR(""+e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the add icon opens the release screen.
        switch (v.getId()) {
            case R.id.textView_title_back://返回
                finish();
                break;
            case R.id.imageView_title_addto://添加
                startLMActivity(Activity_MytidingsRelease.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including from the release or detail screens. Any
        // extra pages loaded earlier are discarded, and only page 1 is fetched.
        super.onResume();
        starlist = new ArrayList<>();
        spage = 1;
        ssize = 0;
        getMyPostsList(LMTool.user.getToken(), "" + spage, "" + snum);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        starlist = new ArrayList<>();
        spage = 1;
        ssize = 0;
        getMyPostsList(LMTool.user.getToken(), "" + spage, "" + snum);
        // The refresh indicator is closed right after the request is sent, before its reply
        // arrives.
        pullToRefreshLayout.refreshFinish(0);
    }

    /**
     * While true, the next load-more moves to the next page. getMyPostsList sets it false after a
     * reply that did not change the list size.
     */
    private boolean isssize = true;

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with 8 items loaded and isssize true, spage goes 1 → 2 and page 2 is requested.
        if (isssize)
            spage++;
        // More pages are requested once at least a full page (snum items) is loaded.
        if (starlist.size() != 0 && starlist.size() >= snum) {
            getMyPostsList(LMTool.user.getToken(), "" + spage, "" + snum);
        } else {
            // With fewer than snum items loaded, no request is sent. The page counter is set to 0
            // and a completion toast is shown.
            spage = 0;
            toast("更新完成");
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View itemView, final int position, final CommunityTidings communityTidings, int type) {
        // Type 0 toggles the like, 1 opens details, 3 opens the author, 4 opens the image viewer,
        // and 5 deletes. Type 2 and any other value do nothing.
        switch (type) {
            case 0:
                admireOrCancelPosts(LMTool.user.getToken(), communityTidings.getPostsId(), itemView, position, communityTidings);
                break;
            case 1:
                startLMActivity(Activity_Mytidings_info.class, communityTidings);
                break;
            case 3:
                startLMActivity(Activity_Frienddetails.class, communityTidings);
                break;
            case 4:
                // The tapped position is stored on the post itself before the post is passed to
                // ImageShower.
                communityTidings.position=position;
                startLMActivity(ImageShower.class, communityTidings);
                break;
            case 5://deletePosts
                // Deletion runs only after the user confirms. The cancel button just closes the
                // dialog.
                new AlertDialog(Activity_Mytidings.this).builder().setTitle("提示").setMsg("确定删除吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePosts(LMTool.user.getToken(), communityTidings.getPostsId(), itemView, position, communityTidings);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }
    /**
     * Asks the server to delete one post. On success it removes the entry at position from the
     * adapter's list.
     */
    public void deletePosts(String token, String postsId, final View item, final int position, final CommunityTidings communityTidings){
        Map<String,String> map=new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.deletePosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("wen",json+"删除");
                try{
                    if(code(json)){

                        // Example: with 5 items and position 2, the new list holds items 0, 1, 3
                        // and 4. Because starlist becomes a new instance, any list request still
                        // in flight is ignored when it answers. ssize is left unchanged.
                        setlist=new ArrayList<>();
                        starlist=new ArrayList<>();
                        setlist=mytidingsAdapter.getList();
                        for(int i=0;i<setlist.size();i++){
                            if(i!=position) starlist.add(setlist.get(i));
                        }
                        mytidingsAdapter.setList(starlist);
                        mytidingsAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown whether the delete succeeded or not.
                    toast(mess(json));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }
    /**
     * Toggles the like state of a post on the server, then updates the tapped icon and the stored
     * post.
     */
    public void admireOrCancelPosts(String token, String postsId, final View item, final int position, final CommunityTidings communityTidings) {
        Map<String,String> map=new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("wen", json + "点赞");
                try{
                    if (code(json)) {
                        // The new state depends on an exact match with this message text. Any
                        // other success message is treated as an unlike. item must be an
                        // ImageView, or the cast throws and the error is shown through toastERROR.
                        if(json.optString("message").equals("点赞成功！")){
                            ((ImageView)item).setImageResource(R.drawable.png_102);
                            SetMode(position, communityTidings, 1);
                        }else{
                            ((ImageView)item).setImageResource(R.drawable.png_97);
                            SetMode(position, communityTidings, 0);
                        }
                    }
                    toast(mess(json));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }
    /**
     * Writes the like flag into the post and puts the post back at position in the adapter's list.
     * position must still be in range for that list, or set throws inside the callers' try block.
     */
    private  void SetMode(int position,CommunityTidings communityTidings,int is){
        setlist=new ArrayList<>();
        setlist = mytidingsAdapter.getList();
        communityTidings.setIsAdmire(is);
        setlist.set(position, communityTidings);
        mytidingsAdapter.setList(setlist);
        mytidingsAdapter.notifyDataSetChanged();
    }
}
