/*
 * Shows the logged-in member's coupons in a list and opens a coupon's detail screen on tap. On
 * create it registers with the application as a watcher, starts the coupon fetch if the network is
 * up, and applies the palette from the "model" preferences. getCoupon and toGetCoupon each run one
 * JsonUtil call on a worker thread. Each hands the result to a Handler built on the calling
 * thread, which updates views and closes its own progress dialog. A successful toGetCoupon calls
 * getCoupon again, so the list is reloaded.
 */
package com.midanor.zhujiang.activity;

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

public class MemberMyCouponActivity extends BaseActivity implements Watcher, AdapterView.OnItemClickListener {
    // ListView
    ListView member_MyCoupon;
    MyCouponAdapter couponAdapter;
    /**
     * Replaced wholesale by each successful fetch; onItemClick indexes into it, so it has to be
     * the same list the adapter was built from.
     */
    ArrayList<MyCouponObj> couponObjs = new ArrayList<MyCouponObj>();
    MyCouponObj myCouponObj;
    ProgressDialog progressDialog;
    /**
     * Dialog for toGetCoupon, kept apart from the list dialog because a successful claim starts a
     * new list load from inside its own handler.
     */
    ProgressDialog progressDialog2;
    String which;
    MyApplication myApplication;

    RelativeLayout newsin_toplayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memcoupon);
        myApplication = (MyApplication) getApplication();
        myApplication.addWatcher(this);
        init();
    }

    private void init() {
        MPublicMethod.setTopLayout(this, "我的优惠券", R.drawable.back_button, -1);

        member_MyCoupon = (ListView) findViewById(R.id.member_MyCoupon);
        member_MyCoupon.setOnItemClickListener(this);

        newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);
        SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
        String uid = sp.getString("id", "");
        String token = sp.getString("token", "");
        // Without a connection no request is made and no adapter is set, so the list shows nothing
        // to tap.
        if (AppUtil.checkNetWork(this)) {
            getCoupon(uid, token);

        } else {
            MyApplication.showToast(this, "网络连接失败");

        }

        // The palette is applied after both coloured views are looked up, since upDateNotify needs
        // them non-null.
        SharedPreferences sp2 = getSharedPreferences("model", MODE_PRIVATE); // 判断是否是夜间模式
        which = sp2.getString("which", "");
        upDateNotify(which);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApplication.removeWatcher(couponAdapter);
        // A reply that arrives after the screen is gone then finds its dialog closed already.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (progressDialog2 != null)
            progressDialog2.dismiss();
    }

    // 返回键相关
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the slide animation and still passes the key on to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回键相关
    @Override
    public void topLeftClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    public void topRightClick(View v) {

    }

    /**
     * Uses a cancelable dialog. Each call replaces the progressDialog field, and the handler
     * dismisses it on every outcome.
     */
    public void getCoupon(final String uid, final String token) {// 获取优惠卡片
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        MyCouponListObj myCouponListObj = (MyCouponListObj) msg.obj;
                        // Takes the response's list as the new backing list and builds a fresh
                        // adapter over it, passing the application along.
                        couponObjs = myCouponListObj.getMyCouponObjs();
                        couponAdapter = new MyCouponAdapter(MemberMyCouponActivity.this, couponObjs, myApplication);
                        member_MyCoupon.setAdapter(couponAdapter);
                        break;
                    case 1:
                        MyCouponListObj myCouponListObj2 = (MyCouponListObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, myCouponListObj2.getMsg());
                        break;

                    case 2:
                        MyApplication.showToast(MemberMyCouponActivity.this, "连接服务器失败");
                        break;
                }

            }

        };

        progressDialog = new ProgressDialog(MemberMyCouponActivity.this);
        progressDialog.setTitle("提示：");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                MyCouponListObj myCouponListObj = JsonUtil.getMyCoupon(uid, token);
                // Error 0 fills the list, any other error shows the server's message, and a null
                // reply shows a connection failure.
                if (myCouponListObj != null && myCouponListObj.getError() == 0) {
                    msg.what = 0;
                    msg.obj = myCouponListObj;
                    handler.sendMessage(msg);
                } else if (myCouponListObj != null) {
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
     * Sends a request for the coupon with the given id. Its dialog cannot be cancelled, so the
     * user waits for the reply.
     */
    public void toGetCoupon(final String uid, final String token, final String id) {
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                progressDialog2.dismiss();
                switch (msg.what) {
                    case 0:
                        BaseObj baseObj = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, baseObj.getMsg());
                        // On success the list is fetched again with the same uid and token, which
                        // opens a new list dialog after this one has closed.
                        getCoupon(uid, token);
                        break;
                    // Codes 1 to 4 show the server's message; case 5 has no object attached and
                    // shows fixed text.
                    case 1:
                        BaseObj baseObj1 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, baseObj1.getMsg());
                        break;
                    case 2:
                        BaseObj baseObj2 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, baseObj2.getMsg());
                        break;
                    case 3:
                        BaseObj baseObj3 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, baseObj3.getMsg());
                        break;
                    case 4:
                        BaseObj baseObj4 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberMyCouponActivity.this, baseObj4.getMsg());
                        break;
                    case 5:
                        MyApplication.showToast(MemberMyCouponActivity.this, "服务器异常");
                        break;
                }

            }

        };
        progressDialog2 = new ProgressDialog(MemberMyCouponActivity.this);
        progressDialog2.setTitle("提示：");
        progressDialog2.setMessage("正在加载数据...");
        progressDialog2.setCancelable(false);
        progressDialog2.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                BaseObj baseObj = JsonUtil.toGetCoupon(uid, token, id);
                // A null reply or a code outside 0 to 4 becomes what 5.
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
        // Only the top bar and the list background change; any value but "moon" gets the day
        // colours.
        if (style.equals("moon")) {
            newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
            member_MyCoupon.setBackgroundColor(Color.parseColor("#2b2b2b"));
        } else {
            newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
            member_MyCoupon.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight onto couponObjs because the adapter was built from that same
        // list.
        MyCouponObj obj = couponObjs.get(position);
        System.out.println(obj.json);
        Intent intent = new Intent(this, CouponContent.class);
        intent.putExtra("id", obj.getId());
        intent.putExtra("title", obj.getTitle());
        // The code extra is read from the item's raw JSON, not through a getter.
        intent.putExtra("code", obj.json.optString("code"));
        startActivity(intent);
    }

}
