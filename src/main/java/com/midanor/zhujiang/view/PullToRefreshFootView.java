/*
 * Wraps a list from XML in a vertical LinearLayout, with a header placeholder before it and a
 * tappable footer after it. The constructor adds the placeholder before inflation adds the XML
 * children. onFinishInflate then stretches the list and appends the footer, so the footer and the
 * progress and text fields exist only after inflation from XML. The refreshing flag links onClick
 * and onFooterRefreshComplete: a tap starts one load, and further taps are ignored until the
 * caller reports it done.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.zhujiang.R;

/**
 * A vertical box around a list that ends with a "more" footer (layout refresh_footer). Tapping the
 * footer shows the loading state and calls the OnFooterRefreshListener; the caller ends it with
 * onFooterRefreshComplete. Child 0 is the (empty) header slot that callers may hide, the list from
 * the layout follows and takes the free height, and the footer is always the last child.
 */
public class PullToRefreshFootView extends LinearLayout implements View.OnClickListener {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshFootView view);
	}

	private OnFooterRefreshListener listener;
	private ProgressBar progress;
	private TextView text;
	private boolean refreshing;

	public PullToRefreshFootView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Zero height, so it takes no room until a caller changes it.
		addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Starts at 1 to skip the placeholder; height 0 with weight 1 makes the list take whatever
		// height the other children leave.
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
				lp.height = 0;
				lp.weight = 1;
			}
		}
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		progress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		text = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footer.setOnClickListener(this);
		addView(footer);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A tap with no listener set changes nothing, so the footer never enters the loading state
		// with no one to end it.
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		progress.setVisibility(View.VISIBLE);
		text.setText("加载中...");
		listener.onFooterRefresh(this);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		progress.setVisibility(View.GONE);
		text.setText("更多");
	}
}
