/*
 * Each page is one of the given views: instantiateItem adds the view to the pager and returns it
 * as the page key, isViewFromObject matches by identity, and destroyItem removes it again. A view
 * must not still be attached elsewhere when its page is built, because addView throws for a child
 * that already has a parent.
 */
package com.midanor.zhujiang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of a banner: page n is the n-th image view of the list.
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<ImageView> views;

	public MyPagerAdapter(List<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// The list is read on every call, so its size is the page count.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
