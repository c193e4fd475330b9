/*
 * Lets the user edit their stored profile and save it to the server. init fills the form from the
 * "userLoginInfo" preferences and wires the two sex options and the save button to onClick.
 * onClick checks the input and posts it through ajax with tag 1. http_Success then writes the form
 * values back into the same preferences. The sex field is the state they share: selectSex sets it,
 * and both the request and the saved preferences read it.
 */
package com.midanor.zhujiang.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

/**
 * 修改用户信息
 *
 */
public class MemberChangeInfo extends BaseActivity implements ajaxDelegate, View.OnClickListener {

	/**
	 * These are bound in init; their text is read once when the request is built and read again in
	 * http_Success when it is saved.
	 */
	EditText changeinfo_name;
	EditText changeinfo_email;
	EditText changeinfo_address;
	EditText changeinfo_tel;
	EditText changeinfo_zhiye;
	TextView changeinfo_btn;
	
	/**
	 * Only selectSex changes this after construction: index 0 gives "男", any other index gives
	 * "女".
	 */
	private String sex="男";
	
	/**
	 * Shown right after a request is queued; http_complete hides it.
	 */
	private load_alert    load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_changeinfo);
		// Must come after setContentView, because setModel looks up scrollView and layouList by
		// id.
		setModel();
		
		load = new load_alert(this);
		init();
	}
	
	public void init(){
		ImageView img = (ImageView) findViewById(R.id.item_TopLeftImg);
		img.setImageResource(R.drawable.back_button);
		TextView text = (TextView)findViewById(R.id.item_TopCenterText);
		text.setText("完善资料");
		
		changeinfo_name = (EditText)findViewById(R.id.changeinfo_name);
		changeinfo_email = (EditText)findViewById(R.id.changeinfo_email);
		changeinfo_address = (EditText)findViewById(R.id.changeinfo_address);
		changeinfo_tel = (EditText)findViewById(R.id.changeinfo_tel);
		changeinfo_zhiye = (EditText)findViewById(R.id.changeinfo_zhiye);
		
		// sex options are tagged 2 and 3; the save button is tagged 1
		LinearLayout layou = (LinearLayout) findViewById(R.id.select_sex);
		for(int i=0;i<layou.getChildCount();i++){
			View view = layou.getChildAt(i);
			// The first child gets tag 2 and the second gets tag 3, which onClick maps back to
			// selectSex(0) and selectSex(1).
			view.setTag(i+2);
			view.setOnClickListener(this);
		}
		
		SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		changeinfo_name.setText( sp.getString("username", ""));
		changeinfo_email.setText( sp.getString("email", "") );
		changeinfo_address.setText( sp.getString("address", "") );
		// Any stored value other than "男" selects the second option; a missing key defaults to the
		// first.
		this.selectSex( sp.getString("sex", "男").equals("男") ? 0 : 1 );
		changeinfo_zhiye.setText( sp.getString("profession", "") );
		changeinfo_tel.setText( sp.getString("phone", "") );
		
		changeinfo_btn = (TextView)findViewById(R.id.changeinfo_btn);
		// Tag 1 sends this button to the submit branch of onClick.
		changeinfo_btn.setTag(1);
		changeinfo_btn.setOnClickListener(this);
	}
	
	@Override
	public void topLeftClick(View v){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View arg0) {
		try{
		int tag = Integer.valueOf(arg0.getTag().toString());
		switch(tag){
			case 1:
				SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE); 
				String token =  sp.getString("token", "");
				// With no stored token the screen just closes and nothing is sent.
				if(token.equals("")){
					finish();
					return;
				}
				
				String address =changeinfo_address.getText().toString();
				String email = changeinfo_email.getText().toString();
				String username = changeinfo_name.getText().toString();
				String zhiye = changeinfo_zhiye.getText().toString();
				String tel = changeinfo_tel.getText().toString();
				
				// Each failed check throws with a message that the catch at the end shows as a
				// toast. For example, a username of "ab c " trims to 4 characters and stops here.
				if(username.trim().length()<6)
					throw new Exception("请输入6~18位的用户名");
				if(address.trim().length()==0) 
					throw new Exception("地址不能为空");
				if(email.trim().length()==0) 
					throw new Exception("邮箱不能为空");
				
				List<NameValuePair> post_data = new ArrayList<NameValuePair>();
				// The user id comes from the "id" preference and falls back to "0".
				post_data.add(new BasicNameValuePair("uid",sp.getString("id","0")));
				post_data.add(new BasicNameValuePair("token",token));
				post_data.add(new BasicNameValuePair("username",username));
				post_data.add(new BasicNameValuePair("address",address));
				post_data.add(new BasicNameValuePair("email",email));
				post_data.add(new BasicNameValuePair("sex",sex));
				post_data.add(new BasicNameValuePair("profession",zhiye));
				post_data.add(new BasicNameValuePair("phone",tel));
				// The last constructor argument, 1, is the tag that http_Success and http_complete
				// receive to pick their branch.
				new ajax(this,"https://app.portal.example/?c=Username&a=finish&callback=e",post_data,1).execute(1);
				load.show(null);
			break;
			case 2:
				selectSex(0);
			break;
			case 3:
				selectSex(1);
			break;
		}
		}catch(Exception e){
		MyApplication.showToast(this, e.getMessage());
		}
	}
	
	/**
	 * Each child of select_sex is a LinearLayout whose first child is the check image; only the
	 * child at index tag is drawn as checked.
	 */
	private void selectSex(int tag){
		LinearLayout layou = (LinearLayout) findViewById(R.id.select_sex);
		for(int i=0;i<layou.getChildCount();i++){
			LinearLayout sexLayout = (LinearLayout) layou.getChildAt(i);
			ImageView view = (ImageView) sexLayout.getChildAt(0);
			if(i==tag) view.setImageResource(R.drawable.cb_on);
			else view.setImageResource(R.drawable.cb_normal);
		}
		sex = tag == 0 ? "男" : "女";
	}
	
	@Override
	public void http_Success(String data, int tag) {
		try{
			JSONObject json = new JSONObject( data );
			// optInt gives 0 when "error" is missing, so that counts as success; a nonzero value
			// is shown as a toast with the server's "msg".
			if(json.optInt("error")!=0) throw new Exception( json.optString("msg") );
			switch(tag){
				case 1:
					MyApplication.showToast(this, "修改成功！");
					
					String address =changeinfo_address.getText().toString();
					String email = changeinfo_email.getText().toString();
					String username = changeinfo_name.getText().toString();
					String tel = changeinfo_tel.getText().toString();
					String profession = changeinfo_zhiye.getText().toString();
					
					SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE); 
					SharedPreferences.Editor edit =  sp.edit();
					edit.putString("email", email);
					edit.putString("address", address);
					edit.putString("username", username);
					edit.putString("sex", sex);
					edit.putString("phone", tel);
					edit.putString("profession", profession);
					// Only the profile keys are rewritten; "token" and "id" keep their values.
					edit.commit();
					
				break;
			}
		}catch(Exception e){
			MyApplication.showToast(this, e.getMessage());
		}
	}

	@Override
	public void http_error(String data, int tag) {
	}

	@Override
	public void http_complete(int tag) {
		load.hide();
	}

	@Override
	public Boolean setModel(){
		// The inherited flag picks the colours: true gives a #f0f0f0 scroll background with white
		// rows, false gives a transparent background with #e9e9e9 rows.
		Boolean bool = super.setModel();
		View view = findViewById(R.id.scrollView);
		if(bool){
			view.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}else{ 
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		
		LinearLayout layouList = (LinearLayout) findViewById(R.id.layouList);
		for(int i=0;i<layouList.getChildCount();i++){
			View v = layouList.getChildAt(i);
			if(bool) v.setBackgroundColor(Color.parseColor("#ffffff"));
			else v.setBackgroundColor(Color.parseColor("#e9e9e9"));
		}
		return bool;
	}
}
