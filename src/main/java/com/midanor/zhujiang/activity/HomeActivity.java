/*
 * Splash screen that sizes its header, footer and optional ad image from the screen width, then
 * after a delay opens either the main screen or a pushed news item. onCreate reads an optional
 * "jsonData" extra for a news id, binds the push alias to the stored login token, records the
 * screen size in MyApplication, and schedules a Runnable that starts the next Activity and
 * finishes this one. A stored ad photo lengthens the delay and, when a link is stored too, makes
 * the image clickable through onClick.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;

import m.framework.utils.Utils;

import org.json.JSONObject;

import tool.imageDelegate;
import tool.pts_HttpImage;

public class HomeActivity extends Activity implements imageDelegate,View.OnClickListener{
	private String url;
	/**
	 * Stays 0 unless "jsonData" parses with a numeric "newsid"; any parse failure is printed and
	 * leaves 0, which routes to MainActivity.
	 */
	private int newsID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		

		Bundle bundle = this.getIntent().getExtras();
		System.out.println("bundle  "+bundle);
		if(bundle!=null){
			try{
				System.out.println("json  "+bundle.getString("jsonData"));
				JSONObject json = new JSONObject(bundle.getString("jsonData"));
				System.out.println("json  "+json);
				newsID = Integer.valueOf(json.getString("newsid"));
			}catch(Exception e){
				System.out.println(e);
			}
		}
		
		//获取token，给极光绑定设备
		SharedPreferences sharedPreferences = this.getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		if(!token.equals("")){
			// Only a non-empty login token is used as the alias.
			JPushInterface.setAlias(this, token, null);
		}
		
		
		
		
		
		
		//获取全局变量
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int winHeightPix = dm.heightPixels;
		int winWidthPix = dm.widthPixels;
				
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.setWinHeightPix(winHeightPix);
		myApplication.setWinWidthPix(winWidthPix);
		
		
		int windowWidth = Utils.getScreenWidth(HomeActivity.this);//宽度
		int windowHeight = Utils.getScreenHeight(HomeActivity.this);//高度
		//根据比例计算头部元素高度
		int img_top_height = windowWidth*90/640;
		
		// Heights scale with width using integer division; a 720-pixel-wide screen gives a header
		// of 720*90/640 = 101 pixels.
		ImageView img_top = (ImageView) this.findViewById(R.id.img_top);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_top
				.getLayoutParams();
		params.height = img_top_height;
		img_top.setLayoutParams(params);
		
		
		//根据比例计算底部元素高度
		int img_bottom_height = windowWidth*171/640;
		
		// The footer follows the same rule: 720*171/640 = 192 pixels at that width.
		ImageView img_bottom = (ImageView) this.findViewById(R.id.img_bottom);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_bottom
				.getLayoutParams();
		params1.height = img_bottom_height;
		img_bottom.setLayoutParams(params1);
		
		// 2 seconds without an ad, 5 seconds when the "Ad" preferences hold a photo.
		int delayMillis = 2000;//延迟时间
		//显示图片
		sharedPreferences = getSharedPreferences("Ad", MODE_PRIVATE);
		String photo = sharedPreferences.getString("photo", "");//广告图
		if(!photo.equals("")){
			delayMillis = 5000;//延迟时间
			
			int img_body_height = windowWidth*877/640;//广告图高度
			
			// When the ad is taller than the room between header and footer, its top margin
			// shrinks by half the overflow; e.g. 720x1184 gives ad 986, room 1184-192-101 = 891,
			// so the margin becomes 101-47 = 54.
			int residue_height = windowHeight-img_bottom_height-img_top_height;
			if(residue_height<img_body_height){//如果广告图过高，上移一半减小的距离
				img_top_height -= (img_body_height - residue_height)/2;
			}
			
			ImageView img_body = (ImageView) this.findViewById(R.id.img_body);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) img_body
					.getLayoutParams();
			p.height = img_body_height;
			p.setMargins(0, img_top_height, 0, 0);
			img_body.setLayoutParams(p);
			
			pts_HttpImage http = new pts_HttpImage(this);
			// The returned bitmap is set at once; img_return replaces it only with a non-null
			// bitmap.
			Bitmap img = http.getimg(photo, 0);
			img_body.setImageBitmap(img);
			url = sharedPreferences.getString("url", "");
			// The listener is attached only for a non-empty url, so onClick never sees an empty
			// one.
			if(!url.equals("")){
				img_body.setOnClickListener(this);
			}
		}
		//延迟打开首页	
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent;
				// An id below 1, including the default 0, opens MainActivity; otherwise the pushed
				// news item opens directly with these extras.
				if(newsID<1){
					intent = new Intent(HomeActivity.this,MainActivity.class);
				}else{//推送过来的消息
					intent = new Intent(HomeActivity.this,NewsInActivity.class);
					intent.putExtra("action_type", "homeJpush");
					intent.putExtra("id", String.valueOf(newsID));
					intent.putExtra("title", "详情");
					intent.putExtra("category", "news");
					intent.putExtra("news_sport", "0");
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing the splash keeps Back on the next screen from returning to it.
				finish();// 结束启动画面
			}
		}, delayMillis);	
		
		
		
	}

	@Override
	public void img_return(Bitmap img, int tag) {
		if(img!=null){
			ImageView img_body = (ImageView) this.findViewById(R.id.img_body);
			img_body.setImageBitmap(img);
		}
	}

	@Override
	public void onClick(View arg0) {
		try{
			if(url.indexOf("http://")==-1&&url.indexOf("https://")==-1){
				int id=Integer.valueOf(url);
				if(id<1)return;
				
			}else{
				// Web links open in whichever app handles ACTION_VIEW for that URI.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}		
            
		}catch(Exception e){
			System.out.println(this+"   "+e);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface is told about resume and pause in matching pairs.
		JPushInterface.onResume(this);
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
