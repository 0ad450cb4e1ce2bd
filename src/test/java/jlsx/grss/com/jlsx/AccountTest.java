package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import mode.Public_mode;
import mode.User;
import support.Screens;
import welderia.HttpUrl;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, each job through its real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Before
	public void signedOut() {
		LMTool.user = new User();
	}

	// ---- helpers --------------------------------------------------------------------------

	private static String newPhone() {
		return String.format("1470%07d", phones.incrementAndGet() % 10000000);
	}

	/** Posts a form to the backend replacement: "key", "value", … */
	private static JSONObject post(String url, String... kv) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			return reply;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A new account with phone and password 123456, signed in as the app saves it. */
	private static JSONObject freshUser() {
		String phone = newPhone();
		String code = post(HttpUrl.sendVerifyCode, "phone", phone, "type", "reg").optJSONArray("result")
				.optJSONObject(0).optString("code");
		JSONObject user = post(HttpUrl.register, "phone", phone, "password", "123456", "code", code, "type", "user")
				.optJSONArray("result").optJSONObject(0);
		new LMTool(RuntimeEnvironment.getApplication()).SAVEUSER(user);
		return user;
	}

	private static boolean loginWorks(String phone, String password) {
		return "1".equals(post(HttpUrl.login, "phone", phone, "password", password).optString("code"));
	}

	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Opens the screen another screen asked for. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps the ViewAdd row with this label. */
	private static void tapRow(Activity a, int listId, String label) {
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.view_user_name);
			if (name != null && label.equals(name.getText().toString())) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(final String text) {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity_Register register(int type) {
		Public_mode mode = new Public_mode();
		mode.type = type;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Register.class)
				.putExtra("Activity_Register", mode);
		return Robolectric.buildActivity(Activity_Register.class, intent).setup().get();
	}

	/** Fills the Register form: the code comes back from the server into its field. */
	private static void fillRegister(final Activity_Register a, String phone, String password) {
		type(a, R.id.textView_register_phone, phone);
		a.findViewById(R.id.textView_register_getcode).performClick();
		Screens.waitFor(() -> text(a, R.id.textView_register_code).length() == 6);
		type(a, R.id.textView_register_password, password);
		type(a, R.id.textView_register_passwordtwo, password);
		a.findViewById(R.id.button_red).performClick();
	}

	// ---- 3. register, forgot password, bind phone ----------------------------------------

	@Test
	public void registerThenResetThePasswordThenBindAPhoneToAThirdPartyAccount() {
		final String phone = newPhone();
		final Activity_Register reg = register(1);
		assertEquals("注册", text(reg, R.id.textView_title));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.textView_register_xieyi).getVisibility());
		fillRegister(reg, phone, "abcdef");
		Screens.waitFor(() -> reg.isFinishing());
		assertEquals(phone, LMTool.user.getUserPhone());
		assertEquals(LMTool.user.getUserId(), EMClient.getInstance().getCurrentUser());
		assertTrue(loginWorks(phone, "abcdef"));

		final Activity_Register forgot = register(2);
		assertEquals("忘记密码", text(forgot, R.id.textView_title));
		fillRegister(forgot, phone, "654321");
		Screens.waitFor(() -> forgot.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks(phone, "654321"));

		JSONObject qq = post(HttpUrl.login, "qq", "qq-" + phone).optJSONArray("result").optJSONObject(0);
		new LMTool(RuntimeEnvironment.getApplication()).SAVEUSER(qq);
		final Activity_Register bind = register(3);
		assertEquals("绑定手机", text(bind, R.id.textView_title));
		String other = newPhone();
		fillRegister(bind, other, "112233");
		Screens.waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks(other, "112233"));
	}

	@Test
	public void registerRefusesUnequalOrShortPasswordsAndAKnownPhone() {
		Activity_Register reg = register(1);
		type(reg, R.id.textView_register_phone, "13800000001");
		reg.findViewById(R.id.textView_register_getcode).performClick();
		waitForToast("该手机号已注册");
		type(reg, R.id.textView_register_password, "12345");
		reg.findViewById(R.id.button_red).performClick();
		assertNotNull(((EditText) reg.findViewById(R.id.textView_register_password)).getError());
		type(reg, R.id.textView_register_password, "123456");
		type(reg, R.id.textView_register_passwordtwo, "123457");
		reg.findViewById(R.id.button_red).performClick();
		assertEquals("新密码和重复密码不相同！",
				((EditText) reg.findViewById(R.id.textView_register_passwordtwo)).getError().toString());
		assertTrue(!reg.isFinishing());
	}

	// ---- 4. change password, change phone -------------------------------------------------

	@Test
	public void changePasswordThenPhoneAndTheNextLoginsUseTheNewOnes() {
		JSONObject user = freshUser();
		final ChangePasswordActivity pwd = open(ChangePasswordActivity.class);
		type(pwd, R.id.changepassword_oldpassword, "123456");
		type(pwd, R.id.changepassword_newpassword, "abc123");
		type(pwd, R.id.changepassword_newpasswordtwo, "abc124");
		pwd.findViewById(R.id.button_red).performClick();
		assertEquals("新密码和重复密码不相同！",
				((EditText) pwd.findViewById(R.id.changepassword_newpasswordtwo)).getError().toString());
		type(pwd, R.id.changepassword_newpasswordtwo, "abc123");
		pwd.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> pwd.isFinishing());
		assertEquals("abc123", LMTool.user.getPassword());
		String phone = user.optString("userPhone");
		assertTrue(loginWorks(phone, "abc123"));
		assertTrue(!loginWorks(phone, "123456"));

		final ModifyPhoneActivity mod = open(ModifyPhoneActivity.class);
		String newPhone = newPhone();
		type(mod, R.id.modifyphone_oldPhone, phone);
		type(mod, R.id.modifyphone_password, "abc123");
		type(mod, R.id.modifyphone_newPhone, newPhone);
		mod.findViewById(R.id.modifyphone_getcode).performClick();
		Screens.waitFor(() -> text(mod, R.id.modifyphone_code).length() == 6);
		mod.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> mod.isFinishing());
		assertEquals(newPhone, LMTool.user.getUserPhone());
		assertTrue(loginWorks(newPhone, "abc123"));
		assertTrue(!loginWorks(phone, "abc123"));
	}

	@Test
	public void aWrongOldPasswordKeepsTheScreenAndShowsTheServersMessage() {
		freshUser();
		ChangePasswordActivity pwd = open(ChangePasswordActivity.class);
		type(pwd, R.id.changepassword_oldpassword, "000000");
		type(pwd, R.id.changepassword_newpassword, "abc123");
		type(pwd, R.id.changepassword_newpasswordtwo, "abc123");
		pwd.findViewById(R.id.button_red).performClick();
		waitForToast("原密码错误");
		assertTrue(!pwd.isFinishing());
	}

	// ---- 10. wallet, payout account, assets, withdraw --------------------------------------

	@Test
	public void walletOpensThePayoutAccountAndTheAssetsAndWithdraw() {
		Screens.signIn("13800000001", "123456");
		MyWalletActivity wallet = open(MyWalletActivity.class);
		assertEquals("我的钱包", text(wallet, R.id.title_text));
		tapRow(wallet, R.id.wodezhanghu_lin, "收款账户");
		final Activity bank = next(wallet, ShouKuanZhangHuActivity.class);
		Screens.settle();
		type(bank, R.id.shoukuanzhanghu_name, "小明");
		type(bank, R.id.shoukuanzhanghu_num, "6222020200112233445");
		type(bank, R.id.shoukuanzhanghu_address, "北京市");
		type(bank, R.id.shoukuanzhanghu_bank, "工商银行");
		bank.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> bank.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		final Activity again = open(ShouKuanZhangHuActivity.class);
		Screens.waitFor(() -> text(again, R.id.shoukuanzhanghu_num).equals("6222020200112233445"));
		assertEquals("工商银行", text(again, R.id.shoukuanzhanghu_bank));

		tapRow(wallet, R.id.wodezhanghu_lin, "我的资产");
		final Activity assets = next(wallet, MyAssetsActivity.class);
		Screens.waitFor(() -> text(assets, R.id.myassets_keti).equals("￥:128.50"));
		assertEquals("￥:128.50", text(assets, R.id.myassets_yue));
		assets.findViewById(R.id.button_red).performClick();
		Activity withdraw = next(assets, WithdrawalsActivity.class);
		withdraw.findViewById(R.id.button_red).performClick();
		assertEquals("提现", ShadowToast.getTextOfLatestToast());
	}

	// ---- 12. callback screens and the plain ones ------------------------------------------

	@Test
	public void callbackScreensCloseAndThePlainScreensOpen() {
		assertTrue(open(com.dorlavel.jlsxuser.wxapi.WXEntryActivity.class).isFinishing());
		assertTrue(open(com.dorlavel.jlsxuser.WBShareActivity.class).isFinishing());
		assertEquals("我的课程", text(open(MyLessonsActivity.class), R.id.title_text));
		ZuHeLiLiangActivity power = open(ZuHeLiLiangActivity.class);
		assertEquals("组合力量训练", text(power, R.id.title_text));
		tapRow(power, R.id.zuheliliang_lin, "肱三头");
	}
}
