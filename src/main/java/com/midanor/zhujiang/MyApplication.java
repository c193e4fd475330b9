/*
 * Application object shared by all screens: it keeps the list of open screens and a separate
 * watcher list, and pushes day/night style changes to both. It restores the logged-in user from
 * preferences and sets up the image loader once in onCreate. It also holds screen size and swipe
 * gesture state that screens read and write through plain getters and setters, plus static helpers
 * for toasts, alert dialogs and quitting the process.
 */
package com.midanor.zhujiang;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.midanor.zhujiang.entity.MyChannelObj;
import com.midanor.zhujiang.entity.UserObj;
import com.midanor.zhujiang.service.Watched;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.ImageDownLoader;
import com.midanor.zhujiang.util.JsonStringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements Watched{
	/**
	 * One Toast reused by showToast, so a fast series of messages replaces the text on screen
	 * instead of queueing one toast per call.
	 */
	private static Toast mtoast ;
	private boolean enableToMoveRght=true;//右动页面时，原层layout是否能动
	private boolean isLeft=true;//是否是由左向右移动
	private float actionDown;
	/**
	 * notifyWatcher walks this list, then the watchers filled by addWatcher that are not in it.
	 */
	public List<Watcher> activityList = new ArrayList<Watcher>();// 存放所有activity的集合
	private UserObj userObj=null;
	private String locat="";
	private int winHeightPix;
	private int winWidthPix;
	
	//添加频道用
	private MyChannelObj myChannelObj;

	//异步加载图片用的
	private ImageDownLoader imageDownLoader;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)  
	@Override
	public void onCreate() {
		super.onCreate();
		imageDownLoader=new ImageDownLoader(this);
		
		// Must run before any screen asks ImageLoader.getInstance() to display an image, and
		// Application.onCreate runs before any activity is created.
		initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
		// Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, and the disk cache at 50 MB
		// or 100 files. LIFO means the most recently requested image loads first, which suits
		// fast-scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(4)//设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()//防止在内存缓存中储存相同图片的多个尺寸
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//用MD5给每个图像生成一个独一无二的文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)//设置加载显示图像的队列
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))//最大内存缓存
				.memoryCacheSize(2 * 1024 * 1024) //内存缓存最大2M
				 .discCacheSize(50 * 1024 * 1024) //磁盘缓存最大50M
	            .discCacheFileCount(100) //磁盘缓存文件数
				.writeDebugLogs() //调试日志
				.build();
		// Initialize ImageLoader with configuration.
				ImageLoader.getInstance().init(config);
	}

	//获取定位结果.
	public String getLocation(){
		return this.locat;
	}
	
	/**
	 * Adds only if absent, so calling it twice for the same screen leaves one entry.
	 */
	public void addActivity(Watcher activity) {
		if(!activityList.contains(activity))
			activityList.add(activity);
	}
	
	/**
	 * Finishes every non-null screen in acs, then System.exit(0) ends the whole process, so
	 * nothing after this call runs.
	 */
	public static void exitOut(List<Activity>acs){
		for (Activity activity:acs) {
			if(activity!=null){
				activity.finish();
			}
		}
		System.exit(0);
    } 
	
	public static void showToast(Context context,String str){
        if(mtoast != null)
        {
            mtoast.setText(str);
        }
        else
        {
            // Built from the application context, so the static toast keeps no reference to the
            // calling screen.
            mtoast = Toast.makeText(context.getApplicationContext() , str , Toast.LENGTH_SHORT);
        }
        mtoast.show();
    }
	
	public static void alert(Context context,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		// A null listener still shows the button, and tapping it just dismisses the dialog.
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}
	
	/**
	 * Opened lazily on first use by setModelShare or getModelShare. This is the "Model" file with
	 * an int key, separate from the "model" file whose "which" string notifyWatcher writes.
	 */
	SharedPreferences sp;
	public void setModelShare(int model){
		if(sp==null){
			sp=getSharedPreferences("Model",Activity.MODE_PRIVATE);
		}
		Editor e= sp.edit();
		e.putInt("model", model);
		e.commit();
		e.clear();
	}
	
	public int getModelShare(){
		if(sp==null){
			sp=getSharedPreferences("Model",Activity.MODE_PRIVATE);
		}
		// -1 means no mode has been saved yet.
		return sp.getInt("model", -1);
	}

	/**
	 * Filled by addWatcher and may hold screens that are also in activityList. Duplicates are
	 * allowed because addWatcher does not check, and ArrayList.remove drops only the first match,
	 * so a watcher added twice stays registered once after one removeWatcher.
	 */
	private ArrayList<Watcher> watchers = new ArrayList<Watcher>();

	public MyChannelObj getMyChannelObj() {
		return myChannelObj;
	}

	public void setMyChannelObj(MyChannelObj myChannelObj) {
		this.myChannelObj = myChannelObj;
	}
	
	public UserObj getUserObj() {
		// After a restart the logged-in user comes back from the saved login reply.
		if (userObj == null && !getSharedPreferences("userLoginInfo", MODE_PRIVATE).getString("token", "").equals("")) {
			userObj = JsonStringUtil.toLogin(getSharedPreferences("UserObj", MODE_PRIVATE).getString("UserJson", ""));
		}
		return userObj;
	}

	public void setUserObj(UserObj userObj) {
		this.userObj = userObj;
	}
	
	public ImageDownLoader getImageDownLoader() {
		return imageDownLoader;
	}

	public void setImageDownLoader(ImageDownLoader imageDownLoader) {
		this.imageDownLoader = imageDownLoader;
	}

	public float getActionDown() {
		return actionDown;
	}

	public void setActionDown(float actionDown) {
		this.actionDown = actionDown;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}
	
	public boolean isEnableToMoveRght() {
		return enableToMoveRght;
	}
	
	public void setEnableToMoveRght(boolean enableToMoveRght) {
		this.enableToMoveRght = enableToMoveRght;
	}
	
	public int getWinHeightPix() {
		return winHeightPix;
	}

	public void setWinHeightPix(int winHeightPix) {
		this.winHeightPix = winHeightPix;
	}
	
	public int getWinWidthPix() {
		return winWidthPix;
	}

	public void setWinWidthPix(int winWidthPix) {
		this.winWidthPix = winWidthPix;
	}
	
	@Override
	public void addWatcher(Watcher watcher) {
		watchers.add(watcher);
	}

	@Override
	public void removeWatcher(Watcher watcher) {
		watchers.remove(watcher);
	}

	@Override
	public void notifyWatcher(Context context,String style) {
		//通知的同时将模式写入共享数据
		SharedPreferences sp=context.getSharedPreferences("model",Activity.MODE_PRIVATE);
		// Committed before notifying, so any watcher that rereads the "which" key during
		// upDateNotify sees the new style.
		Editor e= sp.edit();
		e.putString("which", style);
		e.commit();

		// Merging into a fresh list means a screen in both lists is notified only once. It also
		// lets watchers add or remove themselves during the loop without disturbing the iteration.
		List<Watcher> all = new ArrayList<Watcher>(activityList);
		for (Watcher w : watchers)
			if (!all.contains(w))
				all.add(w);
		for (Watcher w : all) {
			// Each call is guarded, so an exception from one watcher does not stop the rest from
			// switching style.
			try{
				w.upDateNotify(style);
			}catch(Exception e1){
				System.out.println("notifyWatcher error: "+e1);
			}
		}
	}
	
}
