package com.midanor.zhujiang;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.midanor.zhujiang.service.Watcher;

/**
 * Base for the app's screens. Each instance adds itself to the application's activityList on
 * create and removes itself in finish() or, when the system destroys it without finish(), in
 * onDestroy(), so the list holds open screens in creation order. onDestroy() also removes it from
 * the watchers that a screen may register with addWatcher.
 */
public class BaseActivity extends FragmentActivity implements Watcher{

	protected MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.myApplication=(MyApplication)this.getApplication();
		// Added without the duplicate check that addActivity does. Index 0 of this list is read
		// elsewhere as the main screen.
		myApplication.activityList.add(this);
		System.out.println(myApplication.activityList);
	}
	
	@Override
	public void finish() {
		super.finish();
		//从集合中移除这个activity
		myApplication.activityList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApplication.activityList.remove(this);
		myApplication.removeWatcher(this);
	}

	@Override
	public void upDateNotify(String style) {
		
	}
	
	/**
	 * 给界面设置日/夜间模式
	 * @return 是否为白天模式
	 */
	public Boolean setModel(){
		View view=this.getWindow().getDecorView();
		SharedPreferences sp=this.getSharedPreferences("model",Activity.MODE_PRIVATE);
		
		// Both views must exist in the current layout, or the colour calls below fail on null.
		View newsin_toplayout=findViewById(R.id.newsin_toplayout);
		TextView item_TopCenterText=(TextView) findViewById(R.id.item_TopCenterText);
		
		Boolean model=false;
		// Only the stored value "sun" gives day colours. Any other value, or a missing key, gives
		// night colours.
		if(("sun").equals(sp.getString("which", ""))){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
			item_TopCenterText.setTextColor(Color.parseColor("#ffffff"));
			model=true;
		}else{
			view.setBackgroundColor(Color.parseColor("#2b2b2b"));
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
			item_TopCenterText.setTextColor(Color.parseColor("#888888"));
		}
		return model;
	}
	
	public void topLeftClick(View v){
		this.finish();
	}
}
