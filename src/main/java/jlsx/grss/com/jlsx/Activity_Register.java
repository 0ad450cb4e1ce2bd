/*
 * One screen serves three phone-based account flows, picked by public_mode.type: 1 registers a new
 * user, 2 resets a forgotten password, and any other value binds a phone to the logged-in user.
 * The get-code button checks the phone number and calls lod_json_sms. A successful reply starts a
 * 60-second countdown and stores the phone the server sent back in phone_one. The submit button
 * checks both password fields and then calls lod_json_register_re, which posts to the endpoint
 * init chose for the mode. After a successful registration it saves the user, uploads coordinates
 * and logs into the Hyphenate chat client; the other modes show the message and close.
 */
package jlsx.grss.com.jlsx;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;

import java.util.HashMap;
import java.util.Map;

import welderia.ActivityCacheTask;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import pelrelor.TitleBar;

public class Activity_Register extends LMFragmentActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView textView_register_agreement;

    private Public_mode public_mode;
    @ViewInject(id = R.id.button_red)
    TextView button_red;
    /**
     * Endpoint chosen in init for the current mode; lod_json_register_re posts the final form
     * here.
     */
    String httpurl;
    /**
     * Sent as "type" with the code request: "reg", "fpd" or "bind", matching the mode set in init.
     */
    String type_code;
    @ViewInject(id = R.id.textView_register_getcode)
    TextView textView_register_getcode;
    @ViewInject(id = R.id.textView_register_phone)
    EditText textView_register_phone;
    @ViewInject(id = R.id.textView_register_code)
    EditText textView_register_code;
    @ViewInject(id = R.id.textView_register_password)
    EditText textView_register_password;
    @ViewInject(id = R.id.textView_register_passwordtwo)
    EditText textView_register_passwordtwo;
    @ViewInject(id = R.id.textView_register_xieyi)
    LinearLayout textView_register_xieyi;
    /**
     * Phone number taken from a successful code response; submit sends this value, not the field's
     * current text, so it stays null until a code request succeeds.
     */
    String phone_one;

    @Override
    public Integer setContent() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViews() {
        // init reads public_mode.type, so this lookup has to run before init.
        public_mode = (Public_mode) getLMMode(Activity_Register.class);
        titleBar = new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        textView_register_agreement = (TextView) findViewById(R.id.textView_register_agreement);
        textView_register_agreement.setOnClickListener(this);
        // Adds this screen to ActivityCacheTask, which the chat-login success path later clears
        // with romoveList.
        ActivityCacheTask.addActivity(this);
    }

    @Override
    protected void init() {
        // Only registration shows the agreement row; type 2 is forgot password and every other
        // value falls through to bind phone.
        if (public_mode.type == 1) {
            setNOLMtitle("注册");
            titleBar.setTitle("注册");
            textView_register_xieyi.setVisibility(View.VISIBLE);
            type_code = "reg";
            button_red.setText("完成");
            httpurl = HttpUrl.register;
        } else if (public_mode.type == 2) {
            setNOLMtitle("忘记密码");
            titleBar.setTitle("忘记密码");
            type_code = "fpd";
            button_red.setText("完成");
            httpurl = HttpUrl.forgetPassword;
        } else {
            setNOLMtitle("绑定手机");
            titleBar.setTitle("绑定手机");
            button_red.setText("确定");
            type_code = "bind";
            httpurl = HttpUrl.bindingPhone;
        }
        textView_register_getcode.setOnClickListener(this);
        button_red.setOnClickListener(this);
        textView_register_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView_register_agreement.setText("教练随行注册协议");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_register_getcode:
                // The number is checked by lmTool before any request; a failing number only puts
                // an error on the field.
                if (lmTool.getuserphoenistrue(textView_register_phone)) {
                    lod_json_sms(viewTool.edi_str(textView_register_phone));
                } else {
                    textView_register_phone.setError("请输入正确的手机号码");
                }
                break;
            case R.id.textView_register_agreement:
                toast("注册协议");
                break;
            case R.id.button_red:
                // Checks run in order: first password length, then repeat length, then equality;
                // the request goes out only when all three pass, carrying phone_one and the typed
                // code.
                if (isTooShort(textView_register_password)) {
                    textView_register_password.setError("请输入6~20位数字、字母");
                } else if (isTooShort(textView_register_passwordtwo)) {
                    textView_register_passwordtwo.setError("请输入6~20位数字、字母");
                } else if (!viewTool.edi_str(textView_register_password).equals(viewTool.edi_str(textView_register_passwordtwo))) {
                    textView_register_passwordtwo.setError("新密码和重复密码不相同！");
                } else {
                    lod_json_register_re(phone_one, viewTool.edi_str(textView_register_password), viewTool.edi_str(textView_register_code));
                }
                break;
            case R.id.textView_title_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * True when the text has fewer than 6 characters, e.g. "abc12" (5) is too short; empty text is
     * already covered by the length test.
     */
    private boolean isTooShort(EditText editText) {
        return viewTool.edi_str(editText).length() == 0 || viewTool.edi_str(editText).length() < 6;
    }

    public void lod_json_sms(String phone) {
        Log.d("aaaaaaaaaaaaaaaaa","aaaaaaaaaaaaaaaaaaaaaa");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type_code);
        // On a success code the reply's result[0].phone is kept; on failure the server message is
        // shown; any exception, such as a missing result array, is shown as an error toast.
        LM_postjson(HttpUrl.sendVerifyCode, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("验证码", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                        // The button is disabled here and enabled again only in the timer's
                        // onFinish, so a new code can be requested only once every 60 seconds.
                        timer.start();
                        textView_register_getcode.setEnabled(false);
                        JSONObject jsb = jsonObject.optJSONArray("result").optJSONObject(0);
                        toast(mess(jsonObject));
                        phone_one = jsb.optString("phone");
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }

    public void lod_json_register_re(String phone, String password, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        // 注册的时候用
        if (public_mode.type == 1) {
            map.put("type", "user");
        }
        // 绑定手机的时候用
        if (public_mode.type == 3) {
            // The token comes from the stored LMTool.user, so bind mode expects a user who is
            // already logged in.
            map.put("token", LMTool.user.getToken());
        }
        LM_postjson(httpurl, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsonObject) {
                // 注册,忘记密码，绑定手机 同一个
                // 返回内容含用户凭据，不写入日志
                Log.d("注册,忘记密码，绑定手机", "response received");
                try {
                    if (code(jsonObject)) {
                        JSONObject jsb = jsonObject.optJSONArray("result").optJSONObject(0);
                        // Only registration saves the returned user and goes on; forgot-password
                        // and bind show the message and close the screen.
                        if (public_mode.type == 1) {
                            lmTool.SAVEUSER(jsb);
                            // The coordinate upload and chat login run only when the saved user
                            // passes isok().
                            if (LMTool.user.isok()) {
                                lod_json_jingwei();
                                HX_loading();
                            }
                        } else {
                            toast(mess(jsonObject));
                            finish();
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

    /**
     * Posts the token and the app's stored longitude and latitude; a success reply is ignored and
     * a failure shows the server message.
     */
    public void lod_json_jingwei() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LMTool.user.getToken());
        map.put("lng", LMApplication.Longitude);
        map.put("lat", LMApplication.Latitude);
        LM_postjson(HttpUrl.renewCoordinate, map, new LMMessage() {

            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("上传经纬度", "" + jsonObject);
                try {
                    if (code(jsonObject)) {
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        }, false);
    }

    /**
     * Sets NowActivity before showing the progress dialog, closes the local demo database and sets
     * the chat user name, then logs into EMClient with the saved user id and password.
     */
    private void HX_loading() {
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(LMTool.user.getUserId());
        long start = System.currentTimeMillis();

        EMClient.getInstance().login(LMTool.user.getUserId(), LMTool.user.getPassword(), new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登陆成功后，调用此函数加载所有群组到内存，这样能保证你的的群组data ready。

                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(LMApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // 异步获取当前用户的昵称和头像
                LMTool.DismissDialog();
                // On success the dialog is closed and the cached screens are cleared unless the
                // mode is bind phone.
                if (public_mode.type != 3) {
                    ActivityCacheTask.romoveList();
                }

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("HX", "login: onError: " + code);
                LMTool.DismissDialog();
                // The failure toast goes through runOnUiThread; the dialog is dismissed first.
                runOnUiThread(new Runnable() {
                    public void run() {
                        toast("聊天登录失败：" + message);
                    }
                });
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks; e.g. 42350 ms left gives 42350 / 1000 = 42, shown
     * as "42s后获取".
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            textView_register_getcode.setText(millisUntilFinished / 1000 + "s后获取");

        }

        @Override
        public void onFinish() {
            // Re-enables the get-code button and restores its label once the countdown ends.
            textView_register_getcode.setEnabled(true);
            textView_register_getcode.setText("获取验证码");
        }
    };
}
