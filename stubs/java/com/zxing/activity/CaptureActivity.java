/*
 * Stand-in for the ZXing camera scanner activity: there is no camera scanner here. It says so and
 * offers a back control, which finishes without a result.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("扫描二维码需要摄像头扫描器，此处不可用");
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Always cancels with no data, unlike the ZXing scanner it imitates, which returns
				// the decoded text.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(back);
		setContentView(layout);
	}
}
