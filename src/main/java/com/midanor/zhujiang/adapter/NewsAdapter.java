/*
 * Feeds a list with news rows and, when ads are given, puts a swipeable ad banner in the first
 * row. getView picks one of three row layouts from the length of an item's photo array. It reuses
 * holders cached under per-layout tag keys on recycled views, binds text, status badge and theme
 * colors, and starts image downloads through the application's ImageDownLoader. Each returned view
 * is recorded with its row type. upDateNotify, which the adapter receives after registering itself
 * as a Watcher on MyApplication, uses that record to recolor rows already built when the style
 * switches between "moon" and "sun".
 */
package com.midanor.zhujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.GuangGaoItemObj;
import com.midanor.zhujiang.entity.MyNewsItemObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.ImageDownLoader;
import com.midanor.zhujiang.view.MyGuangGaoPager;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for news items. With isNews true and a non-null ad list, list position 0 is the
 * banner and the data index is the position minus one.
 */
public class NewsAdapter extends BaseAdapter implements Watcher{
	MyApplication myApplication;
	Context context;
	LayoutInflater inflater;

	/**
	 * Target pixel sizes for single-image (1) and three-image (3) thumbnails, computed once from
	 * the window width; both keep a 92:64 width-to-height ratio.
	 */
	int imgWidth1, imgHeight1;
	int imgWidth3, imgHeight3;

	/**
	 * Banner pages and their indicator dots, index-aligned with guangGaoItemObjs. Both lists are
	 * replaced whenever the banner row is built, and the page listener reads whichever imageTags
	 * is current.
	 */
	ArrayList<ImageView> imageViews, imageTags;
	TextView guanggao_text;
	/**
	 * Current theme name: "moon" picks the dark palette, any other non-empty value picks the light
	 * one, and an empty value leaves layout colors untouched.
	 */
	String which;
	/**
	 * The banner row exists only when this is true and an ad list was given.
	 */
	boolean isNews;
	
	/**
	 * Constructor for the banner variant; guangGaoItemObjs may be null, in which case no banner
	 * row is added even when isNews is true.
	 */
	public NewsAdapter(Context context, MyApplication myApplication,
			List<MyNewsItemObj> myNewsItemObjs,
			ArrayList<GuangGaoItemObj> guangGaoItemObjs, boolean isNews) {
	
		this.myNewsItemObjs = myNewsItemObjs;
		this.myApplication = myApplication;
		this.context = context;
		this.guangGaoItemObjs = guangGaoItemObjs;

		this.isNews = isNews;
		// imgWidth3 first holds a 48dp margin in pixels and is then overwritten with a third of
		// the remaining width. For example, a 1080px window with a 144px margin gives (1080 - 144)
		// / 3 = 312px wide and 312 * 64 / 92 = 217px high after integer division.
		imgWidth3 = (int) AppUtil.DipToPixels(context, 48);
		imgWidth3 = (myApplication.getWinWidthPix() - imgWidth3) / 3;
		imgHeight3 = imgWidth3 * 64 / 92;
		imgWidth1 = (int) AppUtil.DipToPixels(context, 27);

		// Same scheme with a 27dp margin for the single image: a 1080px window and an 81px margin
		// give 333px wide and 333 * 64 / 92 = 231px high.
		imgWidth1 = (myApplication.getWinWidthPix() - imgWidth1) / 3;
		imgHeight1 = imgWidth1 * 64 / 92;
	
		
		// Registers for style changes; upDateNotify is the callback that receives them.
		myApplication.addWatcher(this);

		// An empty "which" means no style has been stored yet.
		SharedPreferences sp = context.getSharedPreferences("model", Context.MODE_PRIVATE);
        which = sp.getString("which", "");

	}
	/**
	 * Constructor without ads: guangGaoItemObjs stays null, so getCount and getView treat every
	 * position as a news row whatever isNews says.
	 */
	public NewsAdapter(Context context, MyApplication myApplication,
			List<MyNewsItemObj> myNewsItemObjs,boolean isNews) {
		
		this.myNewsItemObjs = myNewsItemObjs;
		this.myApplication = myApplication;
		this.context = context;
		this.isNews = isNews;
		imgWidth3 = (int) AppUtil.DipToPixels(context, 48);
		imgWidth3 = (myApplication.getWinWidthPix() - imgWidth3) / 3;
		imgHeight3 = imgWidth3 * 64 / 92;
		imgWidth1 = (int) AppUtil.DipToPixels(context, 27);

		imgWidth1 = (myApplication.getWinWidthPix() - imgWidth1) / 3;
		imgHeight1 = imgWidth1 * 64 / 92;
		myApplication.addWatcher(this);
		
		SharedPreferences sp = context.getSharedPreferences("model", Context.MODE_PRIVATE);
        which = sp.getString("which", "");
	}

	@Override
	public int getCount() {
		// in news mode with an ad list the first row is the ad pager
		return isNews && guangGaoItemObjs != null?myNewsItemObjs.size() + 1: myNewsItemObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return myNewsItemObjs.get(position);
	}

	/**
	 * The row id is simply the list position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The news list is held by reference, not copied, so getView reads the caller's current list
	 * on each call.
	 */
	List<MyNewsItemObj> myNewsItemObjs = null;
	ArrayList<GuangGaoItemObj> guangGaoItemObjs = null;
	/**
	 * Every view returned by getView is appended here, and its row type is appended to nums at the
	 * same index, so upDateNotify can walk both in parallel; a recycled view can appear more than
	 * once.
	 */
	ArrayList<View> convertViews = new ArrayList<View>();
	ArrayList<Integer>nums = new ArrayList<Integer>();
	/**
	 * Builds or rebinds one row. The banner row is inflated anew on each call, while a news row
	 * reuses convertView only if it carries a holder for the needed layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Hold0 hold0 = null;
		Hold1 hold1 = null;
		Hold3 hold3 = null;
		
		// Stays -1 for the banner row, which matches no case in the switches below.
		int num = -1;
		
		// The banner ignores convertView and inflates home_viewpager fresh, rebuilding its pages,
		// dots and listener each time.
		if (isNews && position == 0 && guangGaoItemObjs != null) {
			imageViews = new ArrayList<ImageView>();
			imageTags = new ArrayList<ImageView>();
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.home_viewpager, null);
			LinearLayout home_topTag = (LinearLayout) view
					.findViewById(R.id.home_topTag);
			MyGuangGaoPager home_ViewPager = (MyGuangGaoPager) view
					.findViewById(R.id.home_ViewPager);
			guanggao_text = (TextView) view
					.findViewById(R.id.guanggao_text);
			ViewGroup.LayoutParams params = home_ViewPager
					.getLayoutParams();
			
			// Banner height keeps a 640:340 ratio to the window width; for example, 1080px wide
			// gives 1080 * 340 / 640 = 573px.
			params.height = myApplication.getWinWidthPix() * 340 / 640;
			home_ViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						public void onPageScrollStateChanged(int arg0) {

						}

						public void onPageScrolled(int arg0,
								float arg1, int arg2) {

						}

						// Resets every dot to the plain drawable, then highlights the selected one
						// and shows that ad's title. Page arg0 maps to ad arg0 because pages and
						// dots are added in the same loop.
						public void onPageSelected(int arg0) {
							for (int i = 0; i < imageTags.size(); i++) {
								imageTags.get(i).setBackgroundResource(
										R.drawable.guanggao_point);
							}

							imageTags.get(arg0).setBackgroundResource(
									R.drawable.guanggao_point2);
							guanggao_text
									.setText(guangGaoItemObjs.get(arg0)
											.getTitle());
						}
					});

			// Each dot is length pixels square and is centered in a container twice that size,
			// which spaces the dots apart.
			final int length = (int) AppUtil.DipToPixels(context, 5);
			for (int i = 0; i < guangGaoItemObjs.size(); i++) {
				final int adIndex = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The image comes from getPhoto() and is loaded only when getUrl() is non-null.
				// Every ad becomes a page, as it gets a dot and a caption below.
				if (guangGaoItemObjs.get(i).getUrl() != null) {
					myApplication
							.getImageDownLoader()
							.downloadImage(
									imageView,
									guangGaoItemObjs.get(i).getPhoto(),
									new ImageDownLoader.onImageLoaderListener() {

										@Override
										public void onImageLoader(
												Bitmap bitmap,
												String url,
												ImageView imageView) {
											if (bitmap != null) {

												imageView
														.setImageBitmap(bitmap);
											}

										}
									});
				}
				imageViews.add(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The url is read at click time, so the tap opens whatever ad is at index
						// adIndex then. adIndex is a final copy of i so the anonymous class can use it.
						final String url = guangGaoItemObjs.get(adIndex)
								.getUrl();
						// Blank URLs and the literal text "null" are ignored, so tapping such an
						// ad does nothing.
						if (url != null && url.trim().length() > 0
								&& !url.trim().equals("null")) {

							Intent viewIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(url));
							context.startActivity(viewIntent);

						}

					}
				});
				LinearLayout layout = new LinearLayout(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						length * 2, length * 2);
				layout.setLayoutParams(layoutParams);
				ImageView homeview_tag_ImageView = new ImageView(
						context);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						length, length);
				params2.gravity = Gravity.CENTER;
				homeview_tag_ImageView.setLayoutParams(params2);
				layout.addView(homeview_tag_ImageView);
				// The first dot starts highlighted to match page 0, which the pager shows first.
				if (i == 0) {
					homeview_tag_ImageView
							.setBackgroundResource(R.drawable.guanggao_point2);
				} else {
					homeview_tag_ImageView
							.setBackgroundResource(R.drawable.guanggao_point);
				}

				home_topTag.addView(layout);
				imageTags.add(homeview_tag_ImageView);
			}
			// With an empty ad list the pager gets no adapter and the caption keeps its inflated
			// text.
			if (guangGaoItemObjs.size() > 0) {
				guanggao_text.setText(guangGaoItemObjs.get(0)
						.getTitle());
				// The pager receives the page list built above, and only after every page has been
				// added.
				HomeTopAdapter homeTopAdapter = new HomeTopAdapter(
						imageViews);

				home_ViewPager.setAdapter(homeTopAdapter);

			}
		} else {
			// Shift past the banner row: list position 3 reads news item 2.
			if (isNews && guangGaoItemObjs != null) {
				position -= 1;
			}
			// The row type comes from the photo array's length, not from how many of its entries
			// are non-null.
			num = myNewsItemObjs.get(position).getPhoto_string().length;
			
			// row type: 0 = text only, 1 = one image, 3 = three images
			if (num == 1 || num == 2) {
				num = 1;
			} else if (num > 2) {
				num = 3;
			} else {
				num = 0;
			}
			

			// A recycled view is reused only if it holds a holder under the tag for this row type.
			// A view from another layout, or the banner, lacks that tag, so a new layout is
			// inflated.
			if (convertView == null
					|| convertView.getTag(num == 1 ? R.id.tag_1
							: (num == 3 ? R.id.tag_3 : R.id.tag_0)) == null) {
				inflater = LayoutInflater.from(context);
				switch (num) {
				case 0:
					hold0 = new Hold0();
					view = inflater.inflate(R.layout.news_itemtxt, null);
					hold0.newstxt_time = (TextView) view
							.findViewById(R.id.newstxt_time);
					hold0.newstxt_total = (TextView) view
							.findViewById(R.id.newstxt_total);
					hold0.newstxt_title = (TextView) view
							.findViewById(R.id.newstxt_title);
					hold0.newstxt_status = (TextView) view
							.findViewById(R.id.newstxt_status);
					hold0.newstxt_bg = (LinearLayout) view
							.findViewById(R.id.newstxt_bg);
					hold0.newstxt_line=view.findViewById(R.id.newstxt_line);

					// The holder is stored under the type-specific key, which both the reuse test
					// above and upDateNotify look up.
					view.setTag(R.id.tag_0, hold0);
					break;
				case 1:
					hold1 = new Hold1();
					view = inflater.inflate(R.layout.news_item1img, null);
					hold1.newsimg1_status = (TextView) view
							.findViewById(R.id.newsimg1_status);
					hold1.newsimg1_title = (TextView) view
							.findViewById(R.id.newsimg1_title);
					hold1.newsimg1_digest = (TextView) view
							.findViewById(R.id.newsimg1_digest);
					hold1.newsimg1_img = (ImageView) view
							.findViewById(R.id.newsimg1_img);
					hold1.newsimg1_source = (TextView) view
							.findViewById(R.id.newsimg1_source);
					hold1.newsimg1_total = (TextView) view
							.findViewById(R.id.newsimg1_total);
					hold1.newsimg1_time = (TextView) view
							.findViewById(R.id.newsimg1_time);
					hold1.newsimg1_bg = (LinearLayout) view
							.findViewById(R.id.newsimg1_bg);
					hold1.newsimg1_line= view.findViewById(R.id.newsimg1_line);
					

					view.setTag(R.id.tag_1, hold1);
					break;
				case 3:
					hold3 = new Hold3();
					view = inflater.inflate(R.layout.news_item3img, null);
					hold3.newsimg3_title = (TextView) view
							.findViewById(R.id.newsimg3_title);
					hold3.newsimg3_total = (TextView) view
							.findViewById(R.id.newsimg3_total);
					hold3.newsimg3_time = (TextView) view
							.findViewById(R.id.newsimg3_time);
					hold3.newsimg3_status = (TextView) view
							.findViewById(R.id.newsimg3_status);
					hold3.newsimg3_img1 = (ImageView) view
							.findViewById(R.id.newsimg3_img1);
					hold3.newsimg3_img2 = (ImageView) view
							.findViewById(R.id.newsimg3_img2);
					hold3.newsimg3_img3 = (ImageView) view
							.findViewById(R.id.newsimg3_img3);
					hold3.newsimg3_bg = (LinearLayout) view
							.findViewById(R.id.newsimg3_bg);
					hold3.newsimg3_line = view.findViewById(R.id.newsimg3_line);
					

					view.setTag(R.id.tag_3, hold3);
					break;
				}
			}else{
		      switch (num) {
			
			case 0:
				hold0 = (Hold0) convertView.getTag(R.id.tag_0);
				break;
			case 1:
				hold1 = (Hold1) convertView.getTag(R.id.tag_1);
				break;
			case 3:
				hold3 = (Hold3) convertView.getTag(R.id.tag_3);
				break;
			}
		}
			// By this point exactly one holder is non-null: the one for num.
			switch (num) {
			case 0:
				// An empty theme skips recoloring, so a recycled row keeps whatever colors it last
				// had.
				if(!which.equals("")){
				if (which.equals("moon")){
					hold0.newstxt_time.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#888888"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#555555"));
				}
				else {
					hold0.newstxt_time.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#333333"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#999999"));
					
				}
				}
				// Text fields are rebound on every call because a recycled holder still shows the
				// previous item.
				hold0.newstxt_time.setText(myNewsItemObjs.get(position)
						.getAdd_time());
				
				hold0.newstxt_total.setText(myNewsItemObjs.get(position)
						.getTotal());
				hold0.newstxt_title.setText(myNewsItemObjs.get(position)
						.getTitle());
				// Status "1" shows a blue 荐 badge and "2" a red 热 badge. Anything else, including
				// null, hides the badge; INVISIBLE keeps its space.
				if ("1".equals(myNewsItemObjs.get(position).getStatus())) {
					hold0.newstxt_status.setVisibility(View.VISIBLE);
					hold0.newstxt_status.setText("荐");
					hold0.newstxt_status.setBackgroundColor(Color
							.parseColor("#2990D5"));
				} else if ("2".equals(myNewsItemObjs.get(position)
						.getStatus())) {
					hold0.newstxt_status.setVisibility(View.VISIBLE);
					hold0.newstxt_status.setText("热");
					hold0.newstxt_status.setBackgroundColor(Color
							.parseColor("#d82c20"));
				} else {
					hold0.newstxt_status.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				// Same palette choice as text rows, with digest and source colors added.
				if(!which.equals("")){
				if (which.equals("moon")){
					hold1.newsimg1_time.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#888888"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#555555"));
				}
				else{
					hold1.newsimg1_time.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#333333"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#999999"));
				}
				}
				hold1.newsimg1_title.setText(myNewsItemObjs.get(position)
						.getTitle());
				hold1.newsimg1_digest.setText(myNewsItemObjs.get(position)
						.getDigest());
				hold1.newsimg1_source.setText(myNewsItemObjs.get(position)
						.getSource());
				hold1.newsimg1_total.setText(myNewsItemObjs.get(position)
						.getTotal());
				hold1.newsimg1_time.setText(myNewsItemObjs.get(position)
						.getAdd_time());
                
				// Same badge rule as text rows.
				if ("1".equals(myNewsItemObjs.get(position).getStatus())) {
					hold1.newsimg1_status.setVisibility(View.VISIBLE);
					hold1.newsimg1_status.setText("荐");
					hold1.newsimg1_status.setBackgroundColor(Color
							.parseColor("#2990D5"));

				} else if ("2".equals(myNewsItemObjs.get(position)
						.getStatus())) {
					hold1.newsimg1_status.setVisibility(View.VISIBLE);
					hold1.newsimg1_status.setText("热");
					hold1.newsimg1_status.setBackgroundColor(Color
							.parseColor("#d82c20"));

				} else {
					hold1.newsimg1_status.setVisibility(View.INVISIBLE);
				}
				// Logs the whole item each time a one-image row is bound.
				Log.i("收藏的新闻item",myNewsItemObjs.get(position).toString());
				// Only the first photo is shown, even when the array holds two; a null first entry
				// starts no new download for this view.
				if (myNewsItemObjs.get(position).getPhoto_string()[0] != null) {
                      
						
					// Resizes the image view's existing layout params in place to the precomputed
					// single-image size.
					ViewGroup.LayoutParams params = hold1.newsimg1_img.getLayoutParams();
					params.width = imgWidth1;
					params.height = imgHeight1;
					final String mUrl = myNewsItemObjs.get(position)
							.getPhoto_string()[0];
					
					// the tag guards against a recycled view showing a late image
					hold1.newsimg1_img.setTag(mUrl);
					// The callback may arrive after this row has been recycled, so mUrl is
					// captured at bind time for the comparison below.
					myApplication.getImageDownLoader().downloadImage(
							hold1.newsimg1_img,
							myNewsItemObjs.get(position).getPhoto_string()[0],
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									if (bitmap != null) {
										// The bitmap is dropped if a later bind has since set the
										// view's tag to another URL.
										if (imageView.getTag().equals(mUrl))
                                         {                      
										 imageView.setImageBitmap(bitmap);
                                         }
										
									}

								}
							});
					
					
				}

				break;
			case 3:
				
				// Three-image rows have no digest or source, so only the background, title, count,
				// time and divider are themed.
				if(!which.equals("")){
				if (which.equals("moon")){
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#888888"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#555555"));
				}
				else{
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#333333"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#999999"));
				}
				}
				hold3.newsimg3_time.setText(myNewsItemObjs.get(position)
						.getAdd_time());
				hold3.newsimg3_total.setText(myNewsItemObjs.get(position)
						.getTotal());
				hold3.newsimg3_title.setText(myNewsItemObjs.get(position)
						.getTitle());
				if ("1".equals(myNewsItemObjs.get(position).getStatus())) {
					hold3.newsimg3_status.setVisibility(View.VISIBLE);
					hold3.newsimg3_status.setText("荐");
					hold3.newsimg3_status.setBackgroundColor(Color
							.parseColor("#2990D5"));
				} else if ("2".equals(myNewsItemObjs.get(position)
						.getStatus())) {
					hold3.newsimg3_status.setVisibility(View.VISIBLE);
					hold3.newsimg3_status.setText("热");
					hold3.newsimg3_status.setBackgroundColor(Color
							.parseColor("#d82c20"));

				} else {
					hold3.newsimg3_status.setVisibility(View.INVISIBLE);
				}
				// Num 3 means the array has at least three entries, so indexes 0 to 2 are in
				// range. Each slot is handled alike: it is resized to the third-width size, tagged
				// with its URL and downloaded, and its bitmap is applied only if the tag still
				// matches.
				if (myNewsItemObjs.get(position).getPhoto_string()[0] != null) {
                      
						
					ViewGroup.LayoutParams params = hold3.newsimg3_img1.getLayoutParams();
					params.width = imgWidth3;
					params.height = imgHeight3;

					final String mUrl = myNewsItemObjs.get(position)
							.getPhoto_string()[0];
					
					hold3.newsimg3_img1.setTag(mUrl);
					myApplication.getImageDownLoader().downloadImage(
							hold3.newsimg3_img1,
							myNewsItemObjs.get(position).getPhoto_string()[0],
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									if (bitmap != null) {
										
										if (imageView.getTag().equals(
												mUrl)) {
											
											imageView
													.setImageBitmap(bitmap);
										}
									}

								}
							});
				} 
				
				// Second slot; a null entry skips it.
				if (myNewsItemObjs.get(position).getPhoto_string()[1] != null) {

					

					ViewGroup.LayoutParams params1 = hold3.newsimg3_img2.getLayoutParams();
					params1.width = imgWidth3;
					params1.height = imgHeight3;

					final String mUrl1 = myNewsItemObjs.get(position)
							.getPhoto_string()[1];
					hold3.newsimg3_img2.setTag(mUrl1);
					myApplication.getImageDownLoader().downloadImage(
							hold3.newsimg3_img2,
							myNewsItemObjs.get(position).getPhoto_string()[1],
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									if (bitmap != null) {
										
										if (imageView.getTag().equals(
												mUrl1)) {
											
											
											imageView
													.setImageBitmap(bitmap);
										}
									}

								}
							});
				}
                // Third slot, same pattern with its own captured URL.
                if (myNewsItemObjs.get(position).getPhoto_string()[2] != null) {
                      
						
					ViewGroup.LayoutParams params2= hold3.newsimg3_img3.getLayoutParams();
					params2.width = imgWidth3;
					params2.height = imgHeight3;

					final String mUrl2 = myNewsItemObjs.get(position)
							.getPhoto_string()[2];
                    hold3.newsimg3_img3.setTag(mUrl2);
					myApplication.getImageDownLoader().downloadImage(
							hold3.newsimg3_img3,
							myNewsItemObjs.get(position).getPhoto_string()[2],
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									if (bitmap != null) {
										
										if (imageView.getTag().equals(
												mUrl2)) {
											
											imageView
													.setImageBitmap(bitmap);
										}
									}

								}
							});
				} 
				break;
			}

		}
		    // Recorded even for the banner (num -1) and for reused views, so these lists grow with
		    // each call.
		    convertViews.add(view);
		 nums.add(num);
		return view;
	}

	/**
	 * View holders, one per row layout, cache the looked-up child views so that rebinding a reused
	 * row needs no findViewById.
	 */
	private class Hold0 {
		TextView newstxt_time;
		TextView newstxt_title;
		TextView newstxt_total;
		TextView newstxt_status;
		LinearLayout newstxt_bg;
		View newstxt_line;
		
		
	}
  
	private class Hold1 {
		TextView newsimg1_title;
		TextView newsimg1_digest;
		TextView newsimg1_total;
		ImageView newsimg1_img;
		TextView newsimg1_source;
		TextView newsimg1_time;
		TextView newsimg1_status;
		LinearLayout newsimg1_bg;
		View newsimg1_line;
	}

	private class Hold3 {
		ImageView newsimg3_img1;
		ImageView newsimg3_img2;
		ImageView newsimg3_img3;
		TextView newsimg3_title;
		TextView newsimg3_total;
		TextView newsimg3_status;
		TextView newsimg3_time;
		LinearLayout newsimg3_bg;
		View newsimg3_line;

	}
	/**
	 * Stores the new style for rows bound later, then recolors each recorded row in place. Only
	 * "moon" and "sun" recolor existing rows; any other style just updates which, and getView then
	 * uses the light palette for it.
	 */
	@Override
	public void upDateNotify(String style) {
		Log.i("newsAdapter","newsAdapter=====>");
		which=style;
		for(int i1=0;i1<convertViews.size();i1++){
			if(style.equals("moon")){
				// A banner entry has num -1 and matches no case; each case reads the holder under
				// the same tag key getView stored it with.
				switch(nums.get(i1)) {
				
				case 0:
					
					Hold0 hold0=(Hold0)convertViews.get(i1).getTag(R.id.tag_0);
					
					hold0.newstxt_time.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#555555"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#888888"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#555555"));
					break;
				case 1:
					Hold1 hold1=(Hold1)convertViews.get(i1).getTag(R.id.tag_1);
					hold1.newsimg1_time.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#888888"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#555555"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#555555"));
					break;
				
				case 3:
					Hold3 hold3=(Hold3)convertViews.get(i1).getTag(R.id.tag_3);
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector_moon);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#888888"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#555555"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#555555"));
					break;
				}
				
			}
			else if(style.equals("sun")){
				// Light palette, using the same values getView applies for any non-"moon" theme.
				switch(nums.get(i1)) {
				
				case 0:
					Hold0 hold0=(Hold0)convertViews.get(i1).getTag(R.id.tag_0);
					hold0.newstxt_time.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_total.setTextColor(Color.parseColor("#999999"));
					hold0.newstxt_title.setTextColor(Color.parseColor("#333333"));
					hold0.newstxt_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold0.newstxt_line.setBackgroundColor(Color.parseColor("#999999"));
					break;
				
				case 1:
					Hold1 hold1=(Hold1)convertViews.get(i1).getTag(R.id.tag_1);
					hold1.newsimg1_time.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold1.newsimg1_title.setTextColor(Color.parseColor("#333333"));
					hold1.newsimg1_digest.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_source.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_total.setTextColor(Color.parseColor("#999999"));
					hold1.newsimg1_line.setBackgroundColor(Color.parseColor("#999999"));
					break;
				
				case 3:
					Hold3 hold3=(Hold3)convertViews.get(i1).getTag(R.id.tag_3);
					hold3.newsimg3_bg.setBackgroundResource(R.drawable.item_newsselector);
					hold3.newsimg3_title.setTextColor(Color.parseColor("#333333"));
					hold3.newsimg3_total.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_time.setTextColor(Color.parseColor("#999999"));
					hold3.newsimg3_line.setBackgroundColor(Color.parseColor("#999999"));
					break;
				}
				
				
			}
			
		}
		
	}
}
