/*
 * Tests the account screens end to end against the backend. Each test starts the app through
 * AppRunner, opens screens with their buttons, and reads results from toasts, text views and saved
 * preferences. The helpers share one pattern: tap, then wait in real time for up to 8 s for a
 * toast or for the screen to finish, since replies come from background threads. newPhone and
 * smsCode let a test register a number no earlier run used and read the code sent to it.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by phone and password or by a third-party account, and registering with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Clicks the view and gives the text of the toast it leads to (waiting for a network reply). */
	static String toastOf(View view) {
		// Reset first, so the count starts at 0 and only a toast shown by this click ends the
		// wait; the text read afterwards is that of the latest toast.
		ShadowToast.reset();
		view.performClick();
		AppRunner.waitFor(() -> ShadowToast.shownToastCount() > 0, 8000);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A phone number no earlier run has registered. */
	static String newPhone() {
		AppRunner.settle(2);
		// The digits after 137 are the clock's last eight, padded with zeros, which gives 11
		// digits; the short settle (one 50 ms poll) makes two calls in a row read different clock
		// values.
		return "137" + String.format("%08d", System.currentTimeMillis() % 100000000L);
	}

	/** The last code the backend sent by SMS to the phone (the phone's inbox). */
	static String smsCode(String tel) throws Exception {
		String sms = new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "stub-sms/" + tel + ".txt").toPath()), "UTF-8");
		// Every non-digit is dropped, so the message must hold no digits but the code's.
		return sms.replaceAll("\\D", "");
	}

	static LoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.item_TopRightImg).performClick();
		return AppRunner.startNext(main);
	}

	/** Logs in on the login screen; returns the screen it opens. */
	static <T extends Activity> T logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_btn).performClick();
		assertTrue("login refused", AppRunner.waitFor(() -> login.isFinishing(), 8000));
		return AppRunner.startNext(login);
	}

	static void fill(RegistActivity reg, String name, String tel, String code, String pwd, String confirm) {
		type(reg, R.id.userName, name);
		type(reg, R.id.regist_tel, tel);
		type(reg, R.id.code, code);
		type(reg, R.id.regist_pwd, pwd);
		type(reg, R.id.regist_comfirmPwd, confirm);
	}

	/** Registers a new account with the code from the SMS, then logs it in; returns the member center. */
	static MemberCenterActivity newMember(MainActivity main, String tel, String pwd) throws Exception {
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.login_toRegist).performClick();
		RegistActivity reg = AppRunner.startNext(login);
		type(reg, R.id.regist_tel, tel);
		assertEquals("短信获取成功！", toastOf(reg.findViewById(R.id.huoquCode)));
		fill(reg, "u" + tel, tel, smsCode(tel), pwd, pwd);
		assertEquals("用户注册成功！", toastOf(reg.findViewById(R.id.regist_registBtn)));
		// A successful registration opens the login screen, and the new account logs in there.
		return logIn((LoginActivity) AppRunner.startNext(reg), tel, pwd);
	}

	@Test
	public void phoneLoginRefusesEmptyFieldsAndAWrongPasswordThenOpensTheMemberCenter() {
		MainActivity main = AppRunner.startMain();
		LoginActivity login = openLogin(main);
		View button = login.findViewById(R.id.login_btn);
		// Fields are checked in order, so an empty phone is reported before the password.
		assertEquals("请填写手机号", toastOf(button));
		Toast shown = ShadowToast.getLatestToast();
		type(login, R.id.login_phone, "13900139000");
		assertEquals("请输入密码", toastOf(button));
		// The same Toast object is shown again with the new text, so toasts do not stack up.
		assertSame("the shown toast takes the new text", shown, ShadowToast.getLatestToast());
		type(login, R.id.login_pwd, "123456");
		assertEquals("密码错误", toastOf(button));
		// A wrong password leaves the login screen open, so a retry on it works.
		assertFalse(login.isFinishing());

		MemberCenterActivity center = logIn(login, "13900139000", "abc12345");
		assertEquals("linfangfang", text(center, R.id.memCenter_phone));
		assertEquals("80", text(center, R.id.memCenter_jifen));
		SharedPreferences sp = center.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
		assertEquals("2", sp.getString("id", ""));
		assertTrue(sp.getString("token", "").length() > 0);
		// Only the id and the token are kept for the session; no password is saved.
		assertNull("the password is not kept", sp.getString("userPwd", null));
	}

	@Test
	public void aMainScreenTheSystemRecreatedShowsTheAvatarAfterLoginEvenWhenPicturesCannotBeCached() throws Exception {
		File cache = new File(FileUtils.getStorageDirectory());
		// A plain file is put where the picture folder should be, so the folder cannot be made and
		// pictures cannot be cached on disk.
		cache.getParentFile().mkdirs();
		cache.createNewFile();
		Activity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppRunner.advance(6000);
		// the system destroys the main screen without finish() and creates it anew
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// The first instance is run through to destroy; a second one is then built from the same
		// intent, as when the system recreates the screen.
		Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppRunner.login(main, "13800138000", "123456");
		ImageView avatar = (ImageView) main.findViewById(R.id.item_TopRightImg);
		// Passes once the avatar button no longer shows the default member picture, meaning the
		// user's picture reached the recreated screen.
		assertTrue(AppRunner.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.member_button, 8000));
	}

	@Test
	public void thirdPartyLoginGoesThroughThePlatformAccountOrShowsTheAppsError() {
		// With null account data, the QQ login fails with the app's error toast.
		Platform.setAccount(QQ.NAME, null, null, null);
		// The Weibo id is built from newPhone, so the backend has not seen it yet.
		Platform.setAccount(SinaWeibo.NAME, "wb_" + newPhone(), "微博网友", "http://app.news.example/upload/user/wb.png");
		Platform.setAccount(Wechat.NAME, "wx_openid_1003", "微信读者", "");
		MainActivity main = AppRunner.startMain();
		LoginActivity login = openLogin(main);
		assertEquals("找不到应用或应用版本过低，授权失败!", toastOf(login.findViewById(R.id.login_qq)));
		assertFalse(login.isFinishing());

		// a Weibo account the backend has not seen gets a new user
		login.findViewById(R.id.login_weibo).performClick();
		assertTrue(AppRunner.waitFor(() -> login.isFinishing(), 8000));
		MemberCenterActivity center = AppRunner.startNext(login);
		assertTrue(text(center, R.id.memCenter_phone).startsWith("weibo用户"));
		assertEquals("0", text(center, R.id.memCenter_jifen));

		// after logout, the WeChat account logs in as its own user
		center.findViewById(R.id.memcenter_topRight).performClick();
		// The member center's top-right button logs out and opens the login screen again.
		LoginActivity login2 = AppRunner.startNext(center);
		login2.findViewById(R.id.login_weixin).performClick();
		assertTrue(AppRunner.waitFor(() -> login2.isFinishing(), 8000));
		center = AppRunner.startNext(login2);
		assertEquals("wx_reader", text(center, R.id.memCenter_phone));
		assertEquals("20", text(center, R.id.memCenter_jifen));
	}

	@Test
	public void registerChecksEachFieldAndTheSmsCodeThenTheNewAccountLogsIn() throws Exception {
		MainActivity main = AppRunner.startMain();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.login_toRegist).performClick();
		RegistActivity reg = AppRunner.startNext(login);
		View getCode = reg.findViewById(R.id.huoquCode), register = reg.findViewById(R.id.regist_registBtn);
		String tel = newPhone(), name = "u" + tel;

		// Each fill below breaks exactly one field, so the toasts show the order of the checks.
		// The order is agreement, user name length, phone length, empty code, password length and
		// matching passwords, and the code itself comes last.
		type(reg, R.id.regist_tel, "1370000");
		assertEquals("请输入11位的手机号码", toastOf(getCode));
		// This click unticks the agreement box; the next click ticks it again before the following
		// checks.
		reg.findViewById(R.id.regist_xieyi).performClick();
		fill(reg, name, tel, "1", "secret1", "secret1");
		assertEquals("请阅读并同意《用户协议》", toastOf(register));
		reg.findViewById(R.id.regist_xieyi).performClick();
		fill(reg, "short", tel, "1", "secret1", "secret1");
		// "short" has five characters, one under the six required.
		assertEquals("请输入6-18位用户名称", toastOf(register));
		fill(reg, name, "1370000", "1", "secret1", "secret1");
		assertEquals("请输入11位的手机号码", toastOf(register));
		fill(reg, name, tel, "", "secret1", "secret1");
		assertEquals("验证码不能为空", toastOf(register));
		fill(reg, name, tel, "1", "12345", "12345");
		assertEquals("密码长度不能少于6位", toastOf(register));
		fill(reg, name, tel, "1", "secret1", "secret2");
		assertEquals("两次输入的密码不一致", toastOf(register));
		fill(reg, name, tel, "1", "secret1", "secret1");
		// "1" is not the code that was sent, so an otherwise valid form fails on the code.
		assertEquals("验证码错误", toastOf(register));

		// a phone that already has an account is refused even with its code
		type(reg, R.id.regist_tel, "13800138000");
		assertEquals("短信获取成功！", toastOf(getCode));
		// smsCode reads the code just sent to that phone, so only the phone being taken can cause
		// a refusal here.
		fill(reg, name, "13800138000", smsCode("13800138000"), "secret1", "secret1");
		assertEquals("该手机号已注册", toastOf(register));

		type(reg, R.id.regist_tel, tel);
		assertEquals("短信获取成功！", toastOf(getCode));
		fill(reg, name, tel, smsCode(tel), "secret1", "secret1");
		assertEquals("用户注册成功！", toastOf(register));
		// Registration hands over to a new login screen, which must be built before logging in.
		LoginActivity login2 = AppRunner.startNext(reg);
		MemberCenterActivity center = logIn(login2, tel, "secret1");
		assertEquals(name, text(center, R.id.memCenter_phone));
	}
}
