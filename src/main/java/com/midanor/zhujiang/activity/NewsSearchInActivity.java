/*
 * Shows search results for the keyword passed in the intent extra "title". Results load in pages
 * of 10 on a background thread and come back to the UI thread through a Handler. The first request
 * shows a progress dialog and builds a SearchAdapter, and each footer pull requests the page after
 * the last item's id and appends it to the same list. Scroll events decide whether the footer is
 * shown and paging is allowed. upDateNotify switches colors between a "moon" style and a default
 * style, both at start-up and as a registered Watcher.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.SearchAdapter;
import com.midanor.zhujiang.entity.SearchItemInObj;
import com.midanor.zhujiang.entity.SearchListObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.AppUtil;
import com.midanor.zhujiang.util.JsonUtil;
import com.midanor.zhujiang.view.MPublicMethod;
import com.midanor.zhujiang.view.PullToRefreshFootView;

import java.util.ArrayList;

public class NewsSearchInActivity extends BaseActivity implements
		PullToRefreshFootView.OnFooterRefreshListener, AbsListView.OnScrollListener, Watcher {
	// 顶部布局
	RelativeLayout newsin_toplayout;
	ProgressDialog progressDialog;
	SearchAdapter searchAdapter;
	/**
	 * Backing list shared with searchAdapter; later pages are appended to it in place and then
	 * redrawn through notifyDataSetChanged.
	 */
	ArrayList<SearchItemInObj> searchItemInObjs;
	SearchListObj searchListObj;
	/**
	 * Display style read from preferences; only "moon" picks the dark colors.
	 */
	String which;
	// 布局组件
	ListView search_listView;
	PullToRefreshFootView newssearch_refresh_view;
	// 传过来的搜索关键词
	String title;
	// 是否允许添加数据
	boolean isAllowedAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newssearchin);
		// Registers this activity as a Watcher with myApplication before init applies the current
		// style.
		myApplication.addWatcher(this);
		// Must be read before init, because init starts the first request with this keyword.
		title = getIntent().getStringExtra("title");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化方法
	private void init() {
		MPublicMethod.setTopLayout(this, "搜索详情", R.drawable.back_button, -1);
		newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);
		search_listView = (ListView) findViewById(R.id.search_listView);
		newssearch_refresh_view = (PullToRefreshFootView) findViewById(R.id.newssearch_refresh_view);
		newssearch_refresh_view.setOnFooterRefreshListener(this);
		// The first child of the refresh view is made invisible from the start.
		newssearch_refresh_view.getChildAt(0).setVisibility(View.INVISIBLE);
		search_listView.setOnScrollListener(this);
		which = getSharedPreferences("model", MODE_PRIVATE).getString("which",
				"");
		// Runs only after the views are found, because it sets their backgrounds; a missing
		// preference falls back to the light style.
		upDateNotify(which);
		if (AppUtil.checkNetWork(this)) {
			// A null id marks the first load, which shows the dialog and creates the adapter.
			getSearchIn(title, "10", null);
		} else {
			MyApplication.showToast(this, "网络连接失败");
		}
	}

	// 监听返回按钮 返回后动画
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 左上角点击事件 销毁当前页面 执行动画 显示上一级页面
	@Override
	public void topLeftClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void topRightClick(View v) {
	}

	// 接口请求方法 id非空标志是上拉刷新 progressDialog也取决于此
	// 如果是上拉刷新的话 取列表最后一项的id放到接口中 num写10 代表每次请求的数据个数
	// 如果是首次加载的话 num写10 id为null
	public void getSearchIn(String title, String num, String did) {
		// 更新主线程UI的Handler
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a first load showed the dialog, so only then is it dismissed.
				if (did == null) {
					progressDialog.dismiss();
				}
				// The footer refresh is closed for every message type, success or failure.
				newssearch_refresh_view.onFooterRefreshComplete();
				switch (msg.what) {
				case 0:
					searchListObj = (SearchListObj) msg.obj;
					// A first load replaces the list and the adapter; a page load appends to the
					// existing list.
					if (did == null) {
						searchItemInObjs = searchListObj.getSearchItemInObjs();
						searchAdapter = new SearchAdapter(NewsSearchInActivity.this,
								myApplication, searchItemInObjs);
						search_listView.setAdapter(searchAdapter);
					} else {
						// An empty page means the results are used up, so nothing is appended.
						if (searchListObj.getSearchItemInObjs().size() == 0) {
							MyApplication.showToast(NewsSearchInActivity.this,
									"没有更多数据了");
						} else {
							searchItemInObjs.addAll(searchListObj
									.getSearchItemInObjs());
							searchAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 1:
					SearchListObj searchListObj2 = (SearchListObj) msg.obj;
					MyApplication.showToast(NewsSearchInActivity.this,
							searchListObj2.getMsg());
					break;
				case 2:
					MyApplication.showToast(NewsSearchInActivity.this, "连接服务器失败");
					break;
				}
			}
		};
		if (did == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示：");
			progressDialog.setMessage("正在加载数据...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				SearchListObj searchListObj = JsonUtil.getSearchIn(title, num,
						did);
				// Error 0 is success, error 1 carries a server message shown as a toast, and a
				// null result means the server was not reached; any other error value sends no
				// message.
				if (searchListObj != null && searchListObj.getError() == 0) {
					msg.what = 0;
					msg.obj = searchListObj;
					handler.sendMessage(msg);
				} else if (searchListObj != null
						&& searchListObj.getError() == 1) {
					msg.what = 1;
					msg.obj = searchListObj;
					handler.sendMessage(msg);
				} else if (searchListObj == null) {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 移动判断是否屏幕上无法完全显示item
	// 如果是的话 可以对上拉栏显示隐藏操作
	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {
		// Example: 6 rows all on screen give totalItemCount 6 <= visibleItemCount 6, so the
		// footer's last child is hidden and paging stops.
		if (totalItemCount <= visibleItemCount) {
			// 不允许添加数据
			isAllowedAdd = false;
			newssearch_refresh_view.getChildAt(
					newssearch_refresh_view.getChildCount() - 1).setVisibility(
					View.GONE);

		} else {
			// 允许添加数据
			isAllowedAdd = true;
			newssearch_refresh_view.getChildAt(
					newssearch_refresh_view.getChildCount() - 1).setVisibility(
					View.VISIBLE);
		}
	}

	// 上拉刷新 如果允许更新 调用json方法 更新数据 如果不允许更新 则收起上拉条
	@Override
	public void onFooterRefresh(PullToRefreshFootView view) {
		if (AppUtil.checkNetWork(this)) {
			if (isAllowedAdd) {
				// The id of the last loaded item is the cursor for the next page of 10.
				getSearchIn(
						title,
						"10",
						searchItemInObjs.get(searchItemInObjs.size() - 1)
								.getId());
			} else {
				// Paging is not allowed, so the footer is closed without a request.
				newssearch_refresh_view.onFooterRefreshComplete();
			}
		} else {
			MyApplication.showToast(this, "数据加载失败");
		}
	}

	@Override
	public void upDateNotify(String style) {
		// "moon" gives dark backgrounds and a darker top bar; any other value gives white
		// backgrounds and the red top bar.
		if (style.equals("moon")) {
			newssearch_refresh_view.setBackgroundColor(Color
					.parseColor("#2b2b2b"));
			search_listView.setBackgroundColor(Color
					.parseColor("#2b2b2b"));
            newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));
		} else {
			newssearch_refresh_view.setBackgroundColor(Color
					.parseColor("#ffffff"));
			search_listView.setBackgroundColor(Color
					.parseColor("#ffffff"));
            newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));
		}
	}
}
