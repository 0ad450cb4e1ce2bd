/*
 * Lists the user's coupons page by page from HttpUrl.getUserPromos. When it is opened with the
 * extra "type" equal to "yes", the user can also pick one and it is returned to the caller.
 * findViews keeps the launching intent and its extras, and init uses them to decide whether rows
 * are selectable before loading page 1. lod_json_coupon sends the page and the user token, appends
 * the parsed coupons to the list that was current when it was called, then points the adapter at
 * that list. Refresh swaps in a new list and resets page, while load-more only increments page.
 */
package jlsx.grss.com.jlsx;

import adapter.Coupon_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Coupon_mode;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

/**
 优惠券
 */
public class CouponActivity extends LMFragmentActivity{
private PullToRefreshLayout ptrl;
    private PullableListView coupon_listView;
    /**
     * The list replies are appended to. Refresh replaces it with a new list, and load-more keeps
     * it so pages accumulate.
     */
    private List<Coupon_mode> list_mode;
    private Coupon_adapter coupon_adapter;
    @Override
    public Integer setContent() {
        return R.layout.coupon_activity;
    }
    private int page=1;
    @Override
    protected void findViews() {
        setLMtiele("优惠券");
        ptrl=(PullToRefreshLayout)findViewById(R.id.coupon_view);
        coupon_listView=(PullableListView)findViewById(R.id.coupon_list);

        list_mode=new ArrayList<>();
        coupon_adapter=new Coupon_adapter();
        // Kept in fields because init reads the "type" extra and the item click sends the same
        // intent back as the result.
        intent=getIntent();
        bundle=intent.getExtras();
    }
    Bundle bundle;
    Intent intent;
    @Override
    protected void init() {
        ptrl.setOnRefreshListener(new MyListener());
        coupon_listView.setAdapter(coupon_adapter);
        // The launching intent must carry extras with a "type" string. Any value other than "yes"
        // leaves the rows without a click handler, so the screen only displays coupons.
        if (bundle.getString("type").equals("yes")){
        coupon_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Writes into the incoming bundle, so the result carries the caller's original
              // extras plus price and id, taken from the rows the list shows.
              bundle.putInt("price",coupon_adapter.modeList.get(position).getPrice());
                bundle.putString("id",coupon_adapter.modeList.get(position).getId());
                intent.putExtras(bundle);
                // Returns the intent with the chosen coupon's price and id to the caller, then
                // closes, so only one coupon can be chosen per visit.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        }
        // First load, always page 1 because page starts at 1.
        lod_json_coupon(page);
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            list_mode=new ArrayList<>();
            page=1;
            lod_json_coupon(page);
            // Closes the pull indicator right away, before the reply arrives and refills the list.
            pullToRefreshLayout.refreshFinish(0);

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Asks for the next page. Its reply is appended to the same list_mode, after the rows
            // already loaded.
            page++;
            lod_json_coupon(page);
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    public void lod_json_coupon(int page){
        Map<String,String> map=new HashMap<>();
        map.put("page",""+page);
        // Needs a user in LMTool.user, because the token is read from it when each request is
        // built.
        map.put("token", LMTool.user.getToken());
        // Captured at send time: the reply always appends to this list and shows it, even if a
        // refresh has replaced list_mode in the meantime.
        final List<Coupon_mode> list = list_mode;
        LM_postjson(HttpUrl.getUserPromos,map,new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("优惠券",""+jsonObject);
                try {
                    if (code(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // A reply without a "result" array makes jsonArray null, so length()
                        // throws and the catch shows toastERROR.
                        for (int i = 0; i < jsonArray.length(); i++) {
                           JSONObject jsb= jsonArray.optJSONObject(i);
                            Coupon_mode mode=new Coupon_mode();
                            Gson gson=new Gson();
                            mode=gson.fromJson(""+jsb,Coupon_mode.class);
                            list.add(mode);
                        }
                        // The adapter is given the list these rows went into, so the item click's
                        // position reads from exactly what is displayed.
                        coupon_adapter.modeList= list;
                        coupon_adapter.notifyDataSetChanged();

                    }else{
                        toast(mess(jsonObject));
                    }

                }catch (Exception e){
                    toastERROR(e+"");
                }
            }
        });
    }
}
