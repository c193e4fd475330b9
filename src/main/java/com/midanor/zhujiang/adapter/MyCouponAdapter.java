/*
 * Shows coupon rows and recolors them for a normal style or a "moon" style. The style starts from
 * the "which" key in the "model" preferences and later arrives through upDateNotify, because the
 * constructor registers the adapter as a watcher on the application. getView applies the style
 * colors, fills the title, description and price, and then may override the price panel background
 * from the end_time flag. Every returned row is appended to views so that upDateNotify can restyle
 * rows already on screen.
 */
package com.midanor.zhujiang.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.MyCouponObj;
import com.midanor.zhujiang.service.Watcher;

import java.util.ArrayList;

public class MyCouponAdapter extends BaseAdapter implements Watcher{

	ArrayList<MyCouponObj>couponObjs;
	LayoutInflater inflater;
	MyApplication myApplication;
	/**
	 * Filled by getView with each row it returns. A recycled row is added again on every bind, so
	 * the same view can appear more than once.
	 */
	ArrayList<View> views=new ArrayList<View>();
	String which;
	public MyCouponAdapter(Context context,ArrayList<MyCouponObj>couponObjs,MyApplication myApplication){
		this.couponObjs=couponObjs;
		inflater=LayoutInflater.from(context);
		myApplication.addWatcher(this);
		SharedPreferences sp=context.getSharedPreferences("model", Context.MODE_PRIVATE);
		// The default is an empty string when the key is unset, so any value other than "moon"
		// selects the normal colors.
		which=sp.getString("which", "");
	}
	
	@Override
	public int getCount() {
		return couponObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return couponObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold;
		if(convertView==null){
			hold=new Hold();
			convertView=inflater.inflate(R.layout.adapter_mycoupon, null);
			hold.coupon_name=(TextView)convertView.findViewById(R.id.coupon_name);
			hold.coupon_content=(TextView)convertView.findViewById(R.id.coupon_content);
			hold.coupon_category=(TextView)convertView.findViewById(R.id.coupon_category);
			hold.coupon_price=(TextView)convertView.findViewById(R.id.coupon_price);
			hold.coupon_pricelayout=(LinearLayout)convertView.findViewById(R.id.coupon_pricelayout);
			convertView.setTag(hold);
		}else{
			hold=(Hold)convertView.getTag();
		}
		// Style colors are set first so that the end_time check below can replace the price panel
		// color afterwards.
		if(which.equals("moon")){
				hold.coupon_name.setTextColor(Color.parseColor("#888888"));
				hold.coupon_content.setTextColor(Color.parseColor("#555555"));
				hold.coupon_pricelayout.setBackgroundColor(Color.parseColor("#641414"));
		}else{
				hold.coupon_name.setTextColor(Color.parseColor("#333333"));
				hold.coupon_content.setTextColor(Color.parseColor("#999999"));
				hold.coupon_pricelayout.setBackgroundColor(Color.parseColor("#d82c20"));
			
		}
		
		
		MyCouponObj myCouponObj=couponObjs.get(position);
		hold.coupon_name.setText(myCouponObj.getTitle());
		hold.coupon_content.setText(myCouponObj.getSpeak());
		hold.coupon_price.setText(myCouponObj.getPrice());
		//右侧背景色
		if("0".equals(myCouponObj.getEnd_time())){
			hold.coupon_pricelayout.setBackgroundColor(Color.GRAY);
		}else if("1".equals(myCouponObj.getEnd_time())){
			hold.coupon_pricelayout.setBackgroundColor(Color.parseColor("#F7455F"));
		}
		views.add(convertView);
		return convertView;
	}


	@Override
	public void upDateNotify(String style) {
		// Storing the style makes rows bound later by getView use it as well. The loops set the
		// price panel to the style color on every tracked row, including rows that getView had
		// colored from end_time, until those rows are bound again.
		which=style;
		if(which.equals("moon")){
			for(int i=0;i<views.size();i++){
				Hold hold=(Hold) views.get(i).getTag();
				hold.coupon_name.setTextColor(Color.parseColor("#888888"));
				hold.coupon_content.setTextColor(Color.parseColor("#555555"));
				hold.coupon_pricelayout.setBackgroundColor(Color.parseColor("#641414"));
			}
		}else{
			for(int i=0;i<views.size();i++){
				Hold hold=(Hold) views.get(i).getTag();
				hold.coupon_name.setTextColor(Color.parseColor("#333333"));
				hold.coupon_content.setTextColor(Color.parseColor("#999999"));
				hold.coupon_pricelayout.setBackgroundColor(Color.parseColor("#d82c20"));
			}
		}
	}
	private class Hold{
		TextView coupon_name;
		TextView coupon_content;
		TextView coupon_category;
		TextView coupon_price;
		LinearLayout coupon_pricelayout;
	}
}
