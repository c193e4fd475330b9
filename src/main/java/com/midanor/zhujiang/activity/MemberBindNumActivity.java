/*
 * Screen that lets a logged-in user link or unlink a QQ, Sina Weibo or WeChat account, with one
 * on/off icon per platform set by whether the login preferences hold a non-empty value under "qq",
 * "weibo" or "weixin". Tapping a row with an empty value starts ShareSDK authorization, and
 * onComplete then posts the platform's user id to the set_third endpoint with a positive tag 1 to
 * 3. Tapping a row with a stored value posts to unset_third with a negative tag -1 to -3.
 * http_Success reads the tag to pick the icon and preference key, writing the id held in wayName
 * on a bind or an empty string on an unbind. Authorization cancel and error callbacks go through
 * the handler field so their toasts show on the main thread.
 */
package com.midanor.zhujiang.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.UserObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

/**
 * Acts as its own listener for ShareSDK callbacks, Handler messages, row clicks and ajax results,
 * so the state each flow needs lives in the fields below.
 */
public class MemberBindNumActivity extends BaseActivity implements Watcher, PlatformActionListener, Handler.Callback, View.OnClickListener, ajaxDelegate {

    /**
     * Message what codes that handleMessage switches on; they must stay distinct from each other.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Preferences "userLoginInfo" supply id and token for requests and hold the bound platform ids
     * under qq, weibo and weixin; an empty string means unbound.
     */
    SharedPreferences sp;
    RelativeLayout bind_qqLayout, bind_sinaLayout, bind_wechatLayout, newsin_toplayout;
    TextView bind_qqText, bind_sinaText, bind_wechatText, bind_text1;
    ImageView bind_qqImg, bind_sinaImg, bind_wechatImg;
    LinearLayout bind_bg;
    View bind_view1, bind_view2, bind_view3;

    /**
     * wayName holds the platform user id from the latest onComplete, and http_Success saves it
     * after a bind; which holds the theme name read in init.
     */
    String wayName, which;

    /**
     * Loading indicator shown while an ajax request runs; onClick skips an unbind while it is
     * showing, and http_complete hides it.
     */
    load_alert load;

    UserObj userObj;

    /**
     * Shared by toBindTree and toCancelTree; each call replaces it with a new dialog.
     */
    ProgressDialog progressDialog = null;

    /**
     * Created in onCreate with this activity as its callback, so messages sent from SDK threads
     * are handled by handleMessage on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membindnum);
        myApplication.addWatcher(this);
        // Initialises ShareSDK before any row click can reach ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        handler = new Handler(this);
        load = new load_alert(this);
        // Read before init, which needs it to decide each icon's state.
        sp = getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
        init();
    }

    /**
     * Must run after setContentView, because the lookups below need the inflated layout, and
     * before upDateNotify, which recolours these same views.
     */
    private void init() {
        MPublicMethod.setTopLayout(this, "账号绑定", R.drawable.back_button, -1);
        bind_qqLayout = (RelativeLayout) findViewById(R.id.bind_qqLayout);
        bind_sinaLayout = (RelativeLayout) findViewById(R.id.bind_sinaLayout);
        bind_wechatLayout = (RelativeLayout) findViewById(R.id.bind_wechatLayout);
        bind_qqText = (TextView) findViewById(R.id.bind_qqText);
        bind_sinaText = (TextView) findViewById(R.id.bind_sinaText);
        bind_wechatText = (TextView) findViewById(R.id.bind_wechatText);
        bind_qqImg = (ImageView) findViewById(R.id.bind_qqImg);
        bind_sinaImg = (ImageView) findViewById(R.id.bind_sinaImg);
        bind_wechatImg = (ImageView) findViewById(R.id.bind_wechatImg);
        newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);
        bind_bg = (LinearLayout) findViewById(R.id.bind_bg);
        bind_text1 = (TextView) findViewById(R.id.bind_text1);
        bind_view1 = findViewById(R.id.bind_view1);
        bind_view2 = findViewById(R.id.bind_view2);
        bind_view3 = findViewById(R.id.bind_view3);

        bind_qqLayout.setOnClickListener(this);
        // A missing key and an empty value both read as "", so both show the icon as off.
        if (sp.getString("qq", "").equals("")) {
            bind_qqImg.setBackgroundResource(R.drawable.bind_off);
        } else {
            bind_qqImg.setBackgroundResource(R.drawable.bind_on);
        }

        bind_sinaLayout.setOnClickListener(this);
        if (sp.getString("weibo", "").equals("")) {
            bind_sinaImg.setBackgroundResource(R.drawable.bind_off);
        } else {
            bind_sinaImg.setBackgroundResource(R.drawable.bind_on);
        }

        bind_wechatLayout.setOnClickListener(this);
        if (sp.getString("weixin", "").equals("")) {
            bind_wechatImg.setBackgroundResource(R.drawable.bind_off);
        } else {
            bind_wechatImg.setBackgroundResource(R.drawable.bind_on);
        }

        // The theme comes from a separate "model" preferences file; an absent value reads as "",
        // which upDateNotify treats as the light theme.
        which = getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", "");
        upDateNotify(which);

    }

    /**
     * Binds through JsonUtil.toBindThree on a worker thread while a cancelable progress dialog
     * shows. The local Handler is created on the calling thread, so that thread needs a Looper
     * (the UI thread here); it dismisses the dialog and toasts the outcome.
     */
    @SuppressLint("HandlerLeak")
    public void toBindTree(final String way, final String username, final String uid, final String token) {
        // 子线程向主线程发送消息
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Dismisses whichever dialog is held in progressDialog at the time, which is the
                // one created by the most recent call.
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        // 成功，提示服务器返回的信息
                        BaseObj bs = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, bs.getMsg());
                        break;
                    case 1:
                        // 提示服务器返回的信息
                        BaseObj noticeObj = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, noticeObj.getMsg());
                        break;

                    case 2:
                        // 无返回结果
                        MyApplication.showToast(MemberBindNumActivity.this, "连接服务器失败");
                        break;
                }
            }
        };
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示：");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The network call runs off the UI thread; the worker touches the UI only by
                // posting a Message.
                BaseObj baseObj = JsonUtil.toBindThree(MemberBindNumActivity.this, way, username, uid, token);
                // Error 0 maps to what 0, error 1 to what 1, and a null result to what 2; a
                // non-null result with any other error code posts no message, so the dialog stays
                // until the user cancels it.
                if (baseObj != null && baseObj.getError() == 0) {
                    msg.what = 0;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 1) {
                    msg.what = 1;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj == null) {
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Same pattern as toBindTree for unbinding through JsonUtil.toCancelThree: error 0 to 3 become
     * what 0 to 3, each toasting the server message, and a null result becomes what 4.
     */
    @SuppressLint("HandlerLeak")
    public void toCancelTree(final String way, final String uid, final String token) {
        // 子线程向主线程发送消息
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        // 成功，提示服务器返回的信息
                        BaseObj bs = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, bs.getMsg());
                        break;
                    case 1:
                        // 提示服务器返回的信息
                        BaseObj noticeObj = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, noticeObj.getMsg());
                        break;
                    case 2:
                        // 提示服务器返回的信息
                        BaseObj noticeObj2 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, noticeObj2.getMsg());
                        break;
                    case 3:
                        // 提示服务器返回的信息
                        BaseObj noticeObj3 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberBindNumActivity.this, noticeObj3.getMsg());
                        break;
                    case 4:
                        // 无返回结果
                        MyApplication.showToast(MemberBindNumActivity.this, "连接服务器失败");
                        break;
                }
            }
        };
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示：");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                BaseObj baseObj = JsonUtil.toCancelThree(way, uid, token);
                // Any other non-null error code sends nothing, which leaves the dialog open.
                if (baseObj != null && baseObj.getError() == 0) {
                    msg.what = 0;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 1) {
                    msg.what = 1;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 2) {
                    msg.what = 2;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 3) {
                    msg.what = 3;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj == null) {
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The back key finishes with a slide-right animation and still returns super's result, so the
     * key also goes through normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Top-bar back button; it uses the same exit animation as the back key.
     */
    @Override
    public void topLeftClick(View v) {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void topRightClick(View v) {

    }

    /**
     * "moon" selects the dark palette; any other value, including "", selects the light one. It
     * needs the views found by init, and a null style would throw on equals.
     */
    @Override
    public void upDateNotify(String style) {
        if (style.equals("moon")) {
            newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
            bind_bg.setBackgroundColor(Color.parseColor("#2b2b2b"));
            bind_text1.setBackgroundColor(Color.parseColor("#242424"));
            bind_qqLayout.setBackgroundColor(Color.parseColor("#242424"));
            bind_sinaLayout.setBackgroundColor(Color.parseColor("#242424"));
            bind_wechatLayout.setBackgroundColor(Color.parseColor("#242424"));
            bind_view1.setBackgroundColor(Color.parseColor("#555555"));
            bind_view2.setBackgroundColor(Color.parseColor("#555555"));
            bind_view3.setBackgroundColor(Color.parseColor("#555555"));
            bind_text1.setTextColor(Color.parseColor("#888888"));
            bind_qqText.setTextColor(Color.parseColor("#888888"));
            bind_sinaText.setTextColor(Color.parseColor("#888888"));
            bind_wechatText.setTextColor(Color.parseColor("#888888"));

        } else {
            newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
            bind_bg.setBackgroundColor(Color.parseColor("#f0f0f0"));
            bind_text1.setBackgroundColor(Color.parseColor("#ffffff"));
            bind_qqLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            bind_sinaLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            bind_wechatLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            bind_view1.setBackgroundColor(Color.parseColor("#dedede"));
            bind_view2.setBackgroundColor(Color.parseColor("#dedede"));
            bind_view3.setBackgroundColor(Color.parseColor("#dedede"));
            bind_text1.setTextColor(Color.parseColor("#333333"));
            bind_qqText.setTextColor(Color.parseColor("#333333"));
            bind_sinaText.setTextColor(Color.parseColor("#333333"));
            bind_wechatText.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Only user-info requests, started by showUser in authorize, are reported. Posting through
     * handler moves the toast onto the main thread.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Maps the SDK platform name to the server's way key and a positive tag: QQ gives qq/1,
     * SinaWeibo gives weibo/2 and Wechat gives weixin/3. Any other name leaves way empty and the
     * tag at 1.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        String way = platform.getName();
        String way2 = "";

        int actionID = 1;

        if (way.equals("QQ")) {
            way2 = "qq";
            actionID = 1;
        } else if (way.equals("SinaWeibo")) {
            way2 = "weibo";
            actionID = 2;
        } else if (way.equals("Wechat")) {
            way2 = "weixin";
            actionID = 3;
        }
        // Kept in a field so http_Success can save it once the server confirms; a second
        // onComplete before the response arrives would overwrite it.
        wayName = platform.getDb().getUserId();
        List<NameValuePair> post_data = new ArrayList<NameValuePair>();
        post_data.add(new BasicNameValuePair("way", way2));
        post_data.add(new BasicNameValuePair("username", wayName));
        // Missing login values are sent as empty strings.
        post_data.add(new BasicNameValuePair("uid", sp.getString("id", "")));
        post_data.add(new BasicNameValuePair("token", sp.getString("token", "")));

        // The platform SDK calls back on its own thread: the request and the dialog start on the UI thread.
        final int tag = actionID;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tag travels with the request and returns as actionID in http_Success; for
                // example, 2 for Weibo turns bind_sinaImg on and saves the id under "weibo".
                new ajax(MemberBindNumActivity.this, "https://app.newsapp.example/?c=Username&a=set_third&callback=e", post_data, tag).execute(1);
                load.show("请稍候！");
            }
        });
    }

    /**
     * Like onCancel, only user-info failures produce a toast; the stack trace is printed for every
     * action.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    /**
     * Runs on the main thread for messages sent to handler. Returning false lets the Handler's own
     * handleMessage run as well, and a plain Handler leaves that empty.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String platform = null;
        String way = null;
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            // Expects msg.obj to be an Object[] whose first element is a ShareSDK platform name.
            // It turns that icon on and binds through toBindTree, using the application's user id
            // and token rather than the preferences.
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();

                Object[] objs = (Object[]) msg.obj;
                platform = (String) objs[0];
                Platform plat = null;
                plat = ShareSDK.getPlatform(platform);
                if (platform.equals("SinaWeibo")) {
                    way = "weibo";
                    bind_sinaImg.setBackgroundResource(R.drawable.bind_on);
                }
                if (platform.equals("QQ")) {
                    way = "qq";
                    bind_qqImg.setBackgroundResource(R.drawable.bind_on);
                }
                if (platform.equals("Wechat")) {
                    way = "weixin";
                    bind_wechatImg.setBackgroundResource(R.drawable.bind_on);
                }
                String username = plat.getDb().getUserName();
                plat.getDb().getUserIcon();

                AppUtil.md5(plat.getDb().getUserName() + "zjsb" + way);

                toBindTree(way, username, myApplication.getUserObj().getId(), myApplication.getUserObj().getToken());

            }
            break;
            default: {
                break;
            }
        }
        return false;
    }

    /**
     * Rows map to way keys and to negative tags -1 to -3, which http_Success reads as unbind
     * results.
     */
    @Override
    public void onClick(View view) {
        String actionName = null;
        int actionID = 0;
        switch (view.getId()) {
            case R.id.bind_qqLayout:
                actionName = "qq";
                actionID = -1;
                break;
            case R.id.bind_sinaLayout:
                actionName = "weibo";
                actionID = -2;
                break;
            case R.id.bind_wechatLayout:
                actionName = "weixin";
                actionID = -3;
                break;
        }
        // The stored binding decides the action: empty means authorise and then bind, non-empty
        // means unbind.
        if (sp.getString(actionName, "").equals("")) {
            // 授权
            Platform plat = null;
            // Picks the platform by view id; any id other than the QQ and Sina rows falls through
            // to WeChat.
            if (view.getId() == R.id.bind_qqLayout) {
                plat = ShareSDK.getPlatform(QQ.NAME);
            } else if (view.getId() == R.id.bind_sinaLayout) {
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else {
                plat = ShareSDK.getPlatform(Wechat.NAME);
            }
            authorize(plat);
        } else {
            // 解除绑定
            if (!load.isShow) {

                List<NameValuePair> post_data = new ArrayList<NameValuePair>();
                post_data.add(new BasicNameValuePair("way", actionName));
                post_data.add(new BasicNameValuePair("uid", sp.getString("id", "")));
                post_data.add(new BasicNameValuePair("token", sp.getString("token", "")));

                // For example, tapping a bound WeChat row sends way=weixin with tag -3; on
                // success, http_Success turns bind_wechatImg off and clears "weixin".
                new ajax(this, "https://app.newsapp.example/?c=Username&a=unset_third&callback=e", post_data, actionID).execute(1);
                load.show("请稍候！");
            }
        }

    }

    /**
     * Removes any valid session first so showUser goes through a fresh login. It then fetches the
     * user profile with this activity as listener, and the result arrives in onComplete, onError
     * or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // true不使用SSO授权，false使用SSO授权
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);

        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * Hides the loading indicator after each request, whether it was a bind or an unbind.
     */
    @Override
    public void http_complete(int tag) {
        load.hide();
    }

    @Override
    public void http_error(String data, int tag) {
    }

    /**
     * optInt returns 0 when "error" is missing, so a reply without that key counts as success. A
     * non-zero error, or text that is not JSON, ends in the catch and toasts the message.
     */
    @Override
    public void http_Success(String msg, int actionID) {
        try {
            JSONObject json = new JSONObject(msg);
            if (json.optInt("error") != 0) {
                throw new Exception(json.optString("msg"));
            }
            // Positive tags are bind results and negative tags are unbind results; any other tag
            // changes nothing.
            switch (actionID) {
                case 1:
                case 2:
                case 3:
                    ImageView img;
                    String actionName2;
                    if (actionID == 1) {
                        img = bind_qqImg;
                        actionName2 = "qq";
                    } else if (actionID == 2) {
                        img = bind_sinaImg;
                        actionName2 = "weibo";
                    } else {
                        img = bind_wechatImg;
                        actionName2 = "weixin";
                    }
                    img.setBackgroundResource(R.drawable.bind_on);
                    SharedPreferences.Editor e = sp.edit();
                    // Saves wayName from the preceding onComplete, so the row reads as bound on
                    // the next click and on the next init.
                    e.putString(actionName2, wayName);
                    e.commit();
                    break;
                case -1:
                case -2:
                case -3:
                    String actionName;
                    if (actionID == -1) {
                        img = bind_qqImg;
                        actionName = "qq";
                    } else if (actionID == -2) {
                        img = bind_sinaImg;
                        actionName = "weibo";
                    } else {
                        img = bind_wechatImg;
                        actionName = "weixin";
                    }
                    img.setBackgroundResource(R.drawable.bind_off);
                    SharedPreferences.Editor e2 = sp.edit();
                    // Stores an empty string rather than removing the key, because init and
                    // onClick treat "" as unbound.
                    e2.putString(actionName, "");
                    e2.commit();
                    break;
            }
        } catch (Exception e) {
            // Shows the server's msg, or the JSON parser's message when the reply is malformed.
            MyApplication.showToast(this, e.getMessage());
        }
    }
}
