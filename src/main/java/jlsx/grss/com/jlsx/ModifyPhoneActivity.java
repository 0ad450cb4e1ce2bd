/*
 * Changes the account's phone number in two server calls. The getcode control checks the
 * new-number field with lmTool.getuserphoenistrue. If the check passes, it asks sendVerifyCode to
 * send a code of type "cphone" to that number; otherwise it marks the field with an error. The
 * confirm button posts old number, password, code, new number and the stored token to changePhone.
 * On success, the first result object goes to lmTool.SAVEUSER and the screen closes.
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ModifyPhoneActivity extends LMFragmentActivity implements View.OnClickListener {
    @Override
    public Integer setContent() {
        return R.layout.modifyphone_activity;
    }

    @ViewInject(id = R.id.modifyphone_getcode)
    TextView modifyphone_getcode;
    @ViewInject(id = R.id.button_red)
    TextView button_red;


    @ViewInject(id = R.id.modifyphone_newPhone)
    EditText modifyphone_newPhone;
    @ViewInject(id = R.id.modifyphone_oldPhone)
    EditText modifyphone_oldPhone;
    @ViewInject(id = R.id.modifyphone_password)
    EditText modifyphone_password;


    @ViewInject(id = R.id.modifyphone_code)
    EditText modifyphone_code;


    @Override
    protected void findViews() {
        setLMtiele("更换手机");
    }

    @Override
    protected void init() {
        modifyphone_getcode.setOnClickListener(this);
        button_red.setOnClickListener(this);
        button_red.setText("确认");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifyphone_getcode:
                // Only the new number is checked here; the confirm button below sends all four
                // fields with no local checks in this class.
                if (lmTool.getuserphoenistrue(modifyphone_newPhone)) {
                    lod_json_sms(viewTool.edi_str(modifyphone_newPhone));
                } else {
                    modifyphone_newPhone.setError("请输入正确的手机号码");
                }
                break;

            case R.id.button_red:
                lod_json_update(viewTool.edi_str(modifyphone_oldPhone)
                        , viewTool.edi_str(modifyphone_password)
                        , viewTool.edi_str(modifyphone_code)
                        , viewTool.edi_str(modifyphone_newPhone));
                break;
        }
    }


    public void lod_json_sms(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone); //手机号
        // The code is requested for the new number, tagged with the "cphone" type.
        map.put("type", "cphone");
        LM_postjson(HttpUrl.sendVerifyCode, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    // The message is toasted without checking code(), so success and failure are
                    // shown the same way.
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }


    public void lod_json_update(String oldPhone, String password, String code, String newPhone) {
        Map<String, String> map = new HashMap<>();
        map.put("oldPhone", oldPhone); //String 原手机号
        map.put("password", password); //String 密码
        map.put("code", code); //String 验证码
        map.put("newPhone", newPhone); //String 需绑定手机号
        map.put("token", LMTool.user.getToken()); //String  token值
        LM_postjson(HttpUrl.changePhone, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("更换手机", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                        // If "result" is missing, the null array makes this line throw, and the
                        // catch shows the exception through toastERROR.
                        JSONObject json = jsonObject.optJSONArray("result").optJSONObject(0);
                        // The returned object is handed to SAVEUSER before the screen closes.
                        lmTool.SAVEUSER(json);
                        finish();
                    }
                    // Runs on both paths, after finish() on success as well, so the server's
                    // message is always shown.
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }
}
