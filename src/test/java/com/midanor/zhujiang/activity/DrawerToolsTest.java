/*
 * Checks the main screen's side drawer and the tools it opens under Robolectric. It covers opening
 * and closing the drawer, the screen each entry starts, and the right-hand menu reached by a
 * swipe. It also covers news search with hot words and paging, the channel editor, the day/night
 * switch, and the tip form with its attachments. The static helpers are steps the tests chain:
 * drawerEntry opens the drawer and taps one entry, back sends a key-down, and attach drives the
 * tip form's dialogs. Started intents are read in order from the activity's shadow, and each
 * getNextStartedActivity call takes the oldest one not yet read.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.Gallery;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.DragAdapter;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tool.tool_2;

/** The drawer of the main screen and its tools. */
@RunWith(RobolectricTestRunner.class)
public class DrawerToolsTest {

	/** Opens the drawer from the top-left button and taps one of its entries. */
	static void drawerEntry(MainActivity main, int id) {
		// The entry must be visible before it is clicked. A failure here means the top-left button
		// did not open the drawer, rather than a click landing on a hidden view.
		main.findViewById(R.id.item_TopLeftImg).performClick();
		assertTrue(main.findViewById(id).isShown());
		main.findViewById(id).performClick();
	}

	static void back(Activity activity) {
		// Only a key-down is sent, straight to onKeyDown. The activity's own back handling runs
		// with no dispatch through the window and no key-up.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static String toast() {
		// Returns the text of the most recent toast of the whole run, so a stale toast from an
		// earlier step can satisfy a check if the expected one never appears.
		return ShadowToast.getTextOfLatestToast();
	}

	static int color(View view) {
		// The cast throws ClassCastException unless the background is a plain ColorDrawable, so
		// this is only used on views filled with a flat colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static byte[] png(File file) throws Exception {
		// The parent folders are created first so the write also works on a fresh, empty external
		// storage directory.
		file.getParentFile().mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the 100 quality is ignored. The same 8x8 bitmap gives the same bytes
		// each time, which lets the served copy be compared byte for byte.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Files.write(file.toPath(), bytes.toByteArray());
		// Returns the exact bytes written to disk; the tip test compares them with what the server
		// serves back.
		return bytes.toByteArray();
	}

	/** Taps the add button of the tip form and then the given items of the dialogs it opens. */
	static IntentForResult attach(NewsBaoLiaoActivity tip, int... items) {
		// Each value in items picks that index in the newest alert dialog. For example,
		// attach(tip, 0, 1) taps item 0 in the first dialog and item 1 in the one it opens, so the
		// values must follow the order in which the dialogs appear.
		tip.findViewById(R.id.issue_addBtn).performClick();
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		// Returns null if nothing was started for a result, and the caller then fails when it
		// reads the intent.
		return shadowOf(tip).getNextStartedActivityForResult();
	}

	@Test
	public void drawerOpensAndClosesAndEachEntryOpensItsScreen() {
		MainActivity main = AppRunner.startMain();
		View entry = main.findViewById(R.id.mainleft_Search);
		// The first tap opens the drawer, the second closes it, and the third opens it again so
		// that back can be tried on an open drawer.
		assertFalse(entry.isShown());
		main.findViewById(R.id.item_TopLeftImg).performClick();
		assertTrue(entry.isShown());
		main.findViewById(R.id.item_TopLeftImg).performClick();
		assertFalse(entry.isShown());
		main.findViewById(R.id.item_TopLeftImg).performClick();
		// With the drawer open, back must only close it and not count as the first of the two
		// presses that leave the app; hence the isFinishing check.
		back(main);
		assertFalse("back closes the drawer", entry.isShown());
		assertFalse(main.isFinishing());

		// entries and screens are parallel arrays: tapping entries[i] must start screens[i], so
		// both arrays must keep the same order and length.
		int[] entries = { R.id.mainleft_Coupon, R.id.mainleft_OrderPaper, R.id.mainleft_News, R.id.mainleft_Search,
				R.id.mainleft_Clock };
		Class<?>[] screens = { AllCouponActivity.class, MemberPaperActivity.class, NewsBaoLiaoActivity.class,
				NewsSearchActivity.class, MemberClockActivity.class };
		for (int i = 0; i < entries.length; i++) {
			drawerEntry(main, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// drawerEntry toggles the drawer with the top-left button and then asserts the entry
			// is visible, so the drawer has to be closed again before the next round.
			back(main);
		}

		// the QR entry opens the scanner stand-in
		drawerEntry(main, R.id.mainleft_erweima);
		// The entry's intent is actually started here, so the check is on the type of the created
		// activity rather than on a class name in the intent.
		assertTrue(AppRunner.startNext(main) instanceof CaptureActivity);
	}

	@Test
	public void theRightMenuOpensByASwipeAndWorksAsTheLeftOne() {
		MainActivity main = AppRunner.startMain();
		// a swipe from the right edge, over the list
		long t = SystemClock.uptimeMillis();
		// The swipe starts 5 px inside the right edge and 10 px above the bottom, so it lands over
		// the list. The later events move it 100 px to the left.
		float x = main.side_drawer.getWidth() - 5, y = main.side_drawer.getHeight() - 10;
		// All three events share the down time t, and their event times of t, t+10 and t+20 give
		// the drawer a 100 px movement over 20 ms.
		main.side_drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.side_drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		main.side_drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 100, y, 0));
		View right = main.side_drawer.getSecondaryMenu();
		assertTrue(right.isShown());
		right.findViewById(R.id.mainleft_Search).performClick();
		assertEquals(NewsSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The switch is tapped in the right menu, but the next check reads the left menu's label.
		// Both menus must show one shared day/night state.
		right.findViewById(R.id.mainleft_switch).performClick();
		assertEquals("夜间模式", ((TextView) right.findViewById(R.id.mainleft_Model)).getText().toString());
		assertEquals("the left menu follows", "夜间模式", ((TextView) main.findViewById(R.id.mainleft_Model)).getText().toString());
	}

	@Test
	public void searchHotWordsTypedWordsResultsAndMore() {
		MainActivity main = AppRunner.startMain();
		drawerEntry(main, R.id.mainleft_Search);
		NewsSearchActivity search = AppRunner.startNext(main);
		final ViewGroup words = (ViewGroup) search.findViewById(R.id.myViewGroup);
		// Six hot words are expected, and the one at index 2 is used both here and in the
		// day/night test.
		assertTrue("hot words arrive", AppRunner.waitFor(() -> words.getChildCount() == 6, 8000));
		assertEquals("马拉松", AppRunner.texts(words).get(2));

		// With an empty query, the search must stop at the toast and start nothing.
		search.findViewById(R.id.search_img).performClick();
		assertEquals("搜索内容不能为空", toast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// a hot word finds a news item and an event, each opening its page
		words.getChildAt(2).performClick();
		NewsSearchInActivity results = AppRunner.startNext(search);
		final ListView list = (ListView) results.findViewById(R.id.search_listView);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null, 8000));
		// Lets the rows lay out so that getChildAt returns real rows and not null.
		AppRunner.settle(200);
		assertEquals(2, list.getCount());
		assertEquals("城市马拉松观赛团报名", AppRunner.texts(list.getChildAt(0)).get(0));
		list.getChildAt(0).performClick();
		Intent open = shadowOf(results).getNextStartedActivity();
		assertEquals(NewsInActivity.class.getName(), open.getComponent().getClassName());
		// The first row is an event and opens the page with news_sport "1"; the second row is a
		// news item with "0".
		assertEquals("1", open.getStringExtra("news_sport"));
		list.getChildAt(1).performClick();
		assertEquals("0", shadowOf(results).getNextStartedActivity().getStringExtra("news_sport"));

		// typed words: ten results, then "more" continues after the last id until nothing is left
		((EditText) search.findViewById(R.id.search_editText)).setText("市");
		search.findViewById(R.id.search_img).performClick();
		final NewsSearchInActivity more = AppRunner.startNext(search);
		final ListView list2 = (ListView) more.findViewById(R.id.search_listView);
		// The first page of a typed query has ten rows; its last id is where the next page starts.
		assertTrue(AppRunner.waitFor(() -> list2.getCount() == 10, 8000));
		AppRunner.settle(200);
		ViewGroup refresh = (ViewGroup) more.findViewById(R.id.newssearch_refresh_view);
		// The last child of the refresh view is the "more" footer.
		refresh.getChildAt(refresh.getChildCount() - 1).performClick();
		assertTrue(AppRunner.waitFor(() -> list2.getCount() == 13, 8000));
		// Ids must strictly fall across all 13 rows, both pages included. A next page that
		// repeated or overlapped the first would break this.
		for (int i = 1; i < 13; i++) {
			assertTrue(Integer.parseInt(more.searchItemInObjs.get(i).getId()) < Integer.parseInt(more.searchItemInObjs.get(i - 1).getId()));
		}
		refresh.getChildAt(refresh.getChildCount() - 1).performClick();
		// A further "more" with nothing left only shows a toast and leaves the count at 13.
		assertTrue(AppRunner.waitFor(() -> "没有更多数据了".equals(toast()), 8000));
		assertEquals(13, list2.getCount());

		((EditText) search.findViewById(R.id.search_editText)).setText("火星");
		search.findViewById(R.id.search_img).performClick();
		AppRunner.startNext(search);
		assertTrue(AppRunner.waitFor(() -> "没有找到相关内容".equals(toast()), 8000));
	}

	@Test
	public void channelsMoveBetweenTheGridsAndTheMainTabsFollow() throws Exception {
		MainActivity main = AppRunner.startMain();
		main.findViewById(R.id.mainright_TopGuidright).performClick();
		ChannelActivity editor = AppRunner.startNext(main);
		GridView mine = (GridView) editor.findViewById(R.id.userGridView);
		GridView others = (GridView) editor.findViewById(R.id.otherGridView);
		AppRunner.settle(200);
		// The user's grid starts with seven channels and the other grid with two.
		assertEquals(7, mine.getCount());
		assertEquals(2, others.getCount());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mainright_TopGuid);

		// Tapping the first of the user's channels must not move it. The channel file option3.txt
		// is still absent afterwards, because nothing was saved.
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		assertEquals("the first seven stay", 7, mine.getCount());
		assertNull(tool_2.FileGet("option3.txt"));

		// Moving the first other channel appends it to the user's grid at index 7. The saved JSON
		// array, the grid and the main tab strip all grow to eight together.
		others.performItemClick(others.getChildAt(0), 0, 0);
		AppRunner.settle(300);
		assertEquals(8, mine.getCount());
		assertEquals(1, others.getCount());
		assertEquals("健康", new JSONArray(tool_2.FileGet("option3.txt")).getJSONObject(7).getString("name"));
		assertEquals(8, tabs.getChildCount());
		assertEquals("健康", ((TextView) tabs.getChildAt(7)).getText().toString());
		tabs.getChildAt(7).performClick();
		// The new eighth tab must open a page that loads its own news list.
		final ListView list = MainScreenTest.list(main);
		assertTrue("the new tab's page lists its news", AppRunner.waitFor(() -> list.getCount() > 1, 8000));

		// Moving it back puts it after the remaining other channel, at index 1, and shrinks the
		// file and the tabs to seven again.
		mine.performItemClick(mine.getChildAt(7), 7, 7);
		AppRunner.settle(300);
		assertEquals(7, mine.getCount());
		assertEquals(2, others.getCount());
		assertEquals("健康", ((DragAdapter) others.getAdapter()).data.getJSONObject(1).getString("name"));
		assertEquals(7, new JSONArray(tool_2.FileGet("option3.txt")).length());
		assertEquals(7, tabs.getChildCount());
	}

	@Test
	public void dayNightSwitchRecoloursTheOpenScreenAndLaterOnes() {
		MainActivity main = AppRunner.startMain();
		drawerEntry(main, R.id.mainleft_switch);
		assertEquals("夜间模式", ((TextView) main.findViewById(R.id.mainleft_Model)).getText().toString());
		// The mode is stored in the "model" preferences under "which", as "moon" for night and
		// "sun" for day.
		assertEquals("moon", main.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
		assertEquals(0xff6f1818, color(main.findViewById(R.id.top_layout)));

		back(main);
		drawerEntry(main, R.id.mainleft_Search);
		NewsSearchActivity search = AppRunner.startNext(main);
		// A screen opened after the switch reads the stored mode when it is created, so its top
		// bar is dark from the start.
		assertEquals(0xff641414, color(search.findViewById(R.id.newsin_toplayout)));
		final ViewGroup words = (ViewGroup) search.findViewById(R.id.myViewGroup);
		assertTrue(AppRunner.waitFor(() -> words.getChildCount() == 6, 8000));
		words.getChildAt(2).performClick();
		NewsSearchInActivity results = AppRunner.startNext(search);
		final ListView list = (ListView) results.findViewById(R.id.search_listView);
		assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 2, 8000));
		// Result rows are coloured by the mode too; the first row here is the event found by the
		// hot word.
		assertEquals("the event found takes the night colours", 0xff2b2b2b, color(list.getChildAt(0)));
		results.finish();
		search.finish();

		// The drawer is still open at this point, so its switch can be tapped directly to go back
		// to day.
		main.findViewById(R.id.mainleft_switch).performClick();
		assertEquals("日间模式", ((TextView) main.findViewById(R.id.mainleft_Model)).getText().toString());
		assertEquals("sun", main.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
		assertEquals(0xffd82c20, color(main.findViewById(R.id.top_layout)));

		NewsInActivity article = ReadingTest.openBannerArticle(main);
		article.findViewById(R.id.item_TopRightImg).performClick();
		// The article's own mode button must update the main screen's drawer label as well.
		article.findViewById(R.id.newin_modelImg2).performClick();
		assertEquals("the drawer follows", "夜间模式", ((TextView) main.findViewById(R.id.mainleft_Model)).getText().toString());
		article.finish();
		// Tapping the drawer switch after the article's switch brings the preference back to
		// "sun", which shows that both switches flip the same stored value.
		main.findViewById(R.id.mainleft_switch).performClick();
		assertEquals("sun", main.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
	}

	@Test
	public void tipChecksItsFieldsAndSendsPhotoCameraAndVideoAttachments() throws Exception {
		// External storage is marked as mounted so the camera path and the DCIM files can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Gallery under the MediaStore authority, so the app's media queries read the
		// rows inserted here.
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		byte[] photo = png(new File(dcim, "river.png"));
		ContentValues row = new ContentValues();
		// The album lists pictures by their DATA path, so the row points at the PNG just written.
		row.put(MediaStore.MediaColumns.DATA, new File(dcim, "river.png").getPath());
		gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		MainActivity main = AppRunner.startMain();
		drawerEntry(main, R.id.mainleft_News);
		NewsBaoLiaoActivity tip = AppRunner.startNext(main);
		View submit = tip.findViewById(R.id.baoliao_submit);
		// The fields are checked in this order: name, phone, content, and then the phone's format.
		// Each toast is tested with only the earlier fields filled.
		submit.performClick();
		assertEquals("请输入姓名", toast());
		((EditText) tip.findViewById(R.id.baoliao_name)).setText("张三");
		submit.performClick();
		assertEquals("请输入联系电话", toast());
		((EditText) tip.findViewById(R.id.baoliao_phone)).setText("1380013800");
		submit.performClick();
		assertEquals("请输入爆料内容", toast());
		((EditText) tip.findViewById(R.id.baoliao_content)).setText("江边一棵大树被风吹倒，挡住了绿道");
		submit.performClick();
		// The ten-digit number passes the empty check but fails the format check, which comes
		// last.
		assertEquals("手机号格式不正确！", toast());
		assertFalse("the checks leave no loading dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((EditText) tip.findViewById(R.id.baoliao_phone)).setText("19912345678");

		// a photo from the album
		IntentForResult album = attach(tip, 0, 0);
		// The picker is built on its own from the captured intent, so its result is handed back to
		// the tip form by hand with receiveResult.
		PhotoAlbumActivity picker = Robolectric.buildActivity(PhotoAlbumActivity.class, album.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.album_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_sure).performClick();
		shadowOf(tip).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// a full-size photo from the camera
		IntentForResult camera = attach(tip, 0, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses where the camera writes its picture. A 2000x1500 PNG is written there,
		// and RESULT_OK comes back with null data, because the picture is read from that path.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(tip).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// a video from the gallery
		IntentForResult video = attach(tip, 1);
		assertEquals("video/*", video.intent.getType());
		File clip = new File(dcim, "clip.mp4");
		Files.write(clip.toPath(), "not really a video".getBytes("UTF-8"));
		// The row is reused with a new DATA path and inserted into the video table. The result
		// carries only its content URI, which the app has to resolve through the provider.
		row.put(MediaStore.MediaColumns.DATA, clip.getPath());
		Uri clipUri = gallery.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(tip).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(clipUri));

		LinearLayout thumbs = (LinearLayout) tip.findViewById(R.id.issue_addLinear);
		// There are three thumbnails, one per attachment, in the order they were added, and the
		// add button stays last.
		assertEquals(4, thumbs.getChildCount());
		assertNotNull(((ImageView) thumbs.getChildAt(0).findViewById(R.id.pic_image)).getDrawable());
		assertEquals(R.id.issue_addBtn, thumbs.getChildAt(3).getId());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) thumbs.getChildAt(1).findViewById(R.id.pic_image)).getDrawable()).getBitmap();
		// The camera thumbnail is scaled to tip.imgPix wide rather than keeping the 2000 px width
		// of the camera picture.
		assertEquals("the full-size camera photo is kept as a thumbnail", tip.imgPix, thumb.getWidth());

		submit.performClick();
		assertTrue("a progress dialog shows while uploading", ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		// The toast is added to the message, so a timeout shows what the form last reported.
		assertTrue("the tip is sent after its uploads: " + toast(), AppRunner.waitFor(() -> tip.isFinishing(), 10000));
		assertEquals("爆料成功，感谢您的参与", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// strFile holds one uploaded path per attachment. The first is the album photo, which is
		// fetched back and compared with the bytes of the written PNG.
		assertEquals(3, tip.strFile.length);
		try (InputStream in = new URL("http://app.news-portal.example/" + tip.strFile[0]).openStream()) {
			ByteArrayOutputStream served = new ByteArrayOutputStream();
			in.transferTo(served);
			assertArrayEquals("the album photo is stored and served", photo, served.toByteArray());
		}
	}
}
