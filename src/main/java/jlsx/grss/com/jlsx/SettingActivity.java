/*
 * Shows the account settings screen: five notification switches, rows for changing the password or
 * phone that depend on the account, and a logout button. Switch states start from local
 * preferences, where a missing value counts as on. They are then overwritten by a server query
 * that lod_json makes with only the token. The states are kept as 0/1 ints that onCheckedChanged
 * updates, and onStop writes them to preferences and posts them. The shared map tells the two
 * requests apart: with only the token it is a query whose reply sets the switches, and with the
 * five flags added it is a save whose reply leaves the switches alone.
 */
package jlsx.grss.com.jlsx;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import welderia.ActivityCacheTask;
import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.User;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import switchbutton.SwitchButton;

import toolview.ViewAdd;

public class SettingActivity extends LMFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(id = R.id.button_red)
	TextView button_red;
	@ViewInject(id = R.id.setting_lin)
	LinearLayout setting_lin;
	@ViewInject(id = R.id.setting_geren)
	TextView setting_geren;
	
	/**
	 * Five buttons in the same order as switchButton_id and the huifu, zan, siliao, fensi and
	 * tongzhi fields; the loops in init and lod_json rely on that order.
	 */
	SwitchButton[] switchButton = new SwitchButton[5];
	
	int[] switchButton_id = { R.id.setting_huifu, R.id.setting_zan,
				R.id.setting_siliao, R.id.setting_fensi, R.id.setting_tongzhi };

	ViewAdd viewAdd;

	 /**
	  * Each flag is 1 for on and 0 for off, the form that both the preferences and the server use.
	  */
	 int huifu ;
	 int zan ;
	 int siliao ;
	 int fensi ;
	 int tongzhi ;
	SharedPreferences sharedPreferences;
	FinalDb db;
	

	/**
	 * Reused for both requests; it starts empty, so the first lod_json sends only the token and is
	 * treated as a query.
	 */
	Map<String, String> map = new HashMap<>();

	@Override
	public Integer setContent() {
		return R.layout.setting_activity;
	}

	@Override
	protected void findViews() {

		setLMtiele("设置");

		viewAdd = new ViewAdd(lmActivity);

		button_red.setText("退出登录");
		button_red.setOnClickListener(this);

		 // Registers this screen with ActivityCacheTask, whose romoveList is called on logout.
		 ActivityCacheTask.addActivity(this);

		sharedPreferences = getSharedPreferences("SettingActivity", MODE_PRIVATE);

		db = FinalDb.create(this);

		
		for (int i = 0; i < switchButton_id.length; i++) {
			
			switchButton[i] = ((SwitchButton) this
					.findViewById(switchButton_id[i]));
		}
		

	}

	@Override
	protected void init() {

		// Missing keys default to 1, so with no saved preferences every switch shows on until the
		// server reply arrives.
		huifu = sharedPreferences.getInt("huifu", 1);
		zan = sharedPreferences.getInt("zan", 1);
		siliao = sharedPreferences.getInt("siliao", 1);
		fensi = sharedPreferences.getInt("fensi", 1);
		tongzhi = sharedPreferences.getInt("tongzhi", 1);

		int[] switch_off = { huifu, zan, siliao, fensi, tongzhi };

		for (int i = 0; i < switchButton_id.length; i++) {
			if (switch_off[i] == 1) {
				switchButton[i].setChecked(true);
			} else {
				switchButton[i].setChecked(false);
			}
			// The listener is attached after setChecked, so these first states do not pass through
			// onCheckedChanged.
			switchButton[i].setOnCheckedChangeListener(this);
		}

		// The password row is added only when getUserQQ, getUserWeibo and getUserWeixin all return
		// empty strings.
		if (LMTool.user.getUserQQ().isEmpty() && LMTool.user.getUserWeibo().isEmpty()
				&& LMTool.user.getUserWeixin().isEmpty()) {

			viewAdd.view_1(setting_lin);
			viewAdd.addeditview(setting_lin, "修改密码", "",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startLMActivity(ChangePasswordActivity.class);
						}
					});

		}
		if (!LMTool.user.getUserPhone().isEmpty()) {

			viewAdd.view_1(setting_lin);
			viewAdd.view_10_wu(setting_lin);
			viewAdd.view_1(setting_lin);
			viewAdd.addeditview(setting_lin, "更换手机", "", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startLMActivity(ModifyPhoneActivity.class);
				}
			});

		}
		// Example: with Weixin set and no phone, the condition fails and setting_geren is hidden;
		// with both Weixin and a phone set, it holds, so a divider and a spacer are added and
		// setting_geren stays visible.
		if (LMTool.user.getUserQQ().isEmpty() && LMTool.user.getUserWeibo().isEmpty()
				&& (LMTool.user.getUserWeixin().isEmpty() ||!LMTool.user.getUserPhone().isEmpty())) {
			viewAdd.view_1(setting_lin);
			viewAdd.view_10_wu(setting_lin);

		} else {
			setting_geren.setVisibility(View.GONE);
		}
		

		// The map is still empty, so after lod_json adds the token its size is 1 and the reply is
		// applied to the switches.
		lod_json(map);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_red:

			new AlertDialog(this).builder().setTitle("退出当前账号")
					.setMsg("确定退出？")
					.setPositiveButton("确认退出", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears the in-memory user and the stored User rows before the chat
							// logout and the romoveList call.
							LMTool.user = new User();
							db.deleteAll(User.class);

							 HX_exit();
							ActivityCacheTask.romoveList();

						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			
		
			break;

		}

	}

	
	//注销环信
    public void HX_exit() {

        // The callbacks are empty, so the outcome of the chat logout is neither checked nor
        // reported.
        EMClient.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

    }
	
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		switch (compoundButton.getId()) {
		case R.id.setting_huifu:
			// Only the int changes here; nothing is saved or sent until onStop.
			huifu = true_fals(isChecked);
			break;
		case R.id.setting_zan:
			zan = true_fals(isChecked);
			break;
		case R.id.setting_siliao:
			siliao = true_fals(isChecked);
			break;
		case R.id.setting_fensi:
			fensi = true_fals(isChecked);
			break;
		case R.id.setting_tongzhi:
			tongzhi = true_fals(isChecked);
			break;
		}

	}

	/**
	 * Maps true to 1 and false to 0.
	 */
	private int true_fals(boolean isok) {
		int ii = 0;
		if (isok) {
			ii = 1;
		}
		return ii;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Nothing is saved or posted unless LMTool.user.isok() holds.
		if (LMTool.user.isok()) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("huifu", huifu);
			editor.putInt("zan", zan);
			editor.putInt("siliao", siliao);
			editor.putInt("fensi", fensi);
			editor.putInt("tongzhi", tongzhi);
			editor.commit();

			// With these five keys plus the token the map has size 6, so lod_json treats the reply
			// as a save and leaves the switches alone.
			map.put("reply", huifu + "");
			map.put("praise", zan + "");
			map.put("privateChat", siliao + "");
			map.put("newFans", fensi + "");
			map.put("systemMessage", tongzhi + "");

			lod_json(map);

		}

	}

	public void lod_json(final Map<String, String> map) {
		map.put("token", LMTool.user.getToken());
		LM_postjson(HttpUrl.userSysSetup, map, new LMMessage() {

			@Override
			public void LM(JSONObject jsb) {
				Log.d("设置", jsb + "");

				try {

					if (code(jsb)) {

						// The first element of result holds the stored flags; if the result array
						// is missing, this throws into the catch.
						JSONObject jsb_r = jsb.optJSONArray("result")
								.optJSONObject(0);
						
						// 只带token时为查询，用返回值更新开关
						if(map.size() <= 1){
							
							 huifu = jsb_r.optInt("reply");
							 zan = jsb_r.optInt("praise");
							 siliao = jsb_r.optInt("privateChat");
							 fensi = jsb_r.optInt("newFans");
							 tongzhi = jsb_r.optInt("systemMessage");
							
							int[] switch_off = { huifu, zan, siliao, fensi, tongzhi };

							for (int i = 0; i < switch_off.length; i++) {
								if (switch_off[i] == 1) {
									switchButton[i].setChecked(true);
								} else {
									switchButton[i].setChecked(false);
								}
							}
							
						}
						
					}

				} catch (Exception e) {
					toastERROR(e + "");

				}

			}
		},false);

	}
	

}
