/*
 * Serves pages from a fixed list of fragments. Before each page is built, any fragment already
 * registered under that page's tag that is not the list's fragment for that position is removed,
 * so the superclass attaches the new one instead of reusing the stale one.
 */
package com.midanor.zhujiang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per fragment of the list. FragmentPagerAdapter finds a page's fragment again by the
 * tag "android:switcher:<pager id>:<position>", so after a new adapter with new fragments is set
 * on the same pager (MainActivity rebuilds its tabs when the channels change) the fragment an
 * earlier adapter left at that position is removed first, and the page shows the new one.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The same manager given to the superclass, kept here to look up and remove stale fragments.
	 */
	private FragmentManager fragmentManager;
	private List<Fragment> fragments;

	public MainViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment old = fragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		// A fragment that is already the right one is left alone, so an ordinary re-layout does
		// not remove it.
		if (old != null && old != fragments.get(position)) {
			// executePendingTransactions runs the removal at once, so the superclass's lookup by
			// the same tag finds nothing and adds the list's fragment. commitAllowingStateLoss
			// lets this commit go through even after the state has been saved.
			fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}
}
