/*
 * Builds a two-sided SlidingMenu for an activity, connects the menu entries to other screens, and
 * keeps a day/night switch in step across drawers. The constructor registers the instance as a
 * watcher on MyApplication. initSlidingMenu then creates the menu, and initView finds the entries
 * in an inflated menu and makes this object their click handler. Flipping the switch asks
 * MyApplication to notify watchers with "moon" or "sun", and upDateNotify applies the matching
 * label and icons. initView must run before any click or upDateNotify, because both read the
 * fields it fills.
 */
package com.midanor.zhujiang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.activity.AllCouponActivity;
import com.midanor.zhujiang.activity.MemberClockActivity;
import com.midanor.zhujiang.activity.MemberPaperActivity;
import com.midanor.zhujiang.activity.NewsBaoLiaoActivity;
import com.midanor.zhujiang.activity.NewsSearchActivity;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.ColorMoon;
import com.midanor.zhujiang.util.ColorSun;
import com.zxing.activity.CaptureActivity;

/**
 * onClick handles taps on menu entries, and upDateNotify handles mode changes broadcast by
 * MyApplication.
 */
public class DrawerView implements OnClickListener,Watcher{
	/**
	 * The host activity starts every screen, supplies the preferences and owns the menu.
	 */
	private final Activity activity;
	MyApplication myApplication;
	SlidingMenu slidingMenu;
	ColorMoon colorMoon=new ColorMoon();
	ColorSun colorSun=new ColorSun();
	//用户中心
	TextView mainleft_UserArea;//用户区域
	//优惠券
	TextView mainleft_Coupon;//优惠券入口
	//我订的报
	TextView mainleft_OrderPaper;//我订的报入口
	//爆料
	TextView mainleft_News;//爆料入口
	//搜索
	TextView mainleft_Search;//搜索入口
	//时钟
	TextView mainleft_Clock;//时钟入口
	//二维码
	TextView mainleft_erweima;//二维码入口
	//模式选择
	TextView mainleft_Model;
	
	ImageView img_switchRight;
	ImageView img_switchLeft;
	RelativeLayout mainleft_switch;
	//用户头像
	ImageView mainleft_UserHead;
	
	/**
	 * Registration happens in the constructor, so every DrawerView, including the one built for
	 * the right menu, receives mode notifications.
	 */
	public DrawerView(Activity activity,MyApplication myapp) {
		this.activity = activity;
		this.myApplication=myapp;
		myApplication.addWatcher(this);
	}
	
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(2);//左右都出现  
		slidingMenu.setTouchModeAbove(0);  
		slidingMenu.setShadowWidth(1);  
		slidingMenu.setShadowDrawable(R.drawable.shadow);//阴影
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//左边固定大小
		slidingMenu.setFadeDegree(0.35F);//拉动时候图片与菜单的比例 0.0-1.0  0.0前景图完全显示   1.0完全显示菜单
		slidingMenu.attachToActivity(activity,1);//滑动范围 ：标题栏 （1）全屏(0)  
		// The menu width is six-sevenths of the window width, multiplied before the integer
		// division; for example, 1080 px gives 6480/7 = 925 px.
		slidingMenu.setBehindWidth(myApplication.getWinWidthPix()*6/7);//设置菜单宽度
		// Both sides inflate the same layout, so each menu holds its own copy of the same view
		// ids.
		slidingMenu.setMenu(R.layout.main_leftsliding);//显示  从左边进来
		slidingMenu.setSecondaryMenu(R.layout.main_leftsliding);//显示  从右边进来
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);  

		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {  
		@Override  
			public void onOpened() {  
			}  
		});  

		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {  
		@Override  
			public void onClosed() {  
			}  
		});
		// The left menu is bound to this instance, whose fields then point into that menu only.
		initView(slidingMenu.getMenu());
		// The right menu repeats the left one's layout and ids, so a second DrawerView serves it.
		new DrawerView(activity, myApplication).initView(slidingMenu.getSecondaryMenu());
		return slidingMenu;
	}
	
	private void initView(View menu){
		//用户中心
		mainleft_UserArea = (TextView)menu.findViewById(R.id.mainleft_UserArea);
		//优惠券
		mainleft_Coupon = (TextView) menu.findViewById(R.id.mainleft_Coupon);
		//我订的报
		mainleft_OrderPaper = (TextView) menu.findViewById(R.id.mainleft_OrderPaper);
		//爆料
		mainleft_News= (TextView) menu.findViewById(R.id.mainleft_News);
		//搜索
		mainleft_Search= (TextView) menu.findViewById(R.id.mainleft_Search);
		//时钟
		mainleft_Clock= (TextView) menu.findViewById(R.id.mainleft_Clock);
		//二维码
		mainleft_erweima = (TextView) menu.findViewById(R.id.mainleft_erweima);
		//用户头像
		mainleft_UserHead= (ImageView) menu.findViewById(R.id.mainleft_UserHead);
		
		img_switchRight= (ImageView) menu.findViewById(R.id.img_switchRight);
		img_switchLeft= (ImageView) menu.findViewById(R.id.img_switchLeft);
		mainleft_Model= (TextView) menu.findViewById(R.id.mainleft_Model);
		mainleft_switch = (RelativeLayout) menu.findViewById(R.id.mainleft_switch);
		// The mode is kept in the private preferences file "model" under the key "which". Any
		// value other than "moon", including a missing key (default ""), shows day mode.
		SharedPreferences preferences = activity.getSharedPreferences("model", Context.MODE_PRIVATE);
		if(preferences.getString("which", "").equals("moon")){
			mainleft_Model.setText("夜间模式");
			img_switchRight.setBackgroundResource(R.drawable.switch_on);
			img_switchLeft.setBackgroundResource(R.drawable.moon);

		}else{
			mainleft_Model.setText("日间模式");
			img_switchRight.setBackgroundResource(R.drawable.switch_off);
			img_switchLeft.setBackgroundResource(R.drawable.sun);
		}
		
		mainleft_Coupon.setOnClickListener(this);
		mainleft_OrderPaper.setOnClickListener(this);
		mainleft_News.setOnClickListener(this);
		mainleft_Search.setOnClickListener(this);
		mainleft_Clock.setOnClickListener(this);
		mainleft_switch.setOnClickListener(this);
		mainleft_erweima.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each navigation case starts a screen and then calls overridePendingTransition, which
		// must follow startActivity to animate that transition.
		switch (view.getId()){
		case R.id.mainleft_Coupon:
			activity.startActivity(new Intent(activity,AllCouponActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.mainleft_OrderPaper:
			activity.startActivity(new Intent(activity,MemberPaperActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.mainleft_News:
			activity.startActivity(new Intent(activity,NewsBaoLiaoActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.mainleft_Search:
			activity.startActivity(new Intent(activity,NewsSearchActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.mainleft_Clock:
			activity.startActivity(new Intent(activity,MemberClockActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.mainleft_erweima:
			Intent openCameraIntent = new Intent(activity,CaptureActivity.class);
			// The scanner is started for a result with request code 0, so its result goes to the
			// host activity's onActivityResult, not to this class.
			activity.startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.mainleft_switch:
			// The label text is the toggle's state: the direction is chosen by comparing it with
			// the day label, so renaming either label string changes how the switch behaves.
			if(mainleft_Model.getText().equals("日间模式")){
				mainleft_Model.setText("夜间模式");
				img_switchRight.setBackgroundResource(R.drawable.switch_on);
				img_switchLeft.setBackgroundResource(R.drawable.moon);
				myApplication.notifyWatcher(activity, "moon");
			}else{
				mainleft_Model.setText("日间模式");
				img_switchRight.setBackgroundResource(R.drawable.switch_off);
				img_switchLeft.setBackgroundResource(R.drawable.sun);
				myApplication.notifyWatcher(activity, "sun");
			}
			break;
		}
	}

	@Override
	public void upDateNotify(String style) {
		if(style.equals("moon")){
			mainleft_Model.setText("夜间模式");
			img_switchRight.setBackgroundResource(R.drawable.switch_on);
			img_switchLeft.setBackgroundResource(R.drawable.moon);
		}else{
			mainleft_Model.setText("日间模式");
			img_switchRight.setBackgroundResource(R.drawable.switch_off);
			img_switchLeft.setBackgroundResource(R.drawable.sun);
		}
	}
}
