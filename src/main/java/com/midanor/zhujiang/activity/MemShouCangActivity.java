/*
 * Shows either a member's saved items or one special topic as pages of list views inside a
 * ViewPager. onCreate picks the mode from the intent extras. init then builds one or two
 * ListViews, sends a single POST request and shows a loading dialog. http_Success fills the lists
 * with adapters built from the JSON reply, and http_complete hides the dialog. In saved-items
 * mode, tapping a header text or swiping switches pages, recolors the headers and slides a
 * half-screen indicator, while the display mode from preferences and upDateNotify styles the title
 * bar, selectors and adapters.
 */
package com.midanor.zhujiang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.NewsListAdapter;
import com.midanor.zhujiang.adapter.YouHuiAdapter;
import com.midanor.zhujiang.service.Watcher;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

public class MemShouCangActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ajaxDelegate,
		AdapterView.OnItemClickListener, Watcher {
	private String SHOUCANG = "我的收藏";
	/**
	 * 0 means saved-items mode with two pages, 1 means special-topic mode with one page; it is set
	 * once in onCreate before init reads it.
	 */
	private int is_special = 0;
	/**
	 * Pages in page order; each ListView's tag is its index here, which onItemClick reads back to
	 * choose the adapter type.
	 */
	private List<View> listViews = new ArrayList<View>();
	ViewPager mainright_mViewPager;
	View navpageview;
	/**
	 * True only when the "which" preference equals "sun"; it is handed to the adapters created in
	 * http_Success.
	 */
	Boolean model = true;
	private int Version;
	/**
	 * Half the screen width in saved-items mode, used both as the indicator width and as its left
	 * offset for page 1; it stays 0 in special mode.
	 */
	int navWidth = 0;
	private load_alert load;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memshoucang);
		load = new load_alert(this);
		bundle = getIntent().getExtras();
		// Any "is_special" extra switches to special mode, whatever its value; with no extras the
		// screen stays in saved-items mode.
		if (bundle != null)
			if (bundle.getString("is_special") != null) {
				is_special = 1;
			}
		// Must run after is_special is set, since init chooses the layout and the request from it.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the display mode each time the screen becomes visible again.
		setModel();
	}

	private void init() {
		((ImageView) findViewById(R.id.item_TopLeftImg))
				.setImageResource(R.drawable.back_button);
		SharedPreferences model = this.getSharedPreferences("model",
				Context.MODE_PRIVATE);
		// A missing preference reads as "" and so gives false, the same as any value other than
		// "sun".
		this.model = model.getString("which", "").equals("sun");
		((TextView) findViewById(R.id.item_TopCenterText))
				.setText(is_special == 0 ? SHOUCANG : "专题");
		// Index i of this array matches page i, so the tag i set on each header lets onClick jump
		// to that page.
		int tag[] = { R.id.shouCang_News, R.id.souCang_Event };
		mainright_mViewPager = ((ViewPager) this
				.findViewById(R.id.mainright_mViewPager));

		Version = Build.VERSION.SDK_INT;
		if (is_special == 0) {
			this.findViewById(R.id.navTitleTop).setVisibility(View.VISIBLE);

			for (int i = 0; i < tag.length; i++) {
				TextView tv = ((TextView) this.findViewById(tag[i]));
				tv.setTag(i);
				tv.setOnClickListener(this);
				arrayTextView.add(tv);
			}
			// For example, a 1080-pixel-wide screen gives a 540-pixel indicator.
			navWidth = Utils.getScreenWidth(this) / 2;
			LayoutParams layoutParams = new LayoutParams(navWidth,
					LayoutParams.MATCH_PARENT);

			navpageview = this.findViewById(R.id.navpageview);
			navpageview.setLayoutParams(layoutParams);
			// Page 0 lists news and page 1 lists events, filled from the "news" and "sport" arrays
			// of the reply.
			for (int i = 0; i < 2; i++) {
				ListView iv = new ListView(this);
				iv.setTag(i);
				iv.setOnItemClickListener(this);
				listViews.add(iv);
			}
			SharedPreferences sp = this.getSharedPreferences("userLoginInfo",
					Context.MODE_PRIVATE);
			List<NameValuePair> post_data = new ArrayList<NameValuePair>();
			// Without stored login info this sends uid "0" and an empty token.
			post_data.add(new BasicNameValuePair("uid", sp
					.getString("id", "0")));
			post_data
					.add(new BasicNameValuePair("token", sp.getString("token",
							"")));
			// Request tag 1 selects the saved-items branch of http_Success.
			new ajax(
					this,
					"https://app.portal.example/?c=Username&a=collect&callback=e",
					post_data, 1).execute(1);
		} else {
			ListView iv = new ListView(this);
			iv.setTag(0);
			iv.setOnItemClickListener(this);
			listViews.add(iv);
			iv.setSelection(0);

			List<NameValuePair> post_data = new ArrayList<NameValuePair>();
			// bundle is non-null here, because special mode is only set when extras exist.
			post_data.add(new BasicNameValuePair("id", bundle.getString("id")));
			// Request tag 2 selects the special-topic branch of http_Success.
			new ajax(this,
					"https://app.portal.example/?c=News&a=special&callback=e",
					post_data, 2).execute(1);

		}
		load.show(null);
		// The pager adapter keeps this same list, so every page is added before it is attached.
		MyAdapter viewPagerAdapter = new MyAdapter(listViews);
		mainright_mViewPager.setAdapter(viewPagerAdapter);
		mainright_mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that arrives after the screen is gone then finds its dialog closed already.
		load.hide();
	}

	@Override
	public void topLeftClick(View v) {
		finish();
	}

	public void topRightClick(View v) {

	}

	@Override
	public void onClick(View v) {
		// The tag is the page index, 0 or 1, set on the header text in init.
		int tag = Integer.valueOf(v.getTag().toString());
		mainright_mViewPager.setCurrentItem(tag);
	}

	@Override
	public void upDateNotify(String which) {
		setModel();
		Boolean model = (which.equals("sun"));
		// Page 0 holds a NewsListAdapter in both modes; page 1 exists only in saved-items mode,
		// hence the size check below.
		ListView newtv = ((ListView) listViews.get(0));
		NewsListAdapter newsAdapter = (NewsListAdapter) newtv.getAdapter();
		newsAdapter.setModel(model);
		newsAdapter.notifyDataSetChanged();
		if(listViews.size()>1){
		ListView youhuitv = ((ListView) listViews.get(1));
		YouHuiAdapter youhuiAdapter = (YouHuiAdapter) youhuitv.getAdapter();
		youhuiAdapter.setModel(model);
		youhuiAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Uses each page's view itself as the page object, so isViewFromObject can compare by
	 * identity.
	 */
	public class MyAdapter extends PagerAdapter {
		List<View> viewLists;

		public MyAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(viewLists.get(position), 0);// 添加页卡
			return viewLists.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float p, int distance) {

	}

	@Override
	public void onPageSelected(int position) {
		// Special mode has no header texts or indicator to update.
		if (is_special == 1)
			return;
		for (int i = 0; i < arrayTextView.size(); i++) {
			// The selected header turns red and the others dark grey.
			int textColor = i == position ? Color.parseColor("#d82c20") : Color
					.parseColor("#333333");
			TextView tv = arrayTextView.get(i);
			tv.setTextColor(textColor);
		}
		// Going to page 1, the indicator slides by +navWidth and then gets left margin navWidth;
		// going to page 0, it slides by -navWidth and gets margin 0. The animation only moves the
		// drawing, so onAnimationEnd commits the final position through the margin.
		int navMargin = position == 0 ? 0 : navWidth;
		int x = position == 0 ? -navWidth : navWidth;
		Animation animationSet = new TranslateAnimation(0, x, 0,
				0);
		animationSet.setDuration(350);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LayoutParams layoutParams = (LayoutParams) navpageview
						.getLayoutParams();
				layoutParams.setMargins(navMargin, 0, 0, 0);
				navpageview.setLayoutParams(layoutParams);
			}
		});
		navpageview.startAnimation(animationSet);
	}

	/**
	 * Filled in init only in saved-items mode; it stays empty in special mode.
	 */
	List<TextView> arrayTextView = new ArrayList<TextView>();

	@Override
	public void http_Success(String s, int tag) {
		System.out.println("data  " + s);
		try {
			JSONObject json = new JSONObject(s);
			// A nonzero "error" becomes an exception whose "msg" is toasted by the catch below.
			if (json.optInt("error") != 0) {
				throw new Exception(json.optString("msg"));
			}
			// The useful payload sits under key "e" in both replies.
			json = json.getJSONObject("e");
			switch (tag) {
			case 1: {
				ListView newtv = ((ListView) listViews.get(0));
				NewsListAdapter newsAdapter = new NewsListAdapter(this, Version);
				newsAdapter.setModel(model);
				newsAdapter.data = json.getJSONArray("news");
				newtv.setAdapter(newsAdapter);
				ListView youhuitv = ((ListView) listViews.get(1));
				YouHuiAdapter youhuiAdapter = new YouHuiAdapter(this);
				youhuiAdapter.setModel(model);
				youhuiAdapter.data = json.getJSONArray("sport");
				youhuitv.setAdapter(youhuiAdapter);
			}
				break;
			case 2: {
				// Builds a single list: a synthetic header item with id "0" from the special's
				// title, content and special_photo.
				JSONArray jArray1 = new JSONArray();
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("id", "0");
				jsonObject1.put("title", json.get("title"));
				jsonObject1.put("content", json.get("content"));
				jsonObject1.put("photo", json.get("special_photo"));
				ListView lt = ((ListView) this.listViews.get(0));
				NewsListAdapter newsAdapter = new NewsListAdapter(this, Version);
				newsAdapter.setModel(model);
				JSONArray son = json.getJSONArray("son");
				lt.setAdapter(newsAdapter);
				// The special's own header comes first, followed by every entry of "son". If "son"
				// is empty, the header becomes its only item.
				jArray1.put(jsonObject1);
				for (int i = 0; i < son.length(); i++)
					jArray1.put(son.get(i));
				newsAdapter.data = jArray1;
			}
				break;
			}
		} catch (Exception e) {
			// Any error reply or parsing failure shows its message as a toast and leaves the lists
			// as they were.
			MyApplication.showToast(this, e.getMessage());
		}
	}

	@Override
	public void http_error(String error, int tag) {
		MyApplication.showToast(this, error);
	}

	@Override
	public void http_complete(int tag) {
		// Closes the dialog opened at the end of init.
		load.hide();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		try {
			// Tag 0 opens a news page and any other tag opens an event page. In special mode only
			// page 0 exists, so every tap, including the header item at position 0 with id "0",
			// opens as news.
			int tag = Integer.valueOf(arg0.getTag().toString());
			JSONObject json = null;
			Intent intent = new Intent(this, NewsInActivity.class);
			if (tag == 0) {
				NewsListAdapter nl = (NewsListAdapter) arg0.getAdapter();
				json = nl.data.getJSONObject(pos);
				intent.putExtra("title", "新闻详情");
				intent.putExtra("news_sport", "0");
				intent.putExtra("category", "news");
			} else {
				YouHuiAdapter yl = (YouHuiAdapter) arg0.getAdapter();
				json = yl.data.getJSONObject(pos);
				intent.putExtra("title", "活动详情");
				intent.putExtra("news_sport", "1");
				intent.putExtra("category", "action");
			}
			// Only the item's id is forwarded; the "category" and "news_sport" extras tell the
			// detail screen which kind it is.
			intent.putExtra("id", json.getString("id"));
			startActivity(intent);
		} catch (Exception e) {
			// Failures, such as an item lacking "id", are only logged, and no screen opens.
			System.out.println("class: " + this + "  error :" + e);
		}
	}

	@Override
	public Boolean setModel() {
		// The base class decides the mode, and its result drives the title color and list
		// selectors here.
		Boolean model = super.setModel();
		View title = this.findViewById(R.id.navTitle);
		if (model)
			title.setBackgroundColor(Color.WHITE);
		else
			title.setBackgroundColor(Color.parseColor("#efefef"));
		// Applies the selector to every page, so both pages match in saved-items mode.
		for (int i = 0; i < listViews.size(); i++) {
			ListView lv = (ListView) listViews.get(i);
			lv.setSelector(model ? R.drawable.item_newsselector
					: R.drawable.item_newsselector_moon);

		}
		return model;
	}
}
