/*
 * Shows a search box and a list of suggested search terms loaded on a background thread.
 * getSearchText starts a progress dialog and a worker thread, and the worker hands a SearchTextObj
 * to a Handler on the main thread, which fills myViewGroup with one tappable view per term. Typing
 * a term or tapping a suggestion opens NewsSearchInActivity with the text in the "title" extra.
 * upDateNotify sets the day/night colors, both at start from the "model" preferences and when the
 * application notifies this Watcher.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.MainSexangleAdapter;
import com.midanor.zhujiang.entity.SearchTextObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;
import com.midanor.zhujiang.view.MyViewGroup;

import java.util.ArrayList;

public class NewsSearchActivity extends BaseActivity implements Watcher {

	ProgressDialog progressDialog;
	MainSexangleAdapter adapter;
	int height;
	private MyViewGroup myViewGroup;
	RelativeLayout newsin_toplayout,top_search;
	ScrollView search_scrollView;
	ImageView search_img;
	EditText search_editText;
    /**
     * Theme value read from preferences in init; the Handler reads it when it colors the
     * suggestion views.
     */
    String which;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newssearch);
		init();
	}
	private void init() {
		MPublicMethod.setTopLayout(this, "搜索", R.drawable.back_button, -1);
		myViewGroup = (MyViewGroup) findViewById(R.id.myViewGroup);
		search_img=(ImageView) findViewById(R.id.search_img);
		search_editText=(EditText) findViewById(R.id.search_editText);
		newsin_toplayout=(RelativeLayout) findViewById(R.id.newsin_toplayout);
		search_scrollView=(ScrollView) findViewById(R.id.search_scrollView);
		top_search=(RelativeLayout) findViewById(R.id.top_search);
		height=(int) AppUtil.DipToPixels(this, 8);
		// The suggestions are requested only when a network is available; otherwise a toast is
		// shown and the box stays empty.
		if(AppUtil.checkNetWork(this)){
			getSearchText();
		}else{
			MyApplication.showToast(this, "网络连接失败");
		}
		search_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String search=search_editText.getText().toString();
				// Text that is empty or only blanks is refused with a toast.
				if(search!=null&&search.trim().length()>0){
					Intent intent = new Intent(NewsSearchActivity.this, NewsSearchInActivity.class);
					intent.putExtra("title", search);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					MyApplication.showToast(NewsSearchActivity.this, "搜索内容不能为空");
				}
			
			}
		});
		SharedPreferences sp=getSharedPreferences("model", MODE_PRIVATE);
		// Set after getSearchText has started its thread, but the Handler runs on this same main
		// thread only after init returns, so it always sees the value.
		which=sp.getString("which", "");
		upDateNotify(which);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode ) {
			// The back key finishes with the reverse slide animation, and the event is then passed
			// on to super.onKeyDown.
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
	
	public void getSearchText() {
		// Created on the main thread, so handleMessage runs on the main thread and can touch
		// views.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Dismisses the dialog for every result code before handling it.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					SearchTextObj searchTextObj = (SearchTextObj) msg.obj;
					final ArrayList<String> list=searchTextObj.getStrList();
					LayoutInflater inflater = LayoutInflater.from(NewsSearchActivity.this);
					for (int i = 0; i < list.size(); i++) {
						// Final copy of the loop index so each click listener opens its own term.
						final int num=i;
						View view = inflater.inflate(R.layout.item_searchtext, null);
						TextView tv = (TextView) view.findViewById(R.id.adapter_text);
						tv.setText(list.get(i));
						// Only "moon" gets dark suggestion colors, matching upDateNotify.
						if (which.equals("moon")) {
							tv.setBackgroundColor(Color.parseColor("#555555"));
							tv.setTextColor(Color.parseColor("#ffffff"));
						}else {
							tv.setBackgroundColor(Color.parseColor("#f0f0f0"));		
							tv.setTextColor(Color.parseColor("#666666"));
						}
						myViewGroup.addView(view);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewsSearchActivity.this,NewsSearchInActivity.class);
								intent.putExtra("title", list.get(num));
								
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					}
					break;
				case 1:// 连接服务器，返回错误信息
					SearchTextObj searchTextObj2 = (SearchTextObj) msg.obj;
					MyApplication.showToast(NewsSearchActivity.this, searchTextObj2.getMsg());
					break;
				case 2:// 连接服务器，没有返回结果
					MyApplication.showToast(NewsSearchActivity.this, "连接服务器失败");
					break;

				}
			}
		};
		// The dialog is cancelable, so the user can close it if no message ever arrives.
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("提示：");
		progressDialog.setMessage("正在加载数据...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				SearchTextObj searchTextObj = JsonUtil.getSearchText();
				// Error 0 sends the terms and error 1 sends the server message. A null result
				// means the server could not be reached. Any other error code sends nothing, and
				// the dialog stays open.
				if (searchTextObj != null && searchTextObj.getError() == 0) {
					msg.what = 0;
					msg.obj = searchTextObj;
					handler.sendMessage(msg);
				} else if (searchTextObj != null && searchTextObj.getError() == 1) {
					msg.what = 1;
					msg.obj = searchTextObj;
					handler.sendMessage(msg);
				} else if (searchTextObj == null) {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();		
	}
	
	@Override
	public void upDateNotify(String style) {
		// Only "moon" selects the dark colors; every other value gets the light ones, whereas
		// NewsInActivity keys on "sun".
		if (style.equals("moon")) {
			newsin_toplayout.setBackgroundColor(Color
					.parseColor("#641414"));
			search_scrollView.setBackgroundColor(Color
					.parseColor("#2b2b2b"));
			top_search.setBackgroundColor(Color.parseColor("#555555"));
		}else {
			newsin_toplayout.setBackgroundColor(Color
					.parseColor("#d82c20"));
			search_scrollView.setBackgroundColor(Color
					.parseColor("#ffffff"));
			top_search.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
	}

}
