/*
 * Registration screen: collects a user name, phone number, verification code and password, checks
 * them locally and posts them to the server, and separately requests an SMS code for the entered
 * phone number. onCreate registers the activity as a Watcher with MyApplication, and init routes
 * three clickable views into onClick by integer tag: 1 registers, 2 toggles the agreement and 3
 * requests a code. Both requests go through ajax with a tag of 0 or 1, which http_Success switches
 * on. load is shown before each request and hidden in http_complete. upDateNotify recolours the
 * views for the style saved under "which", so init must find every view before calling it.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.view.MPublicMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

public class RegistActivity extends BaseActivity implements Watcher,ajaxDelegate,View.OnClickListener{
	MyApplication myApplication;
	RelativeLayout newsin_toplayout;
	TextView regist_registBtn,regist_xieyiText;
	EditText regist_tel,regist_pwd,regist_comfirmPwd;
	ProgressDialog progressDialog;
	View regist_line1,regist_line2,regist_line3;
	
	ImageView regist_xieyi;
	/**
	 * Style name read from the "model" preferences in init. The empty default, like any value
	 * other than "moon", selects the light colours in upDateNotify.
	 */
	String which;
	LinearLayout regist_mainbg;
	private boolean dealFlag=true;//true 接受   false不接受
	/**
	 * Progress indicator shown when either request starts and hidden again in http_complete.
	 */
	private load_alert load = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		myApplication=(MyApplication) getApplication();
		// Registers this screen so style changes arrive through upDateNotify.
		myApplication.addWatcher(this);
		load=new load_alert(this);
		init();
	}

	private void init(){
		MPublicMethod.setTopLayout(this, "注册", R.drawable.back_button, -1);
		regist_registBtn=(TextView) findViewById(R.id.regist_registBtn);
		regist_tel=(EditText) findViewById(R.id.regist_tel);
		regist_pwd=(EditText) findViewById(R.id.regist_pwd);
		regist_comfirmPwd=(EditText) findViewById(R.id.regist_comfirmPwd);
		regist_xieyi=(ImageView) findViewById(R.id.regist_xieyi);
		newsin_toplayout=(RelativeLayout) findViewById(R.id.newsin_toplayout);
		regist_mainbg=(LinearLayout) findViewById(R.id.regist_mainbg);
		regist_xieyiText=(TextView) findViewById(R.id.regist_xieyiText);
		regist_registBtn=(TextView) findViewById(R.id.regist_registBtn);
		regist_line1=findViewById(R.id.regist_line1);
		regist_line2=findViewById(R.id.regist_line2);
		regist_line3=findViewById(R.id.regist_line3);
		
		// The tags set below are parsed back as integers in onClick to choose the action, so each
		// clickable view needs its own numeric tag.
		Button huoquCode = (Button)findViewById(R.id.huoquCode);
		huoquCode.setTag(3);
		huoquCode.setOnClickListener(this);
		regist_registBtn.setTag(1);
		regist_registBtn.setOnClickListener(this);
		regist_xieyi.setTag(2);
		regist_xieyi.setOnClickListener(this);
		SharedPreferences share=getSharedPreferences("model", MODE_PRIVATE);
		which=share.getString("which", "");
		// Applies the saved style at once. This must come after every findViewById above, because
		// upDateNotify touches those views.
		upDateNotify(which);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void topLeftClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void topRightClick(View v) {
		
	}
	@Override
	public void upDateNotify(String style) {
		// Any style other than "moon", including the empty default, falls through to the light
		// palette.
		if(style.equals("moon")){
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
			regist_mainbg.setBackgroundColor(Color.parseColor("#2b2b2b"));
			regist_tel.setTextColor(Color.parseColor("#888888"));
			regist_pwd.setTextColor(Color.parseColor("#888888"));
			regist_comfirmPwd.setTextColor(Color.parseColor("#888888"));
			regist_xieyiText.setTextColor(Color.parseColor("#888888"));
			regist_registBtn.setBackgroundResource(R.drawable.join_btnbg_moon);
			regist_line1.setBackgroundColor(Color.parseColor("#555555"));
			regist_line2.setBackgroundColor(Color.parseColor("#555555"));
			regist_line3.setBackgroundColor(Color.parseColor("#555555"));
		}else{
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
			regist_mainbg.setBackgroundColor(Color.parseColor("#ffffff"));
			regist_tel.setTextColor(Color.parseColor("#333333"));
			regist_pwd.setTextColor(Color.parseColor("#333333"));
			regist_comfirmPwd.setTextColor(Color.parseColor("#333333"));
			regist_xieyiText.setTextColor(Color.parseColor("#333333"));
			regist_registBtn.setBackgroundResource(R.drawable.join_btnbg);
			regist_line1.setBackgroundColor(Color.parseColor("#999999"));
			regist_line2.setBackgroundColor(Color.parseColor("#999999"));
			regist_line3.setBackgroundColor(Color.parseColor("#999999"));

		}
	}
	@Override
	public void http_Success(String str, int tag) {
		try{
			// A body that is not valid JSON throws here, and the catch below shows its message,
			// the same path as a server-reported error.
			JSONObject json = new JSONObject(str);
			System.out.println(json);
			switch(tag){
			case 0:{
				// optInt yields 0 when "error" is absent, so a reply without that field counts as
				// success. A nonzero value turns the server's "msg" into the exception text that
				// is shown.
				if(json.optInt("error")!=0){
					throw(new Exception(json.optString("msg")));
				}
				MyApplication.showToast(this, "用户注册成功！");
				// After a successful registration the user is sent to LoginActivity, and this
				// screen is finished so Back does not return to the form.
				Intent intent=new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
			}break;
			// Tag 1 is the code request from the tag-3 button. On success it only shows a toast
			// and leaves the form as it is.
			case 1:{
				if(json.optInt("error")!=0){
					throw(new Exception(json.optString("msg")));
				}
				MyApplication.showToast(this, "短信获取成功！");
			}break;
			}
		}catch(Exception e){
			MyApplication.showToast(this, e.getMessage());
		}
	}
	@Override
	public void http_error(String str, int tag) {
		
	}

	@Override
	public void http_complete(int tag) {
		load.hide();
	}

	@Override
	public void onClick(View view){
		try{
			// Tags 1, 2 and 3 come from init, where they are stored as Integers. They are turned
			// to text here and parsed back.
			switch(Integer.valueOf(view.getTag().toString())){
			case 1:{
				// Checks run in a fixed order and each throws on failure, so only the first
				// problem is reported. For example, with the agreement on, user name "abcdef" and
				// phone "1380000000", the toast is the phone-number message, because that number
				// has 10 characters, not 11.
				if(!dealFlag){
					throw(new Exception("请阅读并同意《用户协议》"));
				}
				String userName=((TextView)(findViewById(R.id.userName))).getText().toString();
				
				if(userName.length()<6){
					throw(new Exception("请输入6-18位用户名称"));
				}
				String tel=regist_tel.getText().toString();
				if(tel.length()!=11){
					throw(new Exception("请输入11位的手机号码"));
				}
				String code=((TextView)(findViewById(R.id.code))).getText().toString();
				if(code.length()<1){
					throw(new Exception("验证码不能为空"));
				}
				
				String pwd=regist_pwd.getText().toString();
				if(pwd.length()<6){
					throw(new Exception("密码长度不能少于6位"));
				}
				
				String comfirmPwd=regist_comfirmPwd.getText().toString();
				if(!pwd.equals(comfirmPwd)){
					throw(new Exception("两次输入的密码不一致"));
				}
				// Reached only when every check passed. The loader stays up until http_complete.
				load.show(null);
				List<NameValuePair> post_data=new ArrayList<NameValuePair>();
				post_data.add(new BasicNameValuePair("username",userName));
				post_data.add(new BasicNameValuePair("tel",tel));
				post_data.add(new BasicNameValuePair("passwd",pwd));
				post_data.add(new BasicNameValuePair("code",code));
				// Tag 0 routes the reply to the registration branch of http_Success.
				new ajax(this,"https://app.news-portal.example/?c=Username&a=set&callback=e",post_data,0).execute(10);
			}break;
			case 2:{
				// Flips dealFlag and swaps the image in the same step, so the picture matches the
				// flag that the register check reads.
				if(dealFlag){
					dealFlag=false;
					regist_xieyi.setBackgroundResource(R.drawable.agreement_off);
				}else{
					dealFlag=true;
					regist_xieyi.setBackgroundResource(R.drawable.agreement_on);
				}
			}break;
			case 3:{
				// The code request needs only the phone number, checked with the same 11-character
				// rule as registration.
				String tel=regist_tel.getText().toString();
				if(tel.length()!=11){
					throw(new Exception("请输入11位的手机号码"));
				}
				load.show(null);
				List<NameValuePair> post_data=new ArrayList<NameValuePair>();
				post_data.add(new BasicNameValuePair("forget","1"));
				post_data.add(new BasicNameValuePair("tel",tel));
				// Tag 1 sends the reply to the SMS branch of http_Success.
				new ajax(this,"https://app.news-portal.example/?c=Sms&a=index&callback=e",post_data,1).execute(10);
			}break;
			}
		}catch(Exception e){
			// Validation failures are thrown as exceptions carrying a user-facing message, and
			// that message is shown as a toast here.
			MyApplication.showToast(this, e.getMessage());
		}
	}
	
	
}
