/*
 * Adds nothing to the parent; the ad views are passed straight through, so page n shows view n.
 */
package com.midanor.zhujiang.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The ad banner pages of the news list (NewsAdapter): one page per ad image.
 */
public class HomeTopAdapter extends MyPagerAdapter {

	public HomeTopAdapter(ArrayList<ImageView> imageViews) {
		super(imageViews);
	}
}
