/*
 * Drives the account screens through Robolectric, one user journey per test, and checks each
 * result twice: on the screen or toast, and again by calling the backend directly with post or
 * loginWorks. Most tests start from a signed-in account made by freshUser or from a login reply
 * saved with LMTool.SAVEUSER, then open activities with open, follow their start requests with
 * next, and tap rows, sheets and dialogs through the small helpers below. LMTool.user is static
 * state shared by every screen, so signedOut resets it before each test. Where a screen replies
 * asynchronously, the test waits on a condition with Screens.waitFor rather than asserting at
 * once.
 */
package jlsx.grss.com.jlsx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import garvibex.StartPageActivity;
import mode.Public_mode;
import mode.User;
import net.tsz.afinal.FinalDb;
import pelrelor.UpdateService;
import pelrelor.crop.Crop;
import pelrelor.crop.CropImageActivity;
import server.Sms;
import support.Screens;

import static support.Screens.field;
import static support.Screens.freshUser;
import static support.Screens.post;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;
import welderia.LMTool;
import welderia.Photos;
import wheelwidget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, each job through its real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Seeded from the clock so that separate runs draw different phone numbers, since accounts
	 * made by earlier runs may still be registered; the atomic counter keeps numbers within one
	 * run distinct.
	 */
	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/**
	 * Runs once before any test in the class, so whatever Screens.backend sets up is shared by
	 * every test here.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * The user is static, so without this reset a test would start signed in as whoever the
	 * previous test left behind.
	 */
	@Before
	public void signedOut() {
		LMTool.user = new User();
	}

	// ---- helpers --------------------------------------------------------------------------

	private static String newPhone() {
		// The modulo keeps the counter to at most seven digits, which %07d zero-pads, so the
		// result is always eleven digits. For example, a counter at 123456 increments to 123457
		// and gives "14700123457".
		return String.format("1470%07d", phones.incrementAndGet() % 10000000);
	}

	/**
	 * Asks the backend directly, without any screen, whether this phone and password sign in.
	 */
	private static boolean loginWorks(String phone, String password) {
		// Only the code "1" counts as success; optString gives "" for a missing code, so a
		// malformed reply also reads as false.
		return "1".equals(post(HttpUrl.login, "phone", phone, "password", password).optString("code"));
	}

	/**
	 * Starts the activity with an explicit intent and takes it through Robolectric's setup, which
	 * creates, starts and resumes it, so its views exist before the test reads them.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Opens the screen another screen asked for. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue, so two calls in a row see two
		// different start requests; the test fails here if the screen started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Builds the new screen from the very intent the old one sent, so any extras it put in
		// reach the new screen.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps the ViewAdd row with this label. */
	private static void tapRow(Activity a, int listId, String label) {
		// Only direct children of the list are checked, and rows without a view_user_name label
		// are skipped; the first match is clicked and the search stops there.
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.view_user_name);
			if (name != null && label.equals(name.getText().toString())) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		// A missing row fails the test, which is how thePlainScreensOpen checks that a row exists.
		throw new AssertionError("no row " + label);
	}

	/**
	 * Sets the text directly, as typing would leave it, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Works for any TextView, EditText included, and returns the text as a plain String for
	 * comparison.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The condition is written as text.equals(...) because getTextOfLatestToast is null until a
	 * toast has been shown, and that order never calls a method on null.
	 */
	private static void waitForToast(final String text) {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest dialog still showing that holds this view id. */
	private static Dialog dialogWith(int id) {
		// Walks from the newest shown dialog back to the oldest, so a newer dialog holding the
		// same id wins; dismissed dialogs are passed over.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		// Tests use a null result as the wait condition for a dialog that has not appeared yet.
		return null;
	}

	/** Taps the action sheet's choice with this label. */
	private static void sheet(String label) {
		// The sheet's choices are the direct children of lLayout_content, and each one is read as
		// a TextView.
		ViewGroup items = (ViewGroup) dialogWith(R.id.lLayout_content).findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// Fails the test when no choice carries this label, for example a sheet with no "相册"
		// entry.
		throw new AssertionError("no choice " + label);
	}

	/** Types into the one-line input dialog (LMTool.diao_oncl) and confirms. */
	private static void input(String text) {
		// Finds the dialog by its input field, so this works for whichever row opened it.
		Dialog d = dialogWith(R.id.ziliao_input);
		((EditText) d.findViewById(R.id.ziliao_input)).setText(text);
		// The confirm button hands the typed value to the screen; setting the text alone changes
		// nothing on the screen.
		d.findViewById(R.id.ziliao_queren).performClick();
	}

	/** A picture in a file, as the album hands one back. */
	private static Uri picture() {
		// Creates a real 60 by 40 JPEG on disk, because the screens decode and crop the file the
		// URI points to.
		try {
			File f = File.createTempFile("album", ".jpg");
			Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			// A solid fill gives the image definite content rather than transparent pixels.
			b.eraseColor(0xFF3366CC);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return Uri.fromFile(f);
		} catch (Exception e) {
			// An IO failure here fails the test at once instead of passing a broken URI on.
			throw new AssertionError(e);
		}
	}

	/** Picks the album picture for the screen's request (the sheet's "相册"). */
	private static void pickFromAlbum(Activity a) {
		// The album choice must start an ACTION_PICK request; that request is then answered with
		// RESULT_OK and the picture's URI as data, which Robolectric passes to the screen's
		// onActivityResult.
		sheet("相册");
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
	}

	/**
	 * Returns as soon as the button is tapped; callers wait for the result themselves, since the
	 * reply comes back asynchronously.
	 */
	private static Activity_Login login(String phone, String password) {
		Activity_Login a = open(Activity_Login.class);
		type(a, R.id.editText_login_name, phone);
		type(a, R.id.editText_login_passworda, password);
		a.findViewById(R.id.button_red).performClick();
		return a;
	}

	/**
	 * The mode's type chooses the job: the tests show 1 titled "注册", 2 "忘记密码" and 3 "绑定手机". It
	 * goes in as a serializable extra under the key "Activity_Register".
	 */
	private static Activity_Register register(int type) {
		Public_mode mode = new Public_mode();
		mode.type = type;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Register.class)
				.putExtra("Activity_Register", mode);
		return Robolectric.buildActivity(Activity_Register.class, intent).setup().get();
	}

	/** Fills the Register form: the code comes by text message, and the user types it in. */
	private static void fillRegister(final Activity_Register a, String phone, String password) {
		// Send-code needs the phone, so it is typed first.
		type(a, R.id.textView_register_phone, phone);
		a.findViewById(R.id.textView_register_getcode).performClick();
		// The get-code button turning disabled is the sign that the request was accepted, so the
		// code can be read before submitting.
		Screens.waitFor(() -> !a.findViewById(R.id.textView_register_getcode).isEnabled());
		// The code field must still be empty: the screen does not fill it in, and the user types
		// it from the message.
		assertEquals("", text(a, R.id.textView_register_code));
		// Sms.code gives the code that was sent to this phone.
		type(a, R.id.textView_register_code, Sms.code(phone));
		type(a, R.id.textView_register_password, password);
		type(a, R.id.textView_register_passwordtwo, password);
		a.findViewById(R.id.button_red).performClick();
	}

	// ---- 3. register, forgot password, bind phone ----------------------------------------

	@Test
	public void registerThenResetThePasswordThenBindAPhoneToAThirdPartyAccount() {
		// A fresh number keeps the register step from meeting "该手机号已注册".
		final String phone = newPhone();
		final Activity_Register reg = register(1);
		assertEquals("注册", text(reg, R.id.textView_title));
		// The agreement link is expected on the register screen (type 1).
		assertEquals(View.VISIBLE, reg.findViewById(R.id.textView_register_xieyi).getVisibility());
		fillRegister(reg, phone, "abcdef");
		// Finishing is the screen's success signal; the next lines check what that success left
		// behind.
		Screens.waitFor(() -> reg.isFinishing());
		assertEquals(phone, LMTool.user.getUserPhone());
		// Registration also signs in to chat under the same user id.
		assertEquals(LMTool.user.getUserId(), EMClient.getInstance().getCurrentUser());
		assertTrue(loginWorks(phone, "abcdef"));

		// The forgot-password run reuses the phone just registered and replaces "abcdef" with
		// "654321"; the later login check proves the old password was overwritten.
		final Activity_Register forgot = register(2);
		assertEquals("忘记密码", text(forgot, R.id.textView_title));
		fillRegister(forgot, phone, "654321");
		Screens.waitFor(() -> forgot.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks(phone, "654321"));

		// A QQ login posted straight to the backend gives a user with no phone; saving it signs
		// the app in as that user before the bind screen opens.
		JSONObject qq = post(HttpUrl.login, "qq", "qq-" + phone).optJSONArray("result").optJSONObject(0);
		new LMTool(RuntimeEnvironment.getApplication()).SAVEUSER(qq);
		final Activity_Register bind = register(3);
		assertEquals("绑定手机", text(bind, R.id.textView_title));
		// Binding needs a phone no account holds yet, hence another fresh number; afterwards it
		// signs in with the bind password.
		String other = newPhone();
		fillRegister(bind, other, "112233");
		Screens.waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks(other, "112233"));
	}

	@Test
	public void registerRefusesUnequalOrShortPasswordsAndAKnownPhone() {
		Activity_Register reg = register(1);
		// This number is expected to exist already in the backend, so asking for a code must be
		// refused with a toast.
		type(reg, R.id.textView_register_phone, "13800000001");
		reg.findViewById(R.id.textView_register_getcode).performClick();
		waitForToast("该手机号已注册");
		// Five characters are too short: the screen puts an error on the field instead of
		// submitting.
		type(reg, R.id.textView_register_password, "12345");
		reg.findViewById(R.id.button_red).performClick();
		// The check happens before any request, so it is asserted at once without waiting.
		assertNotNull(((EditText) reg.findViewById(R.id.textView_register_password)).getError());
		type(reg, R.id.textView_register_password, "123456");
		// Passwords of valid length that differ by one character give the mismatch error on the
		// repeat field.
		type(reg, R.id.textView_register_passwordtwo, "123457");
		reg.findViewById(R.id.button_red).performClick();
		assertEquals("新密码和重复密码不相同！",
				((EditText) reg.findViewById(R.id.textView_register_passwordtwo)).getError().toString());
		// None of the refusals may close the screen.
		assertTrue(!reg.isFinishing());
	}

	// ---- 4. change password, change phone -------------------------------------------------

	@Test
	public void changePasswordThenPhoneAndTheNextLoginsUseTheNewOnes() {
		// The old password typed below is "123456", the password this test relies on freshUser's
		// account having.
		JSONObject user = freshUser();
		final ChangePasswordActivity pwd = open(ChangePasswordActivity.class);
		type(pwd, R.id.changepassword_oldpassword, "123456");
		type(pwd, R.id.changepassword_newpassword, "abc123");
		// "abc124" against "abc123" is a mismatch the screen rejects locally before contacting the
		// server.
		type(pwd, R.id.changepassword_newpasswordtwo, "abc124");
		pwd.findViewById(R.id.button_red).performClick();
		assertEquals("新密码和重复密码不相同！",
				((EditText) pwd.findViewById(R.id.changepassword_newpasswordtwo)).getError().toString());
		type(pwd, R.id.changepassword_newpasswordtwo, "abc123");
		pwd.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> pwd.isFinishing());
		// The in-memory user takes on the new password too, not only the server.
		assertEquals("abc123", LMTool.user.getPassword());
		String phone = user.optString("userPhone");
		assertTrue(loginWorks(phone, "abc123"));
		// The old password must stop working once the new one is set.
		assertTrue(!loginWorks(phone, "123456"));

		final ModifyPhoneActivity mod = open(ModifyPhoneActivity.class);
		String newPhone = newPhone();
		// The change-phone screen asks for the current phone and password as well as the new
		// phone.
		type(mod, R.id.modifyphone_oldPhone, phone);
		type(mod, R.id.modifyphone_password, "abc123");
		type(mod, R.id.modifyphone_newPhone, newPhone);
		mod.findViewById(R.id.modifyphone_getcode).performClick();
		// Waiting for the toast ensures the code for newPhone exists before Sms.code reads it.
		waitForToast("验证码已发送");
		assertEquals("", text(mod, R.id.modifyphone_code));
		type(mod, R.id.modifyphone_code, Sms.code(newPhone));
		mod.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> mod.isFinishing());
		assertEquals(newPhone, LMTool.user.getUserPhone());
		assertTrue(loginWorks(newPhone, "abc123"));
		// After the change, the old phone no longer signs in with the same password.
		assertTrue(!loginWorks(phone, "abc123"));
	}

	@Test
	public void aWrongOldPasswordKeepsTheScreenAndShowsTheServersMessage() {
		freshUser();
		ChangePasswordActivity pwd = open(ChangePasswordActivity.class);
		// "000000" is not this account's password; the server refuses, and its message is the
		// toast awaited below.
		type(pwd, R.id.changepassword_oldpassword, "000000");
		type(pwd, R.id.changepassword_newpassword, "abc123");
		type(pwd, R.id.changepassword_newpasswordtwo, "abc123");
		pwd.findViewById(R.id.button_red).performClick();
		waitForToast("原密码错误");
		// A refused change leaves the screen open.
		assertTrue(!pwd.isFinishing());
	}

	// ---- 10. wallet, payout account, assets, withdraw --------------------------------------

	@Test
	public void walletOpensThePayoutAccountAndTheAssetsAndWithdraw() {
		// Signs in to a seeded account whose assets are expected to read 128.50 below.
		Screens.signIn("13800000001", "123456");
		MyWalletActivity wallet = open(MyWalletActivity.class);
		assertEquals("我的钱包", text(wallet, R.id.title_text));
		tapRow(wallet, R.id.wodezhanghu_lin, "收款账户");
		final Activity bank = next(wallet, ShouKuanZhangHuActivity.class);
		// Lets whatever the bank screen does on opening finish before the fields are typed.
		Screens.settle();
		type(bank, R.id.shoukuanzhanghu_name, "小明");
		type(bank, R.id.shoukuanzhanghu_num, "6222020200112233445");
		type(bank, R.id.shoukuanzhanghu_address, "北京市");
		type(bank, R.id.shoukuanzhanghu_bank, "工商银行");
		bank.findViewById(R.id.button_red).performClick();
		// Finishing signals that the bank account was saved.
		Screens.waitFor(() -> bank.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// A second copy of the screen must show the saved card number, which proves it reads the
		// account back rather than keeping the typed text.
		final Activity again = open(ShouKuanZhangHuActivity.class);
		Screens.waitFor(() -> text(again, R.id.shoukuanzhanghu_num).equals("6222020200112233445"));
		assertEquals("工商银行", text(again, R.id.shoukuanzhanghu_bank));

		// The wallet stays open under the bank screen, so its rows can still be tapped.
		tapRow(wallet, R.id.wodezhanghu_lin, "我的资产");
		final Activity assets = next(wallet, MyAssetsActivity.class);
		// The balance arrives asynchronously, so the test waits for the available amount and then
		// checks the balance field shows the same sum.
		Screens.waitFor(() -> text(assets, R.id.myassets_keti).equals("￥:128.50"));
		assertEquals("￥:128.50", text(assets, R.id.myassets_yue));
		assets.findViewById(R.id.button_red).performClick();
		// The withdraw screen comes from the assets screen's button, not from the wallet.
		Activity withdraw = next(assets, WithdrawalsActivity.class);
		withdraw.findViewById(R.id.button_red).performClick();
		// The withdraw button here only shows the toast "提现".
		assertEquals("提现", ShadowToast.getTextOfLatestToast());
	}

	// ---- 12. the plain screens ------------------------------------------------------------

	@Test
	public void thePlainScreensOpen() {
		// Each screen must open and show its title; no backend data is checked.
		assertEquals("我的课程", text(open(MyLessonsActivity.class), R.id.title_text));
		ZuHeLiLiangActivity power = open(ZuHeLiLiangActivity.class);
		assertEquals("组合力量训练", text(power, R.id.title_text));
		// tapRow fails unless the row exists, and the click itself must not throw.
		tapRow(power, R.id.zuheliliang_lin, "肱三头");
	}

	// ---- 1. phone login --------------------------------------------------------------------

	@Test
	public void phoneLoginSavesTheUserAndSignsInToChat() {
		JSONObject user = freshUser();
		// freshUser leaves a user signed in; clearing it makes this a real login from signed out.
		LMTool.user = new User();
		final Activity_Login a = login(user.optString("userPhone"), "123456");
		Screens.waitFor(() -> a.isFinishing());
		assertTrue(LMTool.user.isok());
		assertEquals(user.optString("userId"), LMTool.user.getUserId());
		// A phone login signs in to chat under the same id as the app user.
		assertEquals(user.optString("userId"), EMClient.getInstance().getCurrentUser());
		// The user must also be written to the local FinalDb store, not just held in memory.
		User saved = (User) FinalDb.create(a).findAll(User.class).get(0);
		assertEquals(user.optString("userPhone"), saved.getUserPhone());
		// Any progress dialog left showing would fail the loop below.
		Screens.settle();// the chat sign-in's spinner, shown and taken down at once, stays down
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof CustomProgressDialog && d.isShowing());
		}
	}

	@Test
	public void loginChecksThePhoneAndTellsAWrongPasswordAndACoachAccount() {
		// An eleven-digit number the screen considers invalid is refused on the field, before any
		// request, so it is checked at once.
		Activity_Login bad = login("12345678901", "123456");
		assertEquals("请输入正确的手机号", ((EditText) bad.findViewById(R.id.editText_login_name)).getError().toString());

		// A known phone with the wrong password gives the server's toast and keeps the screen
		// open.
		final Activity_Login wrong = login("13800000001", "000000");
		waitForToast("密码错误");
		assertFalse(wrong.isFinishing());

		// Coach accounts are refused with a dialog, not a toast, and the user stays signed out.
		final Activity_Login coach = login("13900000001", "123456");
		Screens.waitFor(() -> dialogWith(R.id.txt_msg) != null);
		assertEquals("您的帐号是教练帐号！", ((TextView) dialogWith(R.id.txt_msg).findViewById(R.id.txt_msg)).getText().toString());
		assertFalse(coach.isFinishing());
		assertFalse(LMTool.user.isok());
	}

	// ---- 2. third-party login --------------------------------------------------------------

	@Test
	public void qqWeixinAndWeiboLoginWithTheIdentityTheSettingNames() {
		// Each row pairs a platform name with the id of its login button; the id is kept as a
		// string so both fit one String array and is parsed back below.
		String[][] platforms = {{"qq", "" + R.id.login_QQ}, {"weixin", "" + R.id.login_weixin}, {"sina", "" + R.id.login_weibo}};
		for (String[] p : platforms) {
			String id = p[0] + "-" + newPhone();
			// The property "jlsx.signin.<platform>" supplies the sign-in result as id, nickname
			// and avatar URL separated by commas; the id carries a fresh number so each run makes
			// a new account.
			System.setProperty("jlsx.signin." + p[0], id + "," + p[0] + "昵称,http://example.com/a.jpg");
			try {
				LMTool.user = new User();
				final Activity_Login a = open(Activity_Login.class);
				a.findViewById(Integer.parseInt(p[1])).performClick();
				Screens.waitFor(() -> a.isFinishing());
				// Each platform stores its id in its own field: QQ, Weixin or Weibo.
				assertEquals(id, p[0].equals("qq") ? LMTool.user.getUserQQ()
						: p[0].equals("weixin") ? LMTool.user.getUserWeixin() : LMTool.user.getUserWeibo());
				assertEquals(p[0] + "昵称", LMTool.user.getNikeName());
				assertEquals(LMTool.user.getUserId(), EMClient.getInstance().getCurrentUser());
			} finally {
				// Clearing in finally keeps one platform's identity from leaking into the next
				// round or test.
				System.clearProperty("jlsx.signin." + p[0]);
			}
		}
		// With no property set, a QQ login is cancelled: a toast appears and the screen stays
		// open.
		Activity_Login none = open(Activity_Login.class);
		none.findViewById(R.id.login_QQ).performClick();
		waitForToast("授权取消");
		assertFalse(none.isFinishing());
	}

	// ---- 5. settings and logout ------------------------------------------------------------

	@Test
	public void settingsSaveTheSwitchesShowTheRowsAndLogOut() {
		freshUser();
		// The controller is kept so the test can drive pause and stop, which is when the screen
		// saves its switches.
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		final SettingActivity a = c.get();
		Screens.settle();
		// The personal section shows for a phone account, with the password and phone rows tapped
		// below.
		assertEquals(View.VISIBLE, a.findViewById(R.id.setting_geren).getVisibility());
		tapRow(a, R.id.setting_lin, "修改密码");
		next(a, ChangePasswordActivity.class);
		tapRow(a, R.id.setting_lin, "更换手机");
		next(a, ModifyPhoneActivity.class);
		((CompoundButton) a.findViewById(R.id.setting_zan)).setChecked(false);
		((CompoundButton) a.findViewById(R.id.setting_tongzhi)).setChecked(false);
		// Pausing and stopping the screen sends the switch states; the server's reply is polled
		// until praise reads 0.
		c.pause().stop();
		final String token = LMTool.user.getToken();
		Screens.waitFor(() -> post(HttpUrl.userSysSetup, "token", token).optJSONArray("result").optJSONObject(0)
				.optInt("praise") == 0);
		JSONObject set = post(HttpUrl.userSysSetup, "token", token).optJSONArray("result").optJSONObject(0);
		// The notification switch was turned off and the reply switch left on, so the server holds
		// 0 and 1.
		assertEquals(0, set.optInt("systemMessage"));
		assertEquals(1, set.optInt("reply"));

		// Clearing the local preferences means the reopened screen can only get the switch states
		// from the server.
		a.getSharedPreferences("SettingActivity", Context.MODE_PRIVATE).edit().clear().commit();
		final SettingActivity again = open(SettingActivity.class);
		Screens.waitFor(() -> !((CompoundButton) again.findViewById(R.id.setting_zan)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.setting_huifu)).isChecked());

		again.findViewById(R.id.button_red).performClick();
		// Logging out needs the confirm button of the dialog that the red button opens.
		dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
		assertFalse(LMTool.user.isok());
		// Logout removes the user from memory, from the local store and from chat, and closes the
		// screen.
		assertTrue(FinalDb.create(again).findAll(User.class).isEmpty());
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aThirdPartyAccountHasNoPasswordOrPhoneRows() {
		// A Weibo login has no phone or password, so the personal section is hidden and the
		// settings list has no rows.
		new LMTool(RuntimeEnvironment.getApplication())
				.SAVEUSER(post(HttpUrl.login, "weibo", "wb-" + newPhone()).optJSONArray("result").optJSONObject(0));
		SettingActivity a = open(SettingActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.setting_geren).getVisibility());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.setting_lin)).getChildCount());
	}

	// ---- 6. edit profile -------------------------------------------------------------------

	/** Edits every field, the avatar through the album and the crop screen, and saves. */
	private static void editProfile(final BianJiZiLiaoActivity a) {
		// Order matters: the avatar goes through album, crop and back to this screen before the
		// text fields are edited, so each dialog opened below is the newest one showing.
		a.findViewById(R.id.bianjiziliao_image_lin).performClick();
		pickFromAlbum(a);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_done).performClick();
		// The crop screen's done button finishes with result code 888; the test then hands its
		// result intent back under Crop.RESULT_CROPPED.
		assertEquals(888, shadowOf(cropper).getResultCode());
		shadowOf(a).receiveResult(crop, Crop.RESULT_CROPPED, shadowOf(cropper).getResultIntent());

		a.findViewById(R.id.bianjiziliao_nickname_lin).performClick();
		input("新昵称");
		a.findViewById(R.id.bianjiziliao_qianming_lin).performClick();
		input("天天锻炼");
		a.findViewById(R.id.bianjiziliao_hight_lin).performClick();
		input("180");
		a.findViewById(R.id.bianjiziliao_tizhong_lin).performClick();
		input("70");
		a.findViewById(R.id.bianjiziliao_sex_lin).performClick();
		sheet("女");
		a.findViewById(R.id.bianjiziliao_age_lin).performClick();
		// The age dialog is opened and cancelled once first, so cancelling must leave the row
		// usable for the second opening.
		dialogWith(R.id.btn_quxiao).findViewById(R.id.btn_quxiao).performClick();
		a.findViewById(R.id.bianjiziliao_age_lin).performClick();
		// Reads the age dialog's year list through reflection: it must hold 101 years.
		assertEquals(101, ((java.util.List<?>) field(field(a, "timedialog"), "year")).size());
		Dialog date = dialogWith(R.id.id_province);
		((WheelView) date.findViewById(R.id.id_province)).setCurrentItem(70);
		date.findViewById(R.id.btn_queding).performClick();
		for (int row : new int[] {R.id.bianjiziliao_city_lin, R.id.bianjiziliao_type_lin}) {
			a.findViewById(row).performClick();
			Dialog wheel = dialogWith(R.id.onewheel_p);
			((WheelView) wheel.findViewById(R.id.onewheel_p)).setCurrentItem(row == R.id.bianjiziliao_type_lin ? 1 : 0);
			wheel.findViewById(R.id.onewheel_queding).performClick();
		}
		assertEquals("北京市", text(a, R.id.bianjiziliao_city));
		assertTrue(text(a, R.id.bianjiziliao_type).length() > 0);
		// Height typed as "180" is shown with the unit, "180cm"; weight "70" is saved as "70kg".
		assertEquals("180cm", text(a, R.id.bianjiziliao_hight));
		assertEquals("31", text(a, R.id.bianjiziliao_age));
		a.findViewById(R.id.button_red).performClick();
		// Finishing is the sign that the save went through; callers check the saved values.
		Screens.waitFor(() -> a.isFinishing());
	}

	@Test
	public void editProfileSavesEveryFieldAndTheAvatar() {
		freshUser();
		BianJiZiLiaoActivity a = open(BianJiZiLiaoActivity.class);
		editProfile(a);
		assertEquals("新昵称", LMTool.user.getNikeName());
		assertEquals("天天锻炼", LMTool.user.getUserDesc());
		assertEquals("180cm", LMTool.user.getUserHeight());
		assertEquals("70kg", LMTool.user.getUserWeight());
		// The sheet choice "女" is stored as sex 2.
		assertEquals(2, LMTool.user.getUserSex());
		// The birthday is "year-..." text, and only its year is compared.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "", LMTool.user.getBirthday().split("-")[0]);
		assertEquals(text(a, R.id.bianjiziliao_city), LMTool.user.getCity());
		assertEquals(text(a, R.id.bianjiziliao_type), LMTool.user.getCoachType());
		// The cropped avatar was uploaded, so the photo path points into the server's upload
		// folder.
		assertTrue(LMTool.user.getUserPhoto().contains("/upload/"));
		// A fresh copy of the screen must show the saved values, not only the one that edited
		// them.
		BianJiZiLiaoActivity shown = open(BianJiZiLiaoActivity.class);
		assertEquals("新昵称", text(shown, R.id.bianjiziliao_nickname));
		assertEquals("女", text(shown, R.id.bianjiziliao_sex));
		assertEquals("31", text(shown, R.id.bianjiziliao_age));
	}

	/** The device's media store, which Robolectric lacks: a camera intent asks it to scan its output file. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		/**
		 * Each query, insert, delete and update does nothing, returning null or 0, and call
		 * returns an empty Bundle, which is enough for a scan request to succeed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) { return new android.os.Bundle(); }
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri u) { return null; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void theAvatarAlsoComesFromTheCamera() throws Exception {
		// Registers the stub under the media store's authority, so requests to that authority
		// reach it during this test.
		android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
		media.authority = android.provider.MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
		freshUser();
		BianJiZiLiaoActivity a = open(BianJiZiLiaoActivity.class);
		a.findViewById(R.id.bianjiziliao_image_lin).performClick();
		sheet("拍照");
		Intent capture = shadowOf(a).getNextStartedActivity();
		// The camera choice must start an image capture request.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The screen reads the photo from the external storage path built from Photos.picloc and
		// Photos.picname, so the picture is placed there before the camera result comes back.
		Files.copy(new File(picture().getPath()).toPath(),
				new File(android.os.Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The camera answers with no data intent, so the screen has to read the file it named.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_done).performClick();
		shadowOf(a).receiveResult(crop, Crop.RESULT_CROPPED, shadowOf(cropper).getResultIntent());
		// Saving uploads the cropped camera picture as the avatar.
		a.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> a.isFinishing());
		assertTrue(LMTool.user.getUserPhoto().contains("/upload/"));
	}

	// ---- 7. version info -------------------------------------------------------------------

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsTheFile() throws Exception {
		final InformationActivity same = open(InformationActivity.class);
		Screens.settle();
		// With the app at the backend's default version, no update dialog appears.
		assertNull(dialogWith(R.id.btn_pos));
		// The backend reads these properties: it reports version "2" and serves this apk file,
		// whose content is known.
		System.setProperty("jlsx.backend.appVersion", "2");
		File apk = File.createTempFile("jlsx-update", ".apk");
		Files.write(apk.toPath(), "update 2".getBytes("UTF-8"));
		System.setProperty("jlsx.backend.apk", apk.getPath());
		try {
			final InformationActivity a = open(InformationActivity.class);
			Screens.waitFor(() -> dialogWith(R.id.btn_pos) != null);
			// Accepting the update must start UpdateService.
			dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
			Intent service = shadowOf(a).getNextStartedService();
			assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
			// Robolectric does not run started services, so the test creates it and delivers the
			// start command itself (flags 0, start id 1).
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			// The service opens the installer through the application context, so the
			// application's queue is watched rather than the activity's.
			Screens.waitFor(() -> app.peekNextStartedActivity() != null);
			Intent install = app.getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file must have the served content byte for byte, "update 2".
			assertEquals("update 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			// Clearing both properties keeps later tests on the default version.
			System.clearProperty("jlsx.backend.appVersion");
			System.clearProperty("jlsx.backend.apk");
		}
	}

	// ---- 8. account hub and business card --------------------------------------------------

	@Test
	public void theAccountHubOpensItsScreensAndTheCardShowsTheUser() {
		// A Weixin account with the nickname "阿强" and no phone, so the hub offers "绑定手机".
		new LMTool(RuntimeEnvironment.getApplication())
				.SAVEUSER(post(HttpUrl.login, "weixin", "wx-" + newPhone(), "nikeName", "阿强").optJSONArray("result").optJSONObject(0));
		WoDeZhangHuActivity hub = open(WoDeZhangHuActivity.class);
		tapRow(hub, R.id.wodezhanghu_lin, "绑定手机");
		// Binding from the hub opens the register screen in mode 3.
		assertEquals(3, ((Public_mode) next(hub, Activity_Register.class).getIntent()
				.getSerializableExtra("Activity_Register")).type);
		tapRow(hub, R.id.wodezhanghu_lin, "优惠券");
		// From the hub, coupons open with type "no", while the picking test below uses "yes".
		assertEquals("no", next(hub, CouponActivity.class).getIntent().getStringExtra("type"));
		tapRow(hub, R.id.wodezhanghu_lin, "优惠码");
		next(hub, PreferentialCodeActivity.class);
		tapRow(hub, R.id.wodezhanghu_lin, "设置");
		next(hub, SettingActivity.class);
		tapRow(hub, R.id.wodezhanghu_lin, "我的名片");
		Activity card = next(hub, BusinessCardActivity.class);
		// The card shows the nickname, two spaces and the sex; "男" is expected for this account.
		assertEquals("阿强  男", text(card, R.id.businesscard_name));
		assertEquals("ID：" + LMTool.user.getUserId(), text(card, R.id.businesscard_id));
	}

	// ---- 9. coupons and promo code ---------------------------------------------------------

	@Test
	public void aPromoCodeBecomesACouponThatIsPickedForItsPriceAndId() {
		freshUser();
		final PreferentialCodeActivity code = open(PreferentialCodeActivity.class);
		// The first redemption succeeds and closes the screen; the second of the same code must be
		// refused.
		type(code, R.id.preferentialcode_editext, "JLSX2026");
		code.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> code.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		PreferentialCodeActivity twice = open(PreferentialCodeActivity.class);
		type(twice, R.id.preferentialcode_editext, "JLSX2026");
		twice.findViewById(R.id.button_red).performClick();
		waitForToast("该优惠码已兑换");

		// Type "yes" opens the coupon list for picking, so tapping a row returns a result.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("type", "yes");
		final CouponActivity a = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.coupon_list);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		// getView builds the row the adapter would show, so its fields can be read without
		// scrolling.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("有效期2027-12-31", ((TextView) row.findViewById(R.id.coupon_item_date)).getText().toString());
		assertEquals("50", ((TextView) row.findViewById(R.id.coupon_item_price)).getText().toString());

		// A second coupon is added on the server behind the screen's back, so only a refresh can
		// show it.
		post(HttpUrl.exchangePromo, "code", "NEWUSER", "token", LMTool.user.getToken());
		View pull = a.findViewById(R.id.coupon_view);
		// A touch pulled from y 10 down to y 600 within 10 ms is meant to trigger the
		// pull-to-refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 600, 0));
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		Screens.settle();
		// After everything settles the count is still 2, so the refresh did not add duplicates.
		assertEquals(2, list.getAdapter().getCount());

		// two pull-downs whose replies have not come yet: a tap picks the row still shown, and
		// the replies list each coupon once
		pullableview.PullToRefreshLayout refresh = (pullableview.PullToRefreshLayout) pull;
		((pullableview.PullToRefreshLayout.OnRefreshListener) field(refresh, "listener")).onRefresh(refresh);
		((pullableview.PullToRefreshLayout.OnRefreshListener) field(refresh, "listener")).onRefresh(refresh);
		// row is the first coupon's view, built earlier; the click picks position 0.
		list.performItemClick(row, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The picked coupon returns its price, 50, and a non-empty id to the caller.
		assertEquals(50, shadowOf(a).getResultIntent().getIntExtra("price", 0));
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("id").length() > 0);
		Screens.settle();
		// Both pending refresh replies have landed and the list still holds each coupon once.
		assertEquals(2, list.getAdapter().getCount());
	}

	// ---- 11. coach application -------------------------------------------------------------

	@Test
	public void coachApplicationUploadsTheIdCardAndCertificateThenApplies() {
		freshUser();
		JiaoLianShenQingActivity apply = open(JiaoLianShenQingActivity.class);
		// Applying before identity is verified is refused with a toast.
		apply.findViewById(R.id.button_red).performClick();
		waitForToast("请先完成身份认证");

		tapRow(apply, R.id.jiaolianshenqing_lin, "身份认证");
		final Activity id = next(apply, Activity_identityauthentication.class);
		// Submitting identity with no picture is refused at once with a toast.
		id.findViewById(R.id.textView_title_right).performClick();
		assertEquals("请添加身份证", ShadowToast.getTextOfLatestToast());
		id.findViewById(R.id.imageView_idecer).performClick();
		pickFromAlbum(id);
		// A picked picture shows in the preview before anything is uploaded.
		assertEquals(View.VISIBLE, id.findViewById(R.id.imageView_idecer_image).getVisibility());
		id.findViewById(R.id.textView_title_right).performClick();
		// A successful upload shows line_idecer_one and the toast "上传成功".
		Screens.waitFor(() -> id.findViewById(R.id.line_idecer_one).getVisibility() == View.VISIBLE);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		tapRow(apply, R.id.jiaolianshenqing_lin, "专业认证");
		final Activity cert = next(apply, Activity_Professionalcertification.class);
		cert.findViewById(R.id.imageView_procer).performClick();
		pickFromAlbum(cert);
		cert.findViewById(R.id.textView_title_right).performClick();
		// The certificate follows the same pick-then-upload path, and its line becomes visible
		// once uploaded.
		Screens.waitFor(() -> cert.findViewById(R.id.line_procer_one).getVisibility() == View.VISIBLE);

		tapRow(apply, R.id.jiaolianshenqing_lin, "支付绑定");
		next(apply, ShouKuanZhangHuActivity.class);
		// The payment screen is only opened; the bank account is bound by a direct post so the
		// test does not type the form again.
		post(HttpUrl.bindingBank, "token", LMTool.user.getToken(), "payee", "新教练", "cardNumber",
				"6222020200112233446", "bankArea", "北京市", "bankName", "建设银行");
		tapRow(apply, R.id.jiaolianshenqing_lin, "基本资料");
		// The profile row only has to open the editing screen; nothing is edited there.
		next(apply, BianJiZiLiaoActivity.class);
		apply.findViewById(R.id.button_red).performClick();
		// With identity, certificate and bank account in place, applying is accepted.
		waitForToast("申请已提交，请等待审核");
	}

	// ---- tried as a new user would ---------------------------------------------------------

	@Test
	public void aNewUserRegistersLogsOutAndInChangesThePasswordAndEditsTheProfile() {
		final String phone = newPhone();
		final Activity_Register reg = register(1);
		// The same phone carries through the whole journey, with its password changing from
		// "first1" to "second2".
		fillRegister(reg, phone, "first1");
		Screens.waitFor(() -> reg.isFinishing());

		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.button_red).performClick();
		// Logging out from settings must leave the app signed out before the login below.
		dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
		assertFalse(LMTool.user.isok());

		final Activity_Login in = login(phone, "first1");
		Screens.waitFor(() -> in.isFinishing());
		final ChangePasswordActivity pwd = open(ChangePasswordActivity.class);
		type(pwd, R.id.changepassword_oldpassword, "first1");
		type(pwd, R.id.changepassword_newpassword, "second2");
		type(pwd, R.id.changepassword_newpasswordtwo, "second2");
		pwd.findViewById(R.id.button_red).performClick();
		Screens.waitFor(() -> pwd.isFinishing());
		// The new password signs in through the login screen, not just the direct check.
		final Activity_Login again = login(phone, "second2");
		Screens.waitFor(() -> again.isFinishing());

		editProfile(open(BianJiZiLiaoActivity.class));
		// Clearing the in-memory user leaves the start page only other stored data to sign back in
		// from.
		LMTool.user = new User();
		Robolectric.buildActivity(StartPageActivity.class).setup();
		// The start page must restore the signed-in user, and the restored user carries the edited
		// nickname.
		Screens.waitFor(() -> LMTool.user.isok());
		assertEquals("新昵称", LMTool.user.getNikeName());
		assertEquals("新昵称", text(open(BianJiZiLiaoActivity.class), R.id.bianjiziliao_nickname));
	}
}
