/*
 * Shows the signed-in user's followed accounts in a pull-to-refresh list that is loaded page by
 * page, and lets each row follow, unfollow or open that account's profile. init wires the refresh
 * layout and the adapter, then requests page 1. followUserList appends parsed rows to
 * SourceDateList, which the adapter shares, and updates size and issize to decide whether
 * load-more should ask for another page. Row taps come back through the adapter's
 * OnItemClickListener: type 0 changes the follow state through followUser or unFollowUser, and
 * type 1 opens a coach or friend detail screen.
 */
package jlsx.grss.com.jlsx.friends;

import adapter.FollowAdapterlist;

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

public class Activity_Follow  extends LMFragmentActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,FollowAdapterlist.OnItemClickListener{

    private TitleBar titleBar;
    private ListView sortListView;
    private FollowAdapterlist adapter;
    /**
     * Backing list for the adapter. Each list response appends to it, and onRefresh swaps in a new
     * empty list that reaches the adapter through setList once the next response arrives.
     */
    private List<UserAdmire> SourceDateList;
    /**
     * page is the 1-based page requested next, num is the page size sent to the server, and size
     * is the list length recorded the last time a response grew the list.
     */
    private int page=1,num=20,size;
    /**
     * True while the last response added rows. onLoadMore only requests another page while this is
     * true.
     */
    private boolean issize=true;
    @Override
    public Integer setContent() {
        return R.layout.activity_follow;
    }

    @Override
    protected void findViews() {
        // The same label is set on the screen title, the title bar and its back text, and the back
        // text doubles as the close button handled in onClick.
        setNOLMtitle("关注");
        titleBar=new TitleBar(this);
        titleBar.setTitle("关注");
        titleBar.getTextView_title_back().setText("关注");
        titleBar.getTextView_title_back().setOnClickListener(this);
        sortListView=(ListView) findViewById(R.id.listView_follow);
    }

    @Override
    protected void init() {
       ((PullToRefreshLayout)findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        SourceDateList = new ArrayList<UserAdmire>();
        adapter = new FollowAdapterlist(this,SourceDateList);
        adapter.setOnItemClickListener(this);
        sortListView.setAdapter(adapter);
        // Requests page 1 with 20 rows. page and num are sent as strings because the request map
        // holds only String values.
        followUserList(LMTool.user.getToken(),LMTool.user.getUserId(),""+page,""+num);
    }
//关注用户列表
    public void followUserList(final String token,final String userId,final String page,final String num){
        Map<String,String> map=new HashMap<String, String>();
        map.put("userId",userId);
        map.put("token",token);
        map.put("page",page);
        map.put("num",num);
        // The callback receives the parsed response. The success branch runs when code(jsonObject)
        // returns true, otherwise the server message from mess is toasted.
        LM_postjson(HttpUrl.followUserList, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                // 响应中含有密码和token，不输出原文
                Log.d("wen","followUserList response received");
                try {
                    if(code(jsonObject)){
                        // If result is missing, jsonArray is null, and the resulting exception is
                        // caught below and shown with toastERROR.
                        JSONArray jsonArray=jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element becomes one UserAdmire with fields copied by key.
                            // Missing keys give an empty string from optString and 0 from optInt.
                            JSONObject jsonchild=jsonArray.optJSONObject(i);
                            UserAdmire userAdmire=new UserAdmire();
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
                        // The current list reference is handed to the adapter again, because
                        // onRefresh may have replaced it with a new one.
                        adapter.setList(SourceDateList);
                        adapter.notifyDataSetChanged();
                    }else {
                        toast(mess(jsonObject));
                    }
                    // Example: the first page returns 20 rows, so size goes from 0 to 20 and
                    // issize stays true. If a later page adds nothing, the length is still 20,
                    // equal to size, so issize becomes false and load-more stops requesting. An
                    // empty list also sets issize false.
                    if(SourceDateList.size()>0) {
                        if (SourceDateList.size() == size) {
                            issize = false;
                        } else {
                            size = SourceDateList.size();
                            issize = true;
                        }
                    }else {
                        issize=false;
                    }
                    // Runs after both success and failure responses, so a failed first load also
                    // shows the "no follows yet" dialog.
                    if(SourceDateList.size()==0){
                        new AlertDialog(Activity_Follow.this).builder().setTitle("提示")
                                .setMsg("您还没有关注任何人").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }
    /**
     * 由字符串数组生成SortModel列表
     * @param date
     * @return
     */
    private List<SortModel> filledData(String [] date){
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for(int i=0; i<date.length; i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back text is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.textView_title_back:
                finish();
                break;
        }
    }
    /**
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A fresh list makes the next response fill an empty list instead of appending duplicates.
        // The adapter keeps showing the old rows until that response calls setList.
        SourceDateList = new ArrayList<UserAdmire>();
        page=1;
        followUserList(LMTool.user.getToken(),LMTool.user.getUserId(),""+page,""+num);
        //页面需要刷新下
        pullToRefreshLayout.refreshFinish(0);
    }

    /**
     * 加载更多
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the next page only while the last response grew the list and at least one full
        // page is already held. For example, 15 rows is below num, so no request is made, while 40
        // rows on page 2 moves to page 3.
        if(issize) {
            if (SourceDateList.size() >= num) {
                page++;
                followUserList(LMTool.user.getToken(), LMTool.user.getUserId(), "" + page, "" + num);
            }
        }
        // The load-more indicator is closed on every call, whether or not a request was made.
        pullToRefreshLayout.loadmoreFinish(0);
    }
    @Override
    public void onClick(final TextView itemView, final int position, final UserAdmire search, int type) {
        // type 0 comes from the follow button and type 1 from opening the row. For the follow
        // button, relationship 0 follows at once, while 1 and 2 ask for confirmation before
        // unfollowing.
        switch (type) {
            case 0:
                switch (search.getFollowRelationship()){
                    case 0:
                        followUser(LMTool.user.getToken(),search.getUserId(),itemView,position);
                        break;
                    case 1:
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("是否要取消关注?").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unFollowUser(LMTool.user.getToken(),search.getUserId(),itemView,position);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case 2:
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("是否要取消关注?").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unFollowUser(LMTool.user.getToken(),search.getUserId(),itemView,position);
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
                // userType comes from optString, so it is at least an empty string. Only the exact
                // value "coach" opens the coach screen.
                if(search.getUserType().equals("coach")){
                    // The coach detail screen receives a model carrying only the userId.
                    CoachInformation_mode model=new CoachInformation_mode();
                    model.setUserId(search.getUserId());
                    startLMActivity(CoachdetailsActivity.class,model);
                }else{
                    // Other users open the friend detail screen through a CommunityTidings whose
                    // GrssUserEntity carries only the userId.
                    CommunityTidings tidings=new CommunityTidings();
                    GrssUserEntity userEntity=new GrssUserEntity();
                    userEntity.setUserId(search.getUserId());
                    tidings.setGrssUser(userEntity);
                    startLMActivity(Activity_Frienddetails.class,tidings);
                }
                break;
        }
    }

    /**
     * 关注
     * @param token
     * @param userId
     */
    public void  followUser(String token, final String  userId, final TextView itemView, final int position){
        // Posts the token and the target userId. The first element of result holds the new
        // followRelationship, which updates the tapped row at position in SourceDateList.
        Map<String,String> map=new HashMap<String, String>();
        map.put("token",token);
        map.put("userId",userId);
        LM_postjson(HttpUrl.followUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"关注");
                try {
                    if(code(jsonObject)){
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship;
                        // Maps the relationship to the button label: 0 is follow, 1 is followed, 2
                        // is mutual, and any other value falls back to the follow label with a
                        // leading space.
                        switch (jsonObject1.optInt("followRelationship")){
                            case 0:
                                ship="关注";
                                break;
                            case 1:
                                ship="√已关注";
                                break;
                            case 2:
                                ship="≒互相关注";
                                break;
                            default:
                                ship=" 关注";
                                break;
                        }
                        // The label is set on the tapped view for immediate feedback, and the
                        // stored row is updated too, so a later redraw of the adapter keeps the
                        // new state.
                        itemView.setText(ship);
                        UserAdmire userAdmire=SourceDateList.get(position);
                        userAdmire.setFollowRelationship(jsonObject1.optInt("followRelationship"));
                        SourceDateList.set(position, userAdmire);
                        adapter.updateListView(SourceDateList);
                        adapter.notifyDataSetChanged();
                    }
                    // The server message is toasted on success and on failure alike.
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }

    /**
     * 取消关注
     * @param token
     * @param userId
     */
    public void  unFollowUser(String token, final String  userId, final TextView itemView, final int position){
        // Same flow as followUser but against the unfollow endpoint. The returned
        // followRelationship, typically 0, resets the label and the stored row.
        Map<String,String> map=new HashMap<String, String>();
        map.put("token",token);
        map.put("userId",userId);
        LM_postjson(HttpUrl.unFollowUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen",jsonObject+"关注");
                try {
                    if(code(jsonObject)){
                        JSONObject jsonObject1=jsonObject.optJSONArray("result").optJSONObject(0);
                        String ship;
                        // Uses the same relationship-to-label mapping as followUser, so both paths
                        // show identical text for the same value.
                        switch (jsonObject1.optInt("followRelationship")){
                            case 0:
                                ship="关注";
                                break;
                            case 1:
                                ship="√已关注";
                                break;
                            case 2:
                                ship="≒互相关注";
                                break;
                            default:
                                ship=" 关注";
                                break;
                        }
                        // position must still point at the same row in SourceDateList. The update
                        // is applied to whatever row sits at that index when the response arrives.
                        itemView.setText(ship);
                        UserAdmire userAdmire=SourceDateList.get(position);
                        userAdmire.setFollowRelationship(jsonObject1.optInt("followRelationship"));
                        SourceDateList.set(position, userAdmire);
                        adapter.updateListView(SourceDateList);
                        adapter.notifyDataSetChanged();
                    }
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }
}
