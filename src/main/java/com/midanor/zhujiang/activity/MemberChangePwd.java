/*
 * Changes the user's password and then logs the user out. The click handler checks the phone, old
 * password and new password, then calls toChangePwd. toChangePwd runs JsonUtil.toChangePwd on a
 * worker thread and posts the outcome (0 success, 1 server error, 2 no response) to a Handler. On
 * success, that Handler clears the stored login records and calls toLogout. toLogout uses the same
 * thread-and-Handler pattern and, on success, opens LoginActivity. Each method shows its own
 * progress dialog field before its thread starts, and its Handler dismisses that dialog.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonUtil;

/**
 * 用户修改密码
 * 
 *
 */
public class MemberChangePwd extends BaseActivity {

	EditText changepwd_phone;
	EditText changepwd_oldPwd;
	EditText changepwd_newPwd;
	TextView changeinfo_btn;
	/**
	 * toChangePwd creates this and its Handler dismisses it; progressDialog2 plays the same role
	 * for toLogout.
	 */
	ProgressDialog progressDialog;
	ProgressDialog progressDialog2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_changepwd);
		
		init();
	}
	
	public void init(){
		changepwd_phone = (EditText)findViewById(R.id.changepwd_phone);
		changepwd_oldPwd = (EditText)findViewById(R.id.changepwd_oldPwd);
		changepwd_newPwd = (EditText)findViewById(R.id.changepwd_newPwd);
		
		changeinfo_btn = (TextView)findViewById(R.id.changeinfo_btn);
		changeinfo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = changepwd_phone.getText().toString();
				String old_passwd = changepwd_oldPwd.getText().toString();
				String passwd= changepwd_newPwd.getText().toString();
				// The trim check also rejects input made only of spaces, such as "   ".
				if(tel==null||tel.trim().length()==0||tel.isEmpty()){
					MyApplication.showToast(MemberChangePwd.this, "手机号不能为空");
					return;
				}
				if(old_passwd==null||old_passwd.trim().length()==0||old_passwd.isEmpty()){
					MyApplication.showToast(MemberChangePwd.this, "请输入旧密码");
					return;
				}
				if(passwd==null||passwd.trim().length()==0||passwd.isEmpty()){
					MyApplication.showToast(MemberChangePwd.this, "请输入新密码");
					return;
				}
				// The length is checked untrimmed and both ends are allowed: 5 characters fail,
				// while 6 and 20 pass.
				if(passwd.length()<6 ||passwd.length()>20){
					MyApplication.showToast(MemberChangePwd.this, "密码长度必须6-20位之间！");
					return;
				}
				// Network is checked first; with no user object in the application the
				// token-expired toast is shown instead.
				if(AppUtil.checkNetWork(MemberChangePwd.this)){
					if(myApplication.getUserObj()!=null){
						// the new password is sent twice, joined by a comma
						toChangePwd(myApplication.getUserObj().getId(),myApplication.getUserObj().getToken(),tel, old_passwd, passwd+","+passwd);
					}else MyApplication.showToast(MemberChangePwd.this, "token已过期，请重新登录");
					
				}else MyApplication.showToast(MemberChangePwd.this, "网络连接失败");
				
			}
		});
	}
	
	@Override
	public void topLeftClick(View v){
		// Back opens MemberCenterActivity explicitly before this screen finishes.
		Intent intent = new Intent(this, MemberCenterActivity.class);
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void toChangePwd(final String uid,final String token,final String tel,final String old_passwd,final String passwd){
		
		// Created on the calling thread (the UI thread when reached from the click), so
		// handleMessage runs there and can touch views.
		final Handler handler = new Handler() {
			
		        @Override
		        public void handleMessage(Message msg) {
		        // Dismissed before the switch so the dialog closes whatever the outcome.
		        progressDialog.dismiss();
		        switch (msg.what) {
		            case 0:
						MyApplication.showToast(MemberChangePwd.this, "修改成功，请重新登录");
						
						// Logout happens only if the network is still up and a "UserJson" record
						// exists; otherwise the user only sees the success toast.
						if (AppUtil.checkNetWork(MemberChangePwd.this)) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"UserObj", MODE_PRIVATE);
							String userJson = sharedPreferences.getString(
									"UserJson", null);
							//如果不为空则要退出登录
							if (userJson != null) {
								//删除记录的三方帐号信息
								AppUtil.deletSharedThree(MemberChangePwd.this);
								//删除保存的用户信息
								AppUtil.deletSharedUserJson(MemberChangePwd.this);
								//删除方用户记录变量
								AppUtil.deletSharedUserLogin(MemberChangePwd.this);
								//删除用户保存的提醒闹钟
								AppUtil.deletSharedClock(MemberChangePwd.this);
								LoginUserAction.loginUserReturn(MemberChangePwd.this);
								((MainActivity) myApplication.activityList.get(0)).setUserPhoto("");
								// toLogout reads the id and token from the user object, so it is
								// called only while that object is still set.
								if (myApplication != null) {
									if (myApplication.getUserObj() != null) {
										toLogout(
												myApplication
														.getUserObj().getId(),
												myApplication
														.getUserObj().getToken());
									}
								}
							}
							
						} else {
							MyApplication.showToast(MemberChangePwd.this, "网络连接失败");
						}
						
		            	break;
		            case 1:// 修改失败
						BaseObj baseObj2 = (BaseObj) msg.obj;
						MyApplication.showToast(MemberChangePwd.this, baseObj2.getMsg());
		            	
		            	break;
		            case 2:// 连接服务器失败
		            	MyApplication.showToast(MemberChangePwd.this, "连接服务器失败");
		                break;
		                
		          }
		        }
			};
	
		    // Shown before the thread starts, so the dialog exists by the time the Handler
		    // dismisses it.
		    progressDialog = new ProgressDialog(this);
		    progressDialog.setTitle("提示：");
		    progressDialog.setMessage("正在加载数据...");
		    progressDialog.setCancelable(true);
		    progressDialog.show();
		    new Thread(new Runnable() {
		        @Override
		        public void run() {
					Message msg = new Message();
					// This blocking call runs off the UI thread. A result with error 0 maps to
					// what 0, any other result object to 1, and null to 2, so exactly one message
					// is sent.
					BaseObj baseObj = JsonUtil.toChangePwd(uid, token, tel, old_passwd, passwd);
					if (baseObj != null && baseObj.getError() == 0) {
						msg.what = 0;
						msg.obj = baseObj;
						handler.sendMessage(msg);
					} else if (baseObj != null ) {
						msg.what = 1;
						msg.obj = baseObj;
						handler.sendMessage(msg);
					}else if(baseObj == null){
						msg.what = 2;
						handler.sendMessage(msg);
					}
		
		        }
		    }).start();
		}
	
	/**
	 * Mirrors toChangePwd, but with its own dialog and its own Handler.
	 */
	public void toLogout(final String uid,final String token){
		final Handler handler = new Handler() {
			
		        @Override
		        public void handleMessage(Message msg) {
		        progressDialog2.dismiss();
		        // The user object is cleared before the switch, so it is null after any outcome,
		        // including a failed logout.
		        myApplication.setUserObj(null);
		        switch (msg.what) {
		            
		            // Only a successful logout leaves this screen, by opening LoginActivity and
		            // finishing here.
		            case 0:// 退出成功
		    			Intent intent = new Intent(MemberChangePwd.this,
				    			LoginActivity.class);
								MemberChangePwd.this.startActivity(intent);
				    			finish();
				    			MemberChangePwd.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		            	break;
		            case 1:// 退出失败
		            	BaseObj baseObj2 = (BaseObj) msg.obj;
		            	MyApplication.showToast(MemberChangePwd.this, baseObj2.getMsg());
		            	break;
		            case 2:// 连接服务器失败
		            	MyApplication.showToast(MemberChangePwd.this, "连接服务器失败");
		                break;
		                
		          }
		        }
			};
			
		    progressDialog2 = new ProgressDialog(this);
		    progressDialog2.setTitle("提示：");
		    progressDialog2.setMessage("正在加载数据...");
		    progressDialog2.setCancelable(true);
		    progressDialog2.show();
		    new Thread(new Runnable() {
		        @Override
		        public void run() {
					Message msg = new Message();
					// Uses the same mapping as the password call: error 0 gives 0, another error
					// gives 1 with the object, and null gives 2.
					BaseObj baseObj = JsonUtil.toLogout(uid,token);
					if (baseObj != null && baseObj.getError() == 0) {
						msg.what = 0;
						msg.obj = baseObj;
						handler.sendMessage(msg);
					} else if (baseObj != null) {
						msg.what = 1;
						msg.obj = baseObj;
						handler.sendMessage(msg);
					} else if(baseObj == null){
						msg.what = 2;
						handler.sendMessage(msg);
					}
		
		        }
		    }).start();
		}
	
}
