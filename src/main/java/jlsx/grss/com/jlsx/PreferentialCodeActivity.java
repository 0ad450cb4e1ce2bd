/*
 * Lets the user redeem a promo code. The confirm button reads the text field and marks an empty
 * entry with a field error; otherwise it posts the code with the logged-in user's token to
 * exchangePromo. The response callback closes the screen when code(json) returns true, and
 * otherwise it toasts mess(json).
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

public class PreferentialCodeActivity extends LMFragmentActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.button_red)//确认
	TextView button_red;
	@ViewInject(id=R.id.preferentialcode_editext)
	EditText preferentialcode_editext;
	
	@Override
	public Integer setContent() {
		return R.layout.preferentialcode_activity;
	}
	@Override
	protected void findViews() {
		setLMtiele("优惠码");
		button_red.setText("确认");
		button_red.setOnClickListener(this);
	}
	@Override
	protected void init() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_red:
			String code=preferentialcode_editext.getText().toString();
			// Only the exact empty string is rejected, so whitespace-only input such as " " passes
			// and is sent as typed.
			if(code.isEmpty()){
				preferentialcode_editext.setError("优惠码不能为空");
			}else{
				lod_json_code(code);
			}
			break;
		}
	}
	public void lod_json_code(String code){
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		// LMTool.user must already be set, because its token is read here with no check.
		map.put("token",LMTool.user.getToken());
		LM_postjson(HttpUrl.exchangePromo, map, new LMMessage() {
			
			@Override
			public void LM(JSONObject json) {
				Log.d("优惠码兑换", json+"");
				try {
					if (code(json)) {
						toast("兑换成功");
						finish();
					}else{
						toast(mess(json));
					}
				} catch (Exception e) {
					// Any exception raised while handling the response, including from code or
					// mess, ends here as an error toast and is not rethrown.
					toastERROR(e+"");
				}
			}
		});
	}
}
