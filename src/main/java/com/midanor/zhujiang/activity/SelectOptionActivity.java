/*
 * Shows the activity_selectopt layout and nothing else; it keeps no state and handles no input.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.os.Bundle;

import com.midanor.zhujiang.R;

public class SelectOptionActivity extends Activity{//选择意见
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectopt);
		
	}
	
}
