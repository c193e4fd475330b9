/*
 * Binds search results to a list, one row per SearchItemInObj. Items whose news_sport is "0" are
 * news, and their row layout depends on how many photo URLs they carry; any other value gets the
 * activity layout. getView inflates a row or reuses a matching recycled one, fills its text and
 * status badge, and hands each image to the application's ImageDownLoader. It also sets a click
 * listener that opens NewsInActivity. The day/night theme is read from shared preferences when the
 * adapter is built, and theme changes pushed through upDateNotify recolour every row getView has
 * returned.
 */
package com.midanor.zhujiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.midanor.zhujiang.activity.NewsInActivity;
import com.midanor.zhujiang.entity.SearchItemInObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.ImageDownLoader;

import java.util.ArrayList;

/**
 * Implements Watcher so that MyApplication can push theme changes into upDateNotify; the
 * constructor registers it.
 */
public class SearchAdapter extends BaseAdapter implements
		Watcher {
	/**
	 * Set again from the context each time a row has to be inflated.
	 */
	LayoutInflater inflater;
	/**
	 * The caller's list is stored by reference, so getCount, getItem and getView read whatever
	 * that list holds when they are called.
	 */
	ArrayList<SearchItemInObj> searchItemInObjs = null;

	MyApplication myApplication;

	/**
	 * Every view returned by getView is appended here, including recycled ones, so one view can
	 * appear several times; nothing ever removes an entry.
	 */
	ArrayList<View> convertViews = new ArrayList<View>();
	/**
	 * Holds the layout flag (0, 1, 3 or 4) for the view at the same index in convertViews, and
	 * upDateNotify uses it to pick the holder type; both lists are appended together at the end of
	 * getView.
	 */
	ArrayList<Integer> nums = new ArrayList<Integer>();
	
	Context context;
	/**
	 * Theme name: "" leaves the inflated layout colours untouched, "moon" selects the night
	 * colours, and any other non-empty value selects the day colours.
	 */
	String which;
	
	
	/**
	 * Holds the views of a text-only news row (news_itemtxt), stored on the row under tag
	 * R.id.tag_0.
	 */
	private class Hold0 {
		TextView newstxt_time, newstxt_source, newstxt_total, newstxt_title,
				newstxt_status;
		LinearLayout newstxt_bg;
		View newstxt_line;
	}

	

	/**
	 * Holds the views of a news row with one or two photos (news_item1img), stored under tag
	 * R.id.tag_1.
	 */
	private class Hold1 {
		TextView newsimg1_time, newsimg1_source, newsimg1_total,
				newsimg1_title, newsimg1_digest, newsimg1_status;
		ImageView newsimg1_img;
		LinearLayout newsimg1_bg;
		View newsimg1_line;
	}

	 
	/**
	 * Holds the views of a news row with three or more photos (news_item3img), stored under tag
	 * R.id.tag_3.
	 */
	private class Hold3 {
		TextView newsimg3_time, newsimg3_source, newsimg3_total,
				newsimg3_title, newsimg3_status;
		ImageView newsimg3_img1, newsimg3_img2, newsimg3_img3;
		LinearLayout newsimg3_bg;
		View newsimg3_line;
	}

	
	/**
	 * Holds the views of an activity row (item_youhui), stored under tag R.id.tag_4; youhui_itembg
	 * is the row's root view itself.
	 */
	private class Hold4 {
		ImageView youhui_img;
		TextView youhui_title;
		LinearLayout youhui_itembg, youhui_layout;
	}
	

	
	
	/**
	 * The context is cast to Activity when a row is clicked, so it must be an Activity.
	 */
	public SearchAdapter(Context context, MyApplication myApplication,
			ArrayList<SearchItemInObj> searchItemInObjs) {
		this.searchItemInObjs = searchItemInObjs;
		this.myApplication = myApplication;
		this.context = context;
		// Registration comes before the theme is read, and the application keeps a reference to
		// this adapter.
		myApplication.addWatcher(this);
		
		// The stored "which" value under preferences file "model" defaults to "", which means no
		// theme colours are applied in getView.
		SharedPreferences sharedPreferences = context.getSharedPreferences("model", Context.MODE_PRIVATE);
		which = sharedPreferences.getString("which", "");
	}

	@Override
	public int getCount() {
		return searchItemInObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return searchItemInObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Hold0 hold0 = null;
		Hold1 hold1 = null;
		Hold3 hold3 = null;
		Hold4 hold4 = null;
		// flag picks the layout (0 text, 1 single image, 3 three images, 4 activity), and flag_tag
		// is the view-tag key under which that layout's holder is stored.
		int flag, flag_tag;
	
		// news_sport must be non-null, because equals is called on it.
		if (searchItemInObjs.get(position).getNews_sport().equals("0")) { // 新闻
			// Photo count to layout: 0 gives the text row, 1 or 2 the single-image row, which
			// shows only photo 0, and 3 or more the three-image row. For example 5 photos gives
			// flag 3, and only photos 0 to 2 are shown. The photo array must be non-null.
			switch (searchItemInObjs.get(position).getPhoto_string().length) {
			case 0:
				flag = 0;
				flag_tag = R.id.tag_0;
				break;
			case 1:
				flag = 1;
				flag_tag = R.id.tag_1;
				break;
			case 2:
				flag = 1;
				flag_tag = R.id.tag_1;
				break;
			default:
				flag = 3;
				flag_tag = R.id.tag_3;
				break;
			}
		} else { //非新闻，活动情况
			flag = 4;
			flag_tag = R.id.tag_4;
		}

		// A recycled view is reused only if it already holds a holder under this layout's tag; a
		// view inflated for another layout has only its own tag, so a fresh row is inflated
		// instead of casting the wrong holder.
		if (convertView == null || convertView.getTag(flag_tag) == null) { // tag为之前设置的无图，多图等标记。用于区分
			// Rows are inflated with a null parent, so the root's own layout parameters are not
			// resolved against the list.
			inflater = LayoutInflater.from(context);
			switch (flag) { //所有情况的界面
			case 0:
				hold0 = new Hold0();
				convertView = inflater
						.inflate(R.layout.news_itemtxt, null);
				hold0.newstxt_time = (TextView) convertView
						.findViewById(R.id.newstxt_time);
				hold0.newstxt_total = (TextView) convertView
						.findViewById(R.id.newstxt_total);
				hold0.newstxt_source = (TextView) convertView
						.findViewById(R.id.newstxt_source);
				hold0.newstxt_title = (TextView) convertView
						.findViewById(R.id.newstxt_title);
				hold0.newstxt_status = (TextView) convertView
						.findViewById(R.id.newstxt_status);
				
				hold0.newstxt_bg = (LinearLayout) convertView.findViewById(R.id.newstxt_bg);
				hold0.newstxt_line = convertView.findViewById(R.id.newstxt_line);
				
				convertView.setTag(R.id.tag_0, hold0);
				break;
			case 1:
				hold1 = new Hold1();
				convertView = inflater
						.inflate(R.layout.news_item1img, null);
				hold1.newsimg1_status = (TextView) convertView
						.findViewById(R.id.newsimg1_status);
				hold1.newsimg1_title = (TextView) convertView
						.findViewById(R.id.newsimg1_title);
				hold1.newsimg1_digest = (TextView) convertView
						.findViewById(R.id.newsimg1_digest);
				hold1.newsimg1_img = (ImageView) convertView
						.findViewById(R.id.newsimg1_img);
				hold1.newsimg1_source = (TextView) convertView
						.findViewById(R.id.newsimg1_source);
				hold1.newsimg1_total = (TextView) convertView
						.findViewById(R.id.newsimg1_total);
				
				hold1.newsimg1_bg = (LinearLayout) convertView.findViewById(R.id.newsimg1_bg);
				hold1.newsimg1_line = convertView.findViewById(R.id.newsimg1_line);
				
				hold1.newsimg1_time = (TextView) convertView.findViewById(R.id.newsimg1_time);
				convertView.setTag(R.id.tag_1, hold1);
				break;
			case 3:
				hold3 = new Hold3();
				convertView = inflater
						.inflate(R.layout.news_item3img, null);
				hold3.newsimg3_title = (TextView) convertView
						.findViewById(R.id.newsimg3_title);
				hold3.newsimg3_source = (TextView) convertView
						.findViewById(R.id.newsimg3_source);
				hold3.newsimg3_total = (TextView) convertView
						.findViewById(R.id.newsimg3_total);
				hold3.newsimg3_time = (TextView) convertView
						.findViewById(R.id.newsimg3_time);
				hold3.newsimg3_status = (TextView) convertView
						.findViewById(R.id.newsimg3_status);
				hold3.newsimg3_img1 = (ImageView) convertView
						.findViewById(R.id.newsimg3_img1);
				hold3.newsimg3_img2 = (ImageView) convertView
						.findViewById(R.id.newsimg3_img2);
				hold3.newsimg3_img3 = (ImageView) convertView
						.findViewById(R.id.newsimg3_img3);
				
				hold3.newsimg3_bg = (LinearLayout) convertView.findViewById(R.id.newsimg3_bg);
				hold3.newsimg3_line = convertView.findViewById(R.id.newsimg3_line);
				
				convertView.setTag(R.id.tag_3, hold3);
				break;
			case 4:
				hold4 = new Hold4();
				convertView = inflater.inflate(
						R.layout.item_youhui, null);
				hold4.youhui_img = (ImageView) convertView.findViewById(R.id.youhui_img);
				hold4.youhui_title = (TextView) convertView.findViewById(R.id.youhui_title);
				// The item_youhui root is cast to LinearLayout, so that layout's root must be a
				// LinearLayout.
				hold4.youhui_itembg = (LinearLayout) convertView;
				hold4.youhui_layout = (LinearLayout) convertView.findViewById(R.id.styleLayou);
				
				convertView.setTag(R.id.tag_4, hold4);
				break;
			}

		} else { 			
			// flag is always 0, 1, 3 or 4 here, so exactly one holder is filled and the binding
			// switch below uses that same holder.
			switch (flag) {
			case 0:
				hold0 = (Hold0) convertView.getTag(R.id.tag_0);
				break;
			case 1:
				hold1 = (Hold1) convertView.getTag(R.id.tag_1);
				break;
			case 3:
				hold3 = (Hold3) convertView.getTag(R.id.tag_3);
				break;
			case 4:
				hold4 = (Hold4) convertView.getTag(R.id.tag_4);
			}
		}

		switch (flag) {
		case 0:
			// Colours are set on every bind, not only at inflation, because a recycled row may
			// still carry the other theme's colours; with an empty theme they are left as they
			// are.
			if(!which.equals("")){
				if(which.equals("moon")){
					hold0.newstxt_time.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_source.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#888888"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#555555"));
				}else{
					hold0.newstxt_time.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_source.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#333333"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#999999"));
				}
			}
			hold0.newstxt_time.setText(searchItemInObjs.get(position)
					.getAdd_time());
			hold0.newstxt_total.setText(searchItemInObjs.get(position)
					.getTotal());
			hold0.newstxt_source.setText(searchItemInObjs.get(position)
					.getSource());
			hold0.newstxt_title.setText(searchItemInObjs.get(position)
					.getTitle());
			// Status "1" shows a blue 荐 badge, "2" a red 热 badge, and anything else, including
			// null, hides the badge while keeping its space (INVISIBLE rather than GONE).
			if ("1".equals(searchItemInObjs.get(position).getStatus())) {
				hold0.newstxt_status.setVisibility(View.VISIBLE);
				hold0.newstxt_status.setText("荐");
				hold0.newstxt_status.setBackgroundColor(Color
						.parseColor("#2990D5"));
			} else if ("2".equals(searchItemInObjs.get(position).getStatus())) {
				hold0.newstxt_status.setVisibility(View.VISIBLE);
				hold0.newstxt_status.setText("热");
				hold0.newstxt_status.setBackgroundColor(Color
						.parseColor("#d82c20"));
			} else {
				hold0.newstxt_status.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if(!which.equals("")){
				if(which.equals("moon")){
					hold1.newsimg1_time.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#888888"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#555555"));
				}else{
					hold1.newsimg1_time.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#333333"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#999999"));
				}
			}
			hold1.newsimg1_time.setText(searchItemInObjs.get(position).getAdd_time());
			hold1.newsimg1_title.setText(searchItemInObjs.get(position).getTitle());
			hold1.newsimg1_digest.setText(searchItemInObjs.get(position).getDigest());		
			hold1.newsimg1_source.setText(searchItemInObjs.get(position).getSource());
			hold1.newsimg1_total.setText(searchItemInObjs.get(position).getTotal());
			if ("1".equals(searchItemInObjs.get(position).getStatus())) {
				hold1.newsimg1_status.setVisibility(View.VISIBLE);
				hold1.newsimg1_status.setText("荐");
				hold1.newsimg1_status.setBackgroundColor(Color
						.parseColor("#2990D5"));
			} else if ("2".equals(searchItemInObjs.get(position).getStatus())) {
				hold1.newsimg1_status.setVisibility(View.VISIBLE);
				hold1.newsimg1_status.setText("热");
				hold1.newsimg1_status.setBackgroundColor(Color
						.parseColor("#d82c20"));
			} else {
				hold1.newsimg1_status.setVisibility(View.INVISIBLE);
			}
			// A null first URL skips the download and leaves the ImageView with whatever bitmap
			// and tag it already had.
			if (searchItemInObjs.get(position).getPhoto_string()[0] != null) {
				final String mUrl = searchItemInObjs.get(position)
						.getPhoto_string()[0];
				// The URL is put on the ImageView as its tag before the download starts, so the
				// callback can tell whether the view has since been rebound to another item.
				hold1.newsimg1_img.setTag(mUrl);
				myApplication.getImageDownLoader().downloadImage(
						hold1.newsimg1_img,
						searchItemInObjs.get(position).getPhoto_string()[0],
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url,
									ImageView imageView) {
								// For example, if this row is recycled for position 7 while
								// position 2's photo is still loading, the tag then holds position
								// 7's URL and position 2's bitmap is discarded.
								if (bitmap != null
										&& imageView.getTag().equals(mUrl)) { // 对图片url进行比较，以免复用错误
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			break;
			
			
			
		// The switch above only gives flag 3 for three or more photos, so indexes 0 to 2 below are
		// inside the array.
		case 3:	
			if(!which.equals("")){// 更新夜间模式和日间
				if(which.equals("moon")){
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#888888"));
					hold3.newsimg3_source.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#555555"));
				}else{
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#333333"));
					hold3.newsimg3_source.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#999999"));
				}
			}
			hold3.newsimg3_time.setText(searchItemInObjs.get(position)
					.getAdd_time());
			hold3.newsimg3_total.setText(searchItemInObjs.get(position).getTotal());
			hold3.newsimg3_source.setText(searchItemInObjs.get(position).getSource());
			hold3.newsimg3_title.setText(searchItemInObjs.get(position).getTitle());
			if ("1".equals(searchItemInObjs.get(position).getStatus())) {
				hold3.newsimg3_status.setVisibility(View.VISIBLE);
				hold3.newsimg3_status.setText("荐");
				hold3.newsimg3_status.setBackgroundColor(Color
						.parseColor("#2990D5"));
			} else if ("2".equals(searchItemInObjs.get(position).getStatus())) {
				hold3.newsimg3_status.setVisibility(View.VISIBLE);
				hold3.newsimg3_status.setText("热");
				hold3.newsimg3_status.setBackgroundColor(Color
						.parseColor("#d82c20"));
			} else {
				hold3.newsimg3_status.setVisibility(View.INVISIBLE);
			}
			// Each of the three image slots is tagged and downloaded on its own, and a null entry
			// skips only that slot.
			if (searchItemInObjs.get(position).getPhoto_string()[0] != null) {
				final String mUrl = searchItemInObjs.get(position)
						.getPhoto_string()[0];
				hold3.newsimg3_img1.setTag(mUrl);
				myApplication.getImageDownLoader().downloadImage(
						hold3.newsimg3_img1,
						searchItemInObjs.get(position).getPhoto_string()[0],
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url,
									ImageView imageView) {
								if (bitmap != null
										&& imageView.getTag().equals(mUrl)) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			// The second slot follows the same tag-then-download pattern, using its own captured
			// URL.
			if (searchItemInObjs.get(position).getPhoto_string()[1] != null) {
				final String mUrl = searchItemInObjs.get(position)
						.getPhoto_string()[1];
				hold3.newsimg3_img2.setTag(mUrl);
				myApplication.getImageDownLoader().downloadImage(
						hold3.newsimg3_img2,
						searchItemInObjs.get(position).getPhoto_string()[1],
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url,
									ImageView imageView) {
								if (bitmap != null
										&& imageView.getTag().equals(mUrl)) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			// The third slot follows the same pattern.
			if (searchItemInObjs.get(position).getPhoto_string()[2] != null) {
				final String mUrl = searchItemInObjs.get(position)
						.getPhoto_string()[2];
				hold3.newsimg3_img3.setTag(mUrl);
				myApplication.getImageDownLoader().downloadImage(
						hold3.newsimg3_img3,
						searchItemInObjs.get(position).getPhoto_string()[2],
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url,
									ImageView imageView) {
								if (bitmap != null
										&& imageView.getTag().equals(mUrl)) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			break;
		case 4:
			// The activity row uses a solid background colour on the root plus a drawable on the
			// inner layout, in place of the news selector drawables.
			if(!which.equals("")){
				if(which.equals("moon")){
					hold4.youhui_itembg.setBackgroundColor(Color.parseColor("#2b2b2b"));
					hold4.youhui_title.setTextColor(Color.parseColor("#888888"));
					hold4.youhui_layout.setBackgroundResource(R.drawable.youhui_item_moon);
				}else{
					hold4.youhui_itembg.setBackgroundColor(Color.parseColor("#ffffff"));
					hold4.youhui_title.setTextColor(Color.parseColor("#333333"));
					hold4.youhui_layout.setBackgroundResource(R.drawable.youhui_item);
				}
			}
			// The image height is set to half the window width on the existing params object; for
			// example, a width of 1080 px gives 540.
			ViewGroup.LayoutParams params = hold4.youhui_img.getLayoutParams();
			params.height = myApplication.getWinWidthPix()/2;
			
			hold4.youhui_title.setText(searchItemInObjs.get(position).getTitle());
			// Unlike the news rows, this callback does not compare a URL tag, so any non-null
			// bitmap is set on the ImageView it is given.
			if (searchItemInObjs.get(position).getPhoto() != null) {
				myApplication.getImageDownLoader().downloadImage(
						hold4.youhui_img,
						searchItemInObjs.get(position).getPhoto(),
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			break;
		}

		// A new listener is attached on every bind, replacing the one set for the row's previous
		// position; it captures the final position.
		if (searchItemInObjs.get(position).getNews_sport().equals("0")) { // 新闻
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {						
					// News detail extras are the item id, the title 新闻详情, category "news" and
					// news_sport "0".
					Intent intent = new Intent(context,
							NewsInActivity.class);
					intent.putExtra("id",
							searchItemInObjs.get(position).getId());
					intent.putExtra("title", "新闻详情");
					intent.putExtra("category", "news");
					intent.putExtra("news_sport", "0");
					// The slide transition is applied right after startActivity, which is why
					// context must be an Activity.
					context.startActivity(intent);
					((Activity) context)
							.overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
				}
			});		
		}
		else { // 活动
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Activity detail uses the same screen with title 活动详情, news_sport "1" and
					// category "action".
					Intent intent = new Intent(context,
							NewsInActivity.class);
					intent.putExtra("id",
							searchItemInObjs.get(position).getId());
					intent.putExtra("title", "活动详情");
					intent.putExtra("news_sport", "1");
					intent.putExtra("category", "action");
					context.startActivity(intent);
					((Activity) context)
					.overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
		}
		
		// Recorded so that upDateNotify can restyle rows already on screen without waiting for
		// getView.
		convertViews.add(convertView);
		nums.add(flag);
		return convertView;
	}
	
	/**
	 * Stores the new theme for later getView calls, then restyles every recorded row with the
	 * colours getView uses: "moon" for night and "sun" for day. Any other value only updates
	 * which, so rows bound afterwards get the day colours while recorded rows keep their current
	 * ones.
	 */
	@Override
	public void upDateNotify(String str) {
		this.which = str;
		// Walks both lists by the same index; for example, an entry with nums 4 under "sun" gets a
		// white root, the youhui_item drawable and #333333 title text.
		for(int i=0; i<convertViews.size(); i++){
			if(str.equals("moon")){
				switch (nums.get(i)) {
				case 0:
					// The holder is read back under the tag that matches the recorded flag, and
					// each view carries a holder only under its own layout's tag.
					Hold0 hold0 = (Hold0) convertViews.get(i).getTag(R.id.tag_0);
					hold0.newstxt_time.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_source.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#888888"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#555555"));
					
				
					break;
				case 1:
					// Same recolouring as getView's night branch for the single-image row, digest
					// included.
					Hold1 hold1 = (Hold1) convertViews.get(i).getTag(R.id.tag_1);
					hold1.newsimg1_time.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#888888"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#555555"));
					break;
				case 3:
					// The three-image row has no digest, so only its title, source, total, time,
					// line and background change.
					Hold3 hold3 = (Hold3) convertViews.get(i).getTag(R.id.tag_3);
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#888888"));
					hold3.newsimg3_source.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#555555"));
					break;
				
				case 4:
                     // The activity row's night style is a dark root background, the night item
                     // drawable and a grey title.
                     Hold4 hold4 = (Hold4)convertViews.get(i).getTag(R.id.tag_4);
					 hold4.youhui_itembg.setBackgroundColor(Color.parseColor("#2b2b2b"));
					 hold4.youhui_layout.setBackgroundResource(R.drawable.youhui_item_moon);
					 hold4.youhui_title.setTextColor(Color.parseColor("#888888"));
					 break;
				
				}
			}
			else if(str.equals("sun")){
				// The day branch mirrors the night branch case by case, with the lighter
				// backgrounds and darker titles getView uses when the theme is not "moon".
				switch (nums.get(i)) {
				case 0:
					Hold0 hold0 = (Hold0) convertViews.get(i).getTag(R.id.tag_0);
					hold0.newstxt_time.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_source.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#333333"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#999999"));
					
					break;	
				case 1:
					Hold1 hold1 = (Hold1) convertViews.get(i).getTag(R.id.tag_1);
					hold1.newsimg1_time.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#333333"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#999999"));
					break;
				case 3:
					Hold3 hold3 = (Hold3) convertViews.get(i).getTag(R.id.tag_3);
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#333333"));
					hold3.newsimg3_source.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#999999"));
					break;
				case 4:
                     // Restores the white root background, the day item drawable and dark title
                     // text on the activity row.
                     Hold4 hold4 = (Hold4)convertViews.get(i).getTag(R.id.tag_4);
					 hold4.youhui_itembg.setBackgroundColor(Color.parseColor("#ffffff"));
					 hold4.youhui_layout.setBackgroundResource(R.drawable.youhui_item);
					 hold4.youhui_title.setTextColor(Color.parseColor("#333333"));
					break;
					
				}
			}
		}
		
	
	}


}
