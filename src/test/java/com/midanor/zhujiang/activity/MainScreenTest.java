/*
 * Tests the main screen's tabs and news lists, its banner, the splash ad, the avatar button, the
 * sub-category dropdown and the double-back exit. Lists are reached through the ViewPager's
 * current fragment with list, which searches that page's views using find. Scrolling and pulls are
 * simulated with drag, which sends a down event, five moves and an up event, then advances the
 * clock so that the work they post can run. Counts are waited on because replies arrive
 * asynchronously after startMain.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.NewsListAdapter;
import com.midanor.zhujiang.fragment.Fragment01;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import tool.tool_2;

/** The splash hands over to the main screen, whose tabs and lists come from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static ListView list(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainright_mViewPager);
		// fragments is indexed by pager position. If the current page's view has not been created,
		// getView is null and find returns null.
		return find(main.fragments.get(pager.getCurrentItem()).getView(), ListView.class);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first and checks a view before its children, so the first match in
		// child order wins; a null view matches nothing.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void dragUp(View view) {
		// Starts three quarters down and moves up 40 px five times. For a 400 px view, that goes
		// from y 300 to y 100.
		drag(view, view.getHeight() * 3 / 4f, -40);
	}

	/** A finger drag over view from y in five steps of dy. */
	static void drag(View view, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// The moves are 10 ms apart. The up event at t+60 ends at y + 5 * dy, and the 1000 ms
			// advance lets any scroll, load or animation it started run.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 5 * dy, 0));
		AppRunner.advance(1000);
	}

	@Test
	public void tabsComeFromTheServerAndAreCachedInOptionTxt() throws Exception {
		MainActivity main = AppRunner.startMain();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mainright_TopGuid);
		assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("活动", ((TextView) tabs.getChildAt(2)).getText().toString());
		JSONArray cached = new JSONArray(tool_2.FileGet("option.txt"));
		// The whole server tab list is cached, nine entries, even though only some may fit on
		// screen.
		assertEquals(9, cached.length());
		assertEquals("要闻", cached.getJSONObject(0).getString("name"));

		tabs.getChildAt(2).performClick();
		AppRunner.settle(500);
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainright_mViewPager);
		// Tapping the third tab selects pager page 2, and the top title shows that tab's name.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("活动", ((TextView) main.findViewById(R.id.item_TopCenterText)).getText().toString());
	}

	@Test
	public void newsRowOpensTheArticleAndScrollingLoadsPagesUpToTheServersCount() throws Exception {
		MainActivity main = AppRunner.startMain();
		final ListView list = list(main);
		// the first page's own reply, not only the page cached by an earlier start
		final Fragment01 news = (Fragment01) main.fragments.get(0);
		// news.page reaching 2 shows that the first page's reply has been applied, rather than
		// only the page cached by an earlier start.
		assertTrue(AppRunner.waitFor(() -> news.page == 2 && list.getCount() == 21, 8000));
		NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
		String newsId = adapter.data.getJSONObject(2).getString("id");

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsInActivity.class.getName(), intent.getComponent().getClassName());
		// The id must be the one at data index 2, the clicked position, so list positions and
		// adapter.data indexes line up.
		assertEquals(newsId, intent.getStringExtra("id"));

		// Selecting the last row before the upward drag puts the list at its end, which is where
		// dragging asks for the next page.
		list.setSelection(list.getCount() - 1);
		AppRunner.advance(100);
		dragUp(list);
		assertTrue("the second page arrives", AppRunner.waitFor(() -> list.getCount() == 27, 8000));
		dragUp(list);
		AppRunner.settle(1500);
		// A further drag adds nothing once the rows reach the count the server reports.
		assertEquals("paging stops at the server's count", 27, list.getCount());

		list.setSelection(0);
		AppRunner.advance(100);
		// Drags the list's parent down from y 20 in five steps of 60 px, 300 px in total, with the
		// list at the top. This is a pull that reloads the first page and brings the count back to
		// 21.
		drag((View) list.getParent(), 20, 60);
		assertTrue("pulling down reloads the first page", AppRunner.waitFor(() -> list.getCount() == 21, 8000));
	}

	@Test
	public void bannerSlidesShowTheirTitles() {
		MainActivity main = AppRunner.startMain();
		final ListView list = list(main);
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 21, 8000));
		ViewPager banner = (ViewPager) list.getChildAt(0).findViewById(R.id.viewPager);
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.pageTitle);
		// The banner has three slides; switching to slide 1 must change the title under it.
		assertEquals(3, banner.getAdapter().getCount());
		String first = title.getText().toString();
		banner.setCurrentItem(1);
		assertTrue(!first.equals(title.getText().toString()));
	}

	@Test
	public void splashShowsTheCachedAdLongerThenTheMainScreen() {
		AppRunner.startMain();
		final File ad = new File(Environment.getExternalStorageDirectory(), "wuxianshunde/Images/splashpng");
		// The splash reads the ad that the main screen saved, so the main screen has to run once
		// first.
		assertTrue("the main screen caches the ad", AppRunner.waitFor(() -> ad.exists(), 8000));

		Activity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.img_body)).getDrawable());
		AppRunner.advance(3000);
		// With an ad, the splash is still open after 3000 ms and only starts the main screen by
		// 5500 ms.
		assertTrue(!splash.isFinishing());
		AppRunner.advance(2500);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topRightShowsTheMemberButtonThenTheUsersAvatar() {
		MainActivity main = AppRunner.startMain();
		final ImageView button = (ImageView) main.findViewById(R.id.item_TopRightImg);
		// getCreatedFromResId tells which drawable resource the image came from; the avatar is
		// loaded from elsewhere, so it reports a different value.
		assertEquals(R.drawable.member_button, shadowOf(button.getDrawable()).getCreatedFromResId());
		AppRunner.login(main, "13800138000", "123456");
		assertTrue("the avatar replaces the member button",
				AppRunner.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() != R.drawable.member_button, 8000));
	}

	@Test
	public void eventRowOpensTheEventDetail() throws Exception {
		MainActivity main = AppRunner.startMain();
		((LinearLayout) main.findViewById(R.id.mainright_TopGuid)).getChildAt(2).performClick();
		AppRunner.settle(300);
		final ListView list = list(main);
		assertTrue(AppRunner.waitFor(() -> list.getCount() > 1, 8000));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsInActivity.class.getName(), intent.getComponent().getClassName());
		// Rows on the event tab open the detail page with news_sport "1".
		assertEquals("1", intent.getStringExtra("news_sport"));
	}

	@Test
	public void dropdownListsSubCategoriesAndReloadsWithTheChosenId() throws Exception {
		MainActivity main = AppRunner.startMain();
		((LinearLayout) main.findViewById(R.id.mainright_TopGuid)).getChildAt(1).performClick();
		AppRunner.settle(300);
		View arrow = main.findViewById(R.id.item_TopCenterImg);
		// The dropdown arrow is visible on the second tab, which has sub-categories.
		assertEquals(View.VISIBLE, arrow.getVisibility());
		arrow.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.pager_bg).getVisibility());
		GridView grid = (GridView) main.findViewById(R.id.selectGridView);
		assertEquals(4, grid.getAdapter().getCount());
		final ListView list = list(main);
		assertTrue(AppRunner.waitFor(() -> list.getCount() > 1, 8000));
		// The list is left 30 px short of its end.
		list.setSelection(list.getCount() - 1);
		AppRunner.advance(100);
		View last = list.getChildAt(list.getChildCount() - 1);
		// Puts the last row's top 30 px lower than a flush fit. For example, with a 800 px list
		// and a 100 px row, its top is at 730 and its bottom at 830, hidden below the edge.
		list.setSelectionFromTop(list.getCount() - 1, list.getHeight() - last.getHeight() + 30);
		AppRunner.advance(100);
		NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
		// Keeps the banner entry and the data array itself, so that later checks can use identity
		// to tell which reply has been applied.
		Object banner = adapter.data.opt(0), shown = adapter.data;

		grid.performItemClick(null, 1, 1);
		assertEquals("民生", ((TextView) main.findViewById(R.id.item_TopCenterText)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.pager_bg).getVisibility());
		// The banner's reply is handled before the page's; the user then scrolls the list to its end, slowly.
		Thread.sleep(2000);
		for (int i = 0; i < 1000 && adapter.data.opt(0) == banner; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The banner has changed but adapter.data is still the same array, so the sub-category
		// page has not been applied yet.
		assertTrue(adapter.data.opt(0) != banner && adapter.data == shown);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves of 20 px, one second apart, scroll the list 120 px to its end while the page
		// reply is still pending.
		for (int i = 1; i <= 6; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000, MotionEvent.ACTION_UP, x, y - 120, 0));
		assertTrue("the list reloads with the sub-category's news",
				AppRunner.waitFor(() -> list.getCount() == 3, 8000));
		AppRunner.settle(1500);
		// After settling, the count is still 3, so reaching the end during the reload did not add
		// the same page twice.
		assertEquals("the page is added once", 3, list.getCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = AppRunner.startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		// A second back press soon after the first finishes the activity; a single press only
		// warns.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
