/*
 * Shows the signed-in member's account screen. onCreate binds the views, fills in name, points,
 * avatar, cache size and version from SharedPreferences and helper utilities, then applies the
 * stored day or night colour scheme. Each tappable row goes through onClick, either to another
 * screen or to a dialog-driven action such as clearing the cache on a worker thread. A new avatar
 * flows from picking through cropping to onActivityResult and then setPhoto, which posts the
 * encoded image through the ajax helper; the reply arrives in http_Success, which saves the
 * returned photo path. Logout, photo upload and version checks run on new threads and report back
 * through main-thread Handlers, whose message codes decide the toast or the navigation.
 */
package com.midanor.zhujiang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.PhotoObj;
import com.midanor.zhujiang.entity.UserObj;
import com.midanor.zhujiang.entity.VersionObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.CheckUpdateApp;
import com.midanor.zhujiang.util.FileUtils;
import com.midanor.zhujiang.util.GetPhoneFileUtil;
import com.midanor.zhujiang.util.ImageDownLoader;
import com.midanor.zhujiang.util.JsonUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.imageDelegate;
import tool.pts_HttpImage;
import tool.tool_2;

/**
 * Registers with the application as a Watcher so theme changes reach upDateNotify, and passes
 * itself to helpers as the image callback (img_return) and the HTTP callback (http_Success,
 * http_error, http_complete).
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener , Watcher,imageDelegate,ajaxDelegate{
	/**
	 * Created in onCreate before init runs, because init uses it whenever a Url extra is present.
	 */
	ImageDownLoader imageDownLoader;
	
	TextView memCenter_subscribe , memCenter_coupon , memCenter_bind , memCenter_ShouCang , memCenter_news ,memCenter_infor,memCenter_password;
	TextView memberCenter_clearText , memberCenter_versionName , memCenter_phone , memCenter_clockText;
	TextView memcenter_topRight , memCenter_jifen,memCenter_jifenText;
	TextView memberCenter_versionTitle,memberCenter_clearTitle,memCenter_clockTitle;
	LinearLayout memCenter_clock ,  memberCenter_clear , memberCenter_version;
	ImageView memCenter_UserPhoto;
	
	/**
	 * The twelve divider views are recoloured one by one in upDateNotify, so each id must exist in
	 * activity_memcenter; a missing one leaves its field null and the theme switch throws a
	 * NullPointerException.
	 */
	View memCenter_line1,memCenter_line2,memCenter_line3,memCenter_line4,memCenter_line5,memCenter_line6,memCenter_line7,memCenter_line8,memCenter_line9,memCenter_line10,memCenter_line11,memCenter_line12;
	
	RelativeLayout memcenter_top;
	ScrollView memCenter_scrollView;
	/**
	 * Read from the "Url" intent extra before init; when it is non-null, init downloads the avatar
	 * from it on top of the cached one.
	 */
	String mUrl = null;
	/**
	 * Built when the field is initialised, with this activity as its host; the picker it opens
	 * sends its results back through onActivityResult.
	 */
	GetPhoneFileUtil getPhoneFileUtil = new GetPhoneFileUtil(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memcenter);
		// Watcher registration lets the application push later theme changes into upDateNotify
		// while this screen is alive.
		myApplication.addWatcher(this);
		// Must be read before init, which branches on mUrl to decide whether to start the avatar
		// download.
		mUrl = getIntent().getStringExtra("Url");
		imageDownLoader = new ImageDownLoader(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than only in init, so a range edited in MemberClockActivity
		// shows up when the user returns. Both values must be present, otherwise the layout's
		// default text stays; for example "07:00" and "08:30" give "07:00 ~ 08:30".
		SharedPreferences sp = getSharedPreferences("ClockTime", MODE_PRIVATE);
		String start_time = sp.getString("start_time", null);
		String end_time = sp.getString("end_time", null);
		if(start_time != null && end_time != null){
			memCenter_clockText.setText(start_time + " ~ " + end_time);
		}
	}
	
	/**
	 * Looks up every view, wires the click listeners and then fills in content. The order matters:
	 * upDateNotify at the end recolours all bound views, so it must come after every findViewById.
	 */
	private void init(){
		
		memCenter_subscribe = (TextView) findViewById(R.id.memCenter_subscribe);
		memCenter_coupon = (TextView) findViewById(R.id.memCenter_coupon);
		memCenter_bind = (TextView) findViewById(R.id.memCenter_bind);
		memCenter_ShouCang = (TextView) findViewById(R.id.memCenter_ShouCang);
		memCenter_clock = (LinearLayout) findViewById(R.id.memCenter_clock);
		memCenter_news = (TextView) findViewById(R.id.memCenter_news);
		memcenter_topRight = (TextView) findViewById(R.id.memcenter_topRight);
		memberCenter_clear = (LinearLayout) findViewById(R.id.memberCenter_clear);
		memberCenter_clearText = (TextView) findViewById(R.id.memberCenter_clearText);
		memberCenter_version = (LinearLayout) findViewById(R.id.memberCenter_version);
		memberCenter_versionName = (TextView) findViewById(R.id.memberCenter_versionName);
		memCenter_phone = (TextView) findViewById(R.id.memCenter_phone);
		memCenter_clockText = (TextView) findViewById(R.id.memCenter_clockText);
		memcenter_top = (RelativeLayout) findViewById(R.id.memcenter_top);
		memCenter_scrollView = (ScrollView) findViewById(R.id.memCenter_scrollView);
		memCenter_jifen = (TextView) findViewById(R.id.memCenter_jifen);
		memCenter_jifenText = (TextView) findViewById(R.id.memCenter_jifenText);
		memCenter_clockTitle = (TextView) findViewById(R.id.memCenter_clockTitle);
		memberCenter_clearTitle = (TextView) findViewById(R.id.memberCenter_clearTitle);
		memberCenter_versionTitle = (TextView) findViewById(R.id.memberCenter_versionTitle);
		memCenter_infor = (TextView) findViewById(R.id.memCenter_infor);
		memCenter_password = (TextView) findViewById(R.id.memCenter_password);
		memCenter_UserPhoto = (ImageView) findViewById(R.id.memCenter_UserPhoto);
		memCenter_line1 = findViewById(R.id.memCenter_line1);
		memCenter_line2 = findViewById(R.id.memCenter_line2);
		memCenter_line3 = findViewById(R.id.memCenter_line3);
		memCenter_line4 = findViewById(R.id.memCenter_line4);
		memCenter_line5 = findViewById(R.id.memCenter_line5);
		memCenter_line6 = findViewById(R.id.memCenter_line6);
		memCenter_line7 = findViewById(R.id.memCenter_line7);
		memCenter_line8 = findViewById(R.id.memCenter_line8);
		memCenter_line9 = findViewById(R.id.memCenter_line9);
		memCenter_line10 = findViewById(R.id.memCenter_line10);
		memCenter_line11 = findViewById(R.id.memCenter_line11);
		memCenter_line12 = findViewById(R.id.memCenter_line12);
		
		memCenter_subscribe.setOnClickListener(this);
		memCenter_coupon.setOnClickListener(this);
		memCenter_bind.setOnClickListener(this);
		memCenter_ShouCang.setOnClickListener(this);
		memCenter_clock.setOnClickListener(this);
		memCenter_news.setOnClickListener(this);
		memcenter_topRight.setOnClickListener(this);
		memberCenter_clear.setOnClickListener(this);
		memberCenter_version.setOnClickListener(this);
		memCenter_UserPhoto.setOnClickListener(this);
		memCenter_infor.setOnClickListener(this);
		memCenter_password.setOnClickListener(this);
		
		// Name and points come from the login cache; a missing key shows "" for the name and "0"
		// for the points.
		SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		memCenter_phone.setText(sp.getString("username", ""));
		memCenter_jifen.setText(sp.getString("integral", "0"));
		
		String photo = sp.getString("photo", "");
		// The cached avatar is loaded synchronously through pts_HttpImage; a null bitmap leaves
		// the layout's default image in place.
		if(photo != null){
			pts_HttpImage pts_Hi = new pts_HttpImage(this);
			Bitmap bitmap = pts_Hi.getimg(photo, 0);
			if(bitmap != null){
				memCenter_UserPhoto.setImageBitmap(bitmap);
			}
		}
		
		if(mUrl != null){
			
			// The download is asynchronous; the listener replaces the image only when a bitmap
			// arrived, so a failed download keeps whatever init already showed.
			imageDownLoader.downloadImage(memCenter_UserPhoto, mUrl, new ImageDownLoader.onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			
		}
		
		// The size of the storage directory is rounded half-up to two decimals and shown with an "
		// M" suffix; for example 3.456 becomes "3.46 M". The clear-cache handler repeats this same
		// calculation after deleting.
		BigDecimal bd = new BigDecimal(FileUtils.getFileSize(new File(FileUtils.getStorageDirectory()))).setScale(2, BigDecimal.ROUND_HALF_UP);
		memberCenter_clearText.setText(bd + " M");
		//获取系统当前版本名称
		String versionName = AppUtil.getVersionName(this);
		memberCenter_versionName.setText("当前版本" + versionName);
		//读取主题
		SharedPreferences pf = getSharedPreferences("model", MODE_PRIVATE);
		// Stored in a field; a value of "moon" selects night colours, and any other value,
		// including the default "", selects the normal scheme.
		which = pf.getString("which", "");
		upDateNotify(which);
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-right exit animation that topLeftClick uses; the key
		// event is still passed to super afterwards.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void topLeftClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Shown by toLogout and dismissed by its handler whatever the outcome.
	 */
	ProgressDialog progressDialog ;
	/**
	 * Calls JsonUtil.toLogout off the main thread and maps the result to message codes: 0 when
	 * error is 0, 1 for any other error with the server object attached, 2 when nothing came back.
	 * The Handler is created on the calling thread's Looper, so this must be called from the UI
	 * thread for the handler to touch views.
	 */
	public void toLogout( final String uid ,  final String token){
			
		 final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				
				progressDialog.dismiss();
				// The local user object is cleared before the switch, so even a failed or
				// unreachable logout leaves the app logged out locally.
				myApplication.setUserObj(null);//清空用户数据
				
				switch (msg.what) {
				case 0://成功
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				case 1://失败
					BaseObj baseObj2 = (BaseObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, baseObj2.getMsg());
					break;
				case 2://提示连接服务器失败
					MyApplication.showToast(MemberCenterActivity.this, "连接服务器失败");
					break;
				default:
					break;
				}
			}
		}; 
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示：");
		progressDialog.setMessage("正在加载数据...");
		// The user may cancel the dialog; the handler still calls dismiss when the thread reports.
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = new Message();
				
				// Blocking network call; it runs on the worker thread so the UI thread is not
				// stalled.
				BaseObj baseObj = JsonUtil.toLogout(uid, token);
				if(baseObj != null && baseObj.getError()==0){//成功
					msg.what = 0;
					msg.obj  = baseObj;
					handler .sendMessage(msg);
				}else if(baseObj != null){//失败
					msg.what = 1;
					msg.obj  = baseObj;
					handler .sendMessage(msg);
				}else if(baseObj == null){//提示连接服务器失败
					msg.what = 2;
					handler .sendMessage(msg);
				}
			}
		}).start();
		
	}


	@Override
	public void onClick(View v) {
		
		// Routes every wired view by id; rows that open another screen use the slide-in-right
		// animation, so the back key's slide-right exit mirrors it.
		switch(v.getId()){
		// Logout here goes through LoginUserAction rather than toLogout, opens the login screen,
		// then clears the side-menu avatar. That step casts activityList entry 0 to MainActivity,
		// so it throws if another activity sits at that index.
		case R.id.memcenter_topRight://退出登录
			LoginUserAction.loginUserReturn(MemberCenterActivity.this);
			startActivity(new Intent(MemberCenterActivity.this,LoginActivity.class));
			finish();
			((MainActivity) myApplication.activityList.get(0)).setUserPhoto("");
			break;
		case R.id.memCenter_UserPhoto:
			// The chosen or captured image returns to onActivityResult under one of the FLAG_
			// request codes.
			getPhoneFileUtil.choicePic(1);
			break;
		case R.id.memCenter_infor:
			intent = new Intent(MemberCenterActivity.this,MemberChangeInfo.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_password:
			intent = new Intent(MemberCenterActivity.this,MemberChangePwd.class);
			startActivity(intent);
	    	// Unlike the other rows, the password screen replaces this one, so leaving it does not
	    	// return here.
	    	finish();
	    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_news://我的爆料
			startActivity(new Intent(MemberCenterActivity.this,NewsBaoLiaoActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_subscribe://我的订阅
			intent = new Intent(MemberCenterActivity.this,MemberPaperActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_ShouCang://我的收藏
			intent = new Intent(MemberCenterActivity.this,MemShouCangActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_coupon://我的票券
			intent = new Intent(MemberCenterActivity.this,MemberMyCouponActivity.class);
			intent.putExtra("", "");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_bind://手机绑定
			intent = new Intent(MemberCenterActivity.this,MemberBindNumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memCenter_clock://时间闹钟
			startActivity(new Intent(MemberCenterActivity.this,MemberClockActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.memberCenter_clear://清除缓存
			// Asks for confirmation first; the negative button does nothing and just lets the
			// dialog close.
			new AlertDialog.Builder(this).setTitle("提示：").setMessage("确认清除缓存吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Created inside the click callback on the UI thread, so handleMessage
							// may update views. Code 0 recomputes the displayed size; code 1 only
							// dismisses the progress dialog and keeps the old size.
							Handler handler = new Handler(){
								public void handleMessage(Message msg) {
									progressDialog2.dismiss();
									if(msg.what == 0){
										BigDecimal bd = new BigDecimal(FileUtils.getFileSize(new File(FileUtils.getStorageDirectory()))).setScale(2, BigDecimal.ROUND_HALF_UP);
										memberCenter_clearText.setText(bd + " M");
									}
								}
							};
							progressDialog2 = new ProgressDialog(MemberCenterActivity.this);
							progressDialog2.setTitle("提示：");
							progressDialog2.setMessage("正在清除缓存，请稍后...");
							progressDialog2.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Deletion runs on a worker thread because it may walk a large
									// directory.
									boolean isOK = FileUtils.deleteFile();
									if(isOK){
										Message msg = new Message();
										msg.what = 0;
										handler.sendMessage(msg);
									}else{
										handler.sendEmptyMessage(1);
									}
								}
							}).start();
						}
					}).show();
			break;
		case R.id.memberCenter_version://版本更新
			// The whole version check is handed to CheckUpdateApp, constructed with this activity
			// and true.
			new CheckUpdateApp(this, true);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Shared by the onClick cases, each of which overwrites it before starting an activity.
	 */
	Intent intent;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three flows. The gallery result carries image paths in the "imgs" extra and only
		// the first is used; a missing extra or an empty array throws, which is printed and
		// otherwise ignored. The bitmap is shown here, pushed to MainActivity's side menu, then
		// uploaded.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(data.getExtras().getStringArray("imgs")[0]);
					memCenter_UserPhoto.setImageBitmap(bitmap);
					
					//设置侧边栏头像
					MainActivity mainActivity = (MainActivity) myApplication.activityList.get(0);
					mainActivity.img_return(bitmap, 1);
					setPhoto();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {//成功
			// The camera writes to the fixed temp file named by GetPhoneFileUtil; its path goes to
			// CropImageActivity with a 90 by 90 target, and the cropped result comes back under
			// FLAG_MODIFY_FINISH.
			File f = new File(GetPhoneFileUtil.FILE_PIC_SCREENSHOT, GetPhoneFileUtil.localTempImageFileName);
			imagePath = f.getAbsolutePath();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", imagePath);
			intent.putExtra("width", 90);//获取头像的宽
			intent.putExtra("height", 90);//获取头像的高
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}else if(requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK){
			if(data != null){
				// The cropped file's path is decoded into the avatar view before setPhoto, because
				// setPhoto encodes whatever the view currently shows.
				imagePath = data.getStringExtra("path");
				memCenter_UserPhoto.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				setPhoto();
			}
		}
	}

	String which;
	/**
	 * Encodes the image currently in memCenter_UserPhoto through tool_2.sendPhoto and posts it
	 * with uid and token from the login cache, which default to "0" and "" when absent. The reply
	 * is handled by http_Success, which treats tag 1 as this avatar upload.
	 */
	public void setPhoto()
	{
		String img_16=tool_2.sendPhoto(memCenter_UserPhoto);
		
		SharedPreferences sp=getSharedPreferences("userLoginInfo", MODE_PRIVATE);
		
		List<NameValuePair> post_data=new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("file_ext","jpg"));
		post_data.add(new BasicNameValuePair("uid",sp.getString("id","0")));
		post_data.add(new BasicNameValuePair("token",sp.getString("token","")));
		post_data.add(new BasicNameValuePair("data", img_16));
		new ajax(this,"https://api.newsapp.example/?c=Username&a=set_photo&callback=e",post_data,1).execute(1);
	}
	
	/**
	 * progressDialog2 belongs to cache clearing; progressDialog3 is shown by toGetVersion and
	 * dismissed by both the toGetVersion and toPicImg handlers.
	 */
	ProgressDialog progressDialog2 , progressDialog3;
	String imagePath;
	
	
	/**
	 * Uploads through JsonUtil.toPicImg on a worker thread. Server error codes 0 to 4 map to the
	 * same message code and any other result goes to 5; for example error 7 or a null reply gives
	 * 5 and the "connection failed" toast.
	 */
	public void toPicImg( final String uid ,  final String token , final String data , final String file_ext ){
		
		 final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				
				progressDialog3.dismiss();
				switch (msg.what) {
				case 0://成功
					PhotoObj photoObj = (PhotoObj) msg.obj;
					// On success the new photo path is copied into the application's shared
					// UserObj, so other screens reading it see the new avatar.
					UserObj userObj = myApplication.getUserObj();
					userObj.setPhoto(photoObj.getPhoto());
					myApplication.setUserObj(userObj);
					MyApplication.showToast(MemberCenterActivity.this, photoObj.getMsg());
					break;
				case 1://失败
					PhotoObj photoObj1 = (PhotoObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, photoObj1.getMsg());
					break;
				case 2:
					PhotoObj photoObj2 = (PhotoObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, photoObj2.getMsg());
					break;
				case 3:
					PhotoObj photoObj3 = (PhotoObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, photoObj3.getMsg());
					break;
				case 4:
					PhotoObj photoObj4 = (PhotoObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, photoObj4.getMsg());
					break;
				case 5://提示连接服务器失败
					MyApplication.showToast(MemberCenterActivity.this, "连接服务器失败");
					break;
				default:
					break;
				}
				
			}
		}; 
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = new Message();

				PhotoObj photoObj = JsonUtil.toPicImg(uid, token, data, file_ext);
				if(photoObj != null && photoObj.getError() == 0){
					msg.what = 0;
					msg.obj  = photoObj;
					handler .sendMessage(msg);
				}else if(photoObj != null && photoObj.getError() == 1){
					msg.what = 1;
					msg.obj  = photoObj;
					handler .sendMessage(msg);
				}else if(photoObj != null && photoObj.getError() == 2){
					msg.what = 2;
					msg.obj  = photoObj;
					handler .sendMessage(msg);
				}else if(photoObj != null && photoObj.getError() == 3){
					msg.what = 3;
					msg.obj  = photoObj;
					handler .sendMessage(msg);
				}else if(photoObj != null && photoObj.getError() == 4){
					msg.what = 4;
					msg.obj  = photoObj;
					handler .sendMessage(msg);
				}else{//提示连接服务器失败
					msg.what = 5;
					handler .sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	

	/**
	 * Shows progressDialog3 and fetches a VersionObj on a worker thread; error 0 posts code 0 with
	 * the object, and anything else posts 5.
	 */
	public void toGetVersion(){
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {

				progressDialog3.dismiss();
				switch (msg.what) {
				case 0:
					VersionObj versionObj = (VersionObj)msg.obj;
					int mVersion = AppUtil.getVersionCode(MemberCenterActivity.this);//获取版本号
					
					// Compares the local integer version code with the server string parsed as a
					// float. For example, local 12 against "13" gives 12 < 13.0 and offers the
					// download, while "12" shows the up-to-date toast. A non-numeric string throws
					// NumberFormatException on the UI thread.
					float version = Float.parseFloat(versionObj.getVersion());
					Log.i("mVersion", mVersion + "--");
					Log.i("version", version + "--");
					if(mVersion<version){
						Log.i("mVersion", "--mVersion小");
						showNoticeDialog(MemberCenterActivity.this,versionObj.getDownload());
					}else{
						Log.i("mVersion", "--mVersion大");
						MyApplication.showToast(MemberCenterActivity.this, "已是最新版本！");
					}
					break;
				case 1:
					BaseObj baseObj = (BaseObj) msg.obj;
					MyApplication.showToast(MemberCenterActivity.this, baseObj.getMsg());
					break;
				case 5://提示连接服务器失败
					MyApplication.showToast(MemberCenterActivity.this, "连接服务器失败");
					break;
				default:
					break;
				}

			}
		}; 

		progressDialog3 = new ProgressDialog(this);
		progressDialog3.setTitle("提示：");
		progressDialog3.setMessage("正在加载数据...");
		progressDialog3.setCancelable(true);
		progressDialog3.show();
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				Message msg = new Message();

				VersionObj versionObj = JsonUtil.toGetVersion();
				if(versionObj != null && versionObj.getError() == 0){
					msg.what = 0;
					msg.obj  = versionObj;
					handler .sendMessage(msg);
				}else{
					msg.what = 5;
					handler .sendMessage(msg);
				}
			}
		}).start();
	}
	
	
	public void showNoticeDialog(Context context,final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示:").setMessage("有新版本可以更新！");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse("http://" + url);
					intent.setData(content_url);
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/****
	 *通知切换主题
	 */
	@Override
	public void upDateNotify(String style) {

		// Called once from init and later by the application's watcher mechanism. It needs every
		// view bound and a non-null style; init passes the stored value with "" as its default.
		// "moon" gives the dark scheme and any other value the normal one.
		if(style.equals("moon")){
			/**
			 * 夜间模式
			 */
			memcenter_top.setBackgroundColor(Color.parseColor("#641414"));
			memCenter_scrollView.setBackgroundColor(Color.parseColor("#2b2b2b"));
			memCenter_line1.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line2.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line3.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line4.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line5.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line6.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line7.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line8.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line9.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line10.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line11.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_line12.setBackgroundColor(Color.parseColor("#555555"));
			memCenter_jifen.setTextColor(Color.parseColor("#555555"));
			memCenter_jifenText.setTextColor(Color.parseColor("#555555"));
			//------文字颜色
			memCenter_phone.setTextColor(Color.parseColor("#888888"));
			memCenter_news.setTextColor(Color.parseColor("#888888"));
			memCenter_subscribe.setTextColor(Color.parseColor("#888888"));
			memCenter_ShouCang.setTextColor(Color.parseColor("#888888"));
			memCenter_coupon.setTextColor(Color.parseColor("#888888"));
			memCenter_bind.setTextColor(Color.parseColor("#888888"));
			memCenter_clockTitle.setTextColor(Color.parseColor("#888888"));
			memberCenter_clearTitle.setTextColor(Color.parseColor("#888888"));
			memberCenter_versionTitle.setTextColor(Color.parseColor("#888888"));
			memCenter_infor.setTextColor(Color.parseColor("#888888"));
			memCenter_password.setTextColor(Color.parseColor("#888888"));
		}else{
			/**
			 * 正常模式
			 */
			memcenter_top.setBackgroundColor(Color.parseColor("#d82c20"));
			// In the normal scheme dividers 3 and 5 get a different shade from the other ten,
			// whereas the night scheme gives all twelve the same colour.
			memCenter_scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
			memCenter_line1.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line2.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line3.setBackgroundColor(Color.parseColor("#dedede"));
			memCenter_line4.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line5.setBackgroundColor(Color.parseColor("#dedede"));
			memCenter_line6.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line7.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line8.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line9.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line10.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line11.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_line12.setBackgroundColor(Color.parseColor("#f0f0f0"));
			memCenter_jifen.setTextColor(Color.parseColor("#999999"));
			memCenter_jifenText.setTextColor(Color.parseColor("#999999"));
			//------文字颜色
			memCenter_phone.setTextColor(Color.parseColor("#333333"));
			memCenter_news.setTextColor(Color.parseColor("#333333"));
			memCenter_subscribe.setTextColor(Color.parseColor("#333333"));
			memCenter_ShouCang.setTextColor(Color.parseColor("#333333"));
			memCenter_coupon.setTextColor(Color.parseColor("#333333"));
			memCenter_bind.setTextColor(Color.parseColor("#333333"));
			memCenter_clockTitle.setTextColor(Color.parseColor("#333333"));
			memberCenter_clearTitle.setTextColor(Color.parseColor("#333333"));
			memberCenter_versionTitle.setTextColor(Color.parseColor("#333333"));
			memCenter_infor.setTextColor(Color.parseColor("#333333"));
			memCenter_password.setTextColor(Color.parseColor("#333333"));
		}
		
	}
	@Override
	public void img_return(Bitmap bitmap, int i) {
		if(bitmap != null){
			memCenter_UserPhoto.setImageBitmap(bitmap);
		}
		
	}
	
	public static final File FILE_LOCAL = new File(Environment.getExternalStorageDirectory(), "My_pic");
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	private static String localTempImageFileName = "";
	/**
	 * Request codes tested in onActivityResult; 7 is also the code this class passes to
	 * startActivityForResult when cropping, so the two must stay equal.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	
	private static final int FLAG_CHOOSE_PHONE = 6;
	
	private static final int FLAG_MODIFY_FINISH = 7;
	
	private static final int FLAG_CHOOSE_VEDIO = 4;
	
	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject json=new JSONObject(data);
			
			if(json.optInt("error")!=0) throw new Exception(json.optString("msg"));
			
			switch (tag) {
			case 1://设置头像
				json=json.getJSONObject("e");
				if(tag==1)
		    	{
					SharedPreferences sp=getSharedPreferences("userLoginInfo", MODE_PRIVATE);
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("photo", json.getString("photo"));
					edit.commit();
		    	}
				break;
			}
		} catch (Exception e) {
			MyApplication.showToast(this,e.getMessage());
		}
		
	}
	@Override
	public void http_error(String data, int tag) {
		
	}
	@Override
	public void http_complete(int tag) {
		
	}
	
}
