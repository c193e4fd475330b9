/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a small working
 * replacement. attachToActivity moves the activity's content into this layout; a menu is shown
 * over the content's side (with a shadow at its edge and the rest of the content dimmed by the
 * fade degree) and hidden again, by the calls below or by a sideways swipe as the touch mode
 * allows. A tap on the dimmed content closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	// mode: 0 menu on the left, 1 on the right, 2 menu left and secondary menu right
	// touch mode: 0 swipe from the margin, 1 swipe anywhere, 2 no swipe
	// slide style (attachToActivity): 0 the whole window, 1 the content below the title

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout content, menu, secondaryMenu;
	private final View dim, shadow, secondaryShadow;
	private int mode, touchMode, shadowWidth, behindOffset;
	private FrameLayout shown;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private float downX, downY;
	private boolean swiping;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dim = new View(context);
		dim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		shadow = new View(context);
		secondaryShadow = new View(context);
		for (View v : new View[] { menu, secondaryMenu, shadow, secondaryShadow }) {
			v.setClickable(true);
			addView(v);
		}
		layoutMenus();
		hide();
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenus();
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		layoutMenus();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow.setBackgroundResource(resId);
	}

	/** The width of content that stays visible beside an open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenus();
	}

	public void setBehindWidth(int width) {
		behindOffset = getResources().getDisplayMetrics().widthPixels - width;
		layoutMenus();
	}

	public void setFadeDegree(float degree) {
		dim.setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	/** The view set as the menu. */
	public View getMenu() {
		return menu.getChildAt(0);
	}

	/** The view set as the secondary menu. */
	public View getSecondaryMenu() {
		return secondaryMenu.getChildAt(0);
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}

	public boolean isMenuShowing() {
		return shown != null;
	}

	public void showMenu() {
		show(menu);
	}

	public void showContent() {
		if (shown != null) {
			hide();
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
	}

	/**
	 * The menu opens at once with no animation and is laid over the content, which stays where it
	 * is; the SlidingMenu library instead animates the content sliding aside to uncover the menu
	 * behind it.
	 */
	private void show(FrameLayout which) {
		if (shown == which) {
			return;
		}
		hide();
		shown = which;
		dim.setVisibility(VISIBLE);
		which.setVisibility(VISIBLE);
		(which == menu ? shadow : secondaryShadow).setVisibility(VISIBLE);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	private void hide() {
		shown = null;
		for (View v : new View[] { dim, menu, secondaryMenu, shadow, secondaryShadow }) {
			v.setVisibility(GONE);
		}
	}

	/** Places the menu (left, or right in mode 1) and the secondary menu (right) with their shadows. */
	private void layoutMenus() {
		int width = Math.max(0, getResources().getDisplayMetrics().widthPixels - behindOffset);
		int side = mode == 1 ? Gravity.RIGHT : Gravity.LEFT;
		menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, side));
		secondaryMenu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		LayoutParams lp = new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT, side);
		if (side == Gravity.LEFT) {
			lp.leftMargin = width;
		} else {
			lp.rightMargin = width;
		}
		shadow.setLayoutParams(lp);
		lp = new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		lp.rightMargin = width;
		secondaryShadow.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || swiping;
	}

	/**
	 * Follows a touch on the content while no menu is open; true once it has become a sideways
	 * swipe that opened a menu. The margin is 48dp from either side in touch mode 0.
	 */
	private boolean swipe(MotionEvent ev) {
		// While a menu is open, a swipe does nothing here and only a tap on the dimmed content
		// closes it, whereas SlidingMenu also closes the menu when the user swipes the content
		// back.
		if (shown != null || touchMode == 2) {
			return false;
		}
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = touchMode == 1 || downX < margin || downX > getWidth() - margin;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping || Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
					|| Math.abs(dx) < Math.abs(ev.getY() - downY)) {
				return false;
			}
			boolean fromLeft = dx > 0;
			if (touchMode == 0 && (fromLeft ? downX >= margin : downX <= getWidth() - margin)) {
				return false;
			}
			FrameLayout target;
			if (fromLeft) {
				target = mode == 1 ? null : menu;
			} else {
				target = mode == 1 ? menu : mode == 2 ? secondaryMenu : null;
			}
			if (target == null) {
				return false;
			}
			swiping = false;
			// The menu jumps fully open as soon as the swipe is recognised, whereas SlidingMenu
			// moves the content along with the finger.
			show(target);
			return true;
		default:
			swiping = false;
			return false;
		}
	}
}
