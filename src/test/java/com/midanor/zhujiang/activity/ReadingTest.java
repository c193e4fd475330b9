/*
 * Covers the reading flows: launch from a pushed news id, the article screen with its body, votes,
 * share, font size and night mode, comment paging and posting, the gallery, the zoom dialog and
 * the map, special topics, event joining and collections. Helpers tap a view or list row, collect
 * the started activity with AppRunner.startNext, and wait through AppRunner.waitFor until content
 * arrives; loaded treats an article as ready once its body layout holds more than one child. Many
 * tests change server state (votes, comments, collections, joins), then reopen a screen to read
 * back what the server kept, using clock-based values to stay unique across runs. The "model"
 * shared preferences hold the font size and the day/night choice shared by the screens.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pushed news, article page, comments, gallery, zoom, map, specials, joining. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/** The main screen's current list, its first page loaded. */
	static ListView list(MainActivity main) {
		// More than one row means rows past the first, which holds the banner, have arrived.
		final ListView list = MainScreenTest.list(main);
		assertTrue(AppRunner.waitFor(() -> list.getCount() > 1, 8000));
		return list;
	}

	/** Taps the first banner slide of the news list: the dragon boat article (id 3). */
	static NewsInActivity openBannerArticle(MainActivity main) {
		// A down and an up at the same point 50 apart count as a tap on the slide being shown,
		// which must be the first one when the list has just loaded.
		ViewPager banner = (ViewPager) list(main).getChildAt(0).findViewById(R.id.viewPager);
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The explicit type argument is needed because the result goes straight into loaded rather
		// than into a typed variable.
		return loaded(AppRunner.<NewsInActivity> startNext(main));
	}

	/** Taps row pos of the list and opens what it starts. */
	static <T extends Activity> T tapRow(Activity from, ListView list, int pos) {
		// Child index equals position only while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		return AppRunner.startNext(from);
	}

	/** The article once its page has arrived. */
	static NewsInActivity loaded(final NewsInActivity article) {
		// Child 0 holds the article itself, so a second child means the comments or the
		// empty-comment row have been added below it.
		assertTrue("the article arrives", AppRunner.waitFor(() -> body(article).getChildCount() > 1, 8000));
		return article;
	}

	static LinearLayout body(Activity article) {
		return (LinearLayout) article.findViewById(R.id.bodyLayou);
	}

	static List<String> texts(Activity a) {
		return AppRunner.texts(a.getWindow().getDecorView());
	}

	/** Taps the shown text view under root whose text is s. */
	static void tapText(View root, String s) {
		// Every matching view is clicked, not just the first, so text shown twice under root would
		// be tapped twice.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
			root.performClick();
		} else if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				tapText(((android.view.ViewGroup) root).getChildAt(i), s);
			}
		}
	}

	/** A slow finger swipe over one page width, right to left, held before it lifts. */
	static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Starts 5 pixels in from the right edge at mid height; ten moves of (width + 60) / 10
		// carry the finger past the left edge, e.g. width 480 gives steps of 54 and an end at 475
		// - 540 = -65.
		float x = view.getWidth() - 5, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			x -= (view.getWidth() + 60) / 10f;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The last move repeats the same point at t + 900, so the finger rests before lifting and
		// the page turn comes from the distance dragged rather than from speed.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the clock lets the pager finish settling on the new page.
		AppRunner.advance(1000);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(Activity a, int id) {
		// The whole text must be digits; anything else throws NumberFormatException.
		return Integer.parseInt(text(a, id));
	}

	@Test
	public void pushedNewsIdOpensThatArticleAndBackLeadsToTheMainScreen() {
		// The push payload sits in the jsonData extra as JSON carrying newsid 3, the dragon boat
		// article.
		Intent push = new Intent().putExtra("jsonData", "{\"newsid\":\"3\"}");
		Activity splash = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
		// Moves the clock past the splash wait so the splash starts its next screen.
		AppRunner.advance(6000);
		NewsInActivity article = loaded(AppRunner.<NewsInActivity> startNext(splash));
		assertEquals("首届龙舟文化节开幕 万人沿江观赛", text(article, R.id.newin_title));
		// a login from the pushed article, before any main screen, takes the reader back to it
		article.findViewById(R.id.newsin_collection).performClick();
		final LoginActivity login = AppRunner.startNext(article);
		((EditText) login.findViewById(R.id.login_phone)).setText("13900139000");
		((EditText) login.findViewById(R.id.login_pwd)).setText("abc12345");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> login.isFinishing(), 8000));
		article.findViewById(R.id.item_TopLeftImg).performClick();
		// The pushed article was opened with no main screen behind it, so back starts MainActivity
		// instead of just finishing.
		assertEquals(MainActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

		// A newsid that is not a number falls back to the main screen.
		Intent bad = new Intent().putExtra("jsonData", "{\"newsid\":\"x\"}");
		splash = Robolectric.buildActivity(HomeActivity.class, bad).setup().get();
		AppRunner.advance(6000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void articleShowsBodyVotesOnceCommentsShareFontSizeAndNightMode() {
		MainActivity main = AppRunner.startMain();
		NewsInActivity article = openBannerArticle(main);
		List<String> shown = texts(article);
		assertEquals("首届龙舟文化节开幕 万人沿江观赛", text(article, R.id.newin_title));
		assertTrue(shown.contains("综合报道   2025-06-01 16:21"));
		assertTrue(shown.contains("地址:江滨公园龙舟码头"));
		TextView comment = (TextView) body(article).getChildAt(1).findViewById(R.id.comm_content);
		assertTrue("its comments follow", comment.getText().length() > 0);
		assertEquals(View.VISIBLE, article.findViewById(R.id.tujiRela).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.youhui_join).getVisibility());
		WebView web = (WebView) article.findViewById(R.id.newin_webView);
		// Calling the WebView client directly stands in for a tapped link in the body; the null
		// check lets the assertion fail with its message when nothing was started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/notice.html");
		Intent link = shadowOf(article).getNextStartedActivity();
		assertEquals("a link in the body opens in the browser", Intent.ACTION_VIEW, link == null ? null : link.getAction());
		assertEquals("https://www.example.com/notice.html", link.getDataString());

		// The second good tap only toasts, and the bad vote still counts after a good one, so each
		// counter rises by exactly one.
		int good = count(article, R.id.newin_good), bad = count(article, R.id.newin_bad);
		article.findViewById(R.id.newin_goodLayout).performClick();
		article.findViewById(R.id.newin_goodLayout).performClick();
		assertEquals("您已点赞不需要重复点击！", toast());
		article.findViewById(R.id.newin_badLayout).performClick();
		assertEquals(good + 1, count(article, R.id.newin_good));
		assertEquals(bad + 1, count(article, R.id.newin_bad));
		// Gives the vote requests time to reach the server before the article is reopened and its
		// counts reread.
		AppRunner.settle(1000);
		NewsInActivity again = openBannerArticle(main);
		assertEquals("the server records the votes", good + 1, count(again, R.id.newin_good));
		assertEquals(bad + 1, count(again, R.id.newin_bad));

		// the app's folder is gone (cleared by the user): the share makes its picture there anew
		File folder = new File(Environment.getExternalStorageDirectory(), "wuxianshunde");
		// The rename result is ignored, so a missing folder leaves nothing to move and the share
		// must still produce its picture.
		folder.renameTo(new File(folder.getParent(), "cleared"));
		HashMap<String, Object> before = OnekeyShare.getLastShown();
		article.findViewById(R.id.newsin_share).performClick();
		HashMap<String, Object> share = OnekeyShare.getLastShown();
		// getLastShown is compared by identity, so the share counts as opened only if a new map
		// replaced the earlier one.
		assertNotSame("the share page opens", before, share);
		assertTrue(share.get("title").toString().endsWith("首届龙舟文化节开幕 万人沿江观赛"));
		assertTrue(share.get("text").toString().startsWith("龙舟竞渡、岸边市集"));
		assertEquals("http://app.news.example/news/3.html", share.get("url"));

		// The top-right button opens the settings panel, newsin_pagerbg; child 3 of layouFont
		// stores "3" as textSize and enlarges the title.
		article.findViewById(R.id.item_TopRightImg).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.newsin_pagerbg).getVisibility());
		float size = ((TextView) article.findViewById(R.id.newin_title)).getTextSize();
		((LinearLayout) article.findViewById(R.id.layouFont)).getChildAt(3).performClick();
		assertEquals("3", article.getSharedPreferences("model", Context.MODE_PRIVATE).getString("textSize", ""));
		assertTrue(((TextView) article.findViewById(R.id.newin_title)).getTextSize() > size);
		// The starting mode is read first so the checks hold whichever mode was left behind;
		// leaving sun gives 0xff6f1818, leaving moon gives 0xffd82c20, and the second tap restores
		// it.
		String day = article.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", "");
		article.findViewById(R.id.newin_modelImg2).performClick();
		assertEquals(day.equals("sun") ? "moon" : "sun", article.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
		assertEquals(day.equals("sun") ? 0xff6f1818 : 0xffd82c20,
				((ColorDrawable) article.findViewById(R.id.newsin_toplayout).getBackground()).getColor());
		article.findViewById(R.id.newin_modelImg2).performClick();
		assertEquals(day.equals("sun") ? "sun" : "moon", article.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
		article.findViewById(R.id.newin_complete).performClick();
		assertEquals(View.GONE, article.findViewById(R.id.newsin_pagerbg).getVisibility());
	}

	@Test
	public void commentsPageUpToTheServersCountAndANewCommentOrReplyShowsWithItsParent() {
		MainActivity main = AppRunner.startMain();
		// Row 2 of the main list is the market article, which has more comments than the inline
		// three.
		NewsInActivity article = loaded(ReadingTest.<NewsInActivity> tapRow(main, list(main), 2));
		List<String> shown = texts(article);
		assertEquals("首个智慧农贸市场开业", text(article, R.id.newin_title));
		assertTrue(shown.contains("点赞市场管理"));
		assertTrue(shown.contains("-- 点击查看更多评论 --"));
		assertEquals("the article, 3 comments, then more", 5, body(article).getChildCount());
		tapText(body(article), "-- 点击查看更多评论 --");
		NewsContentPingLun comments = AppRunner.startNext(article);
		final ListView list = MainScreenTest.find(comments.getWindow().getDecorView(), ListView.class);
		// The first comment page holds 20 rows; selecting the last row makes the screen ask for
		// the next page.
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 20, 8000));
		list.setSelection(19);
		AppRunner.advance(200);
		assertTrue("the next page arrives", AppRunner.waitFor(() -> list.getCount() > 20, 8000));
		int all = list.getCount();
		list.setSelection(all - 1);
		// Once everything is loaded, another scroll to the end must not add rows; the settle
		// leaves time for any such request.
		AppRunner.settle(1500);
		assertEquals("paging stops at the server's count", all, list.getCount());

		// Writing comments needs a login, here with a second seeded account.
		AppRunner.login(main, "13800138000", "123456");
		NewsInActivity dragonBoat = openBannerArticle(main);
		dragonBoat.findViewById(R.id.newsin_toComm).performClick();
		NewsCommentActivity write = AppRunner.startNext(dragonBoat);
		write.findViewById(R.id.newscomm_btn).performClick();
		assertEquals("评论内容不能为空", toast());
		// The timestamp makes the comment unique so it can be found again after the article
		// reloads.
		String mine = "看完想去现场 " + System.currentTimeMillis();
		post(write, mine);

		View first = body(dragonBoat).getChildAt(1);
		// The first comment's author and text are kept to check how the reply shows its parent.
		String name = ((TextView) first.findViewById(R.id.comm_username)).getText().toString();
		String content = ((TextView) first.findViewById(R.id.comm_content)).getText().toString();
		first.findViewById(R.id.comm_reply).performClick();
		NewsCommentActivity reply = AppRunner.startNext(dragonBoat);
		assertEquals("回复：" + name, text(reply, R.id.newscomm_replyname));
		post(reply, "同感 " + mine);

		// In the reloaded article the reply is child 1, showing its parent's author and text in
		// linear_apply, and the earlier comment follows at child 2.
		first = body(openBannerArticle(main)).getChildAt(1);
		assertEquals("同感 " + mine, ((TextView) first.findViewById(R.id.comm_content)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.linear_apply).getVisibility());
		assertEquals(name, ((TextView) first.findViewById(R.id.applay_1)).getText().toString());
		assertEquals(content, ((TextView) first.findViewById(R.id.applay_2)).getText().toString());
		assertEquals(mine, ((TextView) body(openBannerArticle(main)).getChildAt(2).findViewById(R.id.comm_content)).getText().toString());
	}

	/** Writes content on the comment screen and taps send twice quickly; the screen closes once the server has it. */
	static void post(final NewsCommentActivity write, String content) {
		((EditText) write.findViewById(R.id.issue_content)).setText(content);
		write.findViewById(R.id.newscomm_btn).performClick();
		// The second quick tap lands while the first send may still be pending; the helper then
		// expects the screen to close with the success toast.
		write.findViewById(R.id.newscomm_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> write.isFinishing(), 8000));
		assertEquals("发表成功！", toast());
	}

	@Test
	public void galleryPagesZoomDialogAndMapOfTheArticle() throws Exception {
		MainActivity main = AppRunner.startMain();
		NewsInActivity article = openBannerArticle(main);
		article.findViewById(R.id.tujiRela).performClick();
		ImageArrayPageVer gallery = AppRunner.startNext(article);
		assertEquals("龙舟竞渡", text(gallery, R.id.imageTitle));
		// The gallery starts on the first of three pictures; two swipes reach the third.
		assertEquals("1/3", text(gallery, R.id.pageNum));
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.page);
		assertEquals(3, pages.getAdapter().getCount());
		swipeLeft(pages);
		swipeLeft(pages);
		assertEquals("非遗市集", text(gallery, R.id.imageTitle));
		assertEquals("特色市集展示传统手工艺。", text(gallery, R.id.imageContent));
		assertEquals("3/3", text(gallery, R.id.pageNum));
		final ImageView photo = (ImageView) pages.getChildAt(0).findViewById(R.id.imageview);
		assertTrue("the photo loads", AppRunner.waitFor(() -> photo.getDrawable() != null, 8000));

		WebView web = (WebView) article.findViewById(R.id.newin_webView);
		// Fetches the object the article registered as the "imageclicklistener" JavaScript
		// interface and calls openImage by reflection, as the page's script would.
		Object page = shadowOf(web).getJavascriptInterface("imageclicklistener");
		java.lang.reflect.Method open = page.getClass().getMethod("openImage", String.class);
		open.setAccessible(true);
		Dialog before = ShadowDialog.getLatestDialog();
		open.invoke(page, "");
		// An empty address must leave the same dialog instance as the latest one.
		assertTrue("an empty picture opens nothing", ShadowDialog.getLatestDialog() == before);
		open.invoke(page, "http://app.news.example/upload/news/n3body.png");
		final Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		final ImageView big = (ImageView) zoom.findViewById(R.id.image_dialog);
		assertTrue("the picture loads", AppRunner.waitFor(() -> big.getDrawable() != null, 8000));
		long t = SystemClock.uptimeMillis();
		big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// A short down-up tap on the loaded picture, followed by the clock advance, closes the
		// zoom dialog.
		big.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
		AppRunner.advance(1000);
		assertTrue("a tap closes it", !zoom.isShowing());

		article.findViewById(R.id.newin_address).performClick();
		MapActivity map = AppRunner.startNext(article);
		// bmapView is read as a TextView holding the article's longitude and latitude.
		assertEquals("位置：113.2502,22.8406", text(map, R.id.bmapView));
	}

	@Test
	public void specialTopicShowsItsHeaderThenItsNewsWhichOpen() throws Exception {
		MainActivity main = AppRunner.startMain();
		// Row 1 of the main list opens a special topic on MemShouCangActivity, whose first pager
		// child is the topic's list.
		MemShouCangActivity special = tapRow(main, list(main), 1);
		assertEquals("专题", text(special, R.id.item_TopCenterText));
		final ListView news = (ListView) ((ViewPager) special.findViewById(R.id.mainright_mViewPager)).getChildAt(0);
		// Five rows: the topic header first, then its news, so row 2 is the second news item.
		assertTrue(AppRunner.waitFor(() -> news.getAdapter() != null && news.getCount() == 5, 8000));
		assertEquals("专题：城市更新三年行动", ((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("老旧小区改造提速 今年惠及一万二千户", ((TextView) news.getChildAt(1).findViewById(R.id.title)).getText().toString());
		NewsInActivity article = loaded(ReadingTest.<NewsInActivity> tapRow(special, news, 2));
		assertEquals("滨江绿道全线贯通 骑行可达三十公里", text(article, R.id.newin_title));
	}

	@Test
	public void eventJoinNeedsNameAndPhoneThenLoginAndIsTakenOnce() {
		MainActivity main = AppRunner.startMain();
		((LinearLayout) main.findViewById(R.id.mainright_TopGuid)).getChildAt(2).performClick();
		AppRunner.settle(300);
		NewsInActivity event = loaded(ReadingTest.<NewsInActivity> tapRow(main, list(main), 1));
		assertEquals("活动详情", text(event, R.id.item_TopCenterText));
		assertEquals(View.GONE, event.findViewById(R.id.newin_goodLayout).getVisibility());
		// Event articles hide the vote bar and show a no-comments row when there are none.
		assertTrue(texts(event).contains("暂无评论"));
		event.findViewById(R.id.youhui_join).performClick();
		JoinActivity join = AppRunner.startNext(event);
		// The name is checked before the phone, and only with both filled does submit ask for a
		// login.
		join.findViewById(R.id.join_submit).performClick();
		assertEquals("请填写名称", toast());
		((EditText) join.findViewById(R.id.join_name)).setText("陈小明");
		join.findViewById(R.id.join_submit).performClick();
		assertEquals("请填写电话号码", toast());
		((EditText) join.findViewById(R.id.join_tel)).setText("13800138000");
		join.findViewById(R.id.join_submit).performClick();
		final LoginActivity login = AppRunner.startNext(join);
		// Registers a WeChat account with a fresh id from nanoTime, so each run logs in a reader
		// who has not joined yet.
		cn.sharesdk.framework.Platform.setAccount("Wechat", "wx_join_" + System.nanoTime(), "读者", "");
		login.findViewById(R.id.login_weixin).performClick();
		assertTrue("a new WeChat reader logs in", AppRunner.waitFor(() -> login.isFinishing(), 8000));

		// The same join screen submits again after the login, with the fields still filled in.
		join.findViewById(R.id.join_submit).performClick();
		final JoinActivity joined = join;
		assertTrue(AppRunner.waitFor(() -> joined.isFinishing(), 8000));
		assertEquals("报名成功", toast());
		event.findViewById(R.id.youhui_join).performClick();
		join = AppRunner.startNext(event);
		((EditText) join.findViewById(R.id.join_name)).setText("陈小明");
		((EditText) join.findViewById(R.id.join_tel)).setText("13800138000");
		join.findViewById(R.id.join_submit).performClick();
		// A second join of the same event is refused and the form stays open.
		assertTrue(AppRunner.waitFor(() -> "您已报名该活动".equals(toast()), 8000));
		assertTrue(!join.isFinishing());
	}

	@Test
	public void eventDetailAndOptionScreensOpen() {
		Intent intent = new Intent().putExtra("id", "32").putExtra("title", "活动详情");
		final YouHuiInActivity detail = Robolectric.buildActivity(YouHuiInActivity.class, intent).setup().get();
		assertTrue(AppRunner.waitFor(() -> text(detail, R.id.youhui_title).length() > 0, 8000));
		assertEquals("亲子阅读周末营 招募五十组家庭", text(detail, R.id.youhui_title));
		assertEquals("活动中心", text(detail, R.id.youhui_source));
		// The single comment row shows user, time and content in that order.
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.youhui_commsLinear)).getChildCount());
		assertEquals(Arrays.asList("linfangfang", "2025-06-05 12:00", "已经给孩子报名了。"),
				AppRunner.texts(((LinearLayout) detail.findViewById(R.id.youhui_commsLinear)).getChildAt(0)));

		Robolectric.buildActivity(YouHuiInActivity.class,
				new Intent().putExtra("id", "999").putExtra("title", "活动详情")).setup().get();
		// Id 999 has no content, so only the not-found toast is expected.
		assertTrue(AppRunner.waitFor(() -> "内容不存在或已删除".equals(toast()), 8000));

		Activity option = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
		assertTrue(texts(option).contains("选择意见"));
	}

	static int collectIcon(Activity article) {
		// getCreatedFromResId shows which drawable set the icon: collection2 when collected,
		// collection when not.
		return shadowOf(((ImageView) article.findViewById(R.id.newsin_collectionImg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void collectAsksForLoginThenCollectsAndUncollectsOnTheServer() {
		MainActivity main = AppRunner.startMain();
		NewsInActivity article = openBannerArticle(main);
		article.findViewById(R.id.newsin_collection).performClick();
		final LoginActivity login = AppRunner.startNext(article);
		// The Action extra names the screen that asked for the login; afterwards nothing new
		// starts, so the reader is back on the article.
		assertEquals("NewsInActivity", login.getIntent().getStringExtra("Action"));
		((EditText) login.findViewById(R.id.login_phone)).setText("13900139000");
		((EditText) login.findViewById(R.id.login_pwd)).setText("abc12345");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> login.isFinishing(), 8000));
		assertEquals("back on the article", null, shadowOf(login).getNextStartedActivity());

		article.findViewById(R.id.newsin_collection).performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏成功！".equals(toast()), 8000));
		assertEquals(R.drawable.collection2, collectIcon(article));

		// The reopened article reads the collected state from the server rather than from the
		// earlier screen.
		NewsInActivity again = openBannerArticle(main);
		assertEquals("the server keeps it", R.drawable.collection2, collectIcon(again));
		again.findViewById(R.id.newsin_collection).performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏已取消！".equals(toast()), 8000));
		assertEquals(R.drawable.collection, collectIcon(again));
		assertEquals(R.drawable.collection, collectIcon(openBannerArticle(main)));
	}

	@Test
	public void collectionsListNewsAndEventsAndOpenThem() throws Exception {
		MainActivity main = AppRunner.startMain();
		Activity member = AppRunner.login(main, "13800138000", "123456");
		member.findViewById(R.id.memCenter_ShouCang).performClick();
		MemShouCangActivity collections = AppRunner.startNext(member);
		assertEquals("我的收藏", text(collections, R.id.item_TopCenterText));
		ViewPager pager = (ViewPager) collections.findViewById(R.id.mainright_mViewPager);
		// The two collection pages are found by their Integer tags: 0 for news, 1 for events.
		final ListView news = (ListView) pager.findViewWithTag(0);
		assertTrue(AppRunner.waitFor(() -> news.getAdapter() != null && news.getCount() > 0, 8000));
		assertTrue(AppRunner.texts(news).contains("首届龙舟文化节开幕 万人沿江观赛"));
		NewsInActivity article = loaded(ReadingTest.<NewsInActivity> tapRow(collections, news, 0));
		assertEquals("首届龙舟文化节开幕 万人沿江观赛", text(article, R.id.newin_title));

		collections.findViewById(R.id.souCang_Event).performClick();
		// The advance lets the events page load after its tab is tapped before its rows are read.
		AppRunner.advance(1000);
		ListView events = (ListView) pager.findViewWithTag(1);
		assertTrue(AppRunner.texts(events).contains("亲子阅读周末营 招募五十组家庭"));
		NewsInActivity event = loaded(ReadingTest.<NewsInActivity> tapRow(collections, events, 0));
		assertEquals("活动详情", text(event, R.id.item_TopCenterText));
		assertEquals(View.VISIBLE, event.findViewById(R.id.youhui_join).getVisibility());
	}
}
