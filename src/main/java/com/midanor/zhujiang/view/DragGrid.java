/*
 * Gives the user's grid in the channel editor a type of its own while taking all behaviour from
 * OtherGridView: it measures to its full content height and adds nothing.
 */
package com.midanor.zhujiang.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the user's channels in the channel editor. Channels move between the grids by taps
 * (ChannelActivity's OnItemClickListener), so it is a full-height grid like OtherGridView.
 */
public class DragGrid extends OtherGridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
