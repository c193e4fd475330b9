/*
 * Keeps horizontal drags on the banner for itself. Every gesture starts claimed from the parents
 * and is released to them once a move has gone further vertically than sideways.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner pager at the top of a news list. The list sits in the main screen's ViewPager, so a
 * sideways drag that starts on the banner is kept from the parents: it turns the banner page, not
 * the category tab. A mostly vertical drag is handed back so the list still scrolls.
 */
public class MyGuangGaoPager extends ViewPager {
	private float downX, downY;

	public MyGuangGaoPager(Context context) {
		super(context);
	}

	public MyGuangGaoPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer-index bits, so a secondary pointer's events do not match these
		// cases.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Measured from the down point, not from the last move; once released, the claim
				// is not made again until the next down, so a drag that turned vertical stays with
				// the list.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
