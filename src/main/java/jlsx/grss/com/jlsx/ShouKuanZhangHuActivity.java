/*
 * Shows and edits the bank account details (payee, card number, bank area and bank name), using
 * one endpoint both to read them and to bind them. findViews calls lod_json with an empty map, so
 * only the token is sent and the reply fills the four fields. Pressing the red button validates
 * the fields and resends with their values added. lod_json tells the two cases apart by map size
 * and finishes the screen only after a successful submit.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.ViewTool;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ShouKuanZhangHuActivity extends LMFragmentActivity implements
        View.OnClickListener {

    @ViewInject(id = R.id.button_red)
    TextView button_red;

    @ViewInject(id = R.id.shoukuanzhanghu_name)
    EditText shoukuanzhanghu_name;
    @ViewInject(id = R.id.shoukuanzhanghu_num)
    EditText shoukuanzhanghu_num;
    @ViewInject(id = R.id.shoukuanzhanghu_address)
    EditText shoukuanzhanghu_address;

    @ViewInject(id = R.id.shoukuanzhanghu_bank)
    EditText shoukuanzhanghu_bank;

    /**
     * Empty until a valid submit, so its size tells lod_json whether the call is a lookup or a
     * bind.
     */
    Map<String, String> map = new HashMap<>();

    ViewTool viewTool;

    @Override
    public Integer setContent() {
        return R.layout.shoukuanzhanghu_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("收款账户");

        viewTool = new ViewTool();

        lod_json(map);

    }

    @Override
    protected void init() {

        button_red.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.button_red:
            // The checks run in field order and stop at the first empty field, which gets the
            // error; the map is untouched until all four pass.
            if(viewTool.edi_str(shoukuanzhanghu_name).isEmpty()){
                shoukuanzhanghu_name.setError("收款人不能为空");
            }else if (viewTool.edi_str(shoukuanzhanghu_num).isEmpty()) {
                shoukuanzhanghu_num.setError("银行卡不能为空");
            }else if (viewTool.edi_str(shoukuanzhanghu_address).isEmpty()) {
                shoukuanzhanghu_address.setError("开户行不能为空");
            }else if (viewTool.text_str(shoukuanzhanghu_bank).isEmpty()) {
                shoukuanzhanghu_bank.setError("银行不能为空");
            }else{
                // The request keys differ from the reply keys that lod_json reads, for example
                // payee here against openAccountName in the reply.
                map.put("payee", viewTool.edi_str(shoukuanzhanghu_name));
                map.put("cardNumber", viewTool.edi_str(shoukuanzhanghu_num));
                map.put("bankArea", viewTool.edi_str(shoukuanzhanghu_address));
                map.put("bankName", viewTool.text_str(shoukuanzhanghu_bank));
                lod_json(map);
            }
            

            break;
            
        }

    }

    public void lod_json(final Map<String, String> map) {
        // Adding the token gives a lookup map size 1 and a submit map size 5.
        map.put("token", LMTool.user.getToken());
        LM_postjson(HttpUrl.bindingBank, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsb) {

                Log.d("绑定银行卡", jsb + "");

                try {

                    if (code(jsb)) {

                        // Lookup and submit replies alike overwrite the four fields with what the
                        // server returns in the first result element.
                        JSONObject jsb_r = jsb.optJSONArray("result")
                                .optJSONObject(0);

                        shoukuanzhanghu_name.setText(jsb_r
                                .optString("openAccountName"));
                        shoukuanzhanghu_num.setText(jsb_r
                                .optString("cardNo"));

                        shoukuanzhanghu_address.setText(jsb_r
                                .optString("openAccountCity"));
                        shoukuanzhanghu_bank.setText(jsb_r
                                .optString("openAccountBank"));

                        // 带有填写内容时为提交绑定
                        if(map.size() > 1){
                            // Only a submit reaches this point; a lookup just fills the fields and
                            // the screen stays open.
                            toast("绑定成功");
                            finish();
                        }

                    } else {
                        // After a failed submit the four keys stay in the map, so the next valid
                        // press overwrites them and sends again.
                        toast(mess(jsb));
                    }

                } catch (Exception e) {
                    toastERROR(e + "");

                }

            }
        });

    }

}
