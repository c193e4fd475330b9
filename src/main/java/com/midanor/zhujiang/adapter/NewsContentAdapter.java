/*
 * Renders a news article page as list rows. Position 0 is the article: title, source and time, an
 * optional address, audio, gallery and vote counters, and the HTML body in a WebView. Later
 * positions are comments, or text rows for null entries that either say there are no comments or
 * open the full comment list. Callers fill the public data array, set id, time and
 * webviewTextSize, and call setModel before binding, because every row reads the colors that
 * setModel sets. Clicks go through onClick keyed by the negative integer tag on each view. Vote
 * clicks post through ajax, and http_Success reports any server error.
 */
package com.midanor.zhujiang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.activity.ImageArrayPageVer;
import com.midanor.zhujiang.activity.JoinActivity;
import com.midanor.zhujiang.activity.MapActivity;
import com.midanor.zhujiang.activity.NewsCommentActivity;
import com.midanor.zhujiang.activity.NewsContentPingLun;
import com.midanor.zhujiang.view.ImageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.imageDelegate;
import tool.pts_HttpImage;

@SuppressLint("SetJavaScriptEnabled")
public class NewsContentAdapter extends BaseAdapter implements imageDelegate,View.OnClickListener,ajaxDelegate
{
	
	/**
	 * Each field below is filled in either by the constructor, by callers or by setModel.
	 */
	private LayoutInflater  Inflater;		//加载布局
	private pts_HttpImage httpImg;			//加载图片
	private Context context; 	//上下文
	public JSONArray data;	//数据
	private String api;		//接口地址
	public String id;			//提交id
	public String time;
	/**
	 * These flags limit each vote to one per adapter instance. They are kept only in memory.
	 */
	private Boolean goodClick=false,badClick=false;
	/**
	 * This is the base size used by the whole page. For example, a value of 16 gives a 16px body
	 * with a 20px line height, an 18 title, and 14 for the source and address.
	 */
	public int webviewTextSize;
	/**
	 * These are set only by setModel. Until it runs, the int colors stay 0, which is fully
	 * transparent.
	 */
	private int titleColor,textColor,LineColor,imageAplche,navColor,navColor2;
	private String WebBackGroundColor,WebTextColor;
	/**
	 * These point at the counters of the most recently built header row. onClick increments
	 * whichever one was clicked.
	 */
	private TextView goodText,badText;
	private int Version;
	private Drawable lineApplybg;
	
	
	public NewsContentAdapter(Context context,String id){
		this.context=context;
		this.id=id;
		this.data=new JSONArray();
		// This prefix is put in front of the first gallery photo path. Comment avatar URLs are
		// used exactly as given.
		api="http://app.news.example/";
		this.httpImg=new pts_HttpImage(this);
		this.Inflater=LayoutInflater.from(context);
		this.Version =Build.VERSION.SDK_INT;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the JSON entry, so callers must read data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// optJSONObject returns null for a missing or non-object entry, and getViewPublic turns
		// such entries into a plain text row.
		JSONObject json=data.optJSONObject(position);
		
		return getViewPublic(json,position);
	}
	
	//创建视图
	public View getViewPublic(JSONObject json,int position)
	{
		// Every call inflates a new view and convertView is never used, so each bind rebuilds the
		// row, including the header's WebView.
		View v = null;
		try{
			 if(position == 0 && json.optString("title",null) != null){		//内容
				 v = Inflater.inflate(R.layout.item_newsin, null);
				 
				///标题//
				 TextView t = (TextView) v.findViewById(R.id.newin_title);
				 t.setTextSize(webviewTextSize+2);					//改变 字体大小
				 t.setTextColor(titleColor);			//改变 字体颜色
				 t.setText(json.getString("title"));
				 
				 ///时间//来源//////地址///
				 String string ;
				 // If the source is empty, only the time is shown. Otherwise the two are joined by
				 // three spaces, for example "S   T".
				 if(json.getString("source").length() > 0){
					string = json.getString("source") +"   "+json.getString("add_time");
				 }else{
					string = json.getString("add_time");
				 }
				 TextView t1 = (TextView) v.findViewById(R.id.newin_source);
				 t1.setTextSize(webviewTextSize-2);				//改变 字体大小
				 t1.setText(string);
				// 地址		
				 if(json.getString("address_location").length() > 0){
					TextView tv_address = (TextView)v.findViewById(R.id.newin_address);
					tv_address.setText("地址:"+json.getString("address"));
					tv_address.setTextSize(webviewTextSize-2);
					tv_address.setVisibility(View.VISIBLE);
					tv_address.setTag(-5);
					tv_address.setContentDescription(json.getString("address_location"));
					tv_address.setOnClickListener(this);
				 }	
				 
				 ///音乐//////
				 if(json.getString("path").length() > 0){
					 LinearLayout layou = (LinearLayout) v.findViewById(R.id.newin_music);
					 layou.setTag(-1);
					 layou.setOnClickListener(this);
				 }
				 // Only the first gallery photo is shown as a cover. Tag -100 opens the whole
				 // photo_string array in ImageArrayPageVer.
				 JSONArray array =  json.getJSONArray("photo_string");
				 if(array.length() > 0){
					 RelativeLayout rela = (RelativeLayout) v.findViewById(R.id.tujiRela);
					 rela.setVisibility(View.VISIBLE);
					 rela.setTag(-100);
					 rela.setOnClickListener(this);
					 
					 ImageView img = (ImageView)v.findViewById(R.id.tujiImage);
					 // The request is tagged -100. If no bitmap is returned, the ImageView keeps
					 // its layout image; img_return redraws the list so that a later bind can show
					 // it.
					 Bitmap bitmap = httpImg.getimg( api + array.getJSONObject(0).getString("photo"),-100);
					 if(bitmap!=null){
						img.setImageBitmap(bitmap); 
					 }
				 }
				 LinearLayout bLayou = (LinearLayout)v.findViewById(R.id.newin_goodLayout);
				 LinearLayout bLayou2 = (LinearLayout)v.findViewById(R.id.newin_badLayout);
				 // When news_sport is "1", a join button (tag -4) replaces both vote layouts, and
				 // goodText and badText are not reassigned for this row.
				 if(json.getString("news_sport").equals("1")){
					 TextView t2 = (TextView)v.findViewById(R.id.youhui_join);
					 t2.setVisibility(View.VISIBLE);
					 t2.setTag(-4);
					 t2.setOnClickListener(this);
					 bLayou.setVisibility(View.GONE);
					 bLayou2.setVisibility(View.GONE);
				 }else{
					 bLayou.setTag(-2);
					 bLayou.setOnClickListener(this);
					 goodText = (TextView) v.findViewById(R.id.newin_good);
					 goodText.setText( String.valueOf(json.getInt("good")));
					 bLayou2.setTag(-3);
					 bLayou2.setOnClickListener(this);
					 badText = (TextView)v.findViewById(R.id.newin_bad);
					 badText.setText( String.valueOf(json.getInt("bad")));
				 }
				 
				 ///webview内容//
				 WebView webview = (WebView)v.findViewById(R.id.newin_webView);
				 // The settings, JavaScript bridge and client must be in place before setData
				 // loads content, or onPageFinished would not attach the image click handlers.
				 setWebViewBuff(webview);
				 setData(webview,json.getString("content"));
				 
				 ///线//
				 LinearLayout bLayou21 = (LinearLayout)v.findViewById(R.id.newin_centerLine);
				 bLayou21.setBackgroundColor(navColor);
				 TextView t2 = (TextView)v.findViewById(R.id.newin_centerLineText);
				 t2.setBackgroundColor(navColor2);
				 t2.setTextColor(titleColor);
			 }else if(json == null){
			 	v = Inflater.inflate(R.layout.item_text, null);
				TextView t = (TextView) v.findViewById(R.id.text);
				// A null entry at position 1 means the article has no comments. At any other
				// position it becomes a link (tag -101) to the full comment list.
				if(position == 1){
					t.setText("暂无评论");
				}else{
					t.setText("-- 点击查看更多评论 --");
					t.setTag(-101);
					t.setOnClickListener(this);
				}
				
			}else{ 											//评论
				v = Inflater.inflate(R.layout.item_comm, null);
				
				/////用户名///
				TextView t = (TextView) v.findViewById(R.id.comm_username);
				t.setTextColor(textColor);				//改变 字体颜色
				t.setText(json.getString("username"));
				
				/////时间//////
				TextView t1 = (TextView) v.findViewById(R.id.comm_time);
				t1.setTextColor(textColor);				//改变 字体颜色
				t1.setText(json.getString("add_time"));
				
				/////内容///////
				TextView t2 = (TextView) v.findViewById(R.id.comm_content);
				t2.setTextColor(titleColor);				//改变 字体颜色
				t2.setText(json.getString("content"));
				
				
				/////回复//////
				ImageView iv_apply=(ImageView)v.findViewById(R.id.comm_reply);
				// Tag -6 routes the click. The secondary tag keyed by R.string.app_name holds the
				// comment id, which becomes "pid", and contentDescription holds the username to
				// reply to.
				iv_apply.setTag(-6);
				iv_apply.setContentDescription(json.getString("username"));
				iv_apply.setTag(R.string.app_name, json.getString("id"));
				iv_apply.setOnClickListener(this);
				// The quoted parent block is shown only when "parent" is a JSON object; other
				// values skip it. A missing key throws here, and the catch below logs the error
				// and paints the row red.
				if(json.get("parent") instanceof JSONObject){
					JSONObject jsonObject=json.getJSONObject("parent");
					
					LinearLayout linear_apply=(LinearLayout)v.findViewById(R.id.linear_apply);
					linear_apply.setVisibility(View.VISIBLE);
					linear_apply.setBackgroundDrawable(lineApplybg);
					
					TextView tv_applayname=(TextView)v.findViewById(R.id.applay_1);
					tv_applayname.setTextColor(textColor);
					tv_applayname.setText(jsonObject.getString("username"));
					
					TextView tv_applaycontent=(TextView)v.findViewById(R.id.applay_2);
					tv_applaycontent.setTextColor(textColor);
					tv_applaycontent.setText(jsonObject.getString("content"));
				}
				View line = v.findViewById(R.id.newin_line);
				line.setBackgroundColor(LineColor);
				
				/////图片///////
				ImageView  img = (ImageView)v.findViewById(R.id.comm_userphoto);
				Bitmap bitmap = httpImg.getimg(json.getString("photo"),position);
				if(bitmap!=null){
					img.setImageBitmap(bitmap);
				}
				// The alpha is 255 (opaque) in the day model and 180 in the night model, which
				// dims avatars.
				setAlphaView(img, imageAplche);
			}
		}catch(Exception e){
			System.out.println("error "+e);
			System.out.println("view "+v);
			v.setBackgroundColor(Color.parseColor("#cc0000"));
		}
				
		return v;
	}
	//设置WebView初始值
	private void setWebViewBuff(WebView webview)
	{
		WebSettings webSettings = webview.getSettings();
		//支持各种屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webSettings.setLoadWithOverviewMode(true);  
		// JavaScript must stay enabled, because the script injected after load calls back through
		// the "imageclicklistener" interface added next.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.addJavascriptInterface(new JavaScriptInterface(), "imageclicklistener");
		
		/// 点击连接用系统自带浏览器打开，不在带js接口的正文里加载。
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("webview url "+url);
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Image handlers can only be attached once the page has loaded. requestLayout lets
				// the list row resize to the content height.
				addImageClickListner(view);
				view.requestLayout();
			}
			
		});
	}
	
	/***** 设置内容 *******/
	public void setData(WebView webview,String data)
	{
		// The WebView body gets the theme background, and everything in bodyDiv gets the theme
		// text color with a font size of webviewTextSize px and a line height 4px larger.
		String style=
				"<style>body{margin:0; padding:0; background:"+WebBackGroundColor+";} " +
				"#bodyDiv *,#bodyDiv{color:"+WebTextColor+"; line-height:"+(webviewTextSize+4)+"px; font-size:"+webviewTextSize+"px;}" +
				"</style>";
		// The content is wrapped in bodyDiv so that the CSS selectors above apply to all of it,
		// and the base URL is left empty.
		webview.loadDataWithBaseURL("",style+"<div id=\"bodyDiv\">"+data+"</div>", "text/html", "UTF-8", "");
	}
	
	@SuppressLint("NewApi")
	private void setAlphaView(ImageView view,int alpha)
	{
		//版本不低于4.1时使用setImageAlpha
		if(Version >15)
			view.setImageAlpha(alpha);
		else
			view.setAlpha(alpha);
	}
	
	/***** 设置主题颜色 *****/
	public void setModel(Boolean model,int action)
	{
		// true selects the day colors and false the night colors. An action of 1 also redraws the
		// list; any other value only stores the colors, which suits the first setup before data is
		// shown.
		if(model){
			titleColor = Color.parseColor("#282828");
			textColor = Color.parseColor("#4b4b4b");
			LineColor = Color.parseColor("#dedede");
			WebBackGroundColor = "#ffffff";
			WebTextColor = "#4b4b4b";
			imageAplche = 255;
			navColor = Color.parseColor("#d82c20");
			navColor2 = Color.parseColor("#f0f0f0");
			lineApplybg=context.getResources().getDrawable(R.drawable.bg_linear_reply_sun);
		}else{
			titleColor = Color.parseColor("#eeeeee");
			textColor = Color.parseColor("#d2d2d2");
			LineColor = Color.parseColor("#666666");
			WebBackGroundColor = "#222222";
			WebTextColor = "#d2d2d2";
			imageAplche = 180;
			navColor = Color.parseColor("#641414");
			navColor2 = Color.parseColor("#666666");
			lineApplybg=context.getResources().getDrawable(R.drawable.bg_linear_reply_moon);
		}
		if(action == 1)
			this.notifyDataSetChanged();
	}
	
	/***接口返回****/
	//加载图片
	@Override
	public void img_return(Bitmap bitmap, int tag) {
		// Loaded bitmaps are not tied to particular rows, so any image that arrives triggers a
		// full redraw.
		notifyDataSetChanged();
	}
	//点击事件
	@Override
	public void onClick(View view) {
		try{
			// Each clickable view carries an Integer tag set in getViewPublic, and toString makes
			// it parse back to the same value. Any exception in this method is shown as a toast.
			int tag = Integer.valueOf(view.getTag().toString());
			switch(tag){
			case -100: //打开图集
				Intent nt = new Intent(context,ImageArrayPageVer.class);
				nt.putExtra(ImageArrayPageVer.postActionName, data.optJSONObject(0).optJSONArray("photo_string").toString());
				context.startActivity(nt);
				break;
			case -101:
				Intent nt1 = new Intent(context,NewsContentPingLun.class);
				nt1.putExtra("id", id);
				nt1.putExtra("time", time);
				context.startActivity(nt1);
				break;
			case -2:
			case -3:	
				String url = "https://app.news.example/?c=News&a=good_bad&callback=e";
				TextView t;
				// A repeated vote throws with a message that the catch shows as a toast. The like
				// and the dislike are each allowed once.
				if(tag == -2 && goodClick)
					throw new Exception("您已点赞不需要重复点击！");
				if(tag == -3 && badClick)
					throw new Exception("您已点踩！");	
				if(tag == -2){
					t = goodText;
					goodClick = true;
				}else{
					t = badText;
					badClick = true;
				}
					
				// The count is read from the displayed text, incremented, and written to both the
				// label and data[0], so a rebind shows the new count without waiting for the
				// server. For example, "12" becomes 13.
				int click = Integer.valueOf(t.getText().toString());	
				t.setText(String.valueOf(click+1));
				data.optJSONObject(0).put((tag == -2)?"good":"bad", click+1);
				SharedPreferences sp = context.getSharedPreferences("userLoginInfo", context.MODE_PRIVATE);
				List<NameValuePair> post_data = new ArrayList<NameValuePair>();
				post_data.add(new BasicNameValuePair("id",id));
				// The user id and token come from the "userLoginInfo" preferences and are sent
				// empty when absent. good_bad is "0" for a like and "1" for a dislike.
				post_data.add(new BasicNameValuePair("uid", sp.getString("id", "")));
				post_data.add(new BasicNameValuePair("token", sp.getString("token", "")));
				post_data.add(new BasicNameValuePair("good_bad", (tag == -2)?"0":"1"));
				ajax aj = new ajax(this,url,post_data,1);
				aj.execute(2);
				 break;
			case -4:
				Intent nt3 = new Intent(context, JoinActivity.class);
				nt3.putExtra("nid", id);
				context.startActivity(nt3);
				break;
			case -5://地址
				String location=String.valueOf(view.getContentDescription());
				Log.e(NewsContentAdapter.class.getSimpleName(),"location----"+location);
				Intent intent=new Intent(context,MapActivity.class);
				intent.putExtra("location", location);
				context.startActivity(intent);
				break;
			case -6://回复
				Intent intent1=new Intent(context,NewsCommentActivity.class);
				intent1.putExtra("nid", id);
				intent1.putExtra("applyname", String.valueOf(view.getContentDescription()));
				intent1.putExtra("pid", String.valueOf(view.getTag(R.string.app_name)));
				context.startActivity(intent1);
				break;
			}
		}catch(Exception e){
			MyApplication.showToast(context, e.getMessage());
		}
	}
	//提交返回文本
	@Override
	public void http_Success(String data, int tag) {
		
		try{
			JSONObject json  = new  JSONObject(data);
			// A nonzero error code is turned into an exception so that the server's msg appears as
			// a toast. A reply that is not JSON is shown the same way, and success stays silent.
			if(json.optInt("error") != 0 )
				throw new Exception(json.optString("msg"));
		}catch(Exception e){
			MyApplication.showToast(context, e.getMessage());
		}
	}
	@Override
	public void http_error(String data, int tag) {}
	@Override
	public void http_complete(int tag) {}
	
	/***js***/
	private void addImageClickListner(WebView webView) {
	    // The script gives every img element a click handler that passes its src to openImage
	    // through the "imageclicklistener" bridge, and runs it immediately as part of the
	    // assignment.
	    webView.loadUrl("javascript:(window.onload=function(){"
	                        + "var objs = document.getElementsByTagName(\"img\"); "
	                        + "for(var i=0;i<objs.length;i++)  "
	                        + "{"
	                        + "    objs[i].onclick=function()  "
	                        + "    {  "
	                        + "        window.imageclicklistener.openImage(this.src);  "
	                        + "    }  "
	                        + "}"
	                        + "})()");
	}  
	
	class JavaScriptInterface{
		/**
		 * The annotation is what exposes this method to page scripts on newer API levels.
		 */
		@JavascriptInterface
		public void openImage(String img){
			// Images with an empty src are ignored. Otherwise the picture opens full screen in a
			// dialog that closes on a touch outside it.
			if(!TextUtils.isEmpty(img)){
				ImageDialog imageDialog = new ImageDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.MyThemeDialog, img);
				imageDialog.setCanceledOnTouchOutside(true);
				imageDialog.show();
			}
		}
	}
}
