/*
 * Checkout screen for one course. findViews reads a Public_mode passed in by the launching screen:
 * context is the course id, context1 the price, and context2 the comment sent with the order.
 * context3 to context5 fill the name, head image and sex views. The user picks WeChat (channel 0,
 * the default) or Alipay (channel 1) and may pick a coupon through CouponActivity, which lowers
 * the displayed total. Submit sends that total to createOrder. On success, the first result object
 * becomes either a WeChat PayReq or, together with its orderNo, the input for PayDemoActivity.
 */
package jlsx.grss.com.jlsx;

import alipay.PayDemoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import welderia.ActivityCacheTask;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseCourseActivity extends LMFragmentActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.button_red)
	TextView button_red;
	@ViewInject(id = R.id.purchasecourse_head)
	CircleImageView purchasecourse_head;
	@ViewInject(id = R.id.purchasecourse_name)
	TextView purchasecourse_name;
	@ViewInject(id = R.id.purchasecourse_sex)
	TextView purchasecourse_sex;
	@ViewInject(id = R.id.purchasecourse_price)
	TextView purchasecourse_price;

	@ViewInject(id = R.id.purchasecourse_weixin)
	LinearLayout purchasecourse_weixin;
	@ViewInject(id = R.id.purchasecourse_zhifubao)
	LinearLayout purchasecourse_zhifubao;

	@ViewInject(id = R.id.purchasecourse_weixin_check)
	CheckBox purchasecourse_weixin_check;
	@ViewInject(id = R.id.purchasecourse_zhifubao_check)
	CheckBox purchasecourse_zhifubao_check;
	@ViewInject(id = R.id.purchasecourse_youhuiquan)
	LinearLayout purchasecourse_youhuiquan;
	@ViewInject(id = R.id.purchasecourse_youhuiquan_price)
	TextView purchasecourse_youhuiquan_price;
	@ViewInject(id = R.id.purchasecourse_zongji)
	TextView purchasecourse_zongji;

	Public_mode public_mode;
	
	/**
	 * Amount of the last coupon returned by CouponActivity. It is overwritten even when that
	 * coupon is refused.
	 */
	int youhuiquan_price;//优惠券价格
	/**
	 * Stays empty until a coupon is accepted, so orders without one send an empty promoId.
	 */
	String youhuiquan_id="";//优惠券id

	@Override
	public Integer setContent() {
		return R.layout.purchasecourse_activity;
	}

	@Override
	protected void findViews() {
		public_mode = (Public_mode) getLMMode(PurchaseCourseActivity.class);
		setLMtiele("购买课程");
		button_red.setText("提交");
		button_red.setOnClickListener(this);
		purchasecourse_weixin.setOnClickListener(this);
		purchasecourse_zhifubao.setOnClickListener(this);
		Log.d("ppd", "id   " + public_mode.context);
		Log.d("ppd", "价格  " + public_mode.context1);
		Log.d("ppd", "备注" + public_mode.context2);
		// Both boxes are display-only; their checked state changes only through the row taps
		// handled in onClick.
		purchasecourse_zhifubao_check.setEnabled(false);
		purchasecourse_weixin_check.setEnabled(false);
		// Paired with deleteActivity in onDestroy, so the cache holds this screen only while it is
		// alive.
		ActivityCacheTask.addActivity(this);

	}
	@Override
	protected void onDestroy() {
		ActivityCacheTask.deleteActivity(this);
		super.onDestroy();
	}

	@Override
	protected void init() {
		// The price string is parsed as a float and truncated toward zero, so "199.9" shows as
		// 199. A non-numeric price makes parseFloat throw here.
		float s=Float.parseFloat(public_mode.context1);
		int ss=(int) s;
		purchasecourse_youhuiquan.setOnClickListener(this);
		purchasecourse_price.setText(ss+"");
		purchasecourse_head.setUseDefaultStyle(false);
		finalB(purchasecourse_head, public_mode.context4);
		purchasecourse_name.setText(public_mode.context3);
		purchasecourse_sex.setText(public_mode.context5);
		// The total starts equal to the truncated price. onActivityResult may lower it, and
		// lod_json_pay reads it back from this view.
		purchasecourse_zongji.setText(ss+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_red:
			lod_json_pay(purchasecourse_zongji.getText().toString());
			break;
		case R.id.purchasecourse_weixin://微信
			// Because channel starts at 0, WeChat is used even when neither row was tapped, though
			// neither box is checked then.
			channel=0;
			purchasecourse_weixin_check.setChecked(true);
			purchasecourse_zhifubao_check.setChecked(false);
			break;
		case R.id.purchasecourse_zhifubao://支付宝
			channel=1;
			purchasecourse_weixin_check.setChecked(false);
			purchasecourse_zhifubao_check.setChecked(true);
			break;
		case R.id.purchasecourse_youhuiquan://优惠券
			Intent it=new Intent();
			it.setClass(PurchaseCourseActivity.this, CouponActivity.class);
			Bundle bundle = new Bundle();//创建Bundle对象
	         // The reply from CouponActivity arrives in onActivityResult under request code 0.
	         bundle.putString("type", "yes");
			it.putExtras(bundle);
			startActivityForResult(it, 0);
			break;
		}
	}
	int channel=0;//支付渠道
	//      上传支付信息
	public void lod_json_pay(String price){
		LMTool.NowActivity=this;
		LMTool.ShowDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token",LMTool.user.getToken());
		// For WeChat the total is sent multiplied by 100, so "149" becomes "14900"; for Alipay the
		// text is sent unchanged. parseInt needs a whole number, and both writers of the total
		// view store ints.
		if(channel==0){
			map.put("amount", ""+Integer.parseInt(price)*100);	
		}else{
			map.put("amount", price);
		}
		map.put("courseId", public_mode.context);
		map.put("userComment", public_mode.context2);
		map.put("channel", channel+"");
		map.put("promoId", youhuiquan_id);
		LM_postjson(HttpUrl.createOrder, map, new LMMessage() {
			
			@Override
			public void LM(JSONObject json) {
				Log.d("获取支付信息", json+"");
				try {
					if (code(json)) {
						JSONArray jsonArray = json.optJSONArray("result");
						// Only the first element of "result" is used. A missing array or element
						// causes a NullPointerException, which the catch below turns into an error
						// toast.
						JSONObject jsb = jsonArray.optJSONObject(0);
						if (channel==0) {//微信
							toast("正在跳转到微信...");
							// The API object is created and registered with LMApplication.WX_key
							// on each payment. It receives a PayReq filled field by field from the
							// server's result object.
							IWXAPI msgApi = WXAPIFactory.createWXAPI(PurchaseCourseActivity.this, null);
							msgApi.registerApp(LMApplication.WX_key);
							PayReq request = new PayReq();
							request.appId = jsb.optString("appid");
							request.partnerId = jsb.optString("partnerid");
							request.prepayId =jsb.optString("prepayid");
							request.packageValue = jsb.optString("package");
							request.nonceStr =jsb.optString("noncestr");
							request.timeStamp = jsb.optString("timestamp");
							request.sign = jsb.optString("sign");
							msgApi.sendReq(request);
						}else{//支付宝
							// Alipay receives two fixed labels, the unmultiplied price string and
							// the server's orderNo, passed in a fresh Public_mode.
							Public_mode public_mode1=new Public_mode();
							public_mode1.context="教练随行";
							public_mode1.context1="健身课程";
							public_mode1.context2=price;
							public_mode1.context3=jsb.optString("orderNo");
							startLMActivity(PayDemoActivity.class,public_mode1);
						}
					}else {
						toast(mess(json));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				// data is read only on RESULT_OK. The coupon amount comes from its "price" extra
				// and the coupon id from its "id" extra.
				Bundle bundle = data.getExtras();
				 youhuiquan_price=bundle.getInt("price");
				 float s=Float.parseFloat(public_mode.context1);
					int ss=(int) s;
					Log.d("价格", ss+"");
					Log.d("价格1", youhuiquan_price+"");
					// Example: a price of "199.9" truncates to 199, and a 50 coupon gives cha 149,
					// which becomes the total while the coupon id is kept. A coupon of 199 or more
					// gives cha <= 0, so only the toast shows, and the previous total and id stay.
					int cha=ss-youhuiquan_price;
					Log.d("价格2", cha+"");
					if(cha>0){
						youhuiquan_id=bundle.getString("id");
						purchasecourse_youhuiquan_price.setText(youhuiquan_price+"元");
						purchasecourse_zongji.setText(cha+"");
					}else{
						toast("优惠券金额不能大于教练课程价格！");
					}
			}
		}
	}
}
