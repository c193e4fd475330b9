/*
 * Flows its children into rows. onMeasure measures each visible child against the parent's spec
 * and runs arrange without placing anything, only to get the size. onLayout runs the same arrange
 * with the final width to place the children, so both passes break rows at the same children.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the search screen's hot words) out left to right in rows, starting a new row
 * when the next child does not fit. Children are 8dp apart in both directions.
 */
public class MyViewGroup extends ViewGroup {
	private int gap;

	public MyViewGroup(Context context) {
		super(context);
		// 8dp rounded to whole pixels; at density 1.5 this gives 12.
		gap = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		int[] size = arrange(maxWidth, false);
		// resolveSize keeps the content size under AT_MOST unless it exceeds the limit, and takes
		// the given size under EXACTLY.
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec),
				resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l, true);
	}

	/**
	 * Places the measured children in rows within maxWidth, laying them out when layout is true.
	 * Returns the used width and height, paddings included.
	 */
	private int[] arrange(int maxWidth, boolean layout) {
		int right = maxWidth == Integer.MAX_VALUE ? maxWidth : maxWidth - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example: width 300, no padding, gap 8 and three children 100 wide. They start at x 0
			// and 108; the third would end at 316, so it opens a row at y = first row height + 8.
			// The x > left test puts a child wider than the row alone on its own row, without
			// leaving an empty row before it.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		return new int[] { usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom() };
	}
}
