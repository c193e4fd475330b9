/*
 * Shows one news or activity item with its first comments, and lets the reader comment, collect,
 * share, switch day/night colors and pick a text size. onCreate wires every clickable view with an
 * integer tag and posts a request tagged 1; http_Success stores that reply in jsonData and builds
 * the body through initView. upDateNotify and the font buttons change state in newsAdapter and
 * then call initView again, so the body is always rebuilt from the stored jsonData. The collect
 * button toggles shoucang, which must mirror the server flag received in the tag 1 reply.
 */
package com.midanor.zhujiang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.NewsContentAdapter;
import com.midanor.zhujiang.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

public class NewsInActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, ajaxDelegate
{
	private JSONObject jsonData;
	private Boolean model;
	private String id;
	private String action_type;
	private String news_sport;
	/**
	 * Collect flag: 0 means not collected; it picks both the icon and whether the next request
	 * sets or deletes the collection.
	 */
	private int shoucang;

	private NewsContentAdapter newsAdapter;


	private load_alert load;
	int page = 1;
	String num = "20";
	/**
	 * Overwritten from the reply's time field in initView and handed to the adapter.
	 */
	String time = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsin);

		Bundle bundle = getIntent().getExtras();
		this.id = bundle.getString("id");
		this.news_sport = bundle.getString("news_sport");
		this.action_type = bundle.getString("action_type");
		TextView titleText = (TextView) findViewById(R.id.item_TopCenterText);
		// Extra news_sport "1" titles the page as an activity; any other value titles it as news.
		titleText.setText(news_sport.equals("1") ? "活动详情" : "新闻详情");

		load = new load_alert(this);
		ImageView topLeftImg = (ImageView) findViewById(R.id.item_TopLeftImg);
		topLeftImg.setImageResource(R.drawable.back_button);

		ImageView topRightImg = (ImageView) findViewById(R.id.item_TopRightImg);
		topRightImg.setImageResource(R.drawable.font_button);

		RelativeLayout rela = (RelativeLayout) findViewById(R.id.newsin_pagerbg);
		// Tag 1 sends clicks on the font panel background and its done button to the same close
		// action in onClick.
		rela.setTag(1);
		rela.setOnClickListener(this);

		TextView completeText = (TextView) findViewById(R.id.newin_complete);
		completeText.setTag(1);
		completeText.setOnClickListener(this);

		LinearLayout layouFont = (LinearLayout) findViewById(R.id.layouFont);
		for (int i = 0; i < layouFont.getChildCount(); i++)
		{
			View view = layouFont.getChildAt(i);
			// Font buttons get tags 200 to 203, so onClick can turn a tag back into a size index
			// by subtracting 200.
			view.setTag(i + 200);
			view.setOnClickListener(this);
		}

		// 初始化创建adapter
		newsAdapter = new NewsContentAdapter(this, id);

		int[] layouArray = { R.id.newsin_toComm, R.id.newsin_collection, R.id.newsin_share };
		for (int y = 0; y < layouArray.length; y++)
		{
			LinearLayout layou = (LinearLayout) findViewById(layouArray[y]);
			// Tags 100, 101 and 102 mean comment, collect and share, in the order of layouArray.
			layou.setTag(y + 100);
			layou.setOnClickListener(this);
		}

		SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		// 申请加载数据
		List<NameValuePair> post_data = new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("id", id));
		// Asks for at most three comments; initView compares the reply's num total with 3.
		post_data.add(new BasicNameValuePair("num", "3"));
		post_data.add(new BasicNameValuePair("get", "time"));
		post_data.add(new BasicNameValuePair("token", sp.getString("token", "")));
		post_data.add(new BasicNameValuePair("uid", sp.getString("id", "")));
		post_data.add(new BasicNameValuePair("read", "0"));
		post_data.add(new BasicNameValuePair("news_sport", news_sport));
		// Reply comes back in http_Success with tag 1; the loader shown below is hidden in
		// http_complete.
		new ajax(this, "https://app.news.example/?c=News&a=get_info&callback=e", post_data, 1).execute(1);

		load.show(null);
		sp = getSharedPreferences("model", MODE_PRIVATE);
		ImageView modelImg = (ImageView) findViewById(R.id.newin_modelImg2);
		modelImg.setTag(2);
		modelImg.setOnClickListener(this);
		String which = sp.getString("which", "");
		if (which.equals("sun"))
		{
			model = true;
			modelImg.setImageResource(R.drawable.switch_off);
		}
		else
		{
			model = false;
			modelImg.setImageResource(R.drawable.switch_on);
		}
		// jsonData is still null here, so the initView call inside upDateNotify throws, and the
		// exception is caught and printed; the body is first filled when the tag 1 reply arrives.
		this.upDateNotify(which);
		// Saved index defaults to "1", the second size (16).
		this.setWebviewTextSize(Integer.valueOf(sp.getString("textSize", "1")));
	}

	/**
	 * Rebuilds the whole body: the item itself at position 0, one view per comment at positions 1
	 * to n, then one extra view whose kind depends on the comment count. Any parse failure,
	 * including a null json, is only printed and leaves whatever views were already removed.
	 */
	private void initView(JSONObject json)
	{
		try
		{
			View view;
			this.time = String.valueOf(json.getInt("time"));
			int total = json.getInt("num");
			JSONObject jsonObject = json.getJSONObject("e");
			// Slot 0 of the adapter data is always the item itself.
			newsAdapter.data.put(0, jsonObject);
			LinearLayout bodyLayou = (LinearLayout) findViewById(R.id.bodyLayou);
			bodyLayou.removeAllViews();

			// 设置新闻详情
			 view = newsAdapter.getViewPublic(jsonObject, 0);
			 bodyLayou.addView(view);

			// 设置评论
			this.newsAdapter.time = time;
			JSONArray discuss = jsonObject.getJSONArray("discuss");
			int count = discuss.length();
			if (count != 0)
			{
				for (int i = 0; i < count; i++)
				{
					JSONObject item = discuss.getJSONObject(i);
					View discussView = newsAdapter.getViewPublic(item, i + 1);
					bodyLayou.addView(discussView);
				}

				// More comments exist than the three requested, e.g. num 7 with 3 shown, so a view
				// built from null data at position 2 is appended.
				if (total > 3)
				{
					view = newsAdapter.getViewPublic(null, 2);
					bodyLayou.addView(view);
				}
			}
			else
			{
				// With no comments, a view built from null data at position 1 is added.
				view = newsAdapter.getViewPublic(null, 1);
				bodyLayou.addView(view);
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}


	/**
	 * 返回
	 */
	@Override
	public void topLeftClick(View v)
	{
		finish();
	}

	/**
	 * 调整字体设置
	 */
	public void topRightClick(View v)
	{
		// 设置的背景；
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.newsin_pagerbg);
		// Toggles the font panel; it fades in over 350 ms when shown and disappears at once when
		// hidden.
		if (rela.getVisibility() == View.GONE)
		{
			rela.setVisibility(View.VISIBLE);
			Animation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(350);
			rela.startAnimation(alphaAnimation);
		}
		else
		{
			rela.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void http_Success(String data, int tag)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			// A missing error field reads as 0 and is treated as success.
			if (json.optInt("error") == 0)
			{
				switch (tag)
				{
				case 1:
					jsonData = json;
					// Reads the server's collect flag so the icon and the next set/del choice
					// start in sync.
					shoucang = json.getJSONObject("e").optInt("collect");
					((ImageView) findViewById(R.id.newsin_collectionImg)).setImageResource(shoucang == 0 ? R.drawable.collection : R.drawable.collection2);

					this.initView(json);
					break;
				case 102:// 收藏取消
					ImageView collectionImg = (ImageView) findViewById(R.id.newsin_collectionImg);
					// Flips the local flag without reading the reply body, so it relies on the
					// request having used the action chosen from the same flag.
					if (shoucang == 0)
					{
						shoucang = 1;
						MyApplication.showToast(this, "收藏成功！");
						collectionImg.setImageResource(R.drawable.collection2);
					}
					else
					{
						shoucang = 0;
						MyApplication.showToast(this, "收藏已取消！");
						collectionImg.setImageResource(R.drawable.collection);
					}
					break;
				}
			}
			else
			{
				// A non-zero error goes to the catch below and its msg is shown as a toast.
				throw new Exception(json.optString("msg"));
			}
		}
		catch (Exception e)
		{
			MyApplication.showToast(this, e.getMessage());
		}

	}

	@Override
	public void http_error(String data, int tag)
	{

	}

	@Override
	public void http_complete(int tag)
	{
		// Runs after each request, so the loader shown before either request is hidden here.
		load.hide();
	}

	@Override
	public void upDateNotify(String style)
	{
		RelativeLayout body = (RelativeLayout) findViewById(R.id.newsin_popRelayout);
		RelativeLayout newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);
		TextView title = (TextView) findViewById(R.id.item_TopCenterText);
		int background, font, top;
		// Dark mode dims top bar icons to 200 of 255; light mode keeps them fully opaque.
		int alpha = 200;
		// Only "sun" gives the light colors; any other value, including the default read in
		// onCreate, gives the dark ones.
		if (style.equals("sun"))
		{
			font = background = Color.parseColor("#ffffff");
			top = Color.parseColor("#d82c20");
		}
		else
		{
			font = Color.parseColor("#909090");
			top = Color.parseColor("#6f1818");
			background = Color.parseColor("#222222");
		}
			newsin_toplayout.setBackgroundColor(top);
		body.setBackgroundColor(background);
		title.setTextColor(font);

		int Version = Build.VERSION.SDK_INT;
		for (int i = 0; i < newsin_toplayout.getChildCount(); i++)
		{
			View view = newsin_toplayout.getChildAt(i);
			// Exact class match, so subclasses of ImageView are not dimmed.
			if (view.getClass() == ImageView.class)
				if (Version > 16)
				{
					((ImageView) view).setImageAlpha(style.equals("sun") ? 255 : alpha);
				}
				else
					((ImageView) view).setAlpha(style.equals("sun") ? 255 : alpha);
		}
		
		// The adapter's mode must be set before initView, because the body views are built from
		// it.
		newsAdapter.setModel(style.equals("sun"), 1);
		this.initView(this.jsonData);
	}

	/*************************************************** 字体大小设置 ********************************************************/
	private void setWebviewTextSize(int index)
	{
		LinearLayout layouFont = (LinearLayout) findViewById(R.id.layouFont);
		int color = Color.parseColor("#2990D5");
		// 小 中 大 超大
		int[] textSize = new int[] { 14, 16, 18, 22 };
		// Stays 1 when index is not a child position, so an out-of-range index saves "1" and
		// leaves the adapter size unchanged.
		int size = 1, resource;
		for (int i = 0; i < layouFont.getChildCount(); i++)
		{
			TextView view = (TextView) layouFont.getChildAt(i);
			if (i == index)
			{
				// Example: index 2 marks the third button with font_2_2, sets the adapter size to
				// 18 and saves "2".
				size = i;
				if (i == 0)
					resource = R.drawable.font_1_2;
				else if (i == 3)
					resource = R.drawable.font_3_2;
				else
					resource = R.drawable.font_2_2;
				view.setTextColor(Color.WHITE);// 字体颜色
				newsAdapter.webviewTextSize = textSize[i];
			}
			else
			{
				if (i == 0)
					resource = R.drawable.font_1_1;
				else if (i == 3)
					resource = R.drawable.font_3_1;
				else
					resource = R.drawable.font_2_1;
				view.setTextColor(color);
			}
			view.setBackgroundResource(resource);
		}

		SharedPreferences sp = getSharedPreferences("model", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("textSize", String.valueOf(size));
		// Writes the size at once so the next visit restores it in onCreate.
		edit.commit();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	/************************************************************ 点击事件 ***********************************************************/
	@Override
	public void onClick(View v)
	{
		try
		{
			List<NameValuePair> post_data;
			SharedPreferences sp;
			String collectAction;
			// Every clickable view carries an integer tag set in onCreate; that tag chooses the
			// branch below.
			int index = Integer.valueOf(v.getTag().toString());
			switch (index)
			{
			case 1: // 调整字体大小：完成点击事件
				this.topRightClick(null);
				break;
			case 2:
				ImageView modelImg;
				// 设置模式
				int image;
				String which;

				// Only flips the local flag and icon; the colors change when the application
				// notifies its watchers, this activity included, through upDateNotify.
				if (!model)
				{
					model = true;
					image = R.drawable.switch_off;
					which = "sun";
				}
				else
				{
					model = false;
					image = R.drawable.switch_on;
					which = "moon";
				}
				modelImg = (ImageView) findViewById(R.id.newin_modelImg2);
				modelImg.setImageResource(image);
				myApplication.notifyWatcher(this, which);
				break;
			case 100:
				// 去评论
				Intent intent = new Intent(this, NewsCommentActivity.class);
				intent.putExtra("nid", id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case 101:
				// 用户收藏
				sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
				String token = sp.getString("token", "");
				// Without a token the user is sent to log in, and no request is made.
				if (token.equals(""))
				{
					intent = new Intent(this, LoginActivity.class);
					intent.putExtra("Action", "NewsInActivity");
					startActivity(intent);
					return;
				}

				// 申请用户收藏
				collectAction = shoucang == 0 ? "set_collect" : "del_collect";
				post_data = new ArrayList<NameValuePair>();
				post_data.add(new BasicNameValuePair("uid", sp.getString("id", "0")));
				post_data.add(new BasicNameValuePair("token", token));
				post_data.add(new BasicNameValuePair("news_sport", news_sport));
				post_data.add(new BasicNameValuePair("id", id));
				// Tag 102 sends the reply to the collect branch of http_Success.
				new ajax(this, "https://app.news.example/?c=Username&a=" + collectAction + "&callback=a", post_data, 102).execute(2);
				load.show(null);
				break;
			case 102:
				// 分享
				ShareSDK.initSDK(this);
				// Needs the tag 1 reply; before it arrives jsonData is null and the exception is
				// caught below.
				JSONObject json = jsonData.getJSONObject("e");
				AppUtil.showShare(this, null, json.getString("title"), json.getString("digest"), json.getString("share_url"));
				break;
			case 200:
			case 201:
			case 202:
			case 203:
				this.setWebviewTextSize(index-200);
				// Rebuilds the body so the new text size takes effect.
				this.initView(this.jsonData);
				break;
			}

		}
		catch (Exception e)
		{
			System.out.println(this + "   " + e);
		}
	}

	@Override
	public void finish()
	{
		// action_type is set when the page was opened with that extra, and then MainActivity is
		// started before this screen closes.
		if (action_type != null)
			startActivity(new Intent(this, MainActivity.class));
		super.finish();
	}

}
