/*
 * Lets the user pick friends to invite into a community passed in the intent extra
 * "Activity_Addclub". The friend list comes from the shared LMApplication.friends. Once the
 * community's residents are fetched, friends who already live there are marked and the adapter is
 * refreshed. Each checkbox tap updates a comma-terminated id string and a counter, and the title
 * bar's right button sends those ids to the invite endpoint, closing the screen on success. Both
 * the resident callback and the item callbacks rely on init having built friendlist and the
 * adapter.
 */
package jlsx.grss.com.jlsx;

import adapter.AddclubAdapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.easeui.model.HX_Friend_mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.MyCommunity;
import mode.UserAdmire;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

public class Activity_Addclub extends LMFragmentActivity implements View.OnClickListener, AddclubAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private ListView listView;
    private TitleBar titleBar;
    private List<HX_Friend_mode> friendlist;
    private AddclubAdapter aAddclubAdapter;
    /**
     * Number of currently checked friends; the confirm button only sends an invite while this is
     * above zero.
     */
    private int checkNum;
    private RelativeLayout rela_addclub_headsearch;
    private MyCommunity myCommunity = null;
    /**
     * Each checked id is followed by a comma, e.g. "a,b,", and the trailing comma is cut off
     * before sending.
     */
    private String selectedUserIds = "";// 选中的用户Id
    private ArrayList<UserAdmire> userAdmirelist = new ArrayList<>();

    @Override
    public Integer setContent() {
        return R.layout.activity_addclub;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("添加社友");
        titleBar = new TitleBar(this);
        titleBar.setTitle("添加社友");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        titleBar.setTextView_title_right("确定");
        titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.red));
        titleBar.getTextView_title_right().setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView_addclub);
        // The community comes from the serializable extra keyed by this class name; without it no
        // resident lookup runs and confirm sends nothing.
        myCommunity = (MyCommunity) getIntent().getSerializableExtra("Activity_Addclub");
        if (myCommunity != null) {
            getCommunityUser("", myCommunity.getId());

        }
    }

    @Override
    protected void init() {
        PullToRefreshLayout refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(this);
        // When the shared list is non-empty the adapter works on that same object, so marks set
        // later also show up in LMApplication.friends.
        friendlist = LMApplication.friends;
        if (friendlist == null || friendlist.size() <= 0) {
            friendlist = new ArrayList<HX_Friend_mode>();
        }
        aAddclubAdapter = new AddclubAdapter(friendlist, this);
        aAddclubAdapter.setOnItemClickListener(this);
        listView.setAdapter(aAddclubAdapter);
    }

    /**
     * 根据社区id获取社区居民
     *
     * @param commnuityId
     */
    public void getCommunityUser(String token, String commnuityId) {
        // Only communityId is sent; fields missing from each result object fall back to the
        // optString/optInt defaults, empty string or 0.
        Map<String, String> map = new HashMap<String, String>();
        map.put("communityId", commnuityId);
        LM_postjson(HttpUrl.getCommunityUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "社区居民");
                try {
                    if (code(jsonObject)) {
                        // The resident list is rebuilt from scratch on every response rather than
                        // appended to.
                        userAdmirelist = new ArrayList<UserAdmire>();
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
                            userAdmire.setRegCoachDate(jsonchild.optString("regCoachDate"));
                            userAdmire.setUserId(jsonchild.optString("userId"));
                            userAdmire.setUserPhoto(jsonchild.optString("userPhoto"));
                            userAdmire.setUserType(jsonchild.optString("userType"));
                            userAdmire.setUserPhone(jsonchild.optString("userPhone"));
                            userAdmire.setUserSex(jsonchild.optInt("userSex"));
                            userAdmire.setUserQQ(jsonchild.optString("userQQ"));
                            userAdmirelist.add(userAdmire);
                        }
                        // Compares every friend with every resident by userId, friends × residents
                        // checks in all; a matching friend is marked by overwriting its city field
                        // with "1".
                        for (int i = 0; i < friendlist.size(); i++) {
                            for (int k = 0; k < userAdmirelist.size(); k++) {
                                // A friend whose getUserId() is null throws here, and the
                                // exception ends in the error toast below.
                                if (friendlist.get(i).getUserId().equals(userAdmirelist.get(k).getUserId())) {

                                    HX_Friend_mode friend = friendlist.get(i);
                                    friend.setCity("1");
                                    friendlist.set(i, friend);
                                }
                            }
                        }
                        aAddclubAdapter.setList(friendlist);
                        aAddclubAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    // Any parsing or null failure lands here as an error toast; friends marked
                    // before the failure keep their mark, but the adapter is not refreshed.
                    toastERROR(e + "");
                }
            }
        });
    }

    /**
     * Builds a header view whose search row opens Activity_SearchFriends through onClick.
     */
    private View addhead() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_addclub_head, null);
        rela_addclub_headsearch = (RelativeLayout) v.findViewById(R.id.rela_addclub_headsearch);
        rela_addclub_headsearch.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 头部
            case R.id.rela_addclub_headsearch:
                startLMActivity(Activity_SearchFriends.class);
                break;

            case R.id.textView_title_back:
                finish();
                break;
            case R.id.textView_title_right:
                // While checkNum is above zero the id string ends with a comma, so the substring
                // that drops the last character leaves e.g. "a,b" from "a,b,".
                if (checkNum > 0) {
                    if (myCommunity != null) {
                        invitationFriend(LMTool.user.getToken(), myCommunity.getId(), selectedUserIds.substring(0, selectedUserIds.length() - 1));
                    }
                } else {
                    // With nothing checked a dialog asks the user to choose friends; its button
                    // handler does nothing further.
                    new AlertDialog(this).builder()
                            .setTitle("提示")
                            .setMsg("请选择加入的好友")
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {


                                }
                            })
                            .show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-to-refresh and load-more reload nothing; they only end the animation with result 0.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(CheckBox itemView, int position, HX_Friend_mode friend, int type) {
        // type comes from the adapter: 1 for a checkbox change, 2 for opening the friend's detail
        // page.
        switch (type) {
            case 1:
                //    选中
                if (itemView.isChecked()) {
                    // Example: checking "a" then "b" gives "a,b," and checkNum 2.
                    selectedUserIds += friend.getUserId() + ",";
                    checkNum++;
                } else {
                    // Unchecking rebuilds the string without that id: for "a,b," and id "a", split
                    // gives ["a","b"] because the trailing empty piece is dropped, and the result
                    // is "b,". Duplicate copies of the id are removed too.
                    String[] userIdArray = selectedUserIds.split(",");
                    selectedUserIds = "";
                    for (int i = 0; i < userIdArray.length; i++) {
                        if (!userIdArray[i].equals(friend.getUserId())) {
                            selectedUserIds += userIdArray[i] + ",";
                        }
                    }
                    checkNum--;
                }
                break;

            case 2:
                //    跳转到好友详情
                CommunityTidings communityTidings = new CommunityTidings();
                // The detail screen takes a CommunityTidings, so the friend's id is wrapped in a
                // GrssUserEntity holding only userId.
                GrssUserEntity grssUserEntity = new GrssUserEntity();
                grssUserEntity.setUserId(friend.getUserId());
                communityTidings.setGrssUser(grssUserEntity);
                startLMActivity(Activity_Frienddetails.class, communityTidings);
                break;
            default:
                break;
        }
    }

    /**
     * 邀请好友加入社区
     *
     * @param token
     * @param communityId
     * @param userIds
     */
    public void invitationFriend(String token, String communityId, String userIds) {
        // Sends the token, the community id and the comma-separated ids, e.g. "a,b".
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("communityId", communityId);
        map.put("userIds", userIds);
        LM_postjson(HttpUrl.invitationFriend, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "邀请加入社区");
                try {
                    // On success the screen closes; the server message is toasted whether or not
                    // the call succeeded.
                    if (code(jsonObject)) {
                        finish();
                    }
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR(e + "");
                }
            }
        });
    }
}
