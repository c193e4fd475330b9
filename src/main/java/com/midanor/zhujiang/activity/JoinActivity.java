/*
 * Form for joining the activity named by the "nid" extra. onClick checks that name and phone are
 * filled and that a login token exists, otherwise it sends the user to LoginActivity. toActionJoin
 * then shows a progress dialog, calls JsonUtil.toActionJoin on a worker thread and posts the
 * result to a Handler on the UI thread. Leaving by the top-left button or Back uses the same
 * slide-out animation.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

public class JoinActivity extends BaseActivity implements View.OnClickListener {
	EditText join_name;
	EditText join_tel;
	TextView join_submit;
	

	/**
	 * Passed unchanged to the join request.
	 */
	String nid;

	/**
	 * Created anew for each submit; the Handler dismisses it when the result arrives.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		nid = getIntent().getStringExtra("nid");
		init();
	}

	private void init() {
		
		MPublicMethod.setTopLayout(this, "参加活动", R.drawable.back_button, -1);
		join_name = (EditText) findViewById(R.id.join_name);
		join_tel = (EditText) findViewById(R.id.join_tel);

		join_submit = (TextView) findViewById(R.id.join_submit);
		join_submit.setOnClickListener(this);
		join_submit.setTag(1);
	}

	@Override
	public void topLeftClick(View v) {
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void topRightClick(View v) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish and the animation run first; super still handles the key afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 参加活动
	 */
	public void toActionJoin(final String uid, final String token,
			final String nid, final String username, final String tel) {

		// A Handler built with no Looper binds to the calling thread; called from onClick on the
		// UI thread, so handleMessage may touch the dialog and views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before the switch, so every result closes the dialog.
				progressDialog.dismiss();

				switch (msg.what) {
				// Only success shows the server message and closes the screen; codes 1 to 4 show
				// the message and keep the form for another try.
				case 0:

					BaseObj baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(JoinActivity.this,baseObj.getMsg());
					JoinActivity.this.finish();
					JoinActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				case 1:

					baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(JoinActivity.this,baseObj.getMsg());
					break;
				case 2:

					baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(JoinActivity.this,baseObj.getMsg());
					break;
				case 3:

					baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(JoinActivity.this,baseObj.getMsg());
					break;
				case 4:

					baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(JoinActivity.this,baseObj.getMsg());
					break;
				// Code 5 carries no BaseObj, so a fixed server-error text is shown.
				case 5:
					MyApplication.showToast(JoinActivity.this,"服务器异常");
					break;
				}
			}
		};
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示：");
		progressDialog.setMessage("正在加载数据...");
		// The user may dismiss the dialog, but the thread keeps running and its result is still
		// handled.
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Runs on the worker thread; the result reaches the UI only through handler.
				BaseObj baseObj = JsonUtil.toActionJoin(uid, token, nid,
						username, tel);
				if (baseObj != null && baseObj.getError() == 0) {
					msg.what = 0;
					msg.obj = baseObj;
					handler.sendMessage(msg);
				} else if (baseObj != null && baseObj.getError() == 1) {
					msg.obj = baseObj;
					msg.what = 1;
					handler.sendMessage(msg);
				} else if (baseObj != null && baseObj.getError() == 2) {
					msg.obj = baseObj;
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (baseObj != null && baseObj.getError() == 3) {
					msg.obj = baseObj;
					msg.what = 3;
					handler.sendMessage(msg);
				} else if (baseObj != null && baseObj.getError() == 4) {
					msg.obj = baseObj;
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					// A null result or any error code outside 0 to 4 ends here.
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		try {
			int tag = Integer.valueOf(arg0.getTag().toString());
			switch (tag) {
			case 1:
				String name = join_name.getText().toString();
				String tel = join_tel.getText().toString();
				// Blank or space-only input throws with the prompt text, which the catch shows as
				// a toast.
				if (name == null || name.trim().equals(""))
					throw new Exception("请填写名称");
				if (tel == null || tel.trim().equals(""))
					throw new Exception("请填写电话号码");
				SharedPreferences p = this.getSharedPreferences("userLoginInfo",
						MODE_PRIVATE);
				String token = p.getString("token", "");
				// Without a token no request is sent; LoginActivity receives "Action" set to
				// "JoinActivity".
				if (token.equals("")) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("Action", "JoinActivity");
					startActivity(intent);
					return;
				}
				// The uid falls back to "0" when no id is stored.
				toActionJoin(p.getString("id", "0"), token, nid, name, tel);
				break;
			}
		} catch (Exception e) {
			MyApplication.showToast(this, e.getMessage());
		}
	}

}
