/*
 * Paged list of system messages for the logged-in user, fetched by token and page through
 * getSysMessage and appended into one list shown by SysmessageAdapter_info. Pull-to-refresh
 * replaces the list and reloads page 1. Load-more asks for the next page only when the list
 * already holds a full page. After each response the list scrolls to the position held in the
 * System_Message passed in through getLMMode, if one was given.
 */
package jlsx.grss.com.jlsx;

import adapter.SysmessageAdapter_info;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.System_Message;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.TitleBar;

public class Activity_Sysmessage extends LMFragmentActivity implements View.OnClickListener, SysmessageAdapter_info.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullableListView listView;
    private TitleBar titleBar;
    private SysmessageAdapter_info sysmessageAdapter;
    private ArrayList<System_Message> system_messagesList;
    /**
     * 1-based page number; num is the page size, 10 messages per request.
     */
    private int page = 1;
    private int num = 10;
    private int size = 0;
    /**
     * Mode object passed to this screen; its position is used to scroll the list after each load.
     */
    System_Message system_message;


    @Override
    public Integer setContent() {
        return R.layout.activity_sysmessage;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("系统消息");
        titleBar = new TitleBar(this);
        titleBar.setTitle("系统消息");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        listView = (PullableListView) findViewById(R.id.listView_sysmessage);

    }

    @Override
    protected void init() {
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        system_messagesList = new ArrayList<>();
        sysmessageAdapter = new SysmessageAdapter_info(system_messagesList, this);
        sysmessageAdapter.setOnItemClickListener(this);
        listView.setAdapter(sysmessageAdapter);
        // The first page is requested before system_message is read from getLMMode; the callback
        // reads the field when it runs.
        getSysMessage(LMTool.user.getToken(), "" + page, "" + num);
        system_message = (System_Message) getLMMode(Activity_Sysmessage.class);
    }

    public void getSysMessage(String token, String page, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        map.put("num", num);
        LM_postjson(HttpUrl.getSysMessage, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "系统消息");
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Each entry in result becomes a System_Message appended to the current
                        // list, so later pages add to earlier ones.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            System_Message system_Message=new System_Message();
                            system_Message.setTitle(jsonObject1.optString("title"));
                            system_Message.setContent(jsonObject1.optString("content"));
                            system_Message.setId(jsonObject1.optString("id"));
                            system_Message.setImgUrl(jsonObject1.optString("imgUrl"));
                            system_Message.setLinkUrl(jsonObject1.optString("linkUrl"));
                            system_Message.setRecipientUserId(jsonObject1.optString("recipientUserId"));
                            system_Message.setSendTime(jsonObject1.optString("sendTime"));
                            system_messagesList.add(system_Message);
                        }
                        // setList hands the adapter the current list object, which a refresh has
                        // replaced.
                        sysmessageAdapter.setList(system_messagesList);
                        sysmessageAdapter.notifyDataSetChanged();
                    } else {
                        toast(mess(jsonObject));
                    }
                    // The scroll runs after both success and failure replies.
                    if(system_message!=null){
                       listView.setSelection(system_message.position);
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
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
    public void onClick(RelativeLayout itemView, int position, String string) {

    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The list is replaced and page reset to 1 before the request; refreshFinish is called
        // right after the request is sent, without waiting for the reply.
        system_messagesList = new ArrayList<>();
        page=1;
        getSysMessage(LMTool.user.getToken(), "" + page, "" + num);
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Loads the next page only when the list has at least num items, e.g. 10 items asks for
        // page 2 and 7 items sends nothing; loadmoreFinish is called either way.
        if (system_messagesList.size() >= num) {
            page++;
            getSysMessage(LMTool.user.getToken(), "" + page, "" + num);
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
