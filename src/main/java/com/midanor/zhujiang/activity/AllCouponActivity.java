/*
 * Coupon list screen. init fetches the list on a worker thread while a progress dialog shows, and
 * a main-thread Handler then puts the result into the ListView or shows a toast. Tapping a row
 * opens CouponContent with that coupon's id and title. toGetCoupon claims one coupon the same way
 * and reloads the list on success. The screen follows day/night changes through upDateNotify,
 * applied once from saved preferences in init and again whenever the application notifies its
 * watchers.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.MyCouponAdapter;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.MyCouponListObj;
import com.midanor.zhujiang.entity.MyCouponObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

import java.util.ArrayList;

public class AllCouponActivity extends BaseActivity implements Watcher {
	ListView member_MyCoupon;
	RelativeLayout newsin_toplayout;
	MyCouponListObj myCouponListObj;
	MyCouponObj myCouponObj;
	MyCouponAdapter couponAdapter;
	ProgressDialog progressDialog;
	ProgressDialog progressDialog2;
	String which;
	ArrayList<MyCouponObj> couponObjs = new ArrayList<MyCouponObj>();
	/**
	 * Hides BaseActivity's field of the same name. Both end up pointing at the same application
	 * object, because this one is set after super.onCreate sets the other.
	 */
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_memcoupon);
		this.myApplication=(MyApplication) this.getApplication();
		// BaseActivity.onCreate has already put this screen in activityList as well, and
		// notifyWatcher merges the two lists, so it is still notified once per style change.
		myApplication.addWatcher(this);
		
		// Runs after setContentView because init looks up views by id.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApplication.removeWatcher(couponAdapter);
	}

	private void init() {
		MPublicMethod.setTopLayout(this, "优惠券",R.drawable.back_button,-1);
		member_MyCoupon = (ListView) this.findViewById(R.id.member_MyCoupon);
		newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);

		if (AppUtil.checkNetWork(this)) {
			// 网络状态正常，可以获取数据
			getCoupon();
		} else {
			// Without network no request starts, so the list stays empty and no row can be tapped.
			MyApplication.showToast(this, "网络连接失败");
		}

		member_MyCoupon
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// couponObjs is the same list the adapter was built from in getCoupon, so
						// position indexes the row the user sees.
						MyCouponObj obj = couponObjs.get(position);
						Intent intent = new Intent(AllCouponActivity.this,
								CouponContent.class);
						intent.putExtra("id", obj.getId());
						intent.putExtra("title", obj.getTitle());
						startActivity(intent);

					}
				});
		
		/** 加载日/夜间模式背景色 */
		SharedPreferences sp = this.getSharedPreferences("model",Activity.MODE_PRIVATE);
		which = sp.getString("which", "");
		// An empty or unknown saved value counts as day mode, since upDateNotify only checks for
		// "moon".
		upDateNotify(which);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through topLeftClick so it gets the same slide-out animation as the top-left
		// button.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			topLeftClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void topLeftClick(View v) {
		finish();
		// Called right after finish, so the closing screen slides out to the right while the
		// previous one slides in from the left.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void topRightClick(View v){
		
	}
	
	/**
	 * 获取优惠券
	 */
	public void getCoupon() {
		// getCoupon is called from onCreate and from toGetCoupon's handler, both on the main
		// thread. This handler is therefore bound to the main thread and may touch the list view,
		// while the network call runs on the thread started below.
		final Handler handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// Dismissed first, so the dialog closes on every outcome the worker reports.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					myCouponListObj = (MyCouponListObj) msg.obj;
					// couponObjs is replaced so the click listener reads the freshly loaded rows,
					// and each successful load builds a new adapter around them.
					couponObjs = myCouponListObj.getMyCouponObjs();
					couponAdapter = new MyCouponAdapter(AllCouponActivity.this,
							couponObjs, myApplication);
					member_MyCoupon.setAdapter(couponAdapter);
					break;
				case 1:

					MyCouponListObj obj = (MyCouponListObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, obj.getMsg());

					break;

				case 2:
					MyApplication.showToast(AllCouponActivity.this, "连接服务器失败");

					break;

				default:
					break;

				}

			}
		};
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示：");
		progressDialog.setMessage("正在加载数据...");
		// Cancelable, so the user can back out of the wait; the request keeps running and its
		// message still arrives.
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				MyCouponListObj myCouponListObj = JsonUtil.getCoupon();
				// Maps the reply to a message code: error 0 gives 0 (show the list), error 1 gives
				// 1 (toast the server's msg), and a null reply gives 2.
				if (myCouponListObj != null
						&& myCouponListObj.getError() == 0) {
					msg.what = 0;
					msg.obj = myCouponListObj;
					handler.sendMessage(msg);
				} else if (myCouponListObj != null
						&& myCouponListObj.getError() == 1) {
					msg.what = 1;
					msg.obj = myCouponListObj;
					handler.sendMessage(msg);

				} else if (myCouponListObj == null) {
					msg.what = 2;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Claims coupon id for user uid with token on a worker thread. Error codes 0 to 4 are passed
	 * through as message codes, and a null reply or any other code becomes 5. For example, error 3
	 * toasts the server's own msg, while error 9 toasts the fixed server-error text.
	 */
	public void toGetCoupon(final String uid, final String token, final String id) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog2.dismiss();
				switch (msg.what) {
				case 0:
					BaseObj baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, baseObj.getMsg());
					// 重新刷新数据
					getCoupon();
					break;
				case 1:
					BaseObj baseObj1 = (BaseObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, baseObj1.getMsg());

					break;
				case 2:
					BaseObj baseObj2 = (BaseObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, baseObj2.getMsg());
					break;

				case 3:
					BaseObj baseObj3 = (BaseObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, baseObj3.getMsg());
					break;
				case 4:
					BaseObj baseObj4 = (BaseObj) msg.obj;
					MyApplication.showToast(AllCouponActivity.this, baseObj4.getMsg());
					break;
				case 5:
					MyApplication.showToast(AllCouponActivity.this, "服务器异常");
					break;

				default:
					break;

				}

			}
		};
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setTitle("提示：");
		progressDialog2.setMessage("正在加载数据...");
		// Not cancelable, so the screen stays blocked until the claim reply arrives.
		progressDialog2.setCancelable(false);
		progressDialog2.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				BaseObj baseObj = JsonUtil.toGetCoupon(uid, token, id);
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
					msg.what = 5;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	@Override
	public void upDateNotify(String style) {
		// style must not be null. "moon" picks the dark colors, and every other value, including
		// "", picks the light ones.
		if(style.equals("moon")){
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
			member_MyCoupon.setBackgroundColor(Color.parseColor("#2b2b2b"));
		}else{
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
			member_MyCoupon.setBackgroundColor(Color.parseColor("#ffffff"));

		}
	}

}
