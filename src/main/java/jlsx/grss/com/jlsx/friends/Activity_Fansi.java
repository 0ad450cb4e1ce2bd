/*
 * Shows one of two paged user lists: when the launching intent carries a SortModel under the
 * "Activity_Fansi" extra, it lists the users who liked that post; otherwise it lists the signed-in
 * user's fans. Each list request posts page and num to the server, parses the "result" array into
 * UserAdmire rows appended to SourceDateList, and hands that list to FansiAdapter. onResume and
 * pull-to-refresh put a fresh list in the field before requesting, and each reply callback drops
 * itself if the field no longer holds the list it captured. Row taps either follow or unfollow a
 * user, rewriting the button text and the row's followRelationship from the reply, or open a coach
 * or friend profile.
 */
package jlsx.grss.com.jlsx.friends;

import adapter.FansiAdapter;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_Frienddetails;
import jlsx.grss.com.jlsx.CoachdetailsActivity;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CoachInformation_mode;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.UserAdmire;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

/*
 * 粉丝、赞过的用户的列表
 */
public class Activity_Fansi extends LMFragmentActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, FansiAdapter.OnItemClickListener {
    /**
     * Page number sent with each list request. onRefresh resets it to 1, onLoadMore increments it,
     * and onResume sends whatever value it currently holds.
     */
    private int page = 1;
    /**
     * Rows per page, sent as "num" and also used by onLoadMore as the size threshold for asking
     * for the next page.
     */
    private int num = 20;
    private boolean issize = true;
    /**
     * Non-null selects the liked-by mode. It is read from the intent in findViews and decides
     * which endpoint every list request and load uses.
     */
    private SortModel sortModel;
    private TitleBar titleBar;
    private ListView sortListView;
    private FansiAdapter adapter;
    /**
     * Rows given to the adapter. It is replaced wholesale on resume and refresh, appended to by
     * list replies, and indexed by position in follow replies; its object identity is what the
     * reply callbacks compare against.
     */
    private List<UserAdmire> SourceDateList;
    private int size;

    @Override
    public Integer setContent() {
        return R.layout.activity_fansi;
    }

    /**
     * Builds the title bar with the fans title, wires its back label to onClick so it finishes the
     * activity, and reads the optional SortModel that init and onResume depend on.
     */
    @Override
    protected void findViews() {
        setNOLMtitle("粉丝");
        titleBar = new TitleBar(this);
        titleBar.setTitle("粉丝");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        sortListView = (ListView) findViewById(R.id.listView_fansi);
        sortModel = (SortModel) getIntent().getSerializableExtra("Activity_Fansi");

    }

    /**
     * Creates the list empty and gives it to the adapter before any request runs, so the list view
     * starts with no rows; the adapter's item listener routes taps to onClick(TextView, int,
     * UserAdmire, int).
     */
    @Override
    protected void init() {
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        SourceDateList = new ArrayList<UserAdmire>();
        adapter = new FansiAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // In liked-by mode the fans title is replaced with the liked-users title.
        if (sortModel != null) {
            setNOLMtitle("赞过的用户");
            titleBar = new TitleBar(this);
            titleBar.setTitle("赞过的用户");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the activity comes to the foreground. A new list replaces the field
        // first, so replies still in flight for the old list are ignored; the adapter only
        // receives the new list when this request's reply calls updateListView.
        if (sortModel != null) {
            SourceDateList = new ArrayList<UserAdmire>();
            getAdmireList(sortModel.getPostsId(), sortModel.getUserId(), page + "", num + "");
        } else {
            SourceDateList = new ArrayList<UserAdmire>();
            fansUserList(LMTool.user.getToken(), LMTool.user.getUserId(), page + "", num + "");
        }
    }

    /*
    点赞人列表
    */
    public void getAdmireList(final String postsId, String userId, String page, String num) {
        // Posts userId, postsId, page and num to the getAdmireList endpoint; the reply appends to
        // SourceDateList rather than replacing it.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("postsId", postsId);
        map.put("page", page);
        map.put("num", num);
        // A reply for a list that a refresh has since replaced is dropped.
        final List<UserAdmire> requested = SourceDateList;
        LM_postjson(HttpUrl.getAdmireList, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                // Compares references, not contents: a refresh or resume since the request went
                // out means the rows belong to a list no longer shown, so appending them would mix
                // pages.
                if (requested != SourceDateList) {
                    return;
                }
                try {
                    if (code(jsonObject)) {
                        // optJSONArray gives null when "result" is missing or not an array;
                        // length() then throws, which the catch below turns into an error toast.
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonchild = jsonArray.optJSONObject(i);
                            // Each field is copied with optString or optInt, so missing keys
                            // become an empty string or 0; a missing followRelationship therefore
                            // reads as 0, which onClick treats as not yet followed.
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
                            userAdmire.setUserDesc(jsonchild.optString("userDesc"));
                            // Appended after earlier pages, so with num at 20 the rows of page 2
                            // occupy indexes 20 to 39.
                            SourceDateList.add(userAdmire);
                        }
                        // The adapter is handed the field's list again after every page, so it
                        // sees the newly appended rows.
                        adapter.updateListView(SourceDateList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the base-class code check rejects the reply, the message taken from
                        // it by mess is shown and the list is left unchanged.
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    // Any parse failure, including a null array or element, is reported as a toast
                    // of the exception text.
                    toastERROR(e + "");
                }
            }
        });
    }

    /**
     * Same flow as getAdmireList but posts the user's token instead of a postsId, and adds the
     * empty-list notice after parsing.
     */
    public void fansUserList(String token, String userId, String page, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("page", page);
        map.put("num", num);
        // A reply for a list that a refresh has since replaced is dropped.
        final List<UserAdmire> requested = SourceDateList;
        LM_postjson(HttpUrl.fansUserList, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                if (requested != SourceDateList) {
                    return;
                }
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonchild = jsonArray.optJSONObject(i);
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
                            userAdmire.setUserDesc(jsonchild.optString("userDesc"));
                            SourceDateList.add(userAdmire);
                        }
                        adapter.updateListView(SourceDateList);
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                    
                    // Checked after both the success and the failure branch, so a rejected first
                    // request on an empty list also shows the no-fans dialog, as does a successful
                    // reply with no rows.
                    if (SourceDateList.size() == 0) {
                    	// The dialog's confirm handler is empty; the builder is used only to show
                    	// the message with one button.
                    	AlertDialog dialog = new AlertDialog(Activity_Fansi.this).builder();
						dialog.setTitle("提示")
								.setMsg("目前还没有粉丝")
								.setPositiveButton("确认",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
                    }
                } catch (Exception e) {
                    toastERROR(e + "");
                }
            }
        });
    }

    /**
     * 由字符串数组生成SortModel列表
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            mSortList.add(sortModel);
        }
        return mSortList;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Triggered by pulling down; only the first page is requested again.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A fresh list is needed so the refreshed rows replace the old ones. The callbacks append
        // to the list the field held when the request went out.
        SourceDateList = new ArrayList<UserAdmire>();
        if (sortModel != null) {
            page = 1;
            getAdmireList(sortModel.getPostsId(), sortModel.getUserId(), page + "", num +
                    "");
        } else {
            page = 1;
            fansUserList(LMTool.user.getToken(), LMTool.user.getUserId(), page + "", num + "");
        }
        // Called right after the request is issued rather than from the reply callback.
        pullToRefreshLayout.refreshFinish(0);

    }

    /**
     * Triggered by pulling up at the end of the list; no request is made when the loaded rows are
     * fewer than one page.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (sortModel != null) {
            // The next page is requested once the list holds at least one page size: with num at
            // 20, a list of 20 rows increments page and requests again.
            if (SourceDateList.size() >= num) {
                page++;
                getAdmireList(sortModel.getPostsId(), sortModel.getUserId(), page + "", num +
                        "");
            }
        } else {
            // Same threshold for the fans list. The size counts every loaded page, so a 20-row
            // first page followed by a 5-row second page gives 25, which still passes the check.
            if (SourceDateList.size() >= num) {
                page++;
                fansUserList(LMTool.user.getToken(), LMTool.user.getUserId(), page + "", num + "");
            }
        }
        // Like onRefresh, this ends the load indicator without waiting for the reply.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * type 0 acts on the row's follow button, type 1 opens the user's profile; any other type does
     * nothing.
     */
    @Override
    public void onClick(final TextView itemView, final int position, final UserAdmire search, int
            type) {
        switch (type) {
            case 0:
                // State 0 follows immediately; states 1 and 2 both ask for confirmation before
                // unfollowing; any other value does nothing.
                switch (search.getFollowRelationship()) {
                    case 0:
                        followUser(LMTool.user.getToken(), search.getUserId(), itemView, position);
                        break;
                    case 1:
                        new AlertDialog(Activity_Fansi.this).builder().setTitle("提示")
                                .setMsg("是否要取消关注?")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // itemView and position are captured so the reply can
                                        // rewrite that row's label and stored state.
                                        unFollowUser(LMTool.user.getToken(), search.getUserId(),
                                                itemView, position);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                    case 2:
                        new AlertDialog(Activity_Fansi.this).builder().setTitle("提示")
                                .setMsg("是否要取消关注?")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unFollowUser(LMTool.user.getToken(), search.getUserId(),
                                                itemView, position);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                }
                break;
            case 1:
                // A userType of "coach" opens CoachdetailsActivity with a CoachInformation_mode
                // holding only the userId; every other type opens Activity_Frienddetails with the
                // userId wrapped in a GrssUserEntity inside a CommunityTidings.
                if (search.getUserType().equals("coach")) {
                    CoachInformation_mode coachInformation_mode = new CoachInformation_mode();
                    coachInformation_mode.setUserId(search.getUserId());
                    startLMActivity(CoachdetailsActivity.class, coachInformation_mode);
                } else {
                    CommunityTidings communityTidings = new CommunityTidings();
                    GrssUserEntity grssUserEntity = new GrssUserEntity();
                    grssUserEntity.setUserId(search.getUserId());
                    communityTidings.setGrssUser(grssUserEntity);
                    startLMActivity(Activity_Frienddetails.class, communityTidings);
                }
                break;
        }
    }


    /*关注用户*/
    public void followUser(String token, String userId, final TextView itemView, final int position) {
        // Posts the token and the target userId; the reply's first "result" entry carries the new
        // followRelationship, which drives both the label and the stored row.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.followUser, map, new LMFragmentActivity.LMMessage() {
                    @Override
                    public void LM(JSONObject jsonObject) {
                        Log.d("wen", jsonObject + "关注");
                        try {
                            if (code(jsonObject)) {
                                JSONObject jsonObject1 = jsonObject.optJSONArray("result").optJSONObject(0);
                                String ship;
                                // 0 maps to the follow label, 1 to followed, 2 to mutual follow;
                                // any other value falls back to the follow label with a leading
                                // space.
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
                                itemView.setText(ship);
                                // position comes from the tap, and the row at that index in the
                                // current list gets the server's relationship value, so a later
                                // tap on the same row takes the matching branch in onClick.
                                UserAdmire userAdmire = SourceDateList.get(position);
                                userAdmire.setFollowRelationship(jsonObject1.optInt
                                        ("followRelationship"));
                                SourceDateList.set(position, userAdmire);
                                // Passing the list to the adapter again makes its rows show the
                                // updated state as well as the directly edited label.
                                adapter.updateListView(SourceDateList);
                                adapter.notifyDataSetChanged();
                            }
                            // Shown whether or not the code check passed, so success and failure
                            // both show the server message.
                            toast(mess(jsonObject));
                        } catch (Exception e) {
                            toastERROR(e + "");
                        }
                    }
                }
        );
    }


    /*取消关注用户*/
    public void unFollowUser(String token, String userId, final TextView itemView, final int position) {
        // Same handling as followUser with only the endpoint changed; the relationship the reply
        // returns decides the new label and the stored state.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userId", userId);
        LM_postjson(HttpUrl.unFollowUser, map, new LMFragmentActivity.LMMessage() {
                    @Override
                    public void LM(JSONObject jsonObject) {
                        Log.d("wen", jsonObject + "关注");
                        try {
                            if (code(jsonObject)) {
                                // As in followUser, a missing "result" array makes this line
                                // throw, and the catch turns that into an error toast without
                                // touching the row.
                                JSONObject jsonObject1 = jsonObject.optJSONArray("result").optJSONObject(0);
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
                                itemView.setText(ship);
                                // The row is looked up by the tapped position in the list the
                                // field holds when the reply arrives.
                                UserAdmire userAdmire = SourceDateList.get(position);
                                userAdmire.setFollowRelationship(jsonObject1.optInt
                                        ("followRelationship"));
                                SourceDateList.set(position, userAdmire);
                                adapter.updateListView(SourceDateList);
                                adapter.notifyDataSetChanged();
                            }
                            toast(mess(jsonObject));
                        } catch (Exception e) {
                            toastERROR(e + "");
                        }
                    }
                }
        );
    }
}
