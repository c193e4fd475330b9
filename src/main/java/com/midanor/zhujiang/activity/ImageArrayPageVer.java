/*
 * Full-screen gallery that builds one Fragment03 page per entry of a JSON array passed in the
 * Intent under postActionName, and shows the current entry's title, text and page counter. init
 * parses the array, prefixes each "photo" path with the api base, hands the fragments to
 * MainViewPagerAdapter and fills page 0; scrolling then refreshes the captions through
 * setPageData.
 */
package com.midanor.zhujiang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.MainViewPagerAdapter;
import com.midanor.zhujiang.fragment.Fragment03;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageArrayPageVer extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Extra key under which callers put the array as a JSON string; each element needs "photo",
	 * "title" and "content".
	 */
	public static String postActionName = "postActionName";
	private String api;//api
	/**
	 * Stays null when the extra is missing, and then no adapter is set.
	 */
	private JSONArray data;//数据数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.image_array_page_ver);
		
		ImageView backImage=(ImageView)findViewById(R.id.backImage);
		backImage.setTag(1);
		backImage.setOnClickListener(this);
		
		api = "http://app.news-portal.example/";
		
		init();
		
	}
	
	/**
	 * 初始化值
	 */
	private void init(){
		try{
			Bundle bundle = this.getIntent().getExtras();
			String photo = bundle.getString(postActionName);//获取图片数据数组
			if(photo !=null){
				data = new JSONArray(photo);
			}
			

			if(data !=null){//有数据
				Fragment03 p;
				for(int i=0;i<data.length();i++){
					p = new Fragment03();
					// The photo value is appended to api as it stands, so it must be a path
					// relative to that base.
					p.imagePath = api+data.getJSONObject(i).getString("photo");
					
					fragments.add(p);//加入数组
				}
    	
		    	ViewPager page = (ViewPager) findViewById(R.id.page);//获取页面主体
		    	MainViewPagerAdapter viewPagerAdapter = new MainViewPagerAdapter(
								getSupportFragmentManager(), fragments);
		    	page.setAdapter(viewPagerAdapter);
		    	
		    	page.setOnPageChangeListener(this);
		    	// Fills the captions before any scroll event arrives.
		    	setPageData(0);//第一页数据
		    	
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}
	@Override
	public void onClick(View arg0) {
		// Tag 1 is the back image; other tags do nothing.
		int tag = Integer.valueOf(arg0.getTag().toString());
		switch (tag) {
		case 1:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the index of the first visible page, so the captions update during a drag and
		// not only after a page is selected.
		setPageData(arg0);
	}
	
	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	/**
	 * 设置图片详细信息
	 * @param position
	 */
	private void setPageData(int position){
		try {
			JSONObject json = data.getJSONObject(position);
			
			TextView t_imageTitle = (TextView) this.findViewById(R.id.imageTitle);
			t_imageTitle.setText(json.getString("title"));//设置图片标题
			
			TextView t_imageContent = (TextView) this.findViewById(R.id.imageContent);
			t_imageContent.setText(json.getString("content"));//设置图片详细信息
			
			TextView t_pageNum = (TextView) this.findViewById(R.id.pageNum);
			// E.g. position 2 of 5 entries shows "3/5".
			t_pageNum.setText((position+1)+"/"+data.length());//设置图片当前第几页以及总共有几页
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
}
