/*
 * Shows the residents of one community in a grid and lets the community's owner remove checked
 * residents. init reads the community from the launching intent and calls getCommunityInfo, whose
 * success handler records the owner and then calls getCommunityUser to fill the grid. The member
 * list needs that owner record, so the two requests run in that order. Checking rows builds
 * selectedIds and checkNum, and the title's right button sends them to removeCommunityUser. A
 * successful removal clears the selection and reloads through getCommunityInfo again, while
 * pull-to-refresh reloads only the member list.
 */
package jlsx.grss.com.jlsx;

import adapter.ResidentAdapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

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
import mode.MyCommunity;
import mode.UserAdmire;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

public class Activity_Communityinformationresident extends LMFragmentActivity implements View.OnClickListener, ResidentAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Built in findViews; getCommunityInfo later hides its right button for anyone but the owner.
     */
    private TitleBar titleBar;
    /**
     * Community passed in by the launching intent; when it is null, init sends no request at all.
     */
    private MyCommunity myCommunity;
    //查询当前社区信息
    public void getCommunityInfo(String token, String commnuityId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("communityId", commnuityId);

        // On success only the first element of result is read, and its grssUser object is taken as
        // the community's owner.
        LM_postjson(HttpUrl.getCommunityInfo, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    if (code(jsonObject)) {
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        communityTidings=new CommunityTidings();
                        GrssUserEntity grssUser=new GrssUserEntity();
                        JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
                        // Without a grssUser object the owner entity stays empty and the remove
                        // button keeps its visibility.
                        if(jsonObjectchild!=null){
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
                            // only the community owner may remove residents
                            if(!LMTool.user.getUserId().equals(jsonObjectchild.optString("userId"))){
                                titleBar.getTextView_title_right().setVisibility(View.INVISIBLE);
                            }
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

                        // A fresh list is made before loading members because getCommunityUser
                        // appends to whatever list is current; reusing the old one would show
                        // every resident twice after a reload.
                        userAdmirelist = new ArrayList<>();
                        getCommunityUser("", myCommunity.getId());
                    } else {
                        // On an error code the server's message is shown and the grid is left as
                        // it was.
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }

    @Override
    public Integer setContent() {
        return R.layout.activity_communityinformationresident;
    }

    /**
     * Both title buttons route to this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void findViews() {
        setNOLMtitle("居民");
        titleBar = new TitleBar(this);
        titleBar.setTitle("居民");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.setTextView_title_right("踢人");
        titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.red));
        titleBar.getTextView_title_right().setOnClickListener(this);
        titleBar.getTextView_title_back().setOnClickListener(this);

    }

    @ViewInject(id = R.id.gridview_reaident)
    GridView gridview_reaident;

    /**
     * Owner record set by getCommunityInfo; getCommunityUser reads it for every row, so it must be
     * set before members load.
     */
    private CommunityTidings communityTidings;
    /**
     * Backing list of the grid; it is replaced by a new list before each reload and handed to the
     * adapter again in getCommunityUser.
     */
    private ArrayList<UserAdmire> userAdmirelist;
    private ResidentAdapter residentAdapter;

    @Override
    protected void init() {
        // The list and adapter are set up before any request, so the grid already has an adapter
        // when results arrive.
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        userAdmirelist = new ArrayList<>();
        residentAdapter = new ResidentAdapter(this, userAdmirelist);
        residentAdapter.setOnItemClickListener(this);
        gridview_reaident.setAdapter(residentAdapter);
        // The extra's key is this class's name as a string, so the launching code must put the
        // community under the same key.
        myCommunity = (MyCommunity) getIntent().getSerializableExtra("Activity_Communityinformationresident");
        if (myCommunity != null) {
            getCommunityInfo(LMTool.user.getToken(), myCommunity.getId());

        }
    }

    //查询当前社区成员
    public void getCommunityUser(String token, String commnuityId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("communityId", commnuityId);
        LM_postjson(HttpUrl.getCommunityUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", "社区居民");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Each element becomes one UserAdmire appended to the current list, so the
                        // caller must have replaced the list first.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonchild = jsonArray.optJSONObject(i);
                            UserAdmire userAdmire = new UserAdmire();
                            // Every row is stamped with the owner's userId from communityTidings;
                            // if that is still null the exception lands in the catch and only an
                            // error toast appears.
                            userAdmire.setIsionresident(communityTidings.getGrssUser().getUserId());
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
                        // The list is passed to the adapter again because its reference changes on
                        // each reload.
                        residentAdapter.setUserSeting(userAdmirelist);
                        residentAdapter.notifyDataSetChanged();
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
     * Number of ids currently in selectedIds; the remove button only sends a request while it is
     * above zero.
     */
    private int checkNum;
    // comma-separated ids of the checked residents, with a trailing comma
    private String selectedIds = "";


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.textView_title_back:
                finish();

                break;
            case R.id.textView_title_right:
                if (checkNum > 0) {
                    if (myCommunity != null) {
                        // The trailing comma is cut off before sending, e.g. "12,34," becomes
                        // "12,34".
                        removeCommunityUser(LMTool.user.getToken(), myCommunity.getId(), selectedIds.substring(0, selectedIds.length() - 1));
                    }

                } else {
                    // With nothing checked a dialog is shown instead; its button listener does
                    // nothing more.
                    new AlertDialog(Activity_Communityinformationresident.this).builder().setTitle("提示").setMsg("请选择加入的好友").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

                break;
        }
    }

    /**
     * userIds is the comma-joined id list built from the checked rows, with no trailing comma.
     */
    public void removeCommunityUser(String token, String commnuityId, String userIds) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("communityId", commnuityId);
        map.put("userIds", userIds);

        LM_postjson(HttpUrl.removeCommunityUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "踢人");
                try {
                    if (code(jsonObject)) {
                        // The removed residents leave the selection.
                        selectedIds = "";
                        checkNum = 0;
                        // Reloading through getCommunityInfo rebuilds both the owner record and
                        // the member list, so removed residents drop out of the grid.
                        getCommunityInfo(LMTool.user.getToken(), myCommunity.getId());
                    }
                    // The server message is shown on success and failure alike.
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }


    @Override
    public void onClick(CheckBox itemView, int position, UserAdmire resident, int type) {

        // Type 1 updates the selection from the row's checkbox; type 2 opens
        // Activity_Frienddetails for that resident.
        switch (type) {

            case 1:

                if (itemView.isChecked()) {
                    // Checking appends the id with its comma and counts it, e.g. "12," then
                    // "12,34," with checkNum going from 1 to 2.
                    selectedIds += resident.getUserId() + ",";
                    checkNum++;

                } else {

                    // split drops the trailing empty piece, so the list is rebuilt with every
                    // piece except the unchecked id, and each piece gets its comma back. Any
                    // repeat of that id is removed too, and the count drops once per id removed
                    // (none when a redrawn row unticks an id already gone).
                    String[] userIdArray = selectedIds.split(",");
                    selectedIds = "";
                    for (int i = 0; i < userIdArray.length; i++) {
                        if (!(userIdArray[i].equals(resident.getUserId()))) {
                            selectedIds += userIdArray[i] + ",";
                        } else {
                            checkNum--;
                        }
                    }
                }

                break;
            case 2:
                // A local CommunityTidings holding only the resident's userId is passed, not the
                // field of the same name.
                CommunityTidings communityTidings = new CommunityTidings();
                GrssUserEntity grssUserEntity = new GrssUserEntity();
                grssUserEntity.setUserId(resident.getUserId());
                communityTidings.setGrssUser(grssUserEntity);
                startLMActivity(Activity_Frienddetails.class, communityTidings);
                break;
        }


    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Needs myCommunity, which init sets only when the intent carried it; the owner record
        // from the last getCommunityInfo is reused.
        userAdmirelist = new ArrayList<>();
        getCommunityUser("", myCommunity.getId());
        // The refresh indicator is closed here rather than in the response handler, with 0 as the
        // status.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // There is no paging: loading more ends at once with status 0.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
