/*
 * Detail screen for one item. onCreate reads the "id" and "title" extras, and init fetches the
 * item for the signed-in user, or with "0" credentials when no user is set. getNewsIn runs the
 * network call on a worker thread and hands the result to a Handler built on the calling main
 * thread. That Handler fills in the title, source, time, HTML body and comment list. The hint is
 * hidden and the scrollable content shown only once the WebView reports that the page has
 * finished.
 */
package com.midanor.zhujiang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.NewsInCommObj;
import com.midanor.zhujiang.entity.NewsInObj;
import com.midanor.zhujiang.util.ImageDownLoader;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

public class YouHuiInActivity extends BaseActivity implements View.OnClickListener {
	WebView youhui_webView;
	Intent intent;
	LinearLayout youhui_commsLinear;
	TextView hint_before;
	TextView youhui_title, youhui_source,youhui_time;
	String id;
	String title;
	/**
	 * Written by the handler on the main thread. The worker thread uses its own local variable of
	 * the same name.
	 */
	NewsInObj newsInObj = null;
	ScrollView youhui_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiin);
		id = getIntent().getStringExtra("id");
		// Used as the top bar caption in init, so it must be read before init runs.
		title = getIntent().getStringExtra("title");
		init();
	}

	private void init() {
		MPublicMethod.setTopLayout(this, title, R.drawable.back_button,
				R.drawable.font_button);
		hint_before = (TextView) findViewById(R.id.hint_before);
		youhui_content = (ScrollView) findViewById(R.id.youhui_content);
		youhui_webView = (WebView) findViewById(R.id.youhui_webView);
		youhui_commsLinear = (LinearLayout) findViewById(R.id.youhui_commsLinear);
		youhui_title = (TextView) findViewById(R.id.youhui_title);
		youhui_source = (TextView) findViewById(R.id.youhui_source);
		youhui_time = (TextView) findViewById(R.id.youhui_time);
		
		// Without a signed-in user, both uid and token are sent as "0".
		if(myApplication.getUserObj() != null){
			getNewsIn(myApplication.getUserObj().getId(), myApplication.getUserObj().getToken(), id);
		}else{
			getNewsIn("0", "0", id);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void topLeftClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	public void topRightClick(View v) {

	}

	/**
	 * Builds one item_comm row for each entry in getDiscuss and appends it to youhui_commsLinear
	 * without clearing the rows already there, so each call adds to the existing list.
	 */
	public void setCommLayout(NewsInObj newsObj) {
		newsObj.getDiscuss();
		for (int i = 0; i < newsObj.getDiscuss().size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_comm,
					null);
			ImageView usernameImage = (ImageView) view
					.findViewById(R.id.comm_userphoto);
			TextView usernameText = (TextView) view
					.findViewById(R.id.comm_username);
			TextView timeText = (TextView) view
					.findViewById(R.id.comm_time);
			TextView contentText = (TextView) view
					.findViewById(R.id.comm_content);
			NewsInCommObj comm = newsObj.getDiscuss().get(i);
			usernameText.setText(comm.getUsername());
			timeText.setText(comm.getAdd_time());
			contentText.setText(comm.getContent());
			// Avatars load asynchronously. The row is added at once and its image is set later,
			// only when a non-null bitmap arrives, so a failed load leaves the layout's default
			// image.
			myApplication.getImageDownLoader().downloadImage(usernameImage, comm.getPhoto(),
					new ImageDownLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			
			youhui_commsLinear.addView(view);
		}
	}

	public void getNewsIn(String uid, String token, String id) {
		// Copied into final locals so the anonymous Runnable can capture them.
		final String myid = uid;
		final String mytoken = token;
		final String myNewsId = id;
		// 在主线程根据返回的what值进行分支操作
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@SuppressLint("SetJavaScriptEnabled") public void handleMessage(Message msg) {
				// A what of 0 carries a NewsInObj with error 0. A what of 1 carries one with error
				// 1, whose msg is shown. A what of 2 means the fetch returned null.
				switch (msg.what) {
				case 0:
					newsInObj = (NewsInObj) msg.obj;
					youhui_webView.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					youhui_webView.getSettings().setJavaScriptEnabled(true);
					// The body is HTML text rendered in place, not a URL to fetch.
					youhui_webView.loadDataWithBaseURL("",
							newsInObj.getContent(), "text/html", "UTF-8","");
					youhui_webView.setWebViewClient(new WebViewClient() {
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}

						// Swaps the hint for the content only after the HTML has rendered, so the
						// hint stays visible while the page loads.
						public void onPageFinished(WebView view, String url) {
							hint_before.setVisibility(View.GONE);
							super.onPageFinished(view, url);
							youhui_content.setVisibility(View.VISIBLE);
						}
					});
					youhui_title.setText(newsInObj.getTitle()+"");
					youhui_source.setText(newsInObj.getSource()+"");
					youhui_time.setText(newsInObj.getAdd_time()+"");
					setCommLayout(newsInObj);
					break;
				case 1:
					newsInObj = (NewsInObj) msg.obj;
					MyApplication.showToast(YouHuiInActivity.this, newsInObj.getMsg());
					break;
				case 2:
					MyApplication.showToast(YouHuiInActivity.this, "连接服务器失败");
					break;
				}
			}
		};
		// 开启一个线程获取详情数据
		new Thread(new Runnable() {
			@Override
			public void run() {// 开启线程进行操作
				Message msg = new Message();
				NewsInObj newsInObj = JsonUtil.getNewsIn(myid, mytoken,
						myNewsId, "1", "10", "1");
				// An error value other than 0 or 1 matches no branch and sends no message, so the
				// screen keeps showing the hint.
				if (newsInObj != null && newsInObj.getError() == 0) {// 设置返回结果
					msg.what = 0;
					msg.obj = newsInObj;
					handler.sendMessage(msg);// 发送消息
				} else if (newsInObj != null && newsInObj.getError() == 1) {
					msg.what = 1;
					msg.obj = newsInObj;
					handler.sendMessage(msg);// 发送消息
				} else if (newsInObj == null) {
					msg.what = 2;
					handler.sendMessage(msg);// 发送消息
				}

			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
