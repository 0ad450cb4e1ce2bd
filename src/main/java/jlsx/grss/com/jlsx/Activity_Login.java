/*
 * Runs the login screen, which offers phone-and-password login or QQ, WeChat and Weibo
 * authorization through UMShareAPI, then posts the result to the server. The third-party path is a
 * chain of steps. umAuthListener asks for the profile, messageListener pulls the id, nickname and
 * avatar out of it, and lod_json_san posts them. Both server calls keep the successful response in
 * mJsonObject. For a "user" account they pass its userId and password to HX_loading_load, which
 * logs into the EMClient chat SDK. On success it reads mJsonObject again to save the user and
 * close the screen.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import welderia.ActivityCacheTask;
import welderia.AlertDialog;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** 
 * 登录页面
 */

public class Activity_Login extends LMFragmentActivity implements View.OnClickListener{
	@ViewInject(id =R.id.title_left_back)TextView title_left_back;
	@ViewInject(id =R.id.title_right_text)TextView title_right_text;
	@ViewInject(id =R.id.login_QQ)ImageView login_QQ;
	@ViewInject(id =R.id.login_weixin)ImageView login_weixin;
	@ViewInject(id =R.id.login_weibo)ImageView login_weibo;
	/**
	 * Passed to Activity_Register with type 1 from the "注册" title button and type 2 from the
	 * forgot-password link.
	 */
	Public_mode public_mode;
	private TextView textView_login_forgetpassword;//忘记密码
	private EditText editText_login_name,editText_login_passworda;
	private TextView  button_login;
	/**
	 * Last successful login or register response; HX_loading_load's success callback reads
	 * result[0] from it, so it must be set before that login starts.
	 */
	private JSONObject mJsonObject;
	/**
	 * Set to "qq", "weixin" or "weibo" in onClick, and used by lod_json_san as the request key
	 * that carries the platform user id.
	 */
	private String pingtai_name;//第三方平台
	UMShareAPI mShareAPI;
	@Override
	public Integer setContent() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		mShareAPI = UMShareAPI.get(this);
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
		// Gives UMeng's static Config.dialog a progress dialog created for this activity.
		Config.dialog= progressDialog;
		setNOLMtitle("登录");
		title_right_text.setText("注册");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setOnClickListener(this);
		title_left_back.setOnClickListener(this);
		textView_login_forgetpassword=(TextView)findViewById(R.id.textView_login_forgetpassword);
		textView_login_forgetpassword.setOnClickListener(this);
		editText_login_name=(EditText)findViewById(R.id.editText_login_name);
		editText_login_passworda=(EditText)findViewById(R.id.editText_login_passworda);
		button_login=(TextView)findViewById(R.id.button_red);
		ActivityCacheTask.addActivity(this);
	}
	@Override
	protected void init() {
		button_login.setText("登录");
		public_mode=new Public_mode();
		button_login.setOnClickListener(this);
		login_QQ.setOnClickListener(this);
		login_weixin.setOnClickListener(this);
		login_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.textView_login_forgetpassword://忘记密码
			public_mode.type = 2;
			startLMActivity(Activity_Register.class,public_mode);
			break;
		case R.id.login_QQ:
			platform = SHARE_MEDIA.QQ;
			// The platform name is recorded after the authorization request is made, and only the
			// later profile callback reads it.
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			pingtai_name="qq";
			break;
		case R.id.login_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			pingtai_name="weixin";
			break;
		case R.id.login_weibo:
			platform = SHARE_MEDIA.SINA;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			pingtai_name="weibo";
			break;
		case R.id.button_red:
			// Both fields must be non-empty before the phone format check runs; a bad number marks
			// the field with an error and sends no request.
			if (!viewTool.edi_str(editText_login_name).isEmpty()&&!viewTool.edi_str(editText_login_passworda).isEmpty()) {
				if (!lmTool.getuserphoenistrue(editText_login_name)) {
					editText_login_name.setError("请输入正确的手机号");
					return;
				}
				lod_json_login(viewTool.edi_str(editText_login_name),viewTool.edi_str(editText_login_passworda));
			}else {
				toast("手机号或密码不能为空！");
			}

			break;
		case R.id.title_left_back:
			finish();
			break;
		case R.id.title_right_text:
			public_mode.type = 1;
			startLMActivity(Activity_Register.class,public_mode);
			break;
		default:
			break;
		}
	}
	/**注册登录回调**/
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			mShareAPI.getPlatformInfo(Activity_Login.this, platform, messageListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText( getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText( getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
		}
	};

	//用于获取用户信息,解析返回的JSON数据
	private UMAuthListener messageListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (platform == SHARE_MEDIA.QQ) {
				Log.d("QQQ", "" + data);
				Log.d("信息", "ID" + data.get("openid") + "  昵称：" + data.get("screen_name") + "＊＊头像＊＊" + data.get("profile_image_url"));
				lod_json_san(data.get("openid"), data.get("screen_name"), data.get("profile_image_url"));
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				Log.d("WWW", "" + data);
				Log.d("信息", "ID" + data.get("openid") + "  昵称：" + data.get("nickname") + "＊＊头像＊＊" + data.get("headimgurl"));
				lod_json_san(data.get("openid"), data.get("nickname"), data.get("headimgurl"));
			} else if (platform == SHARE_MEDIA.SINA) {
				Log.d("信息", "ID" + data.get("uid") + "  昵称：" + data.get("screen_name") + "＊＊头像＊＊" + data.get("profile_image_url"));
				lod_json_san(data.get("uid"), data.get("screen_name"), data.get("profile_image_url"));
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText( getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText( getApplicationContext(), "获取取消", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets UMShareAPI finish the authorization started by doOauthVerify
		// and call umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/** 正常登录**/
	public void lod_json_login(String phone,String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("lng", LMApplication.Longitude);
		map.put("lat", LMApplication.Latitude);
		LM_postjson(HttpUrl.login, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				try {
					if (code(jsonObject)) {
						mJsonObject=jsonObject;
						// optJSONArray yields null when "result" is absent, and the resulting
						// exception is caught below and shown through toastERROR.
						JSONObject jsb = mJsonObject.optJSONArray("result").optJSONObject(0);
						if (jsb.getString("userType").equals("user")) {
							HX_loading_load(jsb.getString("userId"),jsb.getString("password"));
						}else {
							new AlertDialog(Activity_Login.this)
									.builder()
									.setTitle("提示")
									.setMsg("您的帐号是教练帐号！")
									.setPositiveButton("换号登录", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
									.show();
						}
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR(""+e);
				}
			}
		});
	}
	/** 三方登录**/
	public void lod_json_san(String id,String nikeName,String photoUrl) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(pingtai_name, id);
		map.put("nikeName", nikeName);
		map.put("photoUrl", photoUrl);
		map.put("lng", LMApplication.Longitude);
		map.put("lat", LMApplication.Latitude);
		LM_postjson(HttpUrl.register, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				try {
					if (code(jsonObject)) {
						mJsonObject=jsonObject;
						JSONObject jsb = mJsonObject.optJSONArray("result").optJSONObject(0);
						if (jsb.getString("userType").equals("user")) {
							HX_loading_load(jsb.getString("userId"),jsb.getString("password"));
						}else {
							new AlertDialog(Activity_Login.this)
									.builder()
									.setTitle("提示")
									.setMsg("您的帐号是教练帐号！")
									.setPositiveButton("换号登录", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
									.show();
						}
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR(""+e);
				}
			}
		});
	}
	/** 环信登录**/
	private void HX_loading_load(String hx_name,String hx_ps){
		// NowActivity is set before ShowDialog, and both success and error paths call
		// DismissDialog.
		LMTool.NowActivity=this;
		LMTool.ShowDialog();
		// close the database before login
		DemoDBManager.getInstance().closeDB();
		// reset current user name before login
		DemoHelper.getInstance().setCurrentUserName(hx_name);
		System.currentTimeMillis();
		// call login method
		EMClient.getInstance().login(hx_name, hx_ps, new EMCallBack() {
			@Override
			public void onSuccess() {
				// ** manually load all local groups and conversation
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// A failed nickname update is only logged and does not stop the login.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(LMApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				LMTool.DismissDialog();
				// Saves the first result object from the response that started this chat login,
				// then closes the screen.
				JSONObject jsb = mJsonObject.optJSONArray("result").optJSONObject(0);
				lmTool.SAVEUSER(jsb);
				finish();
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				Log.d("HX", "login: onError: " + code);
				LMTool.DismissDialog();
				// The error toast goes through runOnUiThread rather than being shown directly from
				// the SDK callback.
				runOnUiThread(new Runnable() {
					public void run() {
						toast("聊天登录失败：" + message);
					}
				});
			}
		});
	}
}
