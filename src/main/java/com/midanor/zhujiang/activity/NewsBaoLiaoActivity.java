/*
 * Collects a news tip (name, phone, text and any picked pictures or videos) and sends it to the
 * server. Picked media come back through onActivityResult, are shown as thumbnails by addPicView,
 * and are recorded in the parallel lists uris, types and names. On submit, onClick either
 * validates and posts the form at once, or uploads each attachment with toBaoLiaoInput. Each
 * upload stores its returned URL in strFile, and the upload that fills the last slot triggers
 * toBaoLiao. Network calls run on plain threads and report back through Handlers made on the UI
 * thread, which close the shared progressDialog.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaoLiaoInputObj;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.GetPhoneFileUtil;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewsBaoLiaoActivity extends Activity implements View.OnClickListener,Watcher{

	/**
	 * Request codes passed to the pickers and matched in onActivityResult; FLAG_CHOOSE_PHONE is
	 * the one checked for a camera result.
	 */
	public static final int FLAG_CHOOSE_VEDIO = 4;// 选择视频
	public static final int FLAG_CHOOSE_IMG = 5; // 选择图片
	public static final int FLAG_CHOOSE_PHONE = 6; //照相
	public static final File FILE_LOCAL = new File(
			Environment.getExternalStorageDirectory(), "My_pic");// 本地存取目录
	public static final File FILE_PIC_SCREENSHOT = new File(
			FILE_LOCAL, "images/screenshots");
	private static String localTempImageFileName = "";
	
	/**
	 * Style name read from the "model" preferences in init and handed to upDateNotify.
	 */
	String which;
	private static final String BAOLIAO = "新闻爆料";
	private static final String VIDEONOFIND = "视频没找到";
	private static final String PICNOFIND = "图片没找到";
	/**
	 * Launches the album, camera and video pickers offered by setMDialog; their results arrive in
	 * onActivityResult.
	 */
	GetPhoneFileUtil getPhoneFileUtil;
	
	EditText baoliao_name,baoliao_phone,baoliao_content;
	ImageView baoliao_photo,baoliao_video,baoliao_voice;
	TextView baoliao_submit,baoliao_photoText,baoliao_toptext1,baoliao_toptext2,baoliao_toptext3,baoliao_toptext4;
	LinearLayout baoliao_mainbg;
	RelativeLayout newsin_toplayout;
	View baoliao_line1,baoliao_line2;
	ProgressDialog progressDialog;
	
	MyApplication myApplication;
	String imagePath;
	List<Bitmap> bitmaps;
	/**
	 * uris, names and types are parallel: addPicView appends to all three together, so index i in
	 * each describes the same attachment, and onClick reads them by one index.
	 */
	ArrayList<String> uris = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> types = new ArrayList<String>();
	/**
	 * Upload results for the current submit, one slot per attachment; a null slot marks an upload
	 * that has not yet succeeded.
	 */
	String[] strFile;
	
	HorizontalScrollView issue_imageLinear;
	LinearLayout issue_addLinear;
	ImageButton issue_addBtn;
	/**
	 * Side in pixels of the square thumbnails, derived from 80 dp in init.
	 */
	int imgPix;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsbaoliao);
		
		myApplication = (MyApplication)getApplication();
		init();
	}
	
	/**
	 * Must run after setContentView, since findViewById needs the inflated layout, and
	 * upDateNotify at its end needs every view already bound.
	 */
	private void init(){
		MPublicMethod.setTopLayout(this, BAOLIAO, R.drawable.back_button, -1);
		
		baoliao_name = (EditText)findViewById(R.id.baoliao_name);
		baoliao_phone = (EditText)findViewById(R.id.baoliao_phone);
		baoliao_content = (EditText)findViewById(R.id.baoliao_content);
		baoliao_submit = (TextView)findViewById(R.id.baoliao_submit);
		baoliao_photo = (ImageView)findViewById(R.id.baoliao_photo);
		baoliao_video = (ImageView)findViewById(R.id.baoliao_video);
		baoliao_voice = (ImageView)findViewById(R.id.baoliao_voice);
		issue_addBtn = (ImageButton)findViewById(R.id.issue_addBtn);
		issue_imageLinear = (HorizontalScrollView)findViewById(R.id.issue_imageLinear);
		issue_addLinear = (LinearLayout)findViewById(R.id.issue_addLinear);
		
		newsin_toplayout = (RelativeLayout)findViewById(R.id.newsin_toplayout);
		baoliao_mainbg = (LinearLayout)findViewById(R.id.baoliao_mainbg);
		baoliao_toptext1 = (TextView)findViewById(R.id.baoliao_toptext1);
		baoliao_toptext2 = (TextView)findViewById(R.id.baoliao_toptext2);
		baoliao_toptext3 = (TextView)findViewById(R.id.baoliao_toptext3);
		baoliao_toptext4 = (TextView)findViewById(R.id.baoliao_toptext4);
		baoliao_photoText = (TextView)findViewById(R.id.baoliao_photoText);
		baoliao_line1 = findViewById(R.id.baoliao_line1);
		baoliao_line2 = findViewById(R.id.baoliao_line2);
		
		bitmaps = new ArrayList<Bitmap>();
		getPhoneFileUtil = new GetPhoneFileUtil(this);
		imgPix = (int) AppUtil.DipToPixels(this, 80);
		
		baoliao_photo.setOnClickListener(this);
		baoliao_video.setOnClickListener(this);
		baoliao_voice.setOnClickListener(this);
		baoliao_submit.setOnClickListener(this);
		issue_addBtn.setOnClickListener(this);

		// Only "moon" selects the dark palette in upDateNotify; any other stored value gives the
		// light one.
		SharedPreferences sp = getSharedPreferences("model", Context.MODE_PRIVATE);  
		which = sp.getString("which", "");
        upDateNotify(which);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same reverse slide animation as topLeftClick.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void topLeftClick(View view){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void topRightClick(View view){
		
	}
	
	/**
	 * Posts the form on a worker thread. The no-argument Handler binds to the Looper of the
	 * calling thread, so this must be called on the UI thread for handleMessage to touch views.
	 */
	public void toBaoLiao(final String tel,final String username,final String content,final String position,final String[] strFile){
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Dismissing before the switch clears the spinner for every outcome.
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				switch (msg.what) {
					case 0:
						BaseObj baseObj = (BaseObj)msg.obj;
						MyApplication.showToast(NewsBaoLiaoActivity.this, baseObj.getMsg());
						// Only a success code closes the screen; error code 1 shows the server's
						// message and keeps the form open for another try.
						NewsBaoLiaoActivity.this.finish();
						NewsBaoLiaoActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 1:
						BaseObj obj = (BaseObj)msg.obj;
						MyApplication.showToast(NewsBaoLiaoActivity.this, obj.getMsg());
						break;
					case 2:
						MyApplication.showToast(NewsBaoLiaoActivity.this, "连接服务器失败");
						break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				BaseObj baseObj = JsonUtil.toBaoLiao(tel, username, content, position, strFile);
				// Error 0 maps to what 0, error 1 to what 1, a null result to what 2; any other
				// error code posts no message at all.
				if (baseObj != null && baseObj.getError() == 0){
					msg.what = 0;
					msg.obj = baseObj;
					handler.sendMessage(msg);
				}else if (baseObj != null && baseObj.getError() == 1){
					msg.what = 1;
					msg.obj = baseObj;
					handler.sendMessage(msg);
				}else if (baseObj == null){
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Uploads one attachment on a worker thread. num is its slot in strFile; the upload that
	 * fills the last empty slot goes on to submit the form, as the uploads may finish in any
	 * order. Must be called on the UI thread for the same Handler reason as toBaoLiao.
	 */
	public void toBaoLiaoInput(final int num,final String uri,final String name,final String type,final String position,final boolean isLast){
		// A new Handler per call, so each one captures its own num and position.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						BaoLiaoInputObj baoLiaoInputObj = (BaoLiaoInputObj)msg.obj;
						// Example with three attachments: strFile starts as {null, null, null}; if
						// slot 2 then slot 0 finish, slot 1 is still null and nothing is sent;
						// when slot 1 arrives no null remains and the form goes out.
						strFile[num] = baoLiaoInputObj.getFile_url();
						// Arrays.asList wraps the array itself, so contains sees the slots filled
						// by every upload that has finished so far.
						if (!Arrays.asList(strFile).contains(null)){
							// Network and field checks repeat here as in onClick's no-attachment
							// path, because the final post happens only after all uploads.
							if (AppUtil.checkNetWork(NewsBaoLiaoActivity.this)){
								String name = baoliao_name.getText().toString();
								String tel = baoliao_phone.getText().toString();
								String content = baoliao_content.getText().toString();
								boolean isOk = AppUtil.judgeBaoLiaoInfo(NewsBaoLiaoActivity.this,name,tel,content);
								
								if (isOk){
									toBaoLiao(tel,name,content,position,strFile);
								}else{
									progressDialog.dismiss();
								}
							}else{
								if (progressDialog != null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								MyApplication.showToast(NewsBaoLiaoActivity.this, "网络连接失败");
							}
						}
						break;
					case 1:
						BaoLiaoInputObj obj = (BaoLiaoInputObj)msg.obj;
						// This slot stays null, so the form is not sent for this submit even if
						// the other uploads succeed.
						progressDialog.dismiss();
						MyApplication.showToast(NewsBaoLiaoActivity.this, obj.getMsg());
						break;
					case 2:
						progressDialog.dismiss();
						MyApplication.showToast(NewsBaoLiaoActivity.this, "连接服务器失败");
						break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Same result-to-message mapping as in toBaoLiao.
				BaoLiaoInputObj baoLiaoInputObj = JsonUtil.toBaoLiaoInput(uri, name, type);
				if (baoLiaoInputObj != null && baoLiaoInputObj.getError() == 0){
					msg.what = 0;
					msg.obj = baoLiaoInputObj;
					handler.sendMessage(msg);
				}else if (baoLiaoInputObj != null && baoLiaoInputObj.getError() == 1){
					msg.what = 1;
					msg.obj = baoLiaoInputObj;
					handler.sendMessage(msg);
				}else if (baoLiaoInputObj == null){
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) { // 图片
			if (null != data) {
				// The picker returns an "imgs" array of paths; each becomes its own attachment, in
				// array order.
				String[] imgs = data.getStringArrayExtra("imgs");
				if (null != imgs && imgs.length > 0) {
					for (int i = 0; i < imgs.length; i++){
						addPicView(imgs[i],"image");
					}
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK){ // 拍照
			// The photo path is rebuilt from GetPhoneFileUtil's static folder and file name; data
			// is not read for this case.
			File f = new File(GetPhoneFileUtil.FILE_PIC_SCREENSHOT,GetPhoneFileUtil.localTempImageFileName);
			imagePath = f.getAbsolutePath();
			addPicView(imagePath,"image");
		}else if (requestCode == FLAG_CHOOSE_VEDIO && resultCode == RESULT_OK) { // 视频
			if (null != data) {

				// The content URI is resolved to a file path through the content resolver's DATA
				// column, taking the first row.
				Uri uri = data.getData();
				// 首先判断authority是否为空
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri, 
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Toast.makeText(NewsBaoLiaoActivity.this,
								VIDEONOFIND, Toast.LENGTH_SHORT).show();
						// Returning here leaves the attachment lists unchanged.
						return;
					}
					cursor.moveToFirst();
					imagePath= cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					addPicView(imagePath,"video");
				}
			}
		}
	}
	
	/**
	 * Shows a thumbnail for the picked file and records it as an attachment. A type other than
	 * "image" or "video" leaves bitmap null but is still recorded.
	 */
	public void addPicView(String imagePath,String type){
		Bitmap bitmap = null;
		if (type.equals("image")){
			// OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap after cropping, so only the
			// imgPix-square copy stays in memory.
			bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), imgPix, imgPix, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}else if (type.equals("video")){
			bitmap = createVideoThumbnail(imagePath);
		}
		// The add button is removed and re-added after the new thumbnail so it always stays last
		// in the row.
		issue_addLinear.removeView(issue_addBtn);
		LinearLayout linearImage = (LinearLayout)LayoutInflater.from(NewsBaoLiaoActivity.this).inflate(R.layout.item_picimage, null);
		ImageView picImage = (ImageView)linearImage.findViewById(R.id.pic_image);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;  
        // Margins are raw pixels, not dp.
        params.setMargins(10, 0, 10, 0);  
        linearImage.setLayoutParams(params);
        
		picImage.setImageBitmap(bitmap);
		issue_addLinear.addView(linearImage);
		issue_addLinear.addView(issue_addBtn);
		
		uris.add(imagePath);
		types.add(type);
		// The upload name is the current time in milliseconds when the item is added.
		names.add(String.valueOf(new Date().getTime()));
	}
	
	public Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		// Takes a MINI_KIND frame from the video, then center-crops it to the same imgPix square
		// as pictures, recycling the larger frame.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, imgPix, imgPix, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
		return bitmap;
	}
	
	/**
	 * List dialog: item 0 picks pictures, item 1 a video; Cancel just closes it.
	 */
	public void setMDialog(){
		String[] str = {"上传图片","上传视频"};
		new AlertDialog.Builder(this).setTitle("提示：").setItems(str, 
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0){
						// Choice 0 offers the album, with at most FLAG_CHOOSE_PHONE (6) pictures,
						// or the camera.
						getPhoneFileUtil.choicePic(NewsBaoLiaoActivity.FLAG_CHOOSE_PHONE);
					}else if (which == 1){
						getPhoneFileUtil.choiceVideo();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.baoliao_submit:
				// A dialog already showing is reused, so repeated taps don't stack spinners.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(NewsBaoLiaoActivity.this);
					progressDialog.setTitle("提示：");
					progressDialog.setMessage("正在加载数据...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
				// The location is sent with the form and passed through each upload call to the
				// final post.
				String position = myApplication.getLocation();
					
				if (uris.size() > 0){
					boolean isLast = false;
					// A fresh array per submit, all slots null until their uploads succeed.
					strFile = new String[uris.size()];
					for (int i=0;i<uris.size();i++){
						// Network is checked once per attachment; if it drops part way, uploads
						// already started still run while the dialog is dismissed and a toast is
						// shown.
						if (AppUtil.checkNetWork(NewsBaoLiaoActivity.this)){
							// isLast becomes true only for index uris.size() - 1; with three
							// attachments, only the call for i = 2 gets true.
							if ((uris.size() - 1) == i){
								isLast = true;
							}
							toBaoLiaoInput(i,uris.get(i),names.get(i),types.get(i),position,isLast);
						}else{
							progressDialog.dismiss();
							MyApplication.showToast(NewsBaoLiaoActivity.this, "网络连接失败");
						}
					}
				}else{
					// No attachments, so the form is validated and posted directly without the
					// upload step.
					if (AppUtil.checkNetWork(NewsBaoLiaoActivity.this)){
						String name = baoliao_name.getText().toString();
						String tel = baoliao_phone.getText().toString();
						String content = baoliao_content.getText().toString();
						boolean isOk = AppUtil.judgeBaoLiaoInfo(NewsBaoLiaoActivity.this,name,tel,content);
						
						if (isOk){
							toBaoLiao(tel,name,content,position,strFile);
						}else{
							progressDialog.dismiss();
						}
					}else{
						progressDialog.dismiss();
						MyApplication.showToast(NewsBaoLiaoActivity.this, "网络连接失败");
					}
				}
				break;
			case R.id.issue_addBtn:
				setMDialog();	
				break;
		}
	}
	
	@Override
	public void upDateNotify(String style) {
		// "moon" uses dark backgrounds (#2b2b2b) with grey text; anything else uses white
		// backgrounds with dark text.
		if (style.equals("moon")) {
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
			baoliao_submit.setBackgroundColor(Color.parseColor("#641414"));
			baoliao_mainbg.setBackgroundColor(Color.parseColor("#2b2b2b"));
			baoliao_toptext1.setTextColor(Color.parseColor("#888888"));
			baoliao_toptext2.setTextColor(Color.parseColor("#888888"));
			baoliao_toptext3.setTextColor(Color.parseColor("#888888"));
			baoliao_toptext4.setTextColor(Color.parseColor("#641414"));
			baoliao_name.setTextColor(Color.parseColor("#888888"));
			baoliao_phone.setTextColor(Color.parseColor("#888888"));
			baoliao_content.setBackgroundResource(R.drawable.newsissue_contentbg_moon);
			baoliao_content.setTextColor(Color.parseColor("#888888"));
			baoliao_photoText.setTextColor(Color.parseColor("#888888"));
			baoliao_line1.setBackgroundColor(Color.parseColor("#555555"));
			baoliao_line2.setBackgroundColor(Color.parseColor("#555555"));
			issue_imageLinear.setBackgroundColor(Color.parseColor("#2b2b2b"));
		} else {
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
			baoliao_submit.setBackgroundColor(Color.parseColor("#d82c20"));
			baoliao_mainbg.setBackgroundColor(Color.parseColor("#ffffff"));
			baoliao_toptext1.setTextColor(Color.parseColor("#333333"));
			baoliao_toptext2.setTextColor(Color.parseColor("#333333"));
			baoliao_toptext3.setTextColor(Color.parseColor("#333333"));
			baoliao_toptext4.setTextColor(Color.parseColor("#d82c20"));
			baoliao_name.setTextColor(Color.parseColor("#333333"));
			baoliao_phone.setTextColor(Color.parseColor("#333333"));
			baoliao_content.setBackgroundResource(R.drawable.newsissue_contentbg);
			baoliao_content.setTextColor(Color.parseColor("#333333"));
			baoliao_photoText.setTextColor(Color.parseColor("#333333"));
			baoliao_line1.setBackgroundColor(Color.parseColor("#dedede"));
			baoliao_line2.setBackgroundColor(Color.parseColor("#dedede"));
			issue_imageLinear.setBackgroundColor(Color.parseColor("#f4f6f8"));
		}
	}
}
