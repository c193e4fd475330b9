/*
 * A horizontal layout that reveals a left-hand menu by changing the menu's left margin as the
 * finger drags, then animates it fully open or closed on release. setMyContent must be called
 * before any touch, because it sizes the menu and content from the screen width and fetches
 * MyApplication. MyApplication's shared touch-down position and isLeft flag drive the gesture.
 * onInterceptTouchEvent tracks moves and velocity, and on release the want/should helpers pick a
 * direction. ScrollTask then steps the margin on a background thread, publishes each step to the
 * UI thread and finally flips isLeft.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;

import java.util.ArrayList;

public class MyLinearLayout extends LinearLayout {

	private View content;

	private View menu;

	private LinearLayout.LayoutParams menuParams;

	private int screenWidth;

	/**
	 * A left margin of 0 puts the menu's left edge at the screen edge, which means fully open.
	 */
	private int rightEdge = 0;

	/**
	 * initValues replaces this value with one sixth of the screen width, so 120 holds only until
	 * then.
	 */
	private int menuPadding = 120;

	private float xDown;

	private float xMove;

	private float xUp;

	/**
	 * ScrollTask writes this flag on its background thread, and touch handling reads it on the UI
	 * thread.
	 */
	private boolean isMenuVisible;

	private VelocityTracker mVelocityTracker;

	/**
	 * The value is in pixels per second and is compared with the absolute horizontal velocity.
	 */
	public static final int SNAP_VELOCITY = 1000;
	
	private int leftEdge; // 左边缘的Padding
	
	Context context;
	
	public MyLinearLayout(Context context) {
		super(context);
	}

	ViewPager viewPager;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	MyApplication myApplication;
	public void setMyContent( Context context , View content, View menu, ViewPager viewPager) {

		this.context = context;
		this.content = content;
		this.viewPager = viewPager;
		this.menu = menu;
		initValues();

		myApplication = (MyApplication) context.getApplicationContext();
	}

	private void initValues() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // WindowManager
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Example: on a 1080 px screen, menuPadding is 180, the menu is 900 wide and leftEdge is
		// -900, so the menu starts hidden just off the left side.
		menuPadding = screenWidth*1/6;
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams(); // 获取菜单布局的参数，这里主要是设置leftMargin值，来实现菜单的显示与隐藏。
		menuParams.width = screenWidth - menuPadding; // 把菜单布局的宽度设置为：屏幕的宽度-menuPadding
		leftEdge = -menuParams.width; // menu的左边界（padding值）
		menuParams.leftMargin = leftEdge; // 将menu的marginLeft值设置为左边界，使菜单隐藏在屏幕左侧
		content.getLayoutParams().width = screenWidth; // 把内容布局的宽度设为一个屏幕的宽度
		
	}
	
	public void setTexts(String[] mStrs,ArrayList<TextView> mTextViews){
		strs=mStrs;
		texts = mTextViews;
	}

	/***
	 * 拦截触摸事件，根据手指的滑动显示或隐藏菜单。
	 * 返回true时拦截后续事件，返回false时事件继续传递给子控件。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// The distance is measured from the down position kept in MyApplication, not from the
			// xDown recorded here.
			int distanceX = (int) (xMove - myApplication.getActionDown()); // 移动的距离
			Log.i("distanceX2===>", ""+distanceX);
			
			// When isLeft is false, every drag moves the menu. When it is true, only rightward
			// drags on the first ViewPager page do.
			if(!myApplication.isLeft()){
				// 让菜单布局跟随着手指的移动而移动
				if (isMenuVisible) { // 当菜单可见的时候（显示状态）
					// Example: if the menu is visible, a distanceX of -300 gives a margin of -300.
					// If it is hidden, 300 gives -900+300 = -600. Both are then clamped to
					// [leftEdge, 0].
					menuParams.leftMargin = distanceX;
				} else { // 菜单不可见时（隐藏状态）
					menuParams.leftMargin = leftEdge
							+ distanceX;
				}
				if (menuParams.leftMargin < leftEdge) { // 当手指向左边移动，leftMargin不能小于leftEdge
					menuParams.leftMargin = leftEdge;
				} else if (menuParams.leftMargin > rightEdge) { // 当手指向右边移动，leftMargin不能大于rightEdge
					menuParams.leftMargin = rightEdge;
				}
				menu.setLayoutParams(menuParams);
				break;
			}
			//当翻到其他新闻板块时，内容布局不跟随移动
			if(myApplication.isLeft()
					&&distanceX>0&&viewPager.getCurrentItem()==0){
				// 让菜单布局跟随着手指的移动而移动
				if (isMenuVisible) { // 当菜单可见的时候（显示状态）
					menuParams.leftMargin = distanceX;
				} else { // 菜单不可见时（隐藏状态）
					menuParams.leftMargin = leftEdge
							+ distanceX;
				}
				if (menuParams.leftMargin < leftEdge) { // 当手指向左边移动，leftMargin不能小于leftEdge
					menuParams.leftMargin = leftEdge;
				} else if (menuParams.leftMargin > rightEdge) { // 当手指向右边移动，leftMargin不能大于rightEdge
					menuParams.leftMargin = rightEdge;
				}
				menu.setLayoutParams(menuParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i("ACTION_UP2===>", "ACTION_UP2");
			xUp = event.getRawX();
			//当前位于移动菜单
			if(!myApplication.isLeft()){
				// When isLeft is false, every release closes the menu and consumes the event.
				scrollToContent();
				return true;
			}
			//当前位于移动内容
			if(myApplication.isLeft()){
				if (viewPager.getCurrentItem() == 0) {
					if (wantToShowMenu()) { // 当向右滑动界面是，如果可以显示菜单了
						if (shouldScrollToMenu()) { // 应该显示或隐藏此选项？
							scrollToMenu(); // 显示
						} else {
							scrollToContent(); // 隐藏
						}
					} else if (wantToShowContent()) { // 当向左滑动界面是，如果可以显示隐藏菜单了
						if (shouldScrollToContent()) { // 应该显示或隐藏？
							scrollToContent(); // 隐藏
						} else {
							scrollToMenu(); // 显示
						}
					}
					// Recycling the tracker here makes the next gesture obtain a fresh one through
					// createVelocityTracker.
					recycleVelocityTracker();
				}
			}
			break;
		
		}
		// Returning false lets the children, such as the ViewPager, keep receiving the events.
		return false;
	}
	
	// 判断是否应该显示内容（隐藏菜单）
	private boolean wantToShowContent() {
		return xUp - myApplication.getActionDown() < 0
				&& isMenuVisible;
	}

	// 判断菜单是否应该显示出来
	private boolean wantToShowMenu() {

		return xUp - myApplication.getActionDown() > 0
				&& !isMenuVisible;
	}

	/**
	 * 判断是否应该滚动将menu展示出来。如果手指移动距离大于屏幕的1/2,或者手指移动速度大于SNAP_
	 * VELOCITY， 就认为应该滚动将menu展示出来。
	 * 
	 * @return 如果应该将menu展示出来返回true，否则返回false。
	 */
	private boolean shouldScrollToMenu() {
		// Example: on a 1080 px screen, a rightward drag of more than 540 px, or a fling faster
		// than 1000 px/s, opens the menu.
		return xUp - myApplication.getActionDown() > screenWidth / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 判断是否应该滚动将menu隐藏起来。content的左边缘大于屏幕1/2或者手指移动速度大于SNAP_VELOCITY，
	 * 就认为应该滚动将menu隐藏起来。
	 * 
	 * @return 如果应该将menu隐藏起来返回true，否则返回false。
	 */
	private boolean shouldScrollToContent() {
		// Example: with a 1080 px screen and menuPadding 180, a leftward drag of 400 gives 400+180
		// = 580 > 540, so the menu closes.
		return myApplication.getActionDown() - xUp + menuPadding > screenWidth / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 以正的滚动速度将menu滚动展示出来
	 */
	public void scrollToMenu() {
		// The menu moves 200 px per step with 20 ms between steps. From -900 it goes to -700,
		// -500, -300 and -100, then clamps to 0, in roughly 80 ms.
		new ScrollTask().execute(200);
	}

	/**
	 * 以负的滚动速度将menu滚动隐藏起来
	 */
	public void scrollToContent() {
		new ScrollTask().execute(-200);
	}

	/**
	 * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 *            content界面的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 获取手指在content界面滑动的速度。
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// An argument of 1000 makes the reported velocity pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		int num;
		
		@Override
		protected Integer doInBackground(Integer... speed) {
			// The sign of the speed is kept so onPostExecute knows which direction ran.
			num = speed[0];
			int leftMargin = menuParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				// The loop ends only when the margin passes an edge, where it is clamped; the
				// clamped value is returned for onPostExecute.
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				MyLinearLayout.this.sleep(20);
			}
			// The visibility flag follows the speed's sign and is set before onPostExecute runs.
			if (speed[0] > 0) {
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
		}

		/**
		 * 更新menu界面的leftMargin值。
		 * 
		 * @param leftMargins
		 *            更新的值
		 */
		@Override
		protected void onProgressUpdate(Integer... leftMargins) {
			menuParams.leftMargin = leftMargins[0];
			menu.setLayoutParams(menuParams);
		}

		/**
		 * 滚动执行完毕后设置menu最终的leftMargin值，并记录菜单是否已隐藏
		 */
		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
			
			// Opening sets isLeft to false and closing sets it to true, which decides which branch
			// the next touch takes.
			if(num>0){
				myApplication.setLeft(false);
				
			}else{
				myApplication.setLeft(true);
			}
			viewPager.setCurrentItem(viewPager
					.getCurrentItem());
		}
	}
	/**
	 * An interrupt is printed and swallowed, so a running scroll keeps stepping.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	String []strs;
	ArrayList<TextView> texts;
	boolean flag = false;
}
