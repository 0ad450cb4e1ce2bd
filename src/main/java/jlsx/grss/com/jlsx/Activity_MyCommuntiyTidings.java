/*
 * Shows the community posts the signed-in user has taken part in, as a paged list with
 * pull-to-refresh and load-more, and lets the user like, open, repost or view the images of each
 * post. involvementPosts sends page and num, plus the token when logged in, then turns each result
 * into a CommunityTidings with a nested GrssUserEntity, appends it to the shared list and hands
 * that list to the adapter. onResume and onRefresh replace the list and reset paging before
 * fetching page one. onLoadMore advances cpage using the csize and issize state that the reply
 * leaves behind. Item taps come back through the adapter callback, pass a login check and are
 * routed by type.
 */
package jlsx.grss.com.jlsx;

import adapter.Community_Adapter;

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

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

/**
 * The activity serves as its own click, refresh and adapter-item listener, so these inputs all
 * return to the onClick, onRefresh, onLoadMore and item onClick methods below.
 */
public class Activity_MyCommuntiyTidings extends LMFragmentActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, Community_Adapter.OnItemClickListener {
    private TitleBar titleBar;
    private ListView listView_mytidings;
    private Community_Adapter mytidingsAdapter;
    /**
     * Rows shown by the adapter. On resume and on refresh this reference is swapped for a new
     * ArrayList, and pending replies compare against it to detect that they are stale.
     */
    private ArrayList<CommunityTidings> list;
    /**
     * cpage is the next page to request and starts at 1. cnum is the page size sent as num. csize
     * is the list size after the last reply that grew the list; for example, it becomes 10 after a
     * full first page.
     */
    private int cpage = 1, cnum = 10, csize = 0;
    /**
     * True when the last reply added rows. onLoadMore advances cpage only in that case; otherwise
     * it asks for the same page again.
     */
    private boolean issize = true;

    @Override
    public Integer setContent() {
        return R.layout.activity_communitytidings;
    }

    @Override
    protected void findViews() {
        // The title text is set both through setNOLMtitle and on the TitleBar. The back text is
        // routed to this activity's onClick, which calls finish.
        setNOLMtitle("我参与帖子");
        titleBar = new TitleBar(this);
        titleBar.setTitle("我参与帖子");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        listView_mytidings = (ListView) findViewById(R.id.listView_cummounitytidings);
    }

    @Override
    protected void init() {
        // The adapter is built over this first list. Because onResume replaces list, the reply
        // handler has to re-bind it with setList.
        list = new ArrayList<CommunityTidings>();
        mytidingsAdapter = new Community_Adapter(this, list);
        mytidingsAdapter.setOnItemClickListener(this);
        listView_mytidings.setAdapter(mytidingsAdapter);
    }


    /**
     * Both page and num are sent as strings. The token is added only when LMTool.user.isok(), so a
     * logged-out request carries no token. LMTool.NowActivity is set to this before ShowDialog.
     */
    public void involvementPosts(String page, String num) {
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        if (LMTool.user.isok()) {
            map.put("token", LMTool.user.getToken());
        }
        map.put("page", page);
        map.put("num", num);
        // A reply for a list that a refresh has since replaced is dropped.
        final ArrayList<CommunityTidings> requested = list;
        LM_postjson(HttpUrl.involvementPosts, map,
                new LMMessage() {
                    @Override
                    public void LM(JSONObject jsonObject) {
                        if (requested != list) {
                            return;
                        }
                        // the response carries user passwords and tokens, so its body is not logged
                        Log.d("wen", "involvementPosts response received");
                        try {
                            // Rows are parsed only when code accepts the reply; otherwise the mess
                            // text is toasted. If an exception occurs mid-parse, for example when
                            // result is absent and jsonArray is null, the handler falls to
                            // toastERROR and keeps any rows already added.
                            if (code(jsonObject)) {
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    CommunityTidings communityTidings = new CommunityTidings();
                                    communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
                                    communityTidings.setTitle(jsonObject1.optString("title"));
                                    // postsId and id both take the same "id" field. postsId is the
                                    // value later sent by the like and repost requests.
                                    communityTidings.setPostsId(jsonObject1.optString("id"));
                                    communityTidings.setId(jsonObject1.optString("id"));
                                    communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                                    communityTidings.setCommunityId(jsonObject1.optString("communityId"));
                                    communityTidings.setIdea(jsonObject1.optString("idea"));
                                    communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                                    communityTidings.setSendDate(jsonObject1.optString("sendDate"));
                                    communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
                                    // When imageUrls is absent, the post gets an empty list rather
                                    // than null. The inner catch stops a bad image array from
                                    // dropping the whole post.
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

                                    GrssUserEntity grssUser = new GrssUserEntity();
                                    // The nested author object is copied field by field. userType
                                    // is read later by tap type 3 to choose between the coach
                                    // screen and the friend screen.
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
                                    // Rows are appended, so a load-more page adds to the rows
                                    // already shown instead of replacing them.
                                    list.add(communityTidings);
                                }
                                // Worked example: a first page of 10 rows moves csize from 0 to 10
                                // and sets issize to true. If the next page is empty, the size
                                // stays 10, which equals csize, so issize becomes false and the
                                // following onLoadMore asks for the same page again. An empty list
                                // leaves both values unchanged.
                                if (list.size() > 0) {
                                    if (list.size() == csize) {
                                        issize = false;
                                    } else {
                                        csize = list.size();
                                        issize = true;
                                    }
                                }
                                // setList is needed because the adapter still holds the list from
                                // init, or an earlier one, after onResume or onRefresh swaps in a
                                // new one.
                                mytidingsAdapter.setList(list);
                                mytidingsAdapter.notifyDataSetChanged();

                            } else {
                                toast(mess(jsonObject));
                            }
                        } catch (Exception e) {
                            toastERROR("" + e);
                        }
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page one each time the screen resumes, including after returning
        // from screens opened here. Resetting csize to 0 lets the first reply count as growth.
        list = new ArrayList<CommunityTidings>();
        cpage = 1;
        csize = 0;
        involvementPosts("" + cpage, "" + cnum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_back:
                finish();
                break;
            // The add button opens the release screen when logged in and the login screen
            // otherwise.
            case R.id.imageView_title_addto:

                if (LMTool.user.isok()) {
                    startLMActivity(Activity_MytidingsRelease.class);
                } else {
                    startLMActivity(Activity_Login.class);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // This is the same reset as onResume. The new list makes the requested check drop any
        // earlier reply still pending.
        list = new ArrayList<CommunityTidings>();
        cpage = 1;
        csize = 0;
        involvementPosts("" + cpage, "" + cnum);
        // refreshFinish is called right after involvementPosts returns, not from inside the reply
        // handler.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (issize) {
            cpage++;
        }
        // More pages are requested only while the list holds at least one full page. For example,
        // 7 rows with cnum 10 go to the else branch, which sets cpage to 0 and shows the done
        // toast; the next refresh or resume sets cpage back to 1.
        if (list.size() != 0 && list.size() >= cnum) {
            involvementPosts("" + cpage, "" + cnum);
        } else {
            cpage = 0;
            this.toast("更新完成");
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * item must be an ImageView. The cast happens in the reply, and any other view type lands in
     * the catch and calls toastERROR. The icon depends on the exact message text: the "点赞成功！"
     * match sets png_102, and anything else sets png_97. The message is toasted whether or not
     * code accepts the reply.
     */
    public void admireOrCancelPosts(String token, String postsId, View item) {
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
                        } else {
                            ((ImageView) item).setImageResource(R.drawable.png_97);
                        }
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }

    @Override
    public void onClick(View itemView, int position, final CommunityTidings communityTidings, int type) {
        // Every tap type needs a login; logged-out users are sent to the login screen.
        if (LMTool.user.isok()) {
            switch (type) {
                // Type 0 likes or unlikes, type 1 opens the detail screen with the model, and type
                // 2 asks for confirmation before repaste. The cancel listener has an empty body.
                case 0:
                    admireOrCancelPosts(LMTool.user.getToken(), communityTidings.getPostsId(), itemView);
                    break;
                case 1:
                    startLMActivity(Activity_Community_info.class, communityTidings);
                    break;
                case 2:
                    new AlertDialog(this).builder().setTitle("提示").setMsg("是否转载该帖子？")
                            .setPositiveButton("确认", new View.OnClickListener() {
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
                    // The coach screen receives only a new CoachInformation_mode carrying the
                    // userId, while other authors open the friend screen with the whole post.
                    if (communityTidings.getGrssUser().getUserType().equals("coach")) {
                        CoachInformation_mode coachInformation_mode = new CoachInformation_mode();
                        coachInformation_mode.setUserId(communityTidings.getGrssUser().getUserId());
                        startLMActivity(CoachdetailsActivity.class, coachInformation_mode);
                    } else {
                        startLMActivity(Activity_Frienddetails.class, communityTidings);
                    }
                    break;
                case 4:
                    // The callback's position is stored on the model itself so that ImageShower
                    // receives it together with the post.
                    communityTidings.position = position;
                    startLMActivity(ImageShower.class, communityTidings);
                    break;
                default:
                    break;
            }
        } else {
            startLMActivity(Activity_Login.class);
        }
    }

    /**
     * Shows the dialog like involvementPosts does. The success branch is empty, so the server's
     * message is toasted whatever the outcome.
     */
    public void repaste(String token, String postsId) {
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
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
                    toastERROR("" + e);
                }
            }
        });
    }
}
