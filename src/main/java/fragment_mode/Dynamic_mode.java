/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, loaded page by page from the
 * server. onCreateView binds the views, builds the adapter over starlist and requests the first
 * page. Each reply is parsed into CommunityTidings objects, appended to starlist and pushed to the
 * adapter. A pull-down replaces starlist and resets paging; a pull-up asks for the next page only
 * when the previous reply grew the list. Taps inside list rows come back through the adapter's
 * click callback and either toggle a like on the server or open a detail, profile or image screen
 * through MainActivity.
 */
package fragment_mode;

import adapter.MytidingsAdapter;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_Frienddetails;
import jlsx.grss.com.jlsx.Activity_Mytidings_info;
import jlsx.grss.com.jlsx.ImageShower;
import jlsx.grss.com.jlsx.MainActivity;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CommunityTidings;
import mode.GrssUserEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

public class Dynamic_mode extends Fragment  implements MytidingsAdapter.OnItemClickListener{
   /**
    * Taken from the static MainActivity.main in onCreateView; every request, toast and screen
    * change in this fragment goes through it, so it must be set before the first request.
    */
   public MainActivity activity;
    View view;
    private PullToRefreshLayout ptrl;
    private PullableListView listView;
    /**
     * starlist is the list being shown and appended to; a refresh replaces it with a new instance
     * instead of clearing it, so replies meant for the old list can be recognised. setlist is only
     * used inside SetMode.
     */
    private ArrayList<CommunityTidings> starlist,setlist;
    private MytidingsAdapter mytidingsAdapter;
    /**
     * spage is the 1-based page to request and snum the page size. ssize is the list size after
     * the last response (0 again on a refresh), so a response that adds nothing can be detected.
     */
    private int spage=1,snum=5,ssize=0;
    /**
     * True while the last reply changed the list size; onLoadMore advances spage only when it is
     * true, so a page that added nothing is asked for again instead of being skipped.
     */
    private boolean isssize=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must come before intview, which sends the first request through activity.
        activity=MainActivity.main;
        view = inflater.inflate(R.layout.dynamic_mode, container, false);

        // findview has to run first because intview uses ptrl and listView.
        findview();

        intview();

        return view;
    }
    private void findview(){
        ptrl=(PullToRefreshLayout)view.findViewById(R.id.dynamic_view);
        listView=(PullableListView)view.findViewById(R.id.dynamic_list);
    }
    private void intview(){
        ptrl.setOnRefreshListener(new MyListener());
        starlist=new ArrayList<CommunityTidings>();
        // The adapter starts with the same starlist instance; after a refresh it keeps the old
        // list until a reply hands it the new one through setList.
        mytidingsAdapter=new MytidingsAdapter(getActivity(),starlist);
        mytidingsAdapter.setOnItemClickListener(this);
        listView.setAdapter(mytidingsAdapter);

        // First request with spage 1 and snum 5, so page "1" of 5 posts.
        getMyPostsList(LMTool.user.getToken(),""+spage,""+snum);

    }

    /*
    * 查看我自己的动态列表
    * */
    public void getMyPostsList(String token,String page,String num){
        Map<String,String> map=new HashMap<>();
        // The token is sent only for a logged-in user; otherwise the request carries just page and
        // num.
        if(LMTool.user.isok()){
            map.put("token",token);
        }
        map.put("page",page);
        map.put("num",num);
        // The list this page belongs to. A refresh that replaced it meanwhile drops the reply.
        final ArrayList<CommunityTidings> list=starlist;
        activity.LM_postjson(HttpUrl.getMyPostsList, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                if (list!=starlist){
                    return;
                }
                try {
                    // When activity.code accepts the reply, its "result" array is parsed;
                    // otherwise the server's message is shown as a toast.
                    if (activity.code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        JSONObject jsonObject1;
                        jsonObject1 = null;
                        // A reply without a "result" array fails here and ends in the catch at the
                        // bottom, which logs and toasts the error.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject1 = jsonArray.optJSONObject(i);
                            CommunityTidings communityTidings=new CommunityTidings();
                            communityTidings.setTitle(jsonObject1.optString("title"));
                            communityTidings.setPostsId(jsonObject1.optString("id"));
                            // The same "id" value fills both postsId and id; postsId is what the
                            // like request in onClick sends.
                            communityTidings.setId(jsonObject1.optString("id"));
                            communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
                            communityTidings.setCommunityId(jsonObject1.optString("communityId"));
                            communityTidings.setIdea(jsonObject1.optString("idea"));
                            communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
                            communityTidings.setSendDate(jsonObject1.optString("sendDate"));
                            communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));

                            ArrayList<String> imagesUrls = new ArrayList<>();
                            // A separate try so a bad image list is only logged and the post is
                            // still added with the URLs read so far.
                            try {
                                JSONArray jsonchildArray = jsonObject1.optJSONArray("imageUrls");
                                String jsonstring = "";
                                // A missing "imageUrls" array leaves an empty list, so the post
                                // never gets a null list here.
                                if (jsonchildArray != null) {
                                    for (int k = 0; k < jsonchildArray.length(); k++) {
                                        jsonstring = jsonchildArray.optString(k);
                                        imagesUrls.add(jsonstring);
                                    }
                                }
                            }catch (Exception e){
                                Log.i("wen","optkey:~~"+e.toString());
                            }
                            communityTidings.setImagesUrls(imagesUrls);
                            GrssUserEntity grssUser;
                            JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
                            // Without a "grssUser" object an empty GrssUserEntity is attached
                            // instead, so every post built here has a non-null user.
                            if (jsonObjectchild != null) {
                                grssUser = new GrssUserEntity();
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
                            }else {
                                grssUser = new GrssUserEntity();
                            }
                            communityTidings.setGrssUser(grssUser);
                            starlist.add(communityTidings);
                        }
                        // Passing starlist again is what makes a refresh show up, because the
                        // adapter may still hold the list from before the refresh.
                        mytidingsAdapter.setList(starlist);
                        mytidingsAdapter.notifyDataSetChanged();

                    } else {
                        activity.toast(activity.mess(jsonObject));
                    }
                        // Runs for success and error replies alike, and is skipped on an empty
                        // list. Example: page 1 brings 5 posts, so ssize becomes 5 and isssize
                        // stays true; if page 2 adds none, the size is still 5, isssize turns
                        // false and the next pull-up asks for page 2 again.
                        if (starlist.size()>0) {
                            if (starlist.size() == ssize) {
                                isssize = false;
                            } else {
                                ssize = starlist.size();
                                isssize = true;
                            }

                        }

                } catch (Exception e) {
                    Log.i("wen","star:"+e.toString());
                    activity.toastERROR(e+"");
                }
            }
        });
    }
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The new instance makes any reply still in flight for the old list fail the check at
            // the top of the callback and be dropped.
            starlist=new ArrayList<>();
            spage=1;
            ssize=0;
            getMyPostsList(LMTool.user.getToken(),""+spage,""+snum);
            // The refresh indicator is closed right away, not when the reply arrives.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // Example: after page 1 grew the list, spage goes to 2; after a page that added
                // nothing, spage stays put and the same page is asked for again.
                if (isssize){

                    spage++;
                }
            // With nothing loaded yet no request is sent; spage drops to 0, so the next successful
            // pull-up goes back to page 1, or a refresh resets it.
            if (starlist.size() != 0) {

                getMyPostsList(LMTool.user.getToken(),""+spage,""+snum);

            } else {
                spage=0;
                activity.toast("更新完成");
            }
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }
    @Override
    public void onClick(View item, int position, CommunityTidings search, int type) {
        switch (type){
            case 0:
                admireOrCancelPosts(LMTool.user.getToken(),search.getPostsId(),item,position,search);
                break;
            case 1:

                activity.startLMActivity(Activity_Mytidings_info.class,search);
                break;
            case 3:
                activity.startLMActivity(Activity_Frienddetails.class,search);
                break;
            case 4:
                search.position=position;
                activity.startLMActivity(ImageShower.class,search);
                break;

        }
    }
    /**
     * item must be an ImageView, because the reply casts it to swap the icon. Only a message
     * exactly equal to the "liked" text counts as liked; any other success message is treated as
     * un-liked. The server message is shown as a toast whether or not the call succeeded.
     */
    public void admireOrCancelPosts(String token,String postsId,final View item, final int position,final CommunityTidings search) {
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        map.put("postsId",postsId);
        activity.LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    if (activity.code(jsonObject)){
                        if (jsonObject.optString("message").equals("点赞成功！")){
                            ((ImageView)item).setImageResource(R.drawable.png_102);
                            SetMode(position,search,1);
                        }else{
                            ((ImageView)item).setImageResource(R.drawable.png_97);
                            SetMode(position,search,0);
                        }

                    }
                    activity.toast(activity.mess(jsonObject));

                } catch (Exception e) {
                    activity.toastERROR(e+"");
                }
            }
        });

    }
    /**
     * is is 1 for liked and 0 for not liked. The entry at position in the adapter's own list is
     * replaced by the updated post and the list is redrawn; a position outside that list throws,
     * which the caller's catch turns into an error toast.
     */
    private void SetMode(int position,CommunityTidings search,int is){
        setlist=new ArrayList<>();
        setlist=mytidingsAdapter.getList();
        search.setIsAdmire(is);
        setlist.set(position,search);
        mytidingsAdapter.setList(setlist);
        mytidingsAdapter.notifyDataSetChanged();
    }
}
