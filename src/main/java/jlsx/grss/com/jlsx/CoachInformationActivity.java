/*
 * Shows a paged list of coaches from HttpUrl.listCoachByClub, with three sort tabs, an area and
 * sex filter dialog and a search button. Every load goes through lod_json, which sends the current
 * type, page and filter and, in its callback, appends the parsed coaches to modeList before
 * handing that list to the adapter. Tab clicks, pull-to-refresh and filter picks each put a new
 * list in modeList and reset page to 1, while load-more keeps the list and increments page.
 * Swapping the list is what lets lod_json drop replies to requests sent before a reset. Tapping a
 * row opens CoachdetailsActivity with that row's model.
 */
package jlsx.grss.com.jlsx;

import adapter.CoachInformation_adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.TwoWheelDialog;

import mode.CoachInformation_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

//教练信息
public class CoachInformationActivity extends LMFragmentActivity implements View.OnClickListener{
    @ViewInject(id=R.id.coachinformation_top)
    TextView coachinformation_top;
    @ViewInject(id=R.id.coachinformation_hot)
    TextView coachinformation_hot;
    @ViewInject(id=R.id.coachinformation_new)
    TextView coachinformation_new;

    @ViewInject(id=R.id.title_right_image)//筛选
    ImageView title_right_image;
    @ViewInject(id=R.id.title_right_image2)//搜索
    ImageView title_right_image2;
    private PullToRefreshLayout ptrl;
    private PullableListView coachinformation_listView;
    private CoachInformation_adapter coachInformation_adapter;
    /**
     * The list the current requests fill. lod_json tells current replies from old ones by which
     * list object this is, not by its contents, so a reset must assign a new list rather than
     * clear this one.
     */
    List<CoachInformation_mode> modeList;
    /**
     * Page number for the next request: set back to 1 by every reset and incremented before each
     * load-more.
     */
    private int page=1;
    /**
     * Tab keys in the same order as bunner_id (hot, new, top), so the tab at index i requests
     * tabTypes[i]. Reordering either array sends the wrong type.
     */
    String[] tabTypes={"hot","newest","top"};
    /**
     * Starts on "hot", which is tab 0, so the first load in init matches the first tab.
     */
    private String type=tabTypes[0];
    /**
     * An empty area means no filter, and sex is only sent when area is non-empty.
     */
    private String area="";
    private String sex="";

    @Override
    public Integer setContent() {
        return R.layout.coachinformation_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("教练信息");
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image2.setVisibility(View.VISIBLE);
        ptrl=(PullToRefreshLayout)findViewById(R.id.coachinformation_view);
        coachinformation_listView=(PullableListView)findViewById(R.id.coachinformation_list);

        // Created here, before init runs, so the first lod_json call has a list to capture.
        modeList=new ArrayList<>();
        coachInformation_adapter=new CoachInformation_adapter();

        title_right_image2.setImageResource(R.drawable.png_163);
        title_right_image.setImageResource(R.drawable.png_177);
        coachinformation_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter was last given in lod_json's callback,
                // which modeList stops being on a reset until the response arrives.
                CoachInformation_mode coach_mode=coachInformation_adapter.modeList.get(position);
                startLMActivity(CoachdetailsActivity.class,coach_mode);
            }
        });

    }
    /**
     * Filled in init by index from bunner_id, so bunner[i] is the tab that requests tabTypes[i].
     */
    TextView[] bunner=new TextView[3];
    /**
     * Must stay index-aligned with tabTypes; bunner_oncl uses the same index for both.
     */
    int[] bunner_id={R.id.coachinformation_hot,R.id.coachinformation_new,R.id.coachinformation_top};
    @Override
    protected void init() {
        title_right_image.setOnClickListener(this);
        title_right_image2.setOnClickListener(this);
        for (int i=0;i<bunner_id.length;i++){
            bunner[i]=(TextView) findViewById(bunner_id[i]);
            bunner[i].setOnClickListener(new bunner_oncl(i));
        }
        ptrl.setOnRefreshListener(new MyListener());
        coachinformation_listView.setAdapter(coachInformation_adapter);
        // First load: page 1, type "hot", no area or sex filter.
        lod_json(1,type,area,sex);
    }

    /**
     * Click handler for one sort tab. It clears area and sex, so switching tabs also drops any
     * filter chosen in the dialog.
     */
    public class bunner_oncl implements View.OnClickListener{
     int tab;
     public bunner_oncl(int i){
         tab=i;
     }
        @Override
        public void onClick(View v) {
            modeList=new ArrayList<>();
            type=tabTypes[tab];
            page=1;
            area="";
            sex="";
            lod_json(page,type,area,sex);
            // Colours the chosen tab red_zi and the other two huise_zi, so exactly one tab is
            // highlighted.
            for (int i=0;i<bunner_id.length;i++){
                if (i==tab){
                    bunner[i].setTextColor(getResources().getColor(R.color.red_zi));
                }else{
                    bunner[i].setTextColor(getResources().getColor(R.color.huise_zi));
                }

            }
        }
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            modeList=new ArrayList<>();
            page=1;
            area="";
            sex="";
            lod_json(page,type,area,sex);
            // Closes the pull indicator as soon as the request is sent. The rows change later, in
            // lod_json's callback.
            pullToRefreshLayout.refreshFinish(0);

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // modeList is kept, so the reply appends after the rows already shown. For example, 10
            // rows from page 1 are followed by the rows from page 2.
            page++;
            lod_json(page,type,area,sex);
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    public void lod_json(int page,String type,String area,String sex){
        LMTool.NowActivity=CoachInformationActivity.this;
        LMTool.ShowDialog();
        Map<String,String> map=new HashMap<>();
        map.put("type",type);
        map.put("page",""+page);
        // Example: area "A" with sex "男" sends userSex 1, while any other sex, including an empty
        // one, sends 2. With an empty area, neither key is sent.
        if (!area.isEmpty()){
            if (sex.equals("男")){
                map.put("userSex","1");

            }else{
                map.put("userSex","2");
            }
            map.put("area",area);
        }
        Log.d("ceshi",type+"   "+page+"  "+sex+"  "+area);
        // The list this request fills. A tab switch, refresh or filter made since replaces
        // modeList, and then this reply is dropped.
        final List<CoachInformation_mode> list=modeList;
        LM_postjson(HttpUrl.listCoachByClub,map,new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("教练信息",""+jsonObject);
                // A reset since this request was sent means modeList is no longer the captured
                // list, so this reply is ignored and can't mix its rows into the new list.
                if (list!=modeList){
                    return;
                }
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // If the reply has no "result" array, jsonArray is null and length()
                        // throws, which lands in the catch and shows toastERROR.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            CoachInformation_mode mode=new CoachInformation_mode();
                            Gson gson=new Gson();
                            mode=gson.fromJson(""+jsonObject1,CoachInformation_mode.class);
                        modeList.add(mode);
                        }
                        // The adapter shares this list object, so onItemClick's position indexes
                        // the same rows the user sees.
                        coachInformation_adapter.modeList=modeList;
                        coachInformation_adapter.notifyDataSetChanged();
                        // page here is this call's parameter, the page this request asked for, not
                        // the field, which a later load-more may already have advanced.
                        if (page==1){
                            coachinformation_listView.setSelection(0);
                        }
                        // An empty page shows the "no data" string, for example after a load-more
                        // past the last page.
                        if (jsonArray.length()<1){
                            toast(getResources().getString(R.string.message));
                        }
                    }else{
                        toast(mess(jsonObject));
                    }

                }catch (Exception e){
                    toastERROR(e+"");
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_image:
                twoWheelDialog.Long_dialog();
                twoWheelDialog.setOnClickListenerl(new TwoWheelDialog.OnClickListenerl() {
                    @Override
                    public void onItemClick(String areas, String sexs) {
                        // A filter pick keeps the current tab's type but restarts from page 1 with
                        // a new list.
                        modeList=new ArrayList<>();
                        area=areas;
                        sex=sexs;
                        page=1;
                        lod_json(page,type,area,sex);
                    }
                });
                break;
            case R.id.title_right_image2:
                startLMActivity(Activity_Search.class);
                break;
        }
    }
}
