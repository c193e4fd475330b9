/*
 * Stand-in for the pull-to-refresh library's list (com.lee.pullrefresh.ui): PullToRefreshBase
 * around a ListView. With scroll loading enabled and more data, scrolling the list to its end
 * loads more (onPullUpToRefresh), as the user scrolls or when the scroll stops there.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private int scrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == SCROLL_STATE_IDLE) {
			loadAtEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only while the user scrolls: a layout pass also reports onScroll, at rest.
		if (scrollState != SCROLL_STATE_IDLE) {
			loadAtEnd();
		}
	}

	private void loadAtEnd() {
		if (isScrollLoadEnabled() && hasMoreData() && getRefreshableView().getCount() > 0 && isReadyForPullUp()) {
			startLoading();
		}
	}
}
