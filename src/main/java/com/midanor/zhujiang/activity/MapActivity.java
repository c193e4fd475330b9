/*
 * Shows the "location" extra as text in the map area, or a fallback message when it is missing or
 * empty, and darkens that area when setModel() returns false. Both the top-left button and the
 * hardware back key finish with the same slide-right transition.
 */
package com.midanor.zhujiang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.view.MPublicMethod;

/**
 * 文章地址的位置页。项目中没有地图 SDK，位置（文章的 address_location）以文字显示在地图区域。
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		MPublicMethod.setTopLayout(this, "地图", R.drawable.back_button, -1);

		String location = getIntent().getStringExtra("location");
		TextView mapView = (TextView) findViewById(R.id.bmapView);
		if (TextUtils.isEmpty(location)) {
			mapView.setText("没有位置信息");
		} else {
			mapView.setText("位置：" + location);
		}
		// 夜间模式下地图区域也用暗色
		if (!setModel()) {
			mapView.setBackgroundColor(0xff3a3a3a);
			mapView.setTextColor(0xff888888);
		}
	}

	@Override
	public void topLeftClick(View v) {
		this.finish();
		// The transition is set right after finish so that it applies to this exit.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key goes through topLeftClick so that both exits share one transition.
			// Returning true stops the default back handling, which would finish without it.
			topLeftClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
