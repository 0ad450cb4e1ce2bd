/*
 * Shows the user's assets. init labels the red button and posts the stored token to getUserAssets.
 * On success, the first result object's "amount" is written into both text views with a "￥:"
 * prefix. The button opens WithdrawalsActivity.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAssetsActivity extends LMFragmentActivity implements View.OnClickListener{
    @Override
    public Integer setContent() {
        return R.layout.myassets_activity;
    }

    @ViewInject(id = R.id.button_red)
    TextView button_red;



    @ViewInject(id = R.id.myassets_keti)
    TextView myassets_keti;

    @ViewInject(id = R.id.myassets_yue)
    TextView myassets_yue;

    @Override
    protected void findViews() {
        setLMtiele("我的资产");
    }

    @Override
    protected void init() {
        button_red.setText("提现");
        button_red.setOnClickListener(this);
        lod_json();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_red:
                startLMActivity(WithdrawalsActivity.class);

                break;
        }
    }



    public void lod_json() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LMTool.user.getToken());
        LM_postjson(HttpUrl.getUserAssets, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("获取用户资产", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        // With an empty result array, both labels keep their layout text; only
                        // element 0 is ever read.
                        if (array.length() >= 1) {
                            JSONObject json = array.optJSONObject(0);
                            // optString gives "" when amount is absent, leaving the label as just
                            // "￥:". Example: amount "12.50" shows "￥:12.50".
                            String  money = json.optString("amount");
                            myassets_keti.setText("￥:"+money);
                            // Both myassets_keti and myassets_yue receive the same amount; the
                            // response is not split into two values here.
                            myassets_yue.setText("￥:"+money);
                        }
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
