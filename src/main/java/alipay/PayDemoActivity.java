/*
 * Shows an order carried in a Public_mode and hands it to the Alipay SDK. findViews fetches the
 * Public_mode, and init then writes it into the four text views. A tap builds the order string and
 * runs PayTask.pay on a new thread because the call blocks. The result string comes back to the UI
 * thread, where its resultStatus picks the toast before the page closes and
 * ActivityCacheTask.romoveList is called.
 */
package alipay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorlavel.jlsxuser.R;

import mode.Public_mode;
import net.tsz.afinal.annotation.view.ViewInject;
import welderia.ActivityCacheTask;
import welderia.LMFragmentActivity;

/**
 * 支付宝支付：显示订单（主题、描述、金额、订单号），确认后交给支付宝
 */
public class PayDemoActivity extends LMFragmentActivity implements View.OnClickListener {
	@ViewInject(id = R.id.product_subject)
	TextView product_subject;
	@ViewInject(id = R.id.product_body)
	TextView product_body;
	@ViewInject(id = R.id.product_price)
	TextView product_price;
	@ViewInject(id = R.id.product_orderno)
	TextView product_orderno;
	@ViewInject(id = R.id.button_pay)
	TextView button_pay;
	/**
	 * Order data: context is the subject, context1 the body, context2 the amount in yuan, and
	 * context3 the order number.
	 */
	Public_mode public_mode;

	@Override
	public Integer setContent() {
		return R.layout.pay_main;
	}

	@Override
	protected void findViews() {
		setLMtiele("支付宝支付");
		// Must run before init, which reads every field of it.
		public_mode = (Public_mode) getLMMode(PayDemoActivity.class);
		button_pay.setOnClickListener(this);
	}

	@Override
	protected void init() {
		product_subject.setText(public_mode.context);
		product_body.setText(public_mode.context1);
		product_price.setText(public_mode.context2 + "元");
		product_orderno.setText(public_mode.context3);
	}

	@Override
	public void onClick(View v) {
		// Each value goes into the string inside double quotes exactly as held, e.g.
		// out_trade_no="A1"&subject="S"&body="B"&total_fee="0.01".
		final String orderInfo = "out_trade_no=\"" + public_mode.context3 + "\"&subject=\"" + public_mode.context
				+ "\"&body=\"" + public_mode.context1 + "\"&total_fee=\"" + public_mode.context2 + "\"";
		// 支付宝的支付是耗时操作，放在子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until Alipay returns its result string.
				final String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
				// payResult shows toasts and finishes the activity, so it is posted back to the
				// main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						payResult(result);
					}
				});
			}
		}).start();
	}

	/** resultStatus 9000 成功，8000 确认中，其余失败；之后关闭购买的页面 */
	private void payResult(String result) {
		// Takes the text after the 14-character marker "resultStatus={" up to the first "};". For
		// example, "resultStatus={9000};memo={}" yields "9000". The result must contain both
		// markers.
		String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("};"));
		if (TextUtils.equals(status, "9000")) {
			toast("支付成功");
		} else if (TextUtils.equals(status, "8000")) {
			toast("支付结果确认中");
		} else {
			toast("支付失败");
		}
		// Reached for every status, so the page closes after a failure as well as after a success.
		finish();
		ActivityCacheTask.romoveList();
	}
}
