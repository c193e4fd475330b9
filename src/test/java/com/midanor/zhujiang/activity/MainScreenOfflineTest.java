/*
 * Runs the main screen with the backend unreachable, after a tab list and a first page have been
 * written to the cache files. It expects the cached tabs and rows to show together with the
 * network-failure toast.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tool.tool_2;

/** The main screen with the backend down (run with no host name resolving): the tabs and first page cached by an earlier run show. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenOfflineTest {
	@Test
	public void cachedTabsAndFirstPageShowWhenTheServerIsDown() {
		StringBuilder tabs = new StringBuilder("[");
		// Builds eight cached tabs with ids 1 to 8, each with news_sport "0" and an empty son
		// array.
		for (int i = 1; i <= 8; i++) {
			tabs.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"栏目").append(i)
					.append("\",\"news_sport\":\"0\",\"son\":[]}");
		}
		tool_2.FilePut("option.txt", tabs.append("]").toString());
		// Element 0 of the cached page is an empty array, followed by two news objects.
		tool_2.FilePut("1.txt", "[[],{\"id\":\"7\",\"title\":\"离线新闻甲\",\"digest\":\"\",\"photo_string\":[],\"is_special\":\"0\","
				+ "\"open_time\":\"2025-06-01 08:00\",\"total\":\"0\"},{\"id\":\"8\",\"title\":\"离线新闻乙\",\"digest\":\"\","
				+ "\"photo_string\":[],\"is_special\":\"0\",\"open_time\":\"2025-06-01 09:00\",\"total\":\"0\"}]");

		MainActivity main = AppRunner.startMain();
		assertEquals("栏目2", ((TextView) ((android.widget.LinearLayout) main.findViewById(R.id.mainright_TopGuid))
				.getChildAt(1)).getText().toString());
		final ListView list = MainScreenTest.list(main);
		assertTrue(AppRunner.waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 8000));
		// Three rows: the leading entry plus the two cached news items, so the failed request
		// removed nothing.
		assertEquals(3, list.getCount());
		assertTrue(AppRunner.texts(list).contains("离线新闻乙"));
	}
}
