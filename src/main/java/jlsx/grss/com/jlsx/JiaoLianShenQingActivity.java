/*
 * Builds a coach-application screen. init fills the linear container with four tappable rows that
 * open the profile, identity, professional-certification and payment-binding activities, using
 * calls on a ViewAdd helper. The red button posts the current user's token to
 * applyCoachAualification and toasts the server's message. init relies on the helper and button
 * listener set up in findViews, so findViews has to run first.
 */
package jlsx.grss.com.jlsx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import toolview.ViewAdd;

public class JiaoLianShenQingActivity extends LMFragmentActivity implements View.OnClickListener {
    @Override
    public Integer setContent() {
        return R.layout.jiaolianshenqing_activity;
    }

    @ViewInject(id = R.id.jiaolianshenqing_lin)
    LinearLayout jiaolianshenqing_lin;

    @ViewInject(id = R.id.button_red)
    TextView button_red;

    ViewAdd viewAdd;

    @Override
    protected void findViews() {
        setLMtiele("申请教练");

        // Created here rather than in init because init uses it at once to build the rows; it is
        // bound to lmActivity.
        viewAdd = new ViewAdd(lmActivity);

        button_red.setOnClickListener(this);
    }

    @Override
    protected void init() {
        button_red.setText("提交申请");
        // Each row follows one pattern: view_10_wu, view_1, a clickable addeditview row with an
        // empty second text, then view_1. The pattern repeats for all four rows.
        viewAdd.view_10_wu(jiaolianshenqing_lin);
        viewAdd.view_1(jiaolianshenqing_lin);
        viewAdd.addeditview(jiaolianshenqing_lin, "基本资料", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLMActivity(BianJiZiLiaoActivity.class);
            }
        });

        viewAdd.view_1(jiaolianshenqing_lin);
        viewAdd.view_10_wu(jiaolianshenqing_lin);
        viewAdd.view_1(jiaolianshenqing_lin);
        viewAdd.addeditview(jiaolianshenqing_lin, "身份认证", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLMActivity(Activity_identityauthentication.class);
            }
        });
        viewAdd.view_1(jiaolianshenqing_lin);

        viewAdd.view_10_wu(jiaolianshenqing_lin);
        viewAdd.view_1(jiaolianshenqing_lin);
        viewAdd.addeditview(jiaolianshenqing_lin, "专业认证", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLMActivity(Activity_Professionalcertification.class);
            }
        });
        viewAdd.view_1(jiaolianshenqing_lin);

        viewAdd.view_10_wu(jiaolianshenqing_lin);
        viewAdd.view_1(jiaolianshenqing_lin);
        viewAdd.addeditview(jiaolianshenqing_lin, "支付绑定", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startLMActivity(ShouKuanZhangHuActivity.class);
            }
        });
        viewAdd.view_1(jiaolianshenqing_lin);



        viewAdd.view_10_wu(jiaolianshenqing_lin);
        // After the last row, the list ends with two view_10_wu calls in a row.
        viewAdd.view_10_wu(jiaolianshenqing_lin);
    }





    //申请教练
    public void applyCoachAualification(String token){
        // The token is the only parameter sent; nothing in the response is read except its
        // message.
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        LM_postjson(HttpUrl.applyCoachAualification, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    // Both branches show mess(jsonObject), so success and failure differ only in
                    // the server's text, and the screen stays open either way.
                    if (code(jsonObject)){
                        toast(mess(jsonObject));
                    }else toast(mess(jsonObject));
                }catch (Exception e){
                    // Any exception thrown while handling the response is shown through toastERROR
                    // instead of propagating.
                    toastERROR("" + e);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_red:
                // The token is read at click time from the shared LMTool.user, so it reflects
                // whichever user is stored when the button is pressed.
                applyCoachAualification(LMTool.user.getToken());
                break;
        }
    }
}
