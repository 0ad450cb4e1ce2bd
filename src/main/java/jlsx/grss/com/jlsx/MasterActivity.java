/*
 * Shows recommended users. findViews creates the list and at once posts an empty parameter map to
 * listHotUsers. On success, each result object is parsed with Gson into a Friend_mode and
 * appended, then add_view rebuilds the container from the whole list. In each row, the add control
 * opens LMTool.friends_dialog for that user id, and the head image opens Activity_Frienddetails.
 * The list field is shared between the network callback and the view builder.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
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

public class MasterActivity extends LMFragmentActivity {
    @Override
    public Integer setContent() {
        return R.layout.master_activity;
    }


    @ViewInject(id = R.id.master_lin)
    LinearLayout master_lin;


    @Override
    protected void findViews() {
        setLMtiele("达人推荐");

        // Has to exist before lod_json_search is called, because the response callback appends to
        // it.
        friend_modeList = new ArrayList<Friend_mode>();
        // Loading starts from findViews, which is why init is empty.
        lod_json_search();

    }

    @Override
    protected void init() {

    }

    List<Friend_mode> friend_modeList;

    public void lod_json_search() {
        Map<String, String> map = new HashMap<>();
        LM_postjson(HttpUrl.listHotUsers, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("达人推荐", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                        // optJSONArray returns null when "result" is missing or not an array; the
                        // length() call then throws, and the catch below shows the exception.
                        JSONArray array = jsonObject.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsb = array.optJSONObject(i);
                            // Each element is turned back into a string and re-parsed by Gson, so
                            // the JSON keys must match Friend_mode's field names for values to be
                            // filled.
                            friend_modeList.add(new Gson().fromJson("" + jsb, Friend_mode.class));
                        }
                        // Called once per response, after every element has been appended.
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


    public void add_view() {
        // Clearing first means each call rebuilds the rows from the list instead of adding to rows
        // already shown.
        master_lin.removeAllViews();
        for (int i = 0; i < friend_modeList.size(); i++) {
            // Declared final so the two click listeners made for this row capture this row's user
            // rather than a later one.
            final Friend_mode mode = friend_modeList.get(i);
            View view = LinearLayout.inflate(MasterActivity.this, R.layout.activity_friending_item, null);

            TextView activity_friending_item_name = LMViewHolder.get(view, R.id.activity_friending_item_name);
            TextView activity_friending_item_add = LMViewHolder.get(view, R.id.activity_friending_item_add);
            CircleImageView activity_friending_item_head = LMViewHolder.get(view, R.id.activity_friending_item_head);


            FinalBitmap.create(MasterActivity.this).display(activity_friending_item_head, mode.getUserPhoto());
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
                    // The details screen receives a CommunityTidings whose grssUser holds only the
                    // user id; no other profile fields are passed from here.
                    CommunityTidings communityTidings = new CommunityTidings();
                    GrssUserEntity user = new GrssUserEntity();
                    user.setUserId(mode.getUserId());
                    communityTidings.setGrssUser(user);
                    startLMActivity(Activity_Frienddetails.class, communityTidings);
                }
            });
            master_lin.addView(view);
        }
    }
}
