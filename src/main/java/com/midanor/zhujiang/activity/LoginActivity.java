/*
 * Shows the sign-in screen and signs a user in with a phone number and password, or through a QQ,
 * Weibo or WeChat authorization made with ShareSDK. onClick routes each click by the view's tag.
 * The phone login posts straight to the server. The third-party logins go through authorize and
 * the ShareSDK callbacks, which post the platform user id to the server and report progress
 * through mHandler. Both paths end in http_Success, which stores the returned user, updates any
 * open MainActivity and leaves the screen. The activity registers as a Watcher so that theme
 * changes reach upDateNotify.
 */
package com.midanor.zhujiang.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

public class LoginActivity extends BaseActivity implements Watcher,
		PlatformActionListener, View.OnClickListener, ajaxDelegate {
	Platform plat_qq, plat_sina;
	TextView login_btn, login_toRegist;
	EditText login_phone, login_pwd;
	ImageView login_toBack, login_qq, login_weibo, login_weixin, center_img;
	RelativeLayout login_top;
	LinearLayout login_mainbg, bottom;
	View login_line1, login_line2;
	TextView bottom_text;
	ProgressDialog progressDialog;
	/**
	 * Loading dialog shown while a request runs; http_complete hides it.
	 */
	public load_alert load;
	/**
	 * Taken from the launching intent; null means the member center opens after login, and any
	 * other value means the screen just closes.
	 */
	private String Action;
	String which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registered so that theme changes are pushed to upDateNotify.
		myApplication.addWatcher(this);
		ShareSDK.initSDK(this);
		Action = getIntent().getStringExtra("Action");
		load = new load_alert(this);
		init();
	}

	private void init() {
		login_btn = (TextView) findViewById(R.id.login_btn);
		login_toRegist = (TextView) findViewById(R.id.login_toRegist);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_toBack = (ImageView) findViewById(R.id.login_toBack);
		login_top = (RelativeLayout) findViewById(R.id.login_top);
		login_mainbg = (LinearLayout) findViewById(R.id.login_mainbg);
		login_line1 = findViewById(R.id.login_line1);
		login_line2 = findViewById(R.id.login_line2);
		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_weibo = (ImageView) findViewById(R.id.login_weibo);
		login_weixin = (ImageView) findViewById(R.id.login_weixin);
		center_img = (ImageView) findViewById(R.id.center_img);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom_text = (TextView) findViewById(R.id.bottom_text);

		// These integer tags are read back in onClick to choose the action, so a tag here must
		// match a case there.
		login_btn.setTag(1);
		login_btn.setOnClickListener(this);
		login_toRegist.setTag(2);
		login_toRegist.setOnClickListener(this);

		login_qq.setTag(100);
		login_qq.setOnClickListener(this);
		login_weibo.setTag(101);
		login_weibo.setOnClickListener(this);
		login_weixin.setTag(102);
		login_weixin.setOnClickListener(this);
		// The theme is stored under "which" in the "model" preferences; the default "" falls
		// through to the light palette.
		SharedPreferences sp = getSharedPreferences("model", MODE_PRIVATE);
		which = sp.getString("which", "");
		upDateNotify(which);

	}

	private void authorize(Platform plat) {
		// Any stored authorization is removed first, so each click asks the user to authorize
		// again.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		// The listener must be set before showUser, because the result arrives only through
		// onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/*
	 * 重写登录返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity through topLeftClick and then still passes the event to
		// super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.topLeftClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void topLeftClick(View v) {
		finish();
	}

	@Override
	public void upDateNotify(String style) {
		// Only the exact value "moon" selects the dark palette; any other value, including "",
		// restores the light colors and shows center_img again.
		if (style.equals("moon")) {
			login_top.setBackgroundColor(Color.parseColor("#641414"));
			login_mainbg.setBackgroundColor(Color.parseColor("#2b2b2b"));
			login_btn.setBackgroundColor(Color.parseColor("#641414"));
			login_line1.setBackgroundColor(Color.parseColor("#555555"));
			login_line2.setBackgroundColor(Color.parseColor("#555555"));
			login_phone.setTextColor(Color.parseColor("#888888"));
			login_pwd.setTextColor(Color.parseColor("#888888"));
			bottom.setBackgroundColor(Color.parseColor("#2b2b2b"));
			center_img.setVisibility(View.GONE);
			bottom_text.setTextColor(Color.parseColor("#888888"));
		} else {
			login_top.setBackgroundColor(Color.parseColor("#d82c20"));
			login_mainbg.setBackgroundColor(Color.parseColor("#ffffff"));
			login_btn.setBackgroundColor(Color.parseColor("#d82c20"));
			login_line1.setBackgroundColor(Color.parseColor("#dedede"));
			login_line2.setBackgroundColor(Color.parseColor("#dedede"));
			login_phone.setTextColor(Color.parseColor("#333333"));
			login_pwd.setTextColor(Color.parseColor("#333333"));
			bottom.setBackgroundColor(Color.parseColor("#f2f2f2"));
			center_img.setVisibility(View.VISIBLE);
			bottom_text.setTextColor(Color.parseColor("#333333"));
		}
	}

	/*
	 * sdk 操作回调函数------start----
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		// SDK callbacks only post a Message; mHandler turns arg1 2 into a toast.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.obj = "取消授权!";
		mHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> userInfo) {
		// photo stays "" for WeChat because no avatar field is read; way2 is the short platform
		// code sent to the server.
		String photo = "";
		String way = platform.getName();
		String way2 = "";
		if (way.equals("QQ")) {
			way2 = "qq";
			photo = userInfo.get("figureurl_2").toString();
		} else if (way.equals("SinaWeibo")) {
			way2 = "weibo";
			photo = userInfo.get("avatar_hd").toString();
		} else if (way.equals("Wechat")) {
			way2 = "weixin";
		}
		String username = platform.getDb().getUserId();
		// MD5 of the platform user id, a fixed string and the platform code; a QQ user "123"
		// hashes "123zjsbqq".
		String key = AppUtil.md5(username + "zjsb" + way2);
		System.out.println("username " + username);
		List<NameValuePair> post_data = new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("way", way2));
		post_data.add(new BasicNameValuePair("username", username));
		post_data.add(new BasicNameValuePair("key", key));
		post_data.add(new BasicNameValuePair("photo", photo));
		// The reply comes back through http_Success, http_error and http_complete.
		new ajax(this,
				"https://app.newsportal.example/?c=Username&a=third&callback=e",
				post_data, 1).execute(10);

		// arg1 3 shows the loading dialog with this text while the login request runs.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.obj = "授权成功，正在登陆。。。";
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		System.out.println("onError " + platform);
		Message msg = new Message();
		msg.arg1 = 2;
		msg.obj = "找不到应用或应用版本过低，授权失败!";
		mHandler.sendMessage(msg);
	}

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there; arg1 2
	 * shows a toast, 3 shows the loading text, and other values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				MyApplication.showToast(LoginActivity.this, msg.obj.toString());
				break;

			case 3:
				load.show(msg.obj.toString());
				break;
			}

		}

	};

	/*
	 * sdk 操作回调函数------End----
	 */

	/*
	 * (non-Javadoc) OnClickListener事件监听
	 */
	@Override
	public void onClick(View view) {
		try {
			// The tag is parsed from its string form; a failed check throws an Exception whose
			// message the catch below shows as a toast.
			switch (Integer.valueOf(view.getTag().toString())) {
			case 1:// 登陆
				String tel = login_phone.getText().toString();
				String pwd = login_pwd.getText().toString();
				if (tel.isEmpty()) {
					throw new Exception("请填写手机号");
				}
				if (pwd.isEmpty()) {
					throw new Exception("请输入密码");
				}
				// The dialog stays up until http_complete hides it.
				load.show("正在登陆，请稍候！");
				List<NameValuePair> post_data = new ArrayList<NameValuePair>();
				post_data.add(new BasicNameValuePair("username", tel));
				post_data.add(new BasicNameValuePair("passwd", pwd));
				new ajax(this,
						"https://app.newsportal.example/?c=Username&a=index&callback=e",
						post_data, 1).execute(2);
				break;
			case 2:// 去注册
				Intent intent = new Intent(this, RegistActivity.class);
				startActivity(intent);
				// Finished so that going back from registration does not return to this screen.
				finish();
				break;
			case 100:// QQ
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
				break;
			case 101:// 微博
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;
			case 102:// 微信
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				break;
			}
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}

	}

	/*
	 * (non-Javadoc) ajax 操作结果
	 */
	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject json = new JSONObject(data);
			// A missing "error" reads as 0; a nonzero value turns the server's "msg" into a toast
			// through the catch.
			if (json.optInt("error") != 0) {
				throw new Exception(json.optString("msg"));
			} else {
				switch (tag) {
				case 1:
				case 2:
					// The user object sits under "e"; only tags 1 and 2 are handled, and tag 1
					// also keeps the typed phone number.
					json = json.getJSONObject("e");
					if (tag == 1) {
						SharedPreferences sp = getSharedPreferences(
								"userLoginInfo", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("userName", login_phone.getText()
								.toString());
						edit.putString("userPwd", null);// 密码不存本地
						edit.commit();
					}
					// Copies every user field into the "userLoginInfo" preferences and sets the
					// push alias.
					LoginUserAction.loginUser(this, json);
					// 登录用户也记入 MyApplication 和 UserObj（修改密码等界面从这里读取）
					myApplication.setUserObj(JsonStringUtil.toLogin(data));
					// The whole raw response is stored, not only the "e" object.
					getSharedPreferences("UserObj", MODE_PRIVATE).edit().putString("UserJson", data).commit();
					// 界面登陆完成后刷新数据
					// 推送打开的文章登录时还没有主界面
					for (Watcher main : myApplication.activityList)
						if (main instanceof MainActivity)
							((MainActivity) main).setUserPhoto(json.getString("photo"));
					// With no Action the user goes on to the member center; otherwise the screen
					// closes back to its caller.
					if (Action == null) {
						startActivity(new Intent(this,
								MemberCenterActivity.class));
						finish();
					} else {
						finish();
					}
					break;

				}

			}
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}

	}

	@Override
	public void http_error(String data, int tag) {
		// A fixed message is shown, and the server data is ignored.
		MyApplication.showToast(this, "网络连接失败!");
	}

	@Override
	public void http_complete(int tag) {
		// Runs after each request, so the dialog closes on both success and failure.
		load.hide();
	}

}
