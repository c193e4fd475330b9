/*
 * Binds comment objects to list rows and colors the rows by a theme stored under "which" in the
 * "model" shared preferences. The constructor reads that theme and registers the adapter as a
 * watcher on the application, which delivers theme changes to upDateNotify. getView fills or
 * recycles rows through the Hold cache and keeps each returned row in views. upDateNotify walks
 * views to repaint them. Avatar images load through the application's image downloader, with the
 * ImageView tag checked to match the row's current photo.
 */
package com.midanor.zhujiang.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.NewsInCommObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.ImageDownLoader;

import java.util.ArrayList;

public class NewsInAdapter extends BaseAdapter implements Watcher {
	/**
	 * Every comment row that getView returns is appended here, recycled ones included, so
	 * upDateNotify can repaint rows already on screen; the list is never cleared.
	 */
	ArrayList<View> views = new ArrayList<View>();
	ArrayList<NewsInCommObj> newsInCommObjs;
	Context context;
	LayoutInflater inflater;
	MyApplication myApplication;
	/**
	 * Theme key: "moon" selects the darker colors and any other stored value the lighter ones,
	 * while the empty default leaves comment rows with their existing colors until upDateNotify
	 * runs.
	 */
	String which;

	public NewsInAdapter(Context context, ArrayList<NewsInCommObj> newsInCommObjs,
			MyApplication myApplication) {
		this.newsInCommObjs = newsInCommObjs;
		this.myApplication = myApplication;
		this.context = context;
		inflater = LayoutInflater.from(context);
		myApplication.addWatcher(this);
		SharedPreferences sp = context.getSharedPreferences("model",
				Context.MODE_PRIVATE);
		which = sp.getString("which", "");
	}

	@Override
	public int getCount() {
		return newsInCommObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return newsInCommObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A single item whose id is "-1" marks the list as having no comments, so one text row is
		// shown. It is freshly inflated without a Hold tag and never added to views, so
		// upDateNotify does not repaint it.
		if ((newsInCommObjs.size() == 1)
				&& (newsInCommObjs.get(0).getId().equals("-1"))) {
			convertView = inflater.inflate(R.layout.item_text, null);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setVisibility(View.VISIBLE);
			if (which.equals("moon")) {
				text.setBackgroundColor(Color.parseColor("#2b2b2b"));
				text.setTextColor(Color.parseColor("#888888"));
			} else {
				text.setBackgroundColor(Color.parseColor("#ffffff"));
				text.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			Hold hold;
			if (convertView == null) {
				hold = new Hold();
				convertView = inflater.inflate(R.layout.item_comm, null);
				hold.comm_userphoto = (ImageView) convertView
						.findViewById(R.id.comm_userphoto);
				hold.comm_username = (TextView) convertView
						.findViewById(R.id.comm_username);
				hold.comm_time = (TextView) convertView
						.findViewById(R.id.comm_time);
				hold.comm_content = (TextView) convertView
						.findViewById(R.id.comm_content);
				hold.newsin_itembg = (LinearLayout) convertView
						.findViewById(R.id.newsin_itembg);
				hold.newin_line = convertView.findViewById(R.id.newin_line);
				convertView.setTag(hold);
			} else {
				hold = (Hold) convertView.getTag();
			}
			// With no stored theme a row keeps whatever colors it already had, which for a
			// recycled row are those from its last binding.
			if (!which.equals("")) {
				if (which.equals("moon")) {
					hold.comm_username.setTextColor(Color.parseColor("#888888"));
					hold.comm_time.setTextColor(Color.parseColor("#555555"));
					hold.comm_content.setTextColor(Color.parseColor("#888888"));
					hold.newsin_itembg
							.setBackgroundColor(Color.parseColor("#2b2b2b"));
					hold.newin_line.setBackgroundColor(Color.parseColor("#555555"));
				} else {
					hold.comm_username.setTextColor(Color.parseColor("#333333"));
					hold.comm_time.setTextColor(Color.parseColor("#999999"));
					hold.comm_content.setTextColor(Color.parseColor("#333333"));
					hold.newsin_itembg
							.setBackgroundColor(Color.parseColor("#ffffff"));
					hold.newin_line.setBackgroundColor(Color.parseColor("#dedede"));
				}
			}

				hold.comm_username.setText(newsInCommObjs.get(position).getTel());
				hold.comm_time.setText(newsInCommObjs.get(position)
						.getAdd_time());
				hold.comm_content.setText(newsInCommObjs.get(position)
						.getContent());
				// The photo URL is stored as the image view's tag before the download starts and
				// the callback compares against it, so a bitmap arriving after the row has been
				// rebound to another item is dropped.
				if (newsInCommObjs.get(position).getPhoto() != null) {
					final String mUrl = newsInCommObjs.get(position).getPhoto();
					hold.comm_userphoto.setTag(mUrl);
					myApplication.getImageDownLoader().downloadImage(
							hold.comm_userphoto,
							newsInCommObjs.get(position).getPhoto(),
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									// only set the image if the view still shows this url
									if (bitmap != null
											&& imageView.getTag().equals(mUrl)) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
				} else {
					// Clearing both tag and drawable stops a recycled row from showing the
					// previous item's photo, and makes any pending download for that photo fail
					// the tag check.
					hold.comm_userphoto.setTag("");
					hold.comm_userphoto.setImageDrawable(null);
				}
			views.add(convertView);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as the row's tag, so a recycled row skips
	 * findViewById and upDateNotify can reach its children.
	 */
	public class Hold {
		ImageView comm_userphoto;
		TextView comm_username;
		TextView comm_time;
		TextView comm_content;
		LinearLayout newsin_itembg;
		View newin_line;
	}

	/**
	 * Re-reads the stored theme and repaints every row in views with the same colors getView uses;
	 * unlike getView, an empty theme falls through to the lighter colors here.
	 */
	@Override
	public void upDateNotify(String style) {
		SharedPreferences sp = context.getSharedPreferences("model",
				Context.MODE_PRIVATE);
		which = sp.getString("which", "");
		if (which.equals("moon")) {
			for (int i = 0; i < views.size(); i++) {
				Hold hold = (Hold) views.get(i).getTag();
				hold.comm_username.setTextColor(Color.parseColor("#888888"));
				hold.comm_time.setTextColor(Color.parseColor("#555555"));
				hold.comm_content.setTextColor(Color.parseColor("#888888"));
				hold.newsin_itembg.setBackgroundColor(Color.parseColor("#2b2b2b"));
				hold.newin_line.setBackgroundColor(Color.parseColor("#555555"));
			}
		} else {
			for (int i = 0; i < views.size(); i++) {
				Hold hold = (Hold) views.get(i).getTag();
				hold.comm_username.setTextColor(Color.parseColor("#333333"));
				hold.comm_time.setTextColor(Color.parseColor("#999999"));
				hold.comm_content.setTextColor(Color.parseColor("#333333"));
				hold.newsin_itembg.setBackgroundColor(Color.parseColor("#ffffff"));
				hold.newin_line.setBackgroundColor(Color.parseColor("#dedede"));
			}
		}

	}

}
