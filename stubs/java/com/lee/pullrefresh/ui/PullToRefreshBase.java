/*
 * Stand-in for the pull-to-refresh library (com.lee.pullrefresh.ui): a small working replacement.
 * A vertical layout with a header line, the refreshable view and a footer line. Dragging down
 * while the view is at its top, and letting go after the threshold, refreshes;
 * dragging up at its end loads more if pull loading is enabled and there
 * is more data. The listener is called on the main thread; the app reports the end with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header, footer;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean pullLoadEnabled = true, scrollLoadEnabled, hasMoreData = true;
	private boolean refreshing, loading;
	private CharSequence lastUpdatedLabel;
	/** 1 while dragging down at the top, -1 while dragging up at the end, 0 otherwise. */
	private int dragging;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = line(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = line(context);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView line(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		t.setVisibility(GONE);
		return t;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item from the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last item to the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
		showFooter();
	}

	protected boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public void setHasMoreData(boolean more) {
		hasMoreData = more;
		loading = loading && more;
		showFooter();
	}

	protected boolean hasMoreData() {
		return hasMoreData;
	}

	/** Shown in the header under the state; null shows none. */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		if (header.getVisibility() == VISIBLE) {
			showHeader(String.valueOf(header.getTag()));
		}
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		showFooter();
	}

	private void startRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		showHeader("正在刷新...");
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	/** Loads more (pull-up or scroll loading), unless already loading or there is no more data. */
	protected void startLoading() {
		if (loading || refreshing || !hasMoreData) {
			return;
		}
		loading = true;
		showFooter();
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	private void showHeader(String state) {
		header.setTag(state);
		header.setText(lastUpdatedLabel == null ? state : state + "\n最后更新: " + lastUpdatedLabel);
		header.setVisibility(VISIBLE);
	}

	private void showFooter() {
		if (loading) {
			footer.setText("正在加载...");
		} else if (scrollLoadEnabled && !hasMoreData) {
			footer.setText("没有更多数据了");
		}
		footer.setVisibility(loading || (scrollLoadEnabled && !hasMoreData) ? VISIBLE : GONE);
	}

	private int threshold() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging == 0 && !refreshing && !loading) {
				if (dy > slop && isReadyForPullDown()) {
					dragging = 1;
				} else if (-dy > slop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
					dragging = -1;
				}
			}
			break;
		}
		return dragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0) {
				onInterceptTouchEvent(ev);
			}
			float pulled = (ev.getY() - downY) * dragging;
			if (dragging == 1) {
				// Only the header text changes during the pull, whereas the pull-to-refresh
				// library moves the header and the view along with the finger.
				showHeader(pulled >= threshold() ? "松开刷新" : "下拉刷新");
			} else if (dragging == -1) {
				footer.setText(pulled >= threshold() ? "松开加载更多" : "上拉加载更多");
				footer.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& (ev.getY() - downY) * dragging >= threshold();
			int was = dragging;
			dragging = 0;
			if (was == 1) {
				if (release) {
					startRefreshing();
				} else {
					header.setVisibility(GONE);
				}
			} else if (was == -1) {
				if (release) {
					startLoading();
				} else {
					showFooter();
				}
			}
			return true;
		}
		return false;
	}
}
