/*
 * Shows a pageable list of communities in one of two modes, chosen from the launching intent. When
 * the intent carries a MyCommunity under "Activity_MyCommunity", the screen loads recommended
 * communities; otherwise it loads the signed-in user's own communities using their token.
 * findViews reads the views and that extra, and init, which needs them, binds the adapter and
 * issues the first request for the chosen mode. Each reply is parsed into MyCommunity rows that
 * are appended to the shared mCommunity_list and pushed to the adapter. Pull-down restarts at page
 * 1, pull-up asks for the next page, and tapping a row opens that community's feed.
 */
package jlsx.grss.com.jlsx;

import adapter.MyCommunitAdapter;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.MyCommunity;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import pelrelor.TitleBar;

public class Activity_MyCommunity extends LMFragmentActivity implements MyCommunitAdapter.OnItemClickListener, View.OnClickListener , PullToRefreshLayout.OnRefreshListener{

    private ArrayList<MyCommunity> mCommunity_list = new ArrayList<>();
    private MyCommunitAdapter mCommunityAdapter;
    private ListView listView;
    private TitleBar titleBar;
    /**
     * Page counter and page size for the recommended mode; page and num below serve the
     * own-communities mode, so each mode keeps its own position.
     */
    private int cpage = 1;
    private int cnum = 20;
    private int page = 1;
    private int num = 20;
    /**
     * Only tested for null here: its presence selects the recommended mode in init, onRefresh and
     * onLoadMore, and none of its fields are read.
     */
    private MyCommunity myCommunity;
    @Override
    public Integer setContent() {
        return R.layout.activity_mycommunity;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("全部社区");
        titleBar = new TitleBar(Activity_MyCommunity.this);
        titleBar.setTitle("全部社区");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) this.findViewById(R.id.listView_mycommunity);
        myCommunity = (MyCommunity) this.getIntent().getSerializableExtra("Activity_MyCommunity");

    }

    @Override
    protected void init() {
        // A fresh list is made and handed to the adapter, which later receives mCommunity_list
        // again through setList after each reply.
        mCommunity_list = new ArrayList<MyCommunity>();
        mCommunityAdapter = new MyCommunitAdapter(Activity_MyCommunity.this, mCommunity_list);
        listView.setAdapter(mCommunityAdapter);
        mCommunityAdapter.setOnItemClickListener(this);
        if (myCommunity != null) {
            recommendCommunity(cpage, cnum);
            setNOLMtitle("推荐社区");
            titleBar.setTitle("推荐社区");
        } else {
            getMyCommunity(LMTool.user.getToken(), page + "", num + "");
            setNOLMtitle("我的社区");
            titleBar.setTitle("我的社区");
        }
    }
    /**
     * Results are appended to mCommunity_list and then handed back to the adapter. Page 2
     * therefore adds to page 1 instead of replacing it.
     */
    public void recommendCommunity(int page, int num) {
        // The static LMTool.NowActivity is pointed at this screen before ShowDialog, so LMTool
        // code run afterwards refers to this activity.
        LMTool.NowActivity = Activity_MyCommunity.this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("num", num + "");
        LM_postjson(HttpUrl.recommendCommunity, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "推荐");
                try {
                    if (code(jsonObject)) {
                        // optJSONArray yields null when "result" is missing or not an array; the
                        // length call then throws, and the catch below toasts the error instead of
                        // adding rows.
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            MyCommunity myCommunity = new MyCommunity();
                           myCommunity.setIsJoin(jsonObject1.optInt("isJoin"));
                           myCommunity.setName(jsonObject1.optString("name"));
                           myCommunity.setComment(jsonObject1.optString("comment"));
                           myCommunity.setCreateDate(jsonObject1.optString("createDate"));
                           myCommunity.setCreateUserId(jsonObject1.optString("createUserId"));
                           myCommunity.setId(jsonObject1.optString("id"));
                           myCommunity.setImageUrl(jsonObject1.optString("imageUrl"));
                           myCommunity.setResidentTotal(jsonObject1.optString("residentTotal"));
                           myCommunity.setTopicTotal(jsonObject1.optString("topicTotal"));
                            mCommunity_list.add(myCommunity);
                        }
                        mCommunityAdapter.setList(mCommunity_list);
                        mCommunityAdapter.notifyDataSetChanged();
                } else {
                        toast(mess(jsonObject));
                }
                }catch (Exception e){
                    toastERROR(e+ "");
                }
            }
        });
    }
    /**
     * Same parsing as recommendCommunity but against the own-communities endpoint with the user's
     * token, and page and num arrive already as strings. Rows are appended to mCommunity_list, so
     * a later page extends the list.
     */
    public void getMyCommunity(String token, String page, String num) {
        LMTool.NowActivity = Activity_MyCommunity.this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        map.put("num", num);
        LM_postjson(HttpUrl.getMyCommunity, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "");
                try {
                    // On a failing code the server's message is toasted and the list is left as it
                    // was.
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            MyCommunity myCommunity = new MyCommunity();
                            myCommunity.setIsJoin(jsonObject1.optInt("isJoin"));
                            myCommunity.setName(jsonObject1.optString("name"));
                            myCommunity.setComment(jsonObject1.optString("comment"));
                            myCommunity.setCreateDate(jsonObject1.optString("createDate"));
                            myCommunity.setCreateUserId(jsonObject1.optString("createUserId"));
                            myCommunity.setId(jsonObject1.optString("id"));
                            myCommunity.setImageUrl(jsonObject1.optString("imageUrl"));
                            myCommunity.setResidentTotal(jsonObject1.optString("residentTotal"));
                            myCommunity.setTopicTotal(jsonObject1.optString("topicTotal"));
                            mCommunity_list.add(myCommunity);
                        }
                        mCommunityAdapter.setList(mCommunity_list);
                        mCommunityAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                }catch (Exception e){
                    toastERROR(e+ "");
                }
            }
        });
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

    @Override
    public void onClick(View itemView, int position, MyCommunity community) {
        startLMActivity(Activity_CommuntiyTidings.class, community);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        if (myCommunity != null) {
            // The field gets a new empty list before the request, so the reply's rows fill that
            // list and setList then replaces the old rows; until the reply arrives the adapter
            // keeps showing the old ones.
            mCommunity_list = new ArrayList<MyCommunity>();
            cpage = 1;
            recommendCommunity(cpage, cnum);
        }else {
            mCommunity_list = new ArrayList<MyCommunity>();
            page = 1;
            getMyCommunity(LMTool.user.getToken(), page + "", num + "");
        }
        // 千万别忘了告诉控件刷新完毕了哦！
        pullToRefreshLayout.refreshFinish(0);
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        // 千万别忘了告诉控件加载完毕了哦！
        if (myCommunity != null) {
            // The counter advances before the reply is known, so the next pull asks for the
            // following page whatever this reply brings. Example: after the first load page is 1;
            // one pull-up sends page=2 and num=20, and those rows are appended after the first 20.
            cpage++;
            recommendCommunity(cpage, cnum);
        }else {
            page++;
            getMyCommunity(LMTool.user.getToken(), page + "", num + "");
        }

        pullToRefreshLayout.loadmoreFinish(0);
    }

}
