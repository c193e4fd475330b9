/*
 * Static helpers shared across the app, with no state except the scratch BigDecimal used by
 * setNum2. They convert between dp and pixels, hex-encode hashes and bytes, check connectivity,
 * validate the registration, login and tip forms, read the app version, open the share dialog,
 * clear or save small SharedPreferences entries, and mask bitmaps into circles. Each form check
 * shows at most one toast and returns whether the form may be sent. All of them use checkPhone for
 * the number, and CheckUpdateApp relies on getVersionName.
 */
package com.midanor.zhujiang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	
	/**
	 * Overwritten on every setNum2 call, so it only ever holds the last rounded value.
	 */
	static BigDecimal bd;
	
	/**
	 * Adds 0.5 before truncating to int, so the result is rounded to the nearest whole pixel; e.g.
	 * 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, returned as 21.0.
	 */
	public static float DipToPixels(Context context,float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Not rounded, unlike DipToPixels: 21 pixels at density 2.0 gives 10.5.
	 */
	public static float PixelsToDip(Context context,int Pixels) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
        float dips = Pixels / SCALE;
        return dips;
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters; the checked exceptions
	 * are rethrown unchecked, and a null string throws NullPointerException.
	 */
	public static String md5(String string) {
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }

	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        // Masking with 0xFF maps negative bytes to 0-255, and toHexString drops leading zeros,
	        // so a byte 0x0a is padded to "0a" to keep two characters per byte.
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
	
	/**
	 * True if any network reported by the ConnectivityManager is CONNECTED; an empty list yields
	 * false.
	 */
	public static boolean checkNetWork(Context context) {
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo[] = connectivitymanager.getAllNetworkInfo();
		for (int i = 0; i < networkinfo.length; i++)
			if (networkinfo[i].getState() == android.net.NetworkInfo.State.CONNECTED)
				flag = true;
		return flag;
	}
	
	//注册信息判断
	public static boolean judgeRegistInfo(Context context,String phone, String pwd1,String pwd2) {
		// Checks run in a fixed order and stop at the first failure, so exactly one toast appears:
		// empty phone, empty password, empty confirmation, phone format, mismatch, then length.
		// Null arguments throw on isEmpty.
		boolean isOkToRegist = false;
		boolean isPhone = false;
		boolean isPwdSame = false;
		if (phone.isEmpty()){
			MyApplication.showToast(context,"请填写手机号");
		}
		else if (pwd1.isEmpty()){
			MyApplication.showToast(context,"请输入密码");
		}
		else if (pwd2.isEmpty()){
			MyApplication.showToast(context,"请输入确认密码");
		}
		else {
			isPhone = checkPhone(phone);
			isPwdSame = pwd1.equals(pwd2)?true:false;
			if (!isPhone){
				MyApplication.showToast(context,"手机号格式不正确！");
			}else if (!isPwdSame){
				MyApplication.showToast(context,"两次密码输入不一致！");
			}else if (pwd1.length() < 6 || pwd1.length() > 20){
				MyApplication.showToast(context,"密码长度必须6-20位之间！");
			}else{
				isOkToRegist = true;
			}
		}
		return isOkToRegist;
	}
	//登陆信息判断
	public static boolean judgeLoginInfo(Context context,String phone, String pwd1) {
		boolean isOkToRegist = false;
		if (phone.isEmpty()){
			MyApplication.showToast(context,"请填写手机号");
		}
		else if (pwd1.isEmpty()){
			MyApplication.showToast(context,"请输入密码");
		}
		else {
			boolean isPhone = checkPhone(phone);
			if (!isPhone){
				MyApplication.showToast(context,"手机号格式不正确！");
			}else if (pwd1.length() < 6 || pwd1.length() > 20){
				MyApplication.showToast(context,"密码长度必须6-20位之间！");
			}else{
				isOkToRegist = true;
			}
		}
		return isOkToRegist;
	}
	
	//报料信息判断
		public static boolean judgeBaoLiaoInfo(Context context,String name,String tel, String content) {
			// The contact number must also pass checkPhone, so an 8-digit number is rejected even
			// though it is not empty.
			boolean isOkToRegist = false;
			if (name.isEmpty()){
				MyApplication.showToast(context,"请输入姓名");
			}else if (tel.isEmpty()){
				MyApplication.showToast(context,"请输入联系电话");
			}else if (content.isEmpty()){
				MyApplication.showToast(context,"请输入爆料内容");
			}else{
				if (!checkPhone(tel)){
					MyApplication.showToast(context,"手机号格式不正确！");
				}else{
					isOkToRegist = true;
				}
			}
			return isOkToRegist;
		}
	
	/**
	 * Accepts exactly 11 digits starting with 1 whose second digit is 3-9: "13812345678" matches,
	 * "12812345678" and the 10-digit "1381234567" do not.
	 */
	public static boolean checkPhone(String phone) {
		Pattern pattern = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();

	}
	
	/**
	 * Returns 0 if the app's own package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager nPackageManager = context.getPackageManager();
		try {
			PackageInfo nPackageInfo = nPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = nPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string if the lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager nPackageManager = context.getPackageManager();
		try {
			PackageInfo nPackageInfo = nPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = nPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName;

	}
	
	/**
	 * Rounds half up to two decimals; BigDecimal.valueOf uses the double's decimal string, so
	 * 2.345 gives "2.35" and 1.0 gives "1.00". A null num throws on unboxing.
	 */
	public static String setNum2(Double num){
	     bd = BigDecimal.valueOf(num);   
	     bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);   
	     return bd.toString();
	}
	
	/**
	 * The share icon resource is written as a JPEG to a fixed folder on external storage so the
	 * share dialog can attach it by path. Any exception, such as an unwritable file, ends the
	 * method silently before the dialog shows.
	 */
	public static void showShare(Context context,PlatformActionListener actionListener,String Ntitle,String digest,String shareUrl) {
		System.out.println("actionListener "+actionListener);
		try {
			String path = Environment.getExternalStorageDirectory().getPath();
			path += "/wuxianshunde/share.jpg";
			// An empty digest takes the title, and the URL is always appended: title "A", url "u"
			// gives "A u".
			if (digest.length() == 0) {
				digest = Ntitle;
			}
			digest += " " + shareUrl;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
			File file = new File(path);
			// The folder is created first because FileOutputStream fails when the parent directory
			// is missing.
			file.getParentFile().mkdirs();
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.close();
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			String title = context.getString(R.string.app_name);
			String s;
			// An empty shareUrl falls back to the default download page; s then serves as title
			// link, content URL and site URL.
			if (shareUrl.length() > 0) {
				s = shareUrl;
			} else {
				s = "http://app.news.example/down.html";
			}
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.share_icon, title + " - "+Ntitle);
			oks.setTitle(title + " - " + Ntitle);
			oks.setTitleUrl(s);
			oks.setText(digest);
			oks.setImagePath(path);
			oks.setUrl(s);
			oks.setComment("我在分享无限顺德App，支持顺德新闻，请点击下载。");
			oks.setSite(Ntitle);
			oks.setSiteUrl(s);
			// 启动分享GUI
			oks.show(context); 
		} catch (Exception ex) {
		}
	}
	
	//清空用户名信息
	public static void deletSharedName(Context context,String way) {
		// The file name and the key are both prefixed by way, and the value is set to an empty
		// string rather than removed.
		SharedPreferences sp = context.getSharedPreferences(way
				+ "userLoginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(way + "userName", "");
		editor.commit();
	}
	//清空用户信息
	public static void deletSharedUserJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserObj",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserJson", "");
		editor.commit();
	}
	//第三方登陆信息清空
	public static void deletSharedThree(Context context) {
		// Putting null removes each key, which undoes setSharedThree.
		SharedPreferences sp = context.getSharedPreferences("Three",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("way", null);
		editor.putString("username", null);
		editor.putString("key", null);
		editor.putString("photo", null);
		editor.commit();
	}
	
	//定时时间清空
	public static void deletSharedClock(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ClockTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("start_time", null);
		editor.putString("end_time", null);
		editor.commit();
	}
	
	//清空本地账号密码
	public static void deletSharedUserLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userLoginInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", null);
		editor.putString("userPwd", null);
		editor.commit();
	}
	
	/**
	 * Uses the same file and keys as setSharedLoginInfo and deletSharedUserLogin, storing "-1" as
	 * userPwd.
	 */
	public static void setSharedThreePwd(Context context,String username){
		SharedPreferences sp = context.getSharedPreferences("userLoginInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", username);
		editor.putString("userPwd", "-1");
		editor.commit();
	}
	
	public static void setSharedThree(Context context,String way,String username,String key,String photo){
		SharedPreferences sp = context.getSharedPreferences("Three",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("way", way);
		editor.putString("username", username);
		editor.putString("key", key);
		editor.putString("photo", photo);
		editor.commit();
	}
	
	//保存本地账号（密码不存本地）
	public static void setSharedLoginInfo(Context context,String tel, String passwd) {
		// Writes tel as userName and removes any stored userPwd, including a "-1" left by
		// setSharedThreePwd.
		SharedPreferences sp = context.getSharedPreferences("userLoginInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", tel);
		editor.putString("userPwd", null);
		editor.commit();
	}
	
	//位图转换成Byte数组
	public static byte[] BitmapToBytes(Bitmap bm){  
	         ByteArrayOutputStream stream = new ByteArrayOutputStream();  
	         bm.compress(Bitmap.CompressFormat.PNG, 100, stream);  
	         return stream.toByteArray();  
	}
	/**
	 * Same two-character lowercase encoding as md5 applies to its digest: {0x0a, (byte) 0xff}
	 * gives "0aff".
	 */
	public static String byteToString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < b.length; n++) {
			String stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1) {
				sb.append("0" + stmp);
			} else {
				sb.append(stmp);
			}
		}
		return sb.toString();
	}
	
    public static Bitmap createCircleImage(Bitmap source) {
        // Scales rather than crops to a square of the shorter side, so a 200x100 source is
        // squashed to 100x100 before masking.
        final int length = Math.min(source.getWidth(), source.getHeight());

        Bitmap mSrc = Bitmap.createScaledBitmap(source, length, length, false);
        final Bitmap output = createCircle(mSrc, length);
        return output;
    }

    /**
     * Draws an opaque circle first, then source with SRC_IN, so only pixels inside the circle keep
     * the source colour and the corners of the ARGB_8888 target stay transparent. source is drawn
     * from the top-left corner.
     */
    public static Bitmap createCircle(Bitmap source, int length) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap target = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Integer division: for length 101 the centre and radius are both 50.
        canvas.drawCircle(length / 2, length / 2, length / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }
}
