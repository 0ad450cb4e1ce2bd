/*
 * Changes the account password, then renews the chat login with the new credentials. A click on
 * the button checks the three fields and, if all pass, posts the old and new password with the
 * token. On success the cached user is replaced: the in-memory LMTool.user is reset, stored User
 * rows are deleted, and the returned record goes to SAVEUSER. The chat client then logs out and
 * logs back in with the id and password read from LMTool.user. The screen closes only after that
 * login succeeds.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;

import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.User;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ChangePasswordActivity extends LMFragmentActivity implements View.OnClickListener {

    @ViewInject(id=R.id.changepassword_oldpassword) EditText changepassword_oldpassword;//原始密码
    @ViewInject(id=R.id.changepassword_newpassword) EditText changepassword_newpassword;//新密码
    @ViewInject(id=R.id.changepassword_newpasswordtwo) EditText changepassword_newpasswordtwo;//重复密码

    @ViewInject(id=R.id.button_red) TextView button_red;
    /**
     * Created in init(), so it exists before any click can reach the delete of User rows.
     */
    FinalDb db;



    @Override
    public Integer setContent() {
        return R.layout.changepassword_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("修改密码");

    }

    @Override
    protected void init() {
        button_red.setText("修改");
        button_red.setOnClickListener(this);
        db=FinalDb.create(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_red://保存
                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time.
                if(isTooShort(changepassword_oldpassword)){
                    changepassword_oldpassword.setError("请输入6~20位数字、字母");
                }else if(isTooShort(changepassword_newpassword)){
                    changepassword_newpassword.setError("请输入6~20位数字、字母");
                }else if(isTooShort(changepassword_newpasswordtwo)){
                    changepassword_newpasswordtwo.setError("请输入6~20位数字、字母");
                }else if(!viewTool.edi_str(changepassword_newpassword).equals(viewTool.edi_str(changepassword_newpasswordtwo))){
                    changepassword_newpasswordtwo.setError("新密码和重复密码不相同！");
                }else{
                    // The repeated value is sent as the new password; by this branch it equals the
                    // new-password field.
                    lod_json_updatePassword(viewTool.edi_str(changepassword_oldpassword),viewTool.edi_str(changepassword_newpasswordtwo));
                }
                break;
        }
    }

    /**
     * True for any text shorter than six characters; the empty case is already covered by the
     * second test.
     */
    private boolean isTooShort(EditText editText) {
        return viewTool.edi_str(editText).length() == 0 || viewTool.edi_str(editText).length() < 6;
    }
    public void lod_json_updatePassword(String oldPassword,String newPassword){
        LMTool.NowActivity=this;
        LMTool.ShowDialog();
        Map<String, String> map=new HashMap<String ,String>();
        map.put("oldPassword",oldPassword);
        map.put("newPassword",newPassword);
        map.put("token", LMTool.user.getToken());
        LM_postjson(HttpUrl.updatePassword, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("修改密码",""+jsonObject);
                try{
                    if(code(jsonObject)){
                        JSONObject jsb=jsonObject.optJSONArray("result").optJSONObject(0);
                        // The old user is dropped from memory and from the database before
                        // SAVEUSER gets the returned record.
                        LMTool.user=new User();
                        db.deleteAll(User.class);
                        lmTool.SAVEUSER(jsb);
                        // Runs only on success; HX_loading_ later reads the id and password from
                        // LMTool.user, so it depends on the state SAVEUSER leaves.
                        HX_exit();
                    }
                    toast(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });


    }

    public void HX_exit(){
        // The chat session under the old password is signed out before the new login.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                HX_loading_();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // The login that follows reports its own failure.
            @Override
            public void onError(int code, String message) {
                HX_loading_();
            }
        });
    }
    private void HX_loading_() {
        LMTool.NowActivity = this;
        LMTool.ShowDialog();

        // The chat database is closed before the user name is set and the login starts.
        DemoDBManager.getInstance().closeDB();

        DemoHelper.getInstance().setCurrentUserName(LMTool.user.getUserId());
        System.currentTimeMillis();
        // The password sent here is whatever LMTool.user holds after SAVEUSER, not the text typed
        // on this screen.
        EMClient.getInstance().login(LMTool.user.getUserId(), LMTool.user.getPassword(), new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 处理好友和群组
                // demo用的时环信的id,我们程序用自己后台的当前用户nick.
                boolean updatenick = EMClient.getInstance()
                        .updateCurrentUserNick(LMApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                LMTool.DismissDialog();
                finish();

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // The dialog closes and the user is told. The activity stays open, and finish() runs
            // only on success.
            @Override
            public void onError(int code, final String message) {
                Log.d("HX","login: onError: " + code);
                LMTool.DismissDialog();
                // The toast is posted with runOnUiThread because the callback may arrive off the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        toast("聊天登录失败：" + message);
                    }
                });
            }
        });


    }

}
