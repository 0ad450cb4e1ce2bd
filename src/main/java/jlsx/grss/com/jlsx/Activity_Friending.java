/*
 * Searches users by keyword and lists each hit with its avatar and nickname. Tapping the title
 * bar's search text calls lod_json_search, which posts to HttpUrl.searchUser, fills a fresh list
 * of Friend_mode parsed with Gson and then calls add_view to rebuild the rows. Each row's add
 * button opens LMTool.friends_dialog for that user, and tapping the avatar opens
 * Activity_Frienddetails. Views are bound through afinal's @ViewInject rather than findViewById.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.LMViewHolder;

import mode.CommunityTidings;
import mode.Friend_mode;
import mode.GrssUserEntity;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class Activity_Friending extends LMFragmentActivity implements View.OnClickListener {


    /***好友列表****/
    @ViewInject(id = R.id.activity_friending_lin)
    LinearLayout activity_friending_lin;
    /***输入框***/
    @ViewInject(id = R.id.activity_friending_editext)
    EditText activity_friending_editext;
    /**
     * 搜索
     */
    @ViewInject(id = R.id.title_right_text)
    TextView title_right_text;

    /**
     * Row that opens MasterActivity when tapped.
     */
    @ViewInject(id = R.id.activity_friendin_master)
    LinearLayout activity_friendin_master;

    /**
     * Results of the latest search; replaced by a new empty list on each search and read by
     * add_view.
     */
    List<Friend_mode> friend_modeList;

    /**
     * 填充布局
     *
     * @return
     */
    @Override
    public Integer setContent() {
        return R.layout.activity_friending;
    }

    /**
     * 已关联的view
     */
    @Override
    protected void findViews() {
        // Turns the title bar's right text into the visible "搜索" search button; both it and the
        // master row dispatch to onClick.
        setLMtiele("添加好友");
        title_right_text.setText("搜索");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);
        activity_friendin_master.setOnClickListener(this);
    }

    /**
     * 函数执行、
     */
    @Override
    protected void init() {

    }

    /**
     * 填充好友列表
     */
    public void add_view() {
        // Clears old rows first so repeated searches don't stack results; an empty list leaves the
        // container empty.
        activity_friending_lin.removeAllViews();
        for (int i = 0; i < friend_modeList.size(); i++) {
            final Friend_mode mode = friend_modeList.get(i);
            View view = LinearLayout.inflate(this, R.layout.activity_friending_item, null);
            TextView activity_friending_item_name = LMViewHolder.get(view, R.id.activity_friending_item_name);
            TextView activity_friending_item_add = LMViewHolder.get(view, R.id.activity_friending_item_add);
            CircleImageView activity_friending_item_head = LMViewHolder.get(view, R.id.activity_friending_item_head);
            // FinalBitmap loads the avatar from the userPhoto value into the circular view.
            FinalBitmap.create(this).display(activity_friending_item_head, mode.getUserPhoto());
            activity_friending_item_name.setText(mode.getNikeName());
            activity_friending_item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LMTool.friends_dialog(mode.getUserId());
                }
            });
            activity_friending_item_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives a CommunityTidings whose user carries only the
                    // userId; other user fields stay unset.
                    CommunityTidings ct = new CommunityTidings();
                    GrssUserEntity gr = new GrssUserEntity();
                    gr.setUserId(mode.getUserId());
                    ct.setGrssUser(gr);
                    startLMActivity(Activity_Frienddetails.class, ct);
                }
            });
            activity_friending_lin.addView(view);
        }
    }

    /**
     * 事件调用
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_friendin_master:
                startLMActivity(MasterActivity.class);
                break;
            case R.id.title_right_text:
                // Blank input shows an error on the field and sends no request.
                if (!viewTool.edi_str(activity_friending_editext).isEmpty()) {
                    friend_modeList = new ArrayList<Friend_mode>();
                    lod_json_search(viewTool.edi_str(activity_friending_editext));
                } else {
                    activity_friending_editext.setError("输入要查找的好友");
                }
                break;

        }
    }

    public void lod_json_search(String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("token", LMTool.user.getToken());
        map.put("keyword", keyword);
        // Each reply fills the list of its own search; add_view shows the latest search's list.
        final List<Friend_mode> list = friend_modeList;
        LM_postjson(HttpUrl.searchUser, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("查找好友接口", jsonObject + "");
                try {
                    // Each array element is turned back into a string and parsed by Gson into a
                    // Friend_mode. A missing result array makes length() throw, which is caught
                    // and shown through toastERROR. A failed code shows the server message
                    // instead.
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsb = jsonArray.optJSONObject(i);
                            list.add(new Gson().fromJson(jsb + "", Friend_mode.class));
                        }
                        add_view();
                    } else {
                        toast(mess(jsonObject));
                    }

                } catch (Exception e) {
                    toastERROR("" + e);
                }

            }
        });
    }
}
