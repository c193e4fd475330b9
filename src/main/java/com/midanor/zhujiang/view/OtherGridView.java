/*
 * Measures a GridView with no real height limit, so it lays out and reports every row.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows: the channel editor puts it in a ScrollView, so it takes the
 * height of its whole content instead of scrolling by itself.
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because a MeasureSpec keeps its mode in the top two bits;
		// 536,870,911 still fits the size bits, and AT_MOST lets GridView answer with the total
		// height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
