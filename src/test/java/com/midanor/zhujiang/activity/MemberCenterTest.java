/*
 * Tests the member center: profile details, clearing the cache, the version check, logout, avatar
 * upload, profile and password changes, and QQ account binding. Accounts are created or logged in
 * with AccountTest helpers, and text, type and toastOf from there read fields, fill them and
 * collect toasts. State that outlives a screen is read from the "userLoginInfo" preferences, where
 * the avatar URL, the token, the username, the address and the bound QQ id are kept. Avatar
 * uploads are checked end to end by decoding the picture served at the stored URL.
 */
package com.midanor.zhujiang.activity;

import static com.midanor.zhujiang.activity.AccountTest.text;
import static com.midanor.zhujiang.activity.AccountTest.toastOf;
import static com.midanor.zhujiang.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.Gallery;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The member center, its avatar, profile, password and account binding. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	static void writePicture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour keeps the JPEG simple; only the picture's size is checked after upload.
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Taps the avatar and picks an entry of the dialog; returns the intent it starts for a result. */
	static IntentForResult pickAvatarFrom(MemberCenterActivity center, int entry) {
		center.findViewById(R.id.memCenter_UserPhoto).performClick();
		// Entry 0 of the avatar dialog opens the album picker and entry 1 opens the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return shadowOf(center).getNextStartedActivityForResult();
	}

	/** Waits for a new avatar URL in the preferences and gives the picture the server serves there. */
	static Bitmap uploadedAvatar(MemberCenterActivity center, String before) throws Exception {
		SharedPreferences sp = center.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
		// The test waits until "photo" differs from before, so the new upload, not the previous
		// avatar, is the one that gets fetched.
		assertTrue("the avatar is uploaded", AppRunner.waitFor(() -> !sp.getString("photo", "").equals(before), 8000));
		InputStream in = new URL(sp.getString("photo", "")).openStream();
		// decodeStream returns null for bytes it cannot decode, and the size checks that follow
		// would then throw.
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		return served;
	}

	static String cacheText(MemberCenterActivity center) {
		return text(center, R.id.memberCenter_clearText);
	}

	@Test
	public void memberCenterShowsTheUserClearsTheCacheChecksTheVersionAndLogsOut() throws Exception {
		MainActivity main = AppRunner.startMain();
		new File(FileUtils.getStorageDirectory()).mkdirs();
		FileOutputStream cached = new FileOutputStream(new File(FileUtils.getStorageDirectory(), "cached.jpg"));
		// Writes 2 MB of zeros into the storage directory, so the cache size text reads at least
		// 2.0 once " M" is removed.
		cached.write(new byte[2 * 1024 * 1024]);
		cached.close();
		MemberCenterActivity center = (MemberCenterActivity) AppRunner.login(main, "13800138000", "123456");
		assertEquals("chenxiaoming", text(center, R.id.memCenter_phone));
		assertEquals("500", text(center, R.id.memCenter_jifen));
		assertEquals("08:30 ~ 22:30", text(center, R.id.memCenter_clockText));
		assertEquals("当前版本1.0", text(center, R.id.memberCenter_versionName));
		assertTrue(cacheText(center), Double.parseDouble(cacheText(center).replace(" M", "")) >= 2.0);

		center.findViewById(R.id.memberCenter_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认清除缓存吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog empties the cache, and the label drops to "0.00 M".
		assertTrue(AppRunner.waitFor(() -> cacheText(center).equals("0.00 M"), 8000));

		assertEquals("已是最新版本！", toastOf(center.findViewById(R.id.memberCenter_version)));
		// versions are compared part by part
		shadowOf(center.getPackageManager()).getInternalMutablePackageInfo(center.getPackageName()).versionName = "1.0.0";
		// An installed version of 1.0.0 also counts as up to date against the same server version.
		assertEquals("已是最新版本！", toastOf(center.findViewById(R.id.memberCenter_version)));
		// an older installed version is offered the server's download
		shadowOf(center.getPackageManager()).getInternalMutablePackageInfo(center.getPackageName()).versionName = "0.9";
		// An installed 0.9 is older, so the check offers a download instead of the up-to-date
		// toast.
		center.findViewById(R.id.memberCenter_version).performClick();
		assertTrue("the download is offered", AppRunner.waitFor(() -> "存在更新版本，是否下载最新？".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 8000));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.advance(10);
		Intent download = shadowOf(center).getNextStartedActivity();
		// Confirming the offer opens the download page with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.news.example/down.html", download.getDataString());

		ImageView avatar = (ImageView) main.findViewById(R.id.item_TopRightImg);
		assertTrue(AppRunner.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.member_button, 8000));
		center.findViewById(R.id.memcenter_topRight).performClick();
		assertTrue(center.isFinishing());
		// Logout leaves the token as an empty string rather than removing it, puts the member
		// button back, and opens the login screen.
		assertEquals("", center.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getString("token", null));
		assertEquals(R.drawable.member_button, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertTrue(AppRunner.startNext(center) instanceof LoginActivity);
	}

	@Test
	public void avatarFromTheAlbumOrTheCroppedCameraPictureIsUploadedAndServedBack() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = AppRunner.startMain();
		MemberCenterActivity center = AccountTest.newMember(main, AccountTest.newPhone(), "pass1234");

		// an empty album: nothing to choose
		ShadowToast.reset();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pickAvatarFrom(center, 0).intent).setup().get();
		assertEquals("手机中没有图片", ShadowToast.getTextOfLatestToast());
		// With no pictures, confirming without a choice only shows a toast.
		assertEquals("请选择图片", toastOf(album.findViewById(R.id.btn_sure)));
		album.finish();

		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
		writePicture(picture, 120, 80);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture.getPath());
		center.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		IntentForResult pick = pickAvatarFrom(center, 0);
		assertEquals(PhotoAlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
		album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.album_gridview);
		// Exactly one picture, the row inserted just above, is offered.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.btn_sure).performClick();
		assertTrue(album.isFinishing());
		shadowOf(center).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		Bitmap served = uploadedAvatar(center, "");
		assertEquals(120, served.getWidth());
		// An album picture is uploaded at its own size, with no crop.
		assertEquals(80, served.getHeight());

		// the camera app writes its picture where the app asked; the crop screen makes a 90x90 avatar
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String before = center.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getString("photo", "");
		IntentForResult camera = pickAvatarFrom(center, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(output.getPath()), 400, 300);
		shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A camera result does not upload directly; it starts the crop screen for another result.
		IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.gl_modify_avatar_save).performClick();
		shadowOf(center).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		served = uploadedAvatar(center, before);
		assertEquals(90, served.getWidth());
		// The crop screen saves a 90x90 avatar, whatever the 400x300 size of the camera picture.
		assertEquals(90, served.getHeight());
	}

	@Test
	public void profileIsCheckedAndStoredThenThePasswordChangeLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
		MainActivity main = AppRunner.startMain();
		String tel = AccountTest.newPhone();
		MemberCenterActivity center = AccountTest.newMember(main, tel, "pass1234");

		center.findViewById(R.id.memCenter_infor).performClick();
		MemberChangeInfo info = AppRunner.startNext(center);
		// A new member's username starts as "u" plus the phone number.
		assertEquals("u" + tel, text(info, R.id.changeinfo_name));
		View save = info.findViewById(R.id.changeinfo_btn);
		type(info, R.id.changeinfo_name, "abc");
		// Profile checks run in this order: username length of 6 to 18 ("abc" has 3 characters),
		// then address, then email.
		assertEquals("请输入6~18位的用户名", toastOf(save));
		type(info, R.id.changeinfo_name, "n" + tel);
		assertEquals("地址不能为空", toastOf(save));
		type(info, R.id.changeinfo_address, "江滨路" + tel);
		assertEquals("邮箱不能为空", toastOf(save));
		type(info, R.id.changeinfo_email, tel + "@example.com");
		assertEquals("修改成功！", toastOf(save));
		assertEquals("n" + tel, info.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getString("username", ""));
		info.findViewById(R.id.item_TopLeftImg).performClick();
		// the app restarts: its memory is empty, the saved login stays
		((MyApplication) center.getApplication()).setUserObj(null);

		center.findViewById(R.id.memCenter_password).performClick();
		MemberChangePwd pwd = AppRunner.startNext(center);
		View ok = pwd.findViewById(R.id.changeinfo_btn);
		// Password checks run in this order: phone, old password, new password, new length of 6 to
		// 20 ("12345" has 5 characters), and last the server's check of the old password.
		assertEquals("手机号不能为空", toastOf(ok));
		type(pwd, R.id.changepwd_phone, tel);
		assertEquals("请输入旧密码", toastOf(ok));
		type(pwd, R.id.changepwd_oldPwd, "wrong99");
		assertEquals("请输入新密码", toastOf(ok));
		type(pwd, R.id.changepwd_newPwd, "12345");
		assertEquals("密码长度必须6-20位之间！", toastOf(ok));
		type(pwd, R.id.changepwd_newPwd, "newpass99");
		assertEquals("旧密码错误", toastOf(ok));
		type(pwd, R.id.changepwd_oldPwd, "pass1234");
		assertEquals("修改成功，请重新登录", toastOf(ok));
		// A successful change logs the user out and closes the screen.
		assertTrue("logged out", AppRunner.waitFor(() -> pwd.isFinishing(), 8000));

		LoginActivity login = AppRunner.startNext(pwd);
		main.findViewById(R.id.item_TopRightImg).performClick();
		// After the logout, the main screen's top-right button leads to login again.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		type(login, R.id.login_phone, tel);
		type(login, R.id.login_pwd, "pass1234");
		// The old password is refused, and the new one logs in with the saved profile still in
		// place.
		assertEquals("密码错误", toastOf(login.findViewById(R.id.login_btn)));
		center = AccountTest.logIn(login, tel, "newpass99");
		assertEquals("n" + tel, text(center, R.id.memCenter_phone));
		assertEquals("江滨路" + tel, center.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getString("address", ""));
	}

	@Test
	public void bindingAuthorisesThroughThePlatformThenBindsAndUnbindsOnTheServer() throws Exception {
		MainActivity main = AppRunner.startMain();
		String tel = AccountTest.newPhone();
		MemberCenterActivity center = AccountTest.newMember(main, tel, "pass1234");
		center.findViewById(R.id.memCenter_bind).performClick();
		MemberBindNumActivity bind = AppRunner.startNext(center);
		View qq = bind.findViewById(R.id.bind_qqLayout);
		ImageView icon = (ImageView) bind.findViewById(R.id.bind_qqImg);
		SharedPreferences sp = bind.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
		assertEquals(R.drawable.bind_off, shadowOf(icon.getBackground()).getCreatedFromResId());

		Platform.setAccount(QQ.NAME, null, null, null);
		// An authorisation with no account data fails at once, and nothing is bound.
		assertEquals("授权失败", toastOf(qq));
		// a QQ account that another user has bound is refused
		Platform.setAccount(QQ.NAME, "qq_openid_1002", "QQ网友", "");
		// An id that is already bound to another user is refused by the server, and the stored qq
		// value stays empty.
		assertEquals("该账号已绑定其他用户", toastOf(qq));
		assertEquals("", sp.getString("qq", ""));

		// The id is built from this member's phone number, so it is unique to the test account.
		Platform.setAccount(QQ.NAME, "qq_" + tel, "QQ网友", "");
		qq.performClick();
		assertTrue(AppRunner.waitFor(() -> sp.getString("qq", "").equals("qq_" + tel), 8000));
		assertEquals(R.drawable.bind_on, shadowOf(icon.getBackground()).getCreatedFromResId());

		// A second tap on a bound account unbinds it and turns the icon off again, without closing
		// the screen.
		qq.performClick();
		assertTrue(AppRunner.waitFor(() -> sp.getString("qq", "").equals(""), 8000));
		assertEquals(R.drawable.bind_off, shadowOf(icon.getBackground()).getCreatedFromResId());
		assertFalse(bind.isFinishing());

		// the platform SDK reports a sign-in on its own thread, not the main one
		Throwable[] crash = new Throwable[1];
		// onComplete is called from a separate thread. Any exception it throws is caught by the
		// handler, and the test asserts that none was thrown.
		Thread sdk = new Thread(() -> bind.onComplete(ShareSDK.getPlatform(QQ.NAME), Platform.ACTION_USER_INFOR, new HashMap<String, Object>()));
		sdk.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
		sdk.start();
		sdk.join();
		assertEquals(null, crash[0]);
		// The binding from the background callback is still applied, and the stored id and the
		// icon change to match.
		assertTrue(AppRunner.waitFor(() -> sp.getString("qq", "").equals("qq_" + tel), 8000));
		assertEquals(R.drawable.bind_on, shadowOf(icon.getBackground()).getCreatedFromResId());
	}
}
