/*
 * Shows the comment list for one news item as a ListView inside a single-page ViewPager and loads
 * it page by page. onCreate reads the item id from the intent. init then builds the list and
 * adapter and requests the first page, and setModel applies the colour mode to the adapter once it
 * exists. Scrolling to the bottom calls http, which sends the next page number. http_Success
 * appends the returned rows to the adapter's array and either advances page or sets it to -1,
 * while the loading alert blocks overlapping requests.
 */
package com.midanor.zhujiang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.NewsContentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

/**
 * 新闻评论列表
 *
 */
public class NewsContentPingLun extends BaseActivity implements View.OnClickListener,ajaxDelegate,AbsListView.OnScrollListener {
	private load_alert load;
	private NewsContentAdapter newsAdapter;
        private String PINGLUN="评论";
	/**
	 * Never changed from 0 in this class, so init always sets the title to PINGLUN.
	 */
	private int is_special=0;

	/**
	 * ViewPager
	 */
	ViewPager mainright_mViewPager;
	View navpageview;
	/** 用来存放分类的集合*/
	private List<View> listViews = new ArrayList<View>(); 
	/** 是否白天黑夜 */
	Boolean model=true;	
	String id="0";

	/**http参数初始化*/
	/** 用来控制分页读取 page初始值为1，当page为-1则说明没有后续内容*/
	int page=1;
	/** http请求时随数据一起带上的参数*/
	String num="20",time="0";
	int navWidth=0;
	List<TextView> arrayTextView = new ArrayList<TextView>();
	private Bundle bundle; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memshoucang);
		load=new load_alert(this);
		bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen has to be started
		// with extras holding an id and a time.
		id=bundle.getString("id");
		/**初始化页面*/
		init();
		/**设置全局夜间模式*/
		setModel();
	}

	private void init() {
		((ImageView)findViewById(R.id.item_TopLeftImg)).setImageResource(R.drawable.back_button);
		// model is true only when the saved mode is exactly "sun"; a missing value gives false.
		model=getSharedPreferences("model", MODE_PRIVATE).getString("which", "").equals("sun")?true:false;
		TextView item_TopCenterText = (TextView)findViewById(R.id.item_TopCenterText);
                if(is_special==0)item_TopCenterText.setText(PINGLUN);else item_TopCenterText.setText("评论");
		ListView newslist = new ListView(this);
		// The tag 0 is this list's page index in the ViewPager.
		newslist.setTag(0);
		newsAdapter=new NewsContentAdapter(this,id);	
		newslist.setAdapter(newsAdapter);	
		newslist.setOnScrollListener(this); 
		listViews.add(newslist);

		/** 把ViewPager 装入Adapter*/
		mainright_mViewPager=(ViewPager)findViewById(R.id.mainright_mViewPager);
		MyAdapter viewPagerAdapter=new MyAdapter(listViews);
		mainright_mViewPager.setAdapter(viewPagerAdapter);
		/**加载数据*/
		http();
	}
	/**
	 * 请求评论数据，page为-1或正在加载时不请求
	 * */
	private void http(){
		// Stops when the last page has been reached (page -1) or a request is still pending, since
		// onScroll fires repeatedly while the bottom stays visible.
		if(page==-1||load.isShow)return ;
		List<NameValuePair> post_data=new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("id",id));
		post_data.add(new BasicNameValuePair("num",num));
		// Every page request carries the same time value taken from the launching intent.
		post_data.add(new BasicNameValuePair("time",bundle.getString("time")));
		post_data.add(new BasicNameValuePair("page",String.valueOf(page)));
		new ajax(this,"http://app.news-portal.example/?c=Newsdiscuss&a=index1&callback=e",post_data,1).execute(2);
		load.show(null);
	}

 
	/** 导航的点击事件*/
	@Override
	public void topLeftClick(View v){
		finish();
	}
	public void topRightClick(View v){
		
	}
	@Override
	public void onClick(View v) {
		// Each header view carries its page index as its tag, which must parse as an integer.
		int tag=Integer.valueOf(v.getTag().toString());
		/**头部导航更换页面*/
		mainright_mViewPager.setCurrentItem(tag);
	}


	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject json=new JSONObject(data);
			if(json.optInt("error")!=0)throw new Exception(json.optString("msg"));
			switch (tag) {
			case 1:
				JSONArray list,jsonArray=json.getJSONArray("e");
				int count=jsonArray.length();
				// An empty first page means there are no comments at all, so paging stops and the
				// message appears as a toast; an empty later page appends nothing and still
				// advances page.
				if(count==0&&page==1){
					page=-1;
					throw new Exception("没有评论了！");
				}
				
				list=newsAdapter.data;
				for (int i = 0; i < count; i++) {
					list.put(jsonArray.get(i));
				}
				newsAdapter.data=list;
				// The reply's num is compared with the running row total: with 45 and pages of 20,
				// totals of 20 and 40 advance page to 2 and 3, and 45 sets it to -1.
				if(list.length()>=json.getInt("num"))page=-1;else page++;
				newsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}
	}
	@Override
	public void http_error(String data, int tag) {
		MyApplication.showToast(this, data);
	}

	@Override
	public void http_complete(int tag) {
		load.hide();
	}
	@Override
	public Boolean setModel() {
		Boolean model= super.setModel();
		// Uses newsAdapter, so onCreate calls this only after init has created it.
		newsAdapter.setModel(model, 0);
		return model;
	}

	/*** ViewPager 的Adapter *****/
	public class MyAdapter extends PagerAdapter {
		/**
		 * Pages are the views themselves: instantiateItem adds and returns the list's view, which
		 * is why isViewFromObject compares by identity.
		 */
		List<View> viewLists;
		public MyAdapter(List<View> lists){viewLists = lists;}  
		@Override
		public int getCount() {return viewLists.size();} 
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {return arg0==arg1;} 
		/**销毁arg1位置的界面*/ 
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) { ((ViewPager) arg0).removeView(viewLists.get(arg1));
		} 
		/**滑动时添加一个arg1位置的界面*/ 
		@Override
		public Object instantiateItem(View arg0, int arg1){ ((ViewPager) arg0).addView(viewLists.get(arg1), 0); return viewLists.get(arg1); 
		} 
	}

	/**
	 * ListView 的滚动状态改变调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{ 
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
	{      
		// This fires when the last item is visible, e.g. with 20 rows, first visible 12 and 8
		// visible, 20-12-8 is 0, so the next page is requested. The totalItemCount check skips the
		// empty list before the first reply arrives.
		if((totalItemCount-firstVisibleItem-visibleItemCount)<1&&totalItemCount>0)//判断滚动到底部1个item时，加载
		{ 
			http();
		}
	}
}
