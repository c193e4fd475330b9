/*
 * Renders a mixed news list from the JSONArray data, picking a layout per entry. A nested array
 * becomes a banner ViewPager with dot indicators and a title, an object with id "0" becomes a
 * header with an image and HTML content, and other objects show zero, one or several photos.
 * Images come from pts_HttpImage by integer key, and img_return redraws the list so getView binds
 * them. The adapter is also the banner's page and touch listener, keeping the banner's views in
 * fields. setModel must run before rows are built because getView reads its colors and alpha.
 */
package com.midanor.zhujiang.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.zhujiang.R;
import com.midanor.zhujiang.activity.NewsInActivity;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.imageDelegate;
import tool.pts_HttpImage;
import tool.tool_2;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewsListAdapter extends BaseAdapter implements imageDelegate,
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	public JSONArray data;
	private int GgImageWidth;
	private int GgImageHeight = 120;
	private LinearLayout page;
	private TextView pageTitle;
	private ViewPager viewPager;
	private Context context;
	private pts_HttpImage http_img = new pts_HttpImage(this);
	private float touchX;
	private float touchY;
	/**
	 * True from ACTION_DOWN until the finger moves more than 5 px; ACTION_UP only opens a link
	 * while it is still true.
	 */
	private Boolean clickBool;
	private int Version;
	public int imageAplche;
	/**
	 * Both are set by setModel and applied to every image and title in getView; they stay 0 until
	 * setModel is called.
	 */
	public int titleColor;
	private String WebTextColor;
	private String WebBackGroundColor;
	private int windowWidth;
	private int imageWidth;
	private int imageHeight;
	private int titleWidth = 200;
	private String api;

	public NewsListAdapter(Context context, int Version) {
		this.context = context;
		data = new JSONArray();
		this.Version = Version;
		windowWidth = Utils.getScreenWidth(context);
		GgImageWidth = windowWidth;
		// The banner keeps a 640:340 ratio at full screen width, so a 1080 px width gives
		// 1080*340/640 = 573 px of height after integer division.
		GgImageHeight = GgImageWidth * 340 / 640;
		// Three thumbnails share the width less 36 dp. If 36 dp is 108 px on a 1080 px screen,
		// each is (1080-108)/3 = 324 px wide and 324*86/128 = 217 px high.
		imageWidth = (windowWidth - tool_2.dpiToPx(context, 36)) / 3;
		imageHeight = imageWidth * 86 / 128;
		// The width a title may take beside a single photo, used to decide whether the digest gets
		// only one line.
		titleWidth = windowWidth - tool_2.dpiToPx(context, 140);
		api = "http://app.news.example/";
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = null;
		try {
			// The banner's dots, title view and pager are stored in fields, so onPageSelected and
			// onTouch act on the most recently built banner.
			if (data.opt(position).getClass() == JSONArray.class) {
				view = LayoutInflater.from(context).inflate(
						R.layout.newlist_viewpager, null);
				viewPager = (ViewPager) view.findViewById(R.id.viewPager);
				RelativeLayout.LayoutParams viewpagerParams = new RelativeLayout.LayoutParams(
						GgImageWidth, GgImageHeight);
				viewPager.setLayoutParams(viewpagerParams);
				viewPager.setOnPageChangeListener(this);
				viewPager.setOnTouchListener(this);
				view.setMinimumHeight(GgImageHeight);
				// onPageSelected and onTouch read the banner's pages back from index 0, so the
				// banner must be the first entry of data.
				if (data.optJSONArray(0) != null) {
					JSONArray jsonArray = data.getJSONArray(position);
					if (jsonArray.length() > 0) {
						List<ImageView> viewList = new ArrayList<ImageView>();
						pageTitle = (TextView) view.findViewById(R.id.pageTitle);
						page = (LinearLayout) view.findViewById(R.id.page);
						int pageWidth = tool_2.dpiToPx(context, 6);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							View pageView = new View(context);
							LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
									pageWidth, pageWidth);
							pageParams.setMargins(8, 0, 0, 0);
							pageView.setLayoutParams(pageParams);
							page.addView(pageView);

							ImageView img = (ImageView) LayoutInflater.from(
									context).inflate(R.layout.news_image, null,
									false);
							// Image keys: banner pages use 10000000 + position + i, the header
							// uses 99999999, a single photo uses the item id, and multiple photos
							// use the id with the slot index appended as digits (id 52, slot 1
							// gives 521). A non-numeric id throws and the row is tinted by the
							// catch.
							Bitmap bitmap = http_img.getimg( api+ json.getString("photo"), 10000000 + position + i);
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
							setAlphaView(img, imageAplche);
							viewList.add(img);
						}
						viewPager.setAdapter(new MyPagerAdapter(viewList));
						// Marks the first dot and shows the first page's title for the freshly
						// built banner.
						onPageSelected(0);
					}
				}
			} else {
				JSONObject json = data.getJSONObject(position);
				// An id of "0" is the header entry: its image is sized to the screen width by
				// setImageHeight, and its HTML content goes into a WebView with the setModel
				// colors.
				if (json.getString("id").equals("0")) {
					// 专题
					view = LayoutInflater.from(context).inflate(
							R.layout.zhuanti_top, null);
					ImageView img = (ImageView) view.findViewById(R.id.image);
					Bitmap bitmap = http_img.getimg( api + json.getString("photo"), 99999999);
					if (bitmap != null) {
						img.setImageBitmap(bitmap);
						setImageHeight(img, bitmap);
					}
					setAlphaView(img, imageAplche);
					TextView t = (TextView) view.findViewById(R.id.title);
					t.setTextColor(titleColor);
					t.setText(json.getString("title"));
					WebView webview = (WebView) view.findViewById(R.id.webview);
					setData(webview, json.getString("content"));
				} else {
					JSONArray photoString = json.getJSONArray("photo_string");
					int photoCount = photoString.length();
					// The layout follows the photo count: none, one photo with a digest, or two or
					// more shown as a row of thumbnails.
					if (photoCount == 0) {
						view = LayoutInflater.from(context).inflate(
								R.layout.jun_fragment01_2, null);
					} else if (photoCount == 1) {
						view = LayoutInflater.from(context).inflate(
								R.layout.jun_fragment01, null);
						TextView t = (TextView) view.findViewById(R.id.digest);
						TextView titleView = (TextView) view
								.findViewById(R.id.title);
						TextPaint paint = titleView.getPaint();
						float textLength = paint
								.measureText(json.getString("title"));
						// When the title, measured with the title view's own paint, is wider than
						// titleWidth, the digest is cut to one line.
						if (textLength > titleWidth) {
							t.setLines(1);
						}
						t.setText(json.getString("digest"));
						ImageView img = (ImageView) view
								.findViewById(R.id.photo);
						Bitmap bitmap = http_img.getimg( api + photoString.getString(0), Integer.valueOf(json.getString("id")));
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
						}
						setAlphaView(img, imageAplche);
					} else {
						view = LayoutInflater.from(context).inflate(
								R.layout.jun_fragment01_3, null);
						LinearLayout layou = (LinearLayout) view
								.findViewById(R.id.imgLayou);
						// One photo is read per image slot in the layout, not per entry in
						// photo_string.
						for (int i = 0; i < layou.getChildCount(); i++) {
							ImageView img = (ImageView) layou.getChildAt(i);
							ViewGroup.LayoutParams Params = img
									.getLayoutParams();
							Params.width = imageWidth;
							Params.height = imageHeight;
							img.setLayoutParams(Params);

							Bitmap bitmap = http_img.getimg(api + photoString.getString(i),
									Integer.valueOf(json.getString("id") + String.valueOf(i)));
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
							setAlphaView(img, imageAplche);
						}
					}
					TextView t = (TextView) view.findViewById(R.id.title);
					t.setText(json.getString("title"));
					t.setTextColor(titleColor);
					TextView t1 = (TextView) view.findViewById(R.id.pinglun);
					t1.setText(json.getString("total"));
					TextView t2 = (TextView) view.findViewById(R.id.open_time);
					t2.setText(json.getString("open_time"));
				}
			}
		} catch (Exception e) {
			// Any failure leaves the row partly bound. An inflated row is tinted red so it stands
			// out; a failure before any row is inflated gives an empty row, as the list takes no null.
			System.out.println(data);
			System.out.println("error " + e);
			System.out.println("view " + view);
			if (view != null) {
				view.setBackgroundColor(Color.parseColor("#cc0000"));
			} else {
				view = new View(context);
			}
		}
		return view;
	}

	@Override
	public void img_return(Bitmap bitmap, int index) {
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < page.getChildCount(); i++) {
			View view = page.getChildAt(i);
			if (position == i) {
				JSONObject json = data.optJSONArray(0).optJSONObject(i);
				pageTitle.setText(json.optString("title"));
				view.setBackgroundResource(R.drawable.newslistpagecon);
			} else {
				view.setBackgroundResource(R.drawable.newslistpagecon2);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Ancestors two and four levels up are told not to intercept, so horizontal swipes stay
		// with the pager.
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			clickBool = true;
			viewPager.getParent().getParent().getParent().getParent()
					.requestDisallowInterceptTouchEvent(true);
			viewPager.getParent().getParent()
					.requestDisallowInterceptTouchEvent(true);
			break;
		// A tap opens the current page's link. With on_out 0 the url goes to ACTION_VIEW, with 1
		// NewsInActivity opens with the url as its id, and any other value does nothing. An empty
		// url or on_out, or any exception, also does nothing.
		case MotionEvent.ACTION_UP:
			if (clickBool) {
				int i = viewPager.getCurrentItem();
				try {
					JSONObject json = data.optJSONArray(0).optJSONObject(i);
					if (!json.optString("url").equals("")
							&& !json.optString("on_out").equals("")) {
						Intent intent = null;
						switch (Integer.valueOf(json.optString("on_out"))) {
						case 0:
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(json.getString("url"));
							intent.setData(content_url);
							break;
						case 1:
							intent = new Intent(context, NewsInActivity.class);
							intent.putExtra("id", json.getString("url"));
							intent.putExtra("title", "新闻详情");
							intent.putExtra("category", "news");
							intent.putExtra("news_sport", "0");
							break;
						}
						if (intent != null) {
							context.startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// These are absolute offsets from the down point, and past 5 px on either axis the
			// gesture stops being a tap. For example, tX 3 and tY 12 is vertical, so the view two
			// levels up may intercept and scroll, while tX 12 stays with the pager.
			float tX = touchX - event.getX();
			float tY = touchY - event.getY();
			if (tX < 0)
				tX = -tX;
			if (tY < 0)
				tY = -tY;
			if (tX > 5 || tY > 5) {
				// mostly vertical movement: let the outer list scroll
				if (tY > 5 && tX < 5) {
					System.out.println(viewPager.getParent().getParent());
					viewPager.requestDisallowInterceptTouchEvent(true);
					viewPager.getParent().getParent()
							.requestDisallowInterceptTouchEvent(false);
				}
				clickBool = false;
				return false;
			}
			break;
		}
		// Returning true consumes ACTION_DOWN and small moves, so they are not passed to the
		// pager's own onTouchEvent.
		return true;
	}

	private void setAlphaView(ImageView view, int alpha) {
		// setImageAlpha needs SDK 16, and Version comes from the constructor.
		if (Version > 15) {
			view.setImageAlpha(alpha);
		} else {
			view.setAlpha(alpha);
		}
	}

	/**
	 * true picks the first palette with opaque images and false the second with images at alpha
	 * 200. getView and setData read these fields, so this must run before rows are built.
	 */
	public void setModel(Boolean model) {
		if (model) {
			titleColor = Color.parseColor("#282828");
			imageAplche = 255;
			WebBackGroundColor = "#ffffff";
			WebTextColor = "#4b4b4b";
		} else {
			titleColor = Color.parseColor("#999999");
			imageAplche = 200;
			WebBackGroundColor = "#2b2b2b";
			WebTextColor = "#d2d2d2";
		}
	}

	public void setData(WebView webview, String data) {
		// Wraps the HTML in a div whose text and every descendant take WebTextColor on a
		// WebBackGroundColor page, both set by setModel.
		String style = "<style>body{margin:0; padding:0; background:"
				+ WebBackGroundColor + ";} #bodyDiv *,#bodyDiv{color:"
				+ WebTextColor + ";}" + "</style>";
		webview.loadDataWithBaseURL("", style + "<div id=\"bodyDiv\">" + data
				+ "</div>", "text/html", "UTF-8", "");
	}

	public void setImageHeight(ImageView imgview, Bitmap bitmap) {
		// Scales to the window width while keeping the bitmap's ratio: an 800x400 bitmap on a 1080
		// px screen gets 400*1080/800 = 540 px, and multiplying first keeps integer precision.
		imgview.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, bitmap.getHeight()
				* windowWidth / bitmap.getWidth()));
	}
}
