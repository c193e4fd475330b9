/*
 * Lets the user write a comment, or a reply to a named person, on one news item and post it to the
 * server. The intent supplies the news id, an optional reply name and a parent id. onClick checks
 * the text, posts it with the stored login id and token, and shows the loading alert. While that
 * alert is shown, further posts are blocked until http_complete hides it. A successful post closes
 * the screen, and upDateNotify recolours the views for night or day mode.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.service.Watcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

public class NewsCommentActivity extends BaseActivity implements Watcher,ajaxDelegate,View.OnClickListener{
	TextView item_TopLeftText,item_TopCenterText,newscomm_btn,newscomm_zhuanfa,newscomm_replyname;
	ProgressDialog progressDialog;
	RelativeLayout top_layout,newscomm_editBg;
	LinearLayout newscomm_bg;
	EditText issue_content;
	String nid,applyname,which;//nid对应的是新闻id（newId）
	int pid;//pid默认为0
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscomment);
		// Registering lets myApplication call upDateNotify on this activity later; init also calls
		// it once with the stored mode.
		myApplication.addWatcher(this);
		nid=getIntent().getStringExtra("nid");
		applyname=getIntent().getStringExtra("applyname");
		// When pid is absent or empty it stays 0; otherwise Integer.valueOf parses it, and a
		// non-numeric value throws here.
		String strPid=getIntent().getStringExtra("pid");
		if(!TextUtils.isEmpty(strPid)){
			pid=Integer.valueOf(strPid);
		}
		load=new load_alert(this);
		init();
	}
	private void init() {
		item_TopLeftText=(TextView) findViewById(R.id.item_TopLeftText);
		newscomm_btn=(TextView) findViewById(R.id.newscomm_btn);
		issue_content=(EditText) findViewById(R.id.issue_content);
		top_layout=(RelativeLayout) this.findViewById(R.id.top_layout);
		newscomm_bg=(LinearLayout) this.findViewById(R.id.newscomm_bg);
		newscomm_editBg=(RelativeLayout) this.findViewById(R.id.newscomm_editBg);
		newscomm_zhuanfa=(TextView) this.findViewById(R.id.newscomm_zhuanfa);
		newscomm_replyname=(TextView) this.findViewById(R.id.newscomm_replyname);
		item_TopLeftText.setText("取消");
		item_TopLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);// 动画效果
			}
		});
		newscomm_btn.setOnClickListener(this);
		// The reply label is filled and made visible only when a name was passed in, e.g.
		// applyname "A" shows "回复：A".
		if(!TextUtils.isEmpty(applyname)){
			newscomm_replyname.setText("回复："+applyname);
			newscomm_replyname.setVisibility(View.VISIBLE);
		}
		//改变夜间模式
		which= getSharedPreferences("model", MODE_PRIVATE).getString("which", "");
		upDateNotify(which);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the cancel button, and the event is still
		// passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);// 动画效果
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void upDateNotify(String which) {
		// Only the exact value "moon" selects the dark colours; every other value, including
		// empty, gets the day colours and the day edit background.
		if(which.equals("moon")){
			top_layout.setBackgroundColor(Color.parseColor("#641414"));
			newscomm_btn.setBackgroundColor(Color.parseColor("#641414"));
			newscomm_bg.setBackgroundColor(Color.parseColor("#2b2b2b"));
			newscomm_zhuanfa.setTextColor(Color.parseColor("#888888"));
			newscomm_editBg.setBackgroundResource(R.drawable.newsissue_contentbg_moon);
			issue_content.setTextColor(Color.parseColor("#888888"));
			newscomm_replyname.setTextColor(Color.parseColor("#888888"));
		}else{
			top_layout.setBackgroundColor(Color.parseColor("#d82c20"));
			newscomm_btn.setBackgroundColor(Color.parseColor("#d82c20"));
			newscomm_bg.setBackgroundColor(Color.parseColor("#ffffff"));
			newscomm_zhuanfa.setTextColor(Color.parseColor("#333333"));
			issue_content.setTextColor(Color.parseColor("#333333"));
			newscomm_replyname.setTextColor(Color.parseColor("#333333"));
			newscomm_editBg.setBackgroundResource(R.drawable.newsissue_contentbg);
		}
	}

	
	/**成功的回调**/
	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject json=new JSONObject(data);
			// A nonzero error field turns the server's msg into an exception, so the catch shows
			// it as a toast and the screen stays open.
			if(json.optInt("error")!=0)throw new Exception(json.optString("msg"));
			switch (tag) {
			case 1:
				MyApplication.showToast(this,"发表成功！");
				this.finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}
	}

	@Override
	public void http_error(String data, int tag) {
		MyApplication.showToast(this, "网络连接失败!");
	}

	@Override
	public void http_complete(int tag) {
		// Hiding the alert clears the isShow flag that onClick checks, so another post can be sent
		// after a success or a failure.
		load.hide();
	}
	/**http请求提示框**/
	load_alert load;
	
	@Override
	public void onClick(View arg0) {
		try {
			// Taps are ignored while a post is in flight, so repeated taps cannot send the same
			// comment twice.
			if(load.isShow)return ;
			String content=issue_content.getText().toString();
			// Whitespace-only text counts as empty; the thrown message is shown by the catch below
			// and nothing is sent.
			if(content.trim().length()<1)throw new Exception("评论内容不能为空");
			SharedPreferences sp=getSharedPreferences("userLoginInfo", MODE_PRIVATE);
			// With no saved login, the token is sent as an empty string and uid as "0".
			String token=sp.getString("token", "");
			List<NameValuePair> post_data=new ArrayList<NameValuePair>();
			post_data.add(new BasicNameValuePair("nid", nid));
			post_data.add(new BasicNameValuePair("uid", sp.getString("id", "0")));
			post_data.add(new BasicNameValuePair("token", token));
			post_data.add(new BasicNameValuePair("content", content));
			// pid is sent as 0 unless the intent supplied one.
			post_data.add(new BasicNameValuePair("pid", String.valueOf(pid)));
			new ajax(this, "https://app.news-portal.example/?c=Newsdiscuss&a=set&callback=e", post_data, 1).execute(1);
			// The alert is shown right after the request starts; its isShow flag then guards the
			// top of this method.
			load.show(null);
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}
	}

}
