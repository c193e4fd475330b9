/*
 * Shows a subscription form for the newspaper and submits the reader's order to the server.
 * onCreate registers the screen as a theme watcher and runs init, which binds the views, fetches
 * the paper's price data on a worker thread and applies the saved day or "moon" palette through
 * upDateNotify. Each worker thread hands its result to a Handler built on the main thread, so only
 * that Handler touches views. The submit click reads the paperObj the fetch stored, the year
 * choice made by the two period rows, and the province, city and district that onActivityResult
 * stores after the area picker returns.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.PaperObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.ImageDownLoader;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;

/**
 * Also receives palette changes through upDateNotify, because onCreate adds it to the
 * application's watcher list.
 */
public class MemberPaperActivity extends BaseActivity implements View.OnClickListener, Watcher {
	TextView memPaper_year,memPaper_price;
	TextView one_year,half_year;
	
	ImageView one_yearImg,half_yearImg;
	LinearLayout half_yearLayout,one_yearLayout,memPaper_right;
	ImageView memPaper_paperImg;
	
	TextView memPaper_btn; 
	EditText memPaper_name;//姓名
	EditText memPaper_phone;//电话号码输入框
	EditText memPaper_InAddress;//收件地址
	EditText memPaper_OutAddress;//备注，留言
	TextView memPaper_AreaBtn;

	RelativeLayout newsin_toplayout;
	/**
	 * Stays null until getPaper's reply succeeds; the submit click checks it before reading any
	 * prices.
	 */
	PaperObj paperObj;
	ProgressDialog progressDialog;
	int year=0;//0表示半年，1表示一年
	MyApplication myApplication;
	ScrollView memPaper_scrollView;
	/**
	 * Palette key read from the "model" preferences; "moon" selects the dark colours and anything
	 * else, including the "" default, selects the light ones.
	 */
	String which;
	
	View memPaper_line1,memPaper_line2
			,memPaper_line3,memPaper_line4,memPaper_line5,memPaper_line6,memPaper_line7
			,memPaper_line8,memPaper_line9,memPaper_line10;
	TextView memPaper_bottomText;
	View memPaper_view1,memPaper_view2;
	//默认label
	TextView memPaper_text1,memPaper_text2,memPaper_text3,memPaper_text4
			,memPaper_text5,memPaper_text6,memPaper_text7,memPaper_text8,tv_digest;
	/**
	 * Request code matched in onActivityResult so that only the area picker's reply updates the
	 * address fields.
	 */
	private static final int REQUEST_CODE_AREASELECT = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mempaper);
		myApplication = (MyApplication)getApplication();
		// Registering here lets the application push later palette changes to this screen through
		// upDateNotify.
		myApplication.addWatcher(this);
		init();
	}

	private void init() {
		// The top bar shows a back button on the left; -1 is passed for the right-hand slot.
		MPublicMethod.setTopLayout(this, "《珠江商报》订阅", R.drawable.back_button,-1);
		
		memPaper_year=(TextView)findViewById(R.id.memPaper_year);
		memPaper_price=(TextView)findViewById(R.id.memPaper_price);
		
		one_year=(TextView)findViewById(R.id.one_year);
		half_year=(TextView)findViewById(R.id.half_year);

		one_yearImg=(ImageView)findViewById(R.id.one_yearImg);
		half_yearImg=(ImageView)findViewById(R.id.half_yearImg);
		
		half_yearLayout=(LinearLayout)findViewById(R.id.half_yearLayout);
		one_yearLayout=(LinearLayout)findViewById(R.id.one_yearLayout);
		
		memPaper_paperImg=(ImageView)findViewById(R.id.memPaper_paperImg);
		
		memPaper_btn=(TextView)findViewById(R.id.memPaper_btn);//提交订阅
		memPaper_name=(EditText)findViewById(R.id.memPaper_name);//姓名
		memPaper_phone=(EditText)findViewById(R.id.memPaper_phone);//电话号码输入框
		memPaper_InAddress=(EditText)findViewById(R.id.memPaper_InAddress);//收件地址
		memPaper_OutAddress=(EditText)findViewById(R.id.memPaper_OutAddress);//备注，留言
		memPaper_AreaBtn = (TextView)findViewById(R.id.memPaper_AreaBtn);//选择地区按钮

		newsin_toplayout=(RelativeLayout)findViewById(R.id.newsin_toplayout);
		memPaper_scrollView=(ScrollView)findViewById(R.id.memPaper_scrollView);
		
		memPaper_right=(LinearLayout)findViewById(R.id.memPaper_right);
		
		tv_digest=(TextView)findViewById(R.id.tv_digest);
		
		
		memPaper_view1 = findViewById(R.id.memPaper_view1);
		memPaper_view2 = findViewById(R.id.memPaper_view2);
		
		memPaper_line1 = findViewById(R.id.memPaper_line1);
		memPaper_line2 = findViewById(R.id.memPaper_line2);
		memPaper_line3 = findViewById(R.id.memPaper_line3);
		memPaper_line4 = findViewById(R.id.memPaper_line4);
		memPaper_line5 = findViewById(R.id.memPaper_line5);
		memPaper_line6 = findViewById(R.id.memPaper_line6);
		memPaper_line7 = findViewById(R.id.memPaper_line7);
		memPaper_line8 = findViewById(R.id.memPaper_line8);
		memPaper_line9 = findViewById(R.id.memPaper_line9);
		memPaper_line10 = findViewById(R.id.memPaper_line10);
		memPaper_bottomText = (TextView)findViewById(R.id.memPaper_bottomText);
		
		memPaper_text1 = (TextView)findViewById(R.id.memPaper_text1);
		memPaper_text2 = (TextView)findViewById(R.id.memPaper_text2);
		memPaper_text3 = (TextView)findViewById(R.id.memPaper_text3);
		memPaper_text4 = (TextView)findViewById(R.id.memPaper_text4);
		memPaper_text5 = (TextView)findViewById(R.id.memPaper_text5);
		memPaper_text6 = (TextView)findViewById(R.id.memPaper_text6);
		memPaper_text7 = (TextView)findViewById(R.id.memPaper_text7);
		memPaper_text8 = (TextView)findViewById(R.id.memPaper_text8);

		// Only these four views react to taps; onClick tells them apart by view id.
		half_yearLayout.setOnClickListener(this);
		one_yearLayout.setOnClickListener(this);
		memPaper_btn.setOnClickListener(this);
		memPaper_AreaBtn.setOnClickListener(this);
		//设置报纸图片的大小，宽高比120:90
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Height is 75 scaled pixels; with scaledDensity 2 that gives 150 px, and the width
		// becomes 150*120/90 = 200 px.
		memPaper_paperImg.getLayoutParams().height =(int)(75f*dm.scaledDensity);
		memPaper_paperImg.getLayoutParams().width =(int)(((75f*dm.scaledDensity)*120f)/90f);
		
		
		//获取网络信息
		if (AppUtil.checkNetWork(this)) {
			// Without a network the fetch is skipped and paperObj stays null, so the submit button
			// later does nothing after the name and phone checks.
			getPaper();
		} else {
			MyApplication.showToast(this, "网络连接失败");
		}
		
		SharedPreferences sp=getSharedPreferences("model",  Context.MODE_PRIVATE);
		which=sp.getString("which", "");
		// Runs after every view is bound, because both palette branches write to nearly all the
		// fields set above.
		upDateNotify(which);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that arrives after the screen is gone then finds its dialog closed already.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	//按返回键时触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes with the slide animation and super still receives the key, so the
		// return value comes from the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);//关闭Activity的动画效果
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*点击顶部布局左边按钮时触发*/
	@Override
	public void topLeftClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);//关闭Activity的动画效果
	}

	public void topRightClick(View v) {
	}
	
	
	
	//获取报纸
	public void getPaper(){
		// Created on the main thread, so handleMessage runs there and can update the views. what 0
		// means success, 1 a server message and 2 no reply.
		final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// Stored for the submit click, which reads the price and the two period totals
					// from it.
					paperObj=(PaperObj)msg.obj;
					memPaper_year.setText(paperObj.getYear());//年份
					memPaper_price.setText(""+paperObj.getPrice()+"元/份");//价格
					one_year.setText(getString(R.string.oneYear_RMB)+paperObj.getOne_year_total());//大陆/一年
					half_year.setText(getString(R.string.halfYear_RMB)+paperObj.getHalf_year_total());//大陆/半年
					// The digest appears only when the server sends real text. An empty value or
					// the literal string "null" leaves the view in its layout state.
					if(!(TextUtils.isEmpty(paperObj.getDigest())) && !("null".equals( paperObj.getDigest()))){
						tv_digest.setVisibility(View.VISIBLE);
						tv_digest.setText(paperObj.getDigest());
					}
						//图片，图片缓存
						myApplication.getImageDownLoader().downloadImage(memPaper_paperImg,
							paperObj.getPhoto(), new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap, String url ,ImageView imageView) {
									if (null != bitmap) {
										imageView.setImageBitmap(bitmap);
									} 
								}
							});
					break;
				case 1:
					// On a server-side error the message comes from the returned object's own
					// text.
					PaperObj obj=(PaperObj)msg.obj;
					MyApplication.showToast(MemberPaperActivity.this, obj.getMsg());
					break;
				case 2:
					MyApplication.showToast(MemberPaperActivity.this, "获取信息失败");
				break;

				}
			};
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				// Runs the network call off the main thread. A non-null result whose error is
				// neither 0 nor 1 sends no message, so the screen is left unfilled with no toast.
				PaperObj obj=JsonUtil.getPaper();
				if (obj != null && obj.getError()==0) {
					msg.what = 0;
					msg.obj=obj;
					handler.sendMessage(msg);
				} else if (obj != null && obj.getError()==1) {
					msg.what = 1;
					msg.obj=obj;
					handler.sendMessage(msg);
				} else if(obj==null){
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	//订阅报纸
	public void toGetPaper(final String month,final String price,final String total_price,final String username,
			final String tel,final String in_address,final String out_address){
		// Result codes: 0 success, 1 bad data, 2 general failure, 3 duplicate subscription and 4
		// no reply. The dialog is dismissed before any toast, including for codes the switch
		// ignores.
		final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				
				progressDialog.dismiss();

				switch (msg.what) {
				case 0:
					MyApplication.showToast(MemberPaperActivity.this, "订阅成功");
					break;
				case 1:
					MyApplication.showToast(MemberPaperActivity.this, "订阅失败，数据有误");
					break;
				case 2:
					MyApplication.showToast(MemberPaperActivity.this, "订阅失败");
					break;
				case 3:
					MyApplication.showToast(MemberPaperActivity.this, "订阅失败，不能重复订阅");
					break;
				case 4:
					MyApplication.showToast(MemberPaperActivity.this, "连接服务器失败");
					break;
				default:
					break;
				}
			}
		};
		
		//设置Dialog的有关信息
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示：");
		progressDialog.setMessage("正在加载数据...");
		// The user can cancel the dialog by hand. That matters when the server returns an error
		// code outside 0 to 3, because then no message arrives to close it.
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				// All seven values were captured as final parameters, so the worker thread reads
				// them without touching any view.
				BaseObj obj=JsonUtil.toGetPaper(month,price,total_price,username,
						 tel, in_address, out_address);
				if (obj != null && obj.getError()==0) {
					msg.what = 0;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else if (obj != null && obj.getError()==1) {
					msg.what = 1;
					handler.sendMessage(msg);
				} else if (obj != null && obj.getError()==2) {
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (obj != null && obj.getError()==3) {
					msg.what = 3;
					handler.sendMessage(msg);
				} else if(obj==null){
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_yearLayout://一年
			one_yearImg.setBackgroundResource(R.drawable.agreement_on);
			half_yearImg.setBackgroundResource(R.drawable.agreement_off);
			year=1;
			break;
		case R.id.half_yearLayout://半年
			one_yearImg.setBackgroundResource(R.drawable.agreement_off);
			half_yearImg.setBackgroundResource(R.drawable.agreement_on);
			year=0;
			break;
		case R.id.memPaper_AreaBtn://选择省份地址模块
			// 选择省市区按钮
			Intent intent = new Intent(this, LogisticCitySelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_AREASELECT);
			break;
		case R.id.memPaper_btn://提交订阅
			String month = null;
			String name=memPaper_name.getText().toString();
			String phone = memPaper_phone.getText().toString();//联系电话
			
			String inAddress =null;
			// mProvince stays null until the area picker has returned OK once; until then the
			// typed address is sent alone.
			if(mProvince == null){
				 inAddress = memPaper_InAddress.getText().toString();//收件地址
			}else{
				// With province A, city B, district C and typed text D, the address sent is "A - B
				// - C - D".
				inAddress = mProvince+" - "+mCity+" - "+mDistricts+" - "+memPaper_InAddress.getText().toString();//收件地址
			}
			
			String outAddress = memPaper_OutAddress.getText().toString();//备注，留言
	      	
			// Name and phone must contain something besides whitespace. The stored text itself is
			// sent untrimmed.
			if(name ==null || name.trim().length()==0){
				MyApplication.showToast(this, "请输入姓名");
				return;
			} else if (phone == null || phone.trim().length() == 0) {
				//验证联系电话不为空
				MyApplication.showToast(this, "请输入联系电话");
				return;
			}
			
			//报纸信息尚未获取成功时不能提交
			if (paperObj == null) {
				// Returns silently with no toast; this covers a failed, pending or skipped fetch.
				return;
			}
			
			String total_price = null;
			// year starts at 0, so a user who never taps either row subscribes for half a year.
			// The month value names which total field was chosen.
			if(year==0){
				month = "half_year_total";
				total_price = paperObj.getHalf_year_total();
			}else if(year==1){
				month = "one_year_total";
				total_price = paperObj.getOne_year_total();
			}
			// The unit price and the chosen total both come from the fetched paperObj, not from
			// the texts on screen.
			toGetPaper(month,paperObj.getPrice(),total_price,name,phone,inAddress,outAddress);
			break;
		default:
			break;
		
		
		}
	}

	@Override
	public void upDateNotify(String style) {
		// Both branches change the same views, so switching either way fully overwrites the
		// previous palette. A null style would throw here; init passes the preference value, which
		// defaults to "".
		if (style.equals("moon")) {
			//顶层布局
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
			memPaper_scrollView.setBackgroundColor(Color.parseColor("#2b2b2b"));
			memPaper_price.setTextColor(Color.parseColor("#555555"));
			memPaper_year.setTextColor(Color.parseColor("#555555"));
			
			
			memPaper_line1.setVisibility(View.GONE);
			memPaper_line2.setVisibility(View.GONE);
			memPaper_line3.setBackgroundColor(Color.parseColor("#555555"));
    		memPaper_line4.setBackgroundColor(Color.parseColor("#555555"));
    		memPaper_line5.setBackgroundColor(Color.parseColor("#555555"));
    		memPaper_line6.setBackgroundColor(Color.parseColor("#555555"));
    		memPaper_line7.setVisibility(View.GONE);
    		memPaper_line8.setVisibility(View.GONE);
    		memPaper_line9.setBackgroundColor(Color.parseColor("#555555"));
    		memPaper_line10.setBackgroundColor(Color.parseColor("#555555"));
    		
    		
    		memPaper_view1.setBackgroundColor(Color.parseColor("#888888"));
    		memPaper_view2.setBackgroundColor(Color.parseColor("#888888"));
    		one_year.setTextColor(Color.parseColor("#641414"));
    		half_year.setTextColor(Color.parseColor("#641414"));
    		memPaper_bottomText.setTextColor(Color.parseColor("#641414"));
    		memPaper_btn.setBackgroundColor(Color.parseColor("#641414"));
    		
    		memPaper_text1.setTextColor(Color.parseColor("#888888"));
    		memPaper_text2.setTextColor(Color.parseColor("#888888"));
    		memPaper_text3.setTextColor(Color.parseColor("#888888"));
    		memPaper_text4.setTextColor(Color.parseColor("#888888"));
    		memPaper_text5.setTextColor(Color.parseColor("#888888"));
    		memPaper_text6.setTextColor(Color.parseColor("#888888"));
    		memPaper_text7.setTextColor(Color.parseColor("#888888"));
    		memPaper_text8.setTextColor(Color.parseColor("#888888"));
    		tv_digest.setTextColor(Color.parseColor("#888888"));
    		memPaper_name.setTextColor(Color.parseColor("#888888"));
    		memPaper_phone.setTextColor(Color.parseColor("#888888"));
    		memPaper_AreaBtn.setTextColor(Color.parseColor("#888888"));
    		memPaper_InAddress.setTextColor(Color.parseColor("#888888"));
    		memPaper_OutAddress.setTextColor(Color.parseColor("#888888"));
    		
    		
			
			
			
		}else {
			//顶层布局
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
			memPaper_scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
			memPaper_price.setTextColor(Color.parseColor("#666666"));
			memPaper_year.setTextColor(Color.parseColor("#666666"));
			
			
			// Undoes the hiding done by the moon branch, so a change back from the dark palette
			// restores these lines.
			memPaper_line1.setVisibility(View.VISIBLE);
			memPaper_line2.setVisibility(View.VISIBLE);
			memPaper_line3.setBackgroundColor(Color.parseColor("#dedede"));
    		memPaper_line4.setBackgroundColor(Color.parseColor("#dedede"));
    		memPaper_line5.setBackgroundColor(Color.parseColor("#dedede"));
    		memPaper_line6.setBackgroundColor(Color.parseColor("#dedede"));
    		memPaper_line7.setVisibility(View.VISIBLE);
    		memPaper_line8.setVisibility(View.VISIBLE);
    		memPaper_line9.setBackgroundColor(Color.parseColor("#dedede"));
    		memPaper_line10.setBackgroundColor(Color.parseColor("#dedede"));
    		
    		
    		memPaper_view1.setBackgroundColor(Color.parseColor("#f0f0f0"));
    		memPaper_view2.setBackgroundColor(Color.parseColor("#f0f0f0"));
    		one_year.setTextColor(Color.parseColor("#d82c20"));
    		half_year.setTextColor(Color.parseColor("#d82c20"));
    		memPaper_bottomText.setTextColor(Color.parseColor("#d82c20"));
    		memPaper_btn.setBackgroundColor(Color.parseColor("#d82c20"));
    		
    		memPaper_text1.setTextColor(Color.parseColor("#333333"));
    		memPaper_text2.setTextColor(Color.parseColor("#333333"));
    		memPaper_text3.setTextColor(Color.parseColor("#333333"));
    		memPaper_text4.setTextColor(Color.parseColor("#333333"));
    		memPaper_text5.setTextColor(Color.parseColor("#333333"));
    		memPaper_text6.setTextColor(Color.parseColor("#333333"));
    		memPaper_text7.setTextColor(Color.parseColor("#333333"));
    		memPaper_text8.setTextColor(Color.parseColor("#333333"));
    		tv_digest.setTextColor(Color.parseColor("#333333"));
    		memPaper_name.setTextColor(Color.parseColor("#333333"));
    		memPaper_phone.setTextColor(Color.parseColor("#333333"));
    		memPaper_AreaBtn.setTextColor(Color.parseColor("#333333"));
    		memPaper_InAddress.setTextColor(Color.parseColor("#333333"));
    		memPaper_OutAddress.setTextColor(Color.parseColor("#333333"));
			
			
		}
		
	}

	/**
	 * Set by onActivityResult from the picker's extras and joined into the delivery address by the
	 * submit click.
	 */
	String mProvince;
	String mCity;
	String mDistricts;
	private static final String PROVINCE = "选择省份";
	private static final String CITY = "选择市";
	private static final String DISTRICTS = "选择区";
	int provinceInt,cityInt;
	//点击“选择省份地址”按钮之后，其中内容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code leaves the previous selection and the
		// button label unchanged.
		if (resultCode == Activity.RESULT_OK&& requestCode == REQUEST_CODE_AREASELECT) {
			// 省市区
			mProvince = "";
			mCity = "";
			mDistricts = "";
			// These extras replace the empty strings set just above. A missing extra yields null
			// here, since getStringExtra returns null for an absent key.
			mProvince = data.getStringExtra("sheng");
			mCity = data.getStringExtra("city");
			mDistricts = data.getStringExtra("area");

			// The label skips an empty city or district: province P, city "" and district X gives
			// "P,X". The label uses commas, while the submitted address uses " - ".
			String addr = mProvince;
			if (!TextUtils.isEmpty(mCity)) {
				addr += "," + mCity;
			}
			if (!TextUtils.isEmpty(mDistricts)) {
				addr += "," + mDistricts;
			}

			memPaper_AreaBtn.setText(addr);
		}
	}


}
