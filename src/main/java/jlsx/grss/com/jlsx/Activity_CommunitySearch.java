/*
 * Searches communities by keyword and lists the results under a fixed first row labelled "社区推荐"
 * with an empty id. The keyboard search action, pull-to-refresh and load-more all call
 * searchCommunity with the current text after checking it is not blank, and each successful
 * response replaces the whole list. Tapping row 0 opens Activity_MyCommunity with an empty
 * MyCommunity, and any other row opens Activity_CommuntiyTidings for that community. The search
 * TextView closes the screen.
 */
package jlsx.grss.com.jlsx;

import adapter.CommunitySearchAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;

import mode.MyCommunity;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import widgets.ClearEditText;

public class Activity_CommunitySearch extends LMFragmentActivity implements CommunitySearchAdapter.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private TextView textView_search;
    private ClearEditText edit_search;
    private ListView listView;
    private CommunitySearchAdapter mCommunitySearchAdapter;
    private ArrayList<MyCommunity> mCommunitySearch_list = new ArrayList<>();
    /**
     * Time of the last accepted keyboard search in milliseconds; it starts at 0, so the first
     * search always passes.
     */
    private long mExitTime;

    @Override
    public Integer setContent() {
        return R.layout.activity_communitysearch;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("社区搜索");
        textView_search = (TextView) findViewById(R.id.textView_communitysearch);
        edit_search = (ClearEditText) findViewById(R.id.edit_communitysearch);
        listView = (ListView) findViewById(R.id.listView_communitysearch);
        textView_search.setOnClickListener(this);
        PullToRefreshLayout refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void init() {

        // Before any search the list holds only the placeholder row, so position 0 always means
        // that row.
        mCommunitySearch_list = new ArrayList<>();
        MyCommunity communi = new MyCommunity();
        communi.setName("社区推荐");
        communi.setId("");
        mCommunitySearch_list.add(communi);
        mCommunitySearchAdapter = new CommunitySearchAdapter(this, mCommunitySearch_list);
        listView.setAdapter(mCommunitySearchAdapter);
        mCommunitySearchAdapter.setOnItemClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Reacts to the IME search action or an Enter key event; returning true consumes
                // the event, including when the box is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank or whitespace-only text is refused with a toast, but the text that is
                    // sent is not trimmed.
                    if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                        // Searches closer than 500 ms apart are dropped: after one accepted at
                        // 1000 ms, a press at 1300 (gap 300) is ignored and one at 1600 (gap 600)
                        // goes through.
                        if (System.currentTimeMillis() - mExitTime > 500) {
                            mExitTime = System.currentTimeMillis();
                            searchCommunity(edit_search.getText().toString());
                        }
                    } else {
                        toast("搜索框不能为空！");
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * True for null or for an object whose toString() is empty.
     */
    public boolean isEmpty(Object object) {
        return object == null ? true : object.toString().isEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_communitysearch:
                // The view with id textView_communitysearch acts as a close button, not as a
                // search trigger.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position, MyCommunity community) {

        // Position 0 is the placeholder row, so its community argument is ignored in favour of a
        // new empty MyCommunity.
        if (position == 0) { // 社区发现
            startLMActivity(Activity_MyCommunity.class, new MyCommunity());

        } else {
            startLMActivity(Activity_CommuntiyTidings.class, community);

        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh repeats the current search without the 500 ms guard, then ends the animation
        // straight away with result 0 while the request is still pending.
        if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
            {
                searchCommunity(edit_search.getText().toString());
            }
        } else {
            toast("搜索框不能为空！");
        }
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more repeats the same keyword search rather than fetching a further page, since no
        // page value is sent.
        if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
            {
                searchCommunity(edit_search.getText().toString());
            }
        } else {
            toast("搜索框不能为空！");
        }
        pullToRefreshLayout.loadmoreFinish(0);

    }
    /**
     * 根据关键字搜索社区
     *
     * @param keyword
     */
    public void searchCommunity(String keyword) {
//        开始搜索
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        LM_postjson(HttpUrl.searchCommunity, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "");

                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Results replace the list, and the placeholder is re-added first so
                        // result rows start at position 1.
                        mCommunitySearch_list = new ArrayList<>();
                        MyCommunity communi = new MyCommunity();
                        communi.setName("社区推荐");
                        communi.setId("");
                        mCommunitySearch_list.add(communi);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Missing fields become empty strings through optString.
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            MyCommunity communitySearch = new MyCommunity();
                            communitySearch.setName(jsonObject1.optString("name"));
                            communitySearch.setComment(jsonObject1.optString("comment"));
                            communitySearch.setCreateDate(jsonObject1.optString("createDate"));
                            communitySearch.setCreateUserId(jsonObject1.optString("createUserId"));
                            communitySearch.setId(jsonObject1.optString("id"));
                            communitySearch.setImageUrl(jsonObject1.optString("imageUrl"));
                            communitySearch.setResidentTotal(jsonObject1.optString("residentTotal"));
                            communitySearch.setTopicTotal(jsonObject1.optString("topicTotal"));
                            mCommunitySearch_list.add(communitySearch);

                        }
                        mCommunitySearchAdapter.setList(mCommunitySearch_list);
                        mCommunitySearchAdapter.notifyDataSetChanged();
                        // 列表首项固定为"社区推荐"，无搜索结果时提示
                        if (jsonArray.length() == 0){
                            new AlertDialog(Activity_CommunitySearch.this).builder()
                                    .setTitle("提示")
                                    .setMsg("目前没有该社区！")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming clears the box and raises the soft
                                            // keyboard for a new keyword.
                                            edit_search.setText("");
                                            InputMethodManager inputManager = (InputMethodManager) edit_search.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.showSoftInput(edit_search, 0);
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    // A null result array or any other failure in the callback is shown as an
                    // error toast.
                    toastERROR(e + "");
                }

            }
        });
    }
}
