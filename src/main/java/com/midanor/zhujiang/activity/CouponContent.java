/*
 * Shows one coupon's details and lets the user claim it. init posts the coupon id with the stored
 * login uid and token as request tag 1, and http_Success fills the expiry, remaining count, title
 * and WebView body from the reply's "e" object and keeps must_integral. The claim button sends
 * request tag 2 carrying that must_integral and shows the load dialog, which http_complete hides.
 * setModel picks the light or dark colors that setData reads when the body is rendered.
 */
package com.midanor.zhujiang.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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

public class CouponContent extends BaseActivity implements View.OnClickListener, ajaxDelegate {
	/**
	 * Intent extras; init and the claim request both read "id" from it, so it must be non-null by
	 * the time init runs.
	 */
	private Bundle bundle;
	private String WebBackGroundColor, WebTextColor;//webview背景色、文字颜色
	public load_alert load;
	/**
	 * Points required by the coupon, parsed from the tag 1 reply; it stays 0 until that reply
	 * succeeds, and 0 is what a claim sent before then carries.
	 */
	private int must_integral;
	float opacity = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_content);
		load = new load_alert(this);
		bundle = this.getIntent().getExtras();
		
		
		init();
		
		setModel();
	}

	private void init() {
		ImageView back = (ImageView) this.findViewById(R.id.item_TopLeftImg);
		back.setImageResource(R.drawable.back_button);
		
		TextView t_TopTitle = (TextView) this.findViewById(R.id.item_TopCenterText);
		t_TopTitle.setText("优惠劵");
		
		String code = bundle.getString("code");
		System.out.println("code  "+code);
		if(code!=null){
			TextView t_code = (TextView) this.findViewById(R.id.code);
			// Splits the code as 3 characters, 4 characters and the rest, e.g. "ABC1234XY" shows
			// as "ABC 1234 XY"; it needs at least 7 characters.
			t_code.setText("兑换码："+code.substring(0, 3)+" "+code.substring(3, 7)+" "+code.substring(7,code.length()));
			t_code.setVisibility(View.VISIBLE);
		}
		
		//获取数据
		SharedPreferences sharedPreferences = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		
		View lingqu_button = this.findViewById(R.id.lingqu_button);
		// onClick switches on this tag 2.
		lingqu_button.setTag(2);
		lingqu_button.setOnClickListener(this);
		
		List<NameValuePair> post_data = new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("id", bundle.getString("id")));
		post_data.add(new BasicNameValuePair("uid", sharedPreferences.getString("id", "0")));
		post_data.add(new BasicNameValuePair("token", token));
		// The last argument, 1, comes back as the tag in http_Success and http_complete and
		// separates this info request from the claim request.
		ajax a = new ajax(this, "https://app.news-portal.example/?c=Coupon&a=get_info&callback=e", post_data, 1);
		a.execute(1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that arrives after the screen is gone then finds its dialog closed already.
		load.hide();
	}
	@Override
	public void onClick(View arg0) {
		try{
			// Integer.valueOf on a non-numeric tag throws, and the catch shows that message as a
			// toast.
			int tag = Integer.valueOf(arg0.getTag().toString());
			switch (tag) {
				case 2://领取按钮
					SharedPreferences sharedPreferences = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
					String token = sharedPreferences.getString("token", "");
					List<NameValuePair> post_data = new ArrayList<NameValuePair>();
					post_data.add(new BasicNameValuePair("id", bundle.getString("id")));
					post_data.add(new BasicNameValuePair("integral", String.valueOf(must_integral)));
					post_data.add(new BasicNameValuePair("uid", sharedPreferences.getString("id", "0")));
					post_data.add(new BasicNameValuePair("token", token));
					ajax a = new ajax(this, "https://app.news-portal.example/?c=Coupon&a=set&callback=e", post_data, 2);
					a.execute(1);
					// Shown after the request starts; http_complete hides it.
					load.show(null);
					break;
			}
		}catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}
	}
	@Override
	public void http_Success(String data, int tag){
		try{
			JSONObject json = new JSONObject(data);
			// optInt returns 0 when "error" is missing, so such a reply counts as success; any
			// other value turns "msg" into the exception handled below.
			if(json.optInt("error") != 0){
				throw new Exception(json.optString("msg"));
			}
			switch (tag) {
			case 1:
				json = json.getJSONObject("e");
				TextView t_endtime = (TextView) this.findViewById(R.id.endtime);
				t_endtime.setText("有效期："+json.getString("end_time"));
				
				TextView t_xynum = (TextView) this.findViewById(R.id.xynum);
				t_xynum.setText("剩余 "+json.getString("num")+" 张");
				
				TextView t_couponTitle = (TextView) this.findViewById(R.id.couponTitle);
				t_couponTitle.setText(json.getString("title"));
				
				
				WebView webview = (WebView) this.findViewById(R.id.webview);
				setData(webview, json.getString("content"));//设置显示webview数据
				// Parsed last, so if an earlier field is missing the exception skips this and
				// must_integral keeps its previous value.
				must_integral = Integer.valueOf(json.getString("must_integral"));
				break;
			case 2:
				MyApplication.alert(this,"兑换成功！");//提示兑换成功
				break;
			}
		}catch (Exception e) {
			// Load failures (tag 1) only toast, while claim failures (tag 2) show an alert dialog.
			if(tag == 1){
				MyApplication.showToast(this,e.getMessage());
			}else{
				MyApplication.alert(this,e.getMessage());
			}
		}
	}
	
	@Override
	public void http_error(String data, int tag){
		// Both tags get the same network-failure toast.
		MyApplication.showToast(this,"网络连接失败!");
	}
	
	@Override
	public void http_complete(int tag){
		load.hide();
	}
	
	
	/**
	 * 设置显示webview数据
	 * @param webview
	 * @param data
	 */
	public void setData(WebView webview, String data) {
		// Colors and opacity come from setModel; e.g. the dark branch gives background #2b2b2b,
		// text #d2d2d2 on bodyDiv and everything inside it, and images at 0.75 opacity.
		String style = "<style>body{margin:0; padding:0; background:"+ WebBackGroundColor +";} #bodyDiv *,#bodyDiv{color:" + WebTextColor + ";} img{opacity:"+ opacity +";}</style>";
		// Wrapping the content in bodyDiv is what lets the text color rule reach every element of
		// it.
		webview.loadDataWithBaseURL("", style + "<div id=\"bodyDiv\">"
				+ data + "</div>", "text/html", "UTF-8", "");
	}
	
	@Override
	public Boolean setModel() {
		// BaseActivity decides the mode: true takes the light colors and full image opacity, false
		// the dark colors plus a restyled title and header.
		Boolean b = super.setModel();
		if(b){
			WebBackGroundColor = "#ffffff";
			WebTextColor = "#4b4b4b";
			opacity = 1f;
		}else{
			WebBackGroundColor = "#2b2b2b";
			WebTextColor = "#d2d2d2";
			TextView t_couponTitle = (TextView) this.findViewById(R.id.couponTitle);
			t_couponTitle.setBackgroundResource(R.drawable.coupon_lingqu_title2);
			t_couponTitle.setTextColor(Color.parseColor("#eeeeee"));
			View top_main = this.findViewById(R.id.top_main);
			top_main.setBackgroundColor(Color.parseColor("#b6b6b6"));
			
			opacity = 0.75f;
		}
		return b;
	}
}
