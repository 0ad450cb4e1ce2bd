/*
 * Lists system messages page by page in a pull-to-refresh list and opens a message's detail screen
 * on click. onCreateView binds the views, attaches an adapter to an empty list and requests page
 * 1. getSysMessage posts the token, page and page size, then appends each reply's messages to the
 * list. A pull down replaces the list and restarts at page 1, a pull up requests the next page
 * only once a full page is shown, and a hint view appears whenever the list is empty after a
 * reply.
 */
package fragment_mode;

import adapter.SysmessageAdapter;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_Sysmessage;
import jlsx.grss.com.jlsx.MainActivity;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.System_Message;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

@SuppressWarnings({"DefaultFileTemplate", "NullableProblems"})
public class System_mode extends Fragment implements SysmessageAdapter.OnItemClickListener {
    // Messages shown so far. A refresh replaces the list rather than clearing it, which lets
    // getSysMessage drop replies that belong to the old list.
    private ArrayList<System_Message> system_messagesList;
    private SysmessageAdapter sysmessageAdapter;
    // One-based page number sent as page. Refresh resets it to 1, and load more raises it.
    private int page = 1;
    // Page size, sent as num and also used by onLoadMore as the full-page threshold.
    private int num = 10;
    private int size = 0;
    View view;

    public MainActivity activity;
    @SuppressWarnings("FieldCanBeLocal")
    private PullableListView listView;

    private PullToRefreshLayout ptrl;
    // Hint shown when the list is empty, toggled after each reply.
    private LinearLayout line_mode_message;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.main;
        view = inflater.inflate(R.layout.dynamic_mode, container, false);
        findview();
        intview();
        return view;
    }

    @SuppressWarnings("AccessStaticViaInstance")
    private void findview() {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.dynamic_view);
        listView = (PullableListView) view.findViewById(R.id.dynamic_list);
        line_mode_message = (LinearLayout) view.findViewById(R.id.line_mode_message);
    }

    private void intview() {
        // The listener, list and adapter are set up before the first request, so its reply has a
        // list and an adapter to fill.
        ptrl.setOnRefreshListener(new MyListener());
        system_messagesList = new ArrayList<>();
        sysmessageAdapter = new SysmessageAdapter(system_messagesList, getActivity());
        sysmessageAdapter.setOnItemClickListener(this);
        listView.setAdapter(sysmessageAdapter);
        getSysMessage(LMTool.user.getToken(), "" + page, "" + num);


    }

    public void getSysMessage(String token, String page, String num) {
        // All values go as strings. The callers convert page and num.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        map.put("num", num);
        // Each successful response appends to the list the field pointed to when the request went
        // out. A refresh that replaced that list meanwhile drops the response.
        final ArrayList<System_Message> list = system_messagesList;
        activity.LM_postjson(HttpUrl.getSysMessage, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "系统消息");
                if (list != system_messagesList) {
                    return;
                }
                try {

                    if (activity.code(jsonObject)) {

                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // Each object in result becomes one System_Message with its seven string
                        // fields, appended in server order.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.optJSONObject(j);
                            System_Message system_Message = new System_Message();
                            system_Message.setTitle(object.optString("title"));
                            system_Message.setContent(object.optString("content"));
                            system_Message.setId(object.optString("id"));
                            system_Message.setImgUrl(object.optString("imgUrl"));
                            system_Message.setLinkUrl(object.optString("linkUrl"));
                            system_Message.setRecipientUserId(object.optString("recipientUserId"));
                            system_Message.setSendTime(object.optString("sendTime"));
                            system_messagesList.add(system_Message);
                        }
                        // setList hands the adapter the current list. After a refresh, that is a
                        // new object the adapter was not built with.
                        sysmessageAdapter.setList(system_messagesList);
                        sysmessageAdapter.notifyDataSetChanged();
                    } else {
                        activity.toast(activity.mess(jsonObject));
                    }
                    // This also runs for error replies, so an empty list after a failed first
                    // request shows the hint.
                    if (system_messagesList.size() > 0) {
                        line_mode_message.setVisibility(View.GONE);
                    } else {
                        line_mode_message.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    activity.toastERROR("" + e);
                }
            }
        });
    }



    public class MyListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // Only a new list object is made here. The old list stays in the adapter until the
            // page 1 reply calls setList, and replies still pending for the old list are dropped.
            system_messagesList = new ArrayList<>();
            page = 1;
            getSysMessage(LMTool.user.getToken(), "" + page, "" + num);
            // The refresh indicator is closed at once, not when the reply arrives.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // only load another page once at least one full page is shown
            if (system_messagesList.size() >= num) {
                // Example: with 10 messages shown, page 2 is requested; with 7 shown, nothing is
                // sent.
                page++;
                getSysMessage(LMTool.user.getToken(), "" + page, "" + num);

            }
            // Closed in both cases, whether or not a request went out.
            pullToRefreshLayout.loadmoreFinish(0);
        }

    }

    @Override
    public void onClick(RelativeLayout view, int position, System_Message systemMessage) {
        // The tapped position is stored on the message before the message is passed to
        // Activity_Sysmessage.
        systemMessage.position = position;
        activity.startLMActivity(Activity_Sysmessage.class, systemMessage);

    }
}
