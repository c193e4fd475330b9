/*
 * Shows a paged news list for channel cid, where index 0 of the adapter's JSON array holds the ad
 * row and news items follow it. init() resets to page 1 and sends the ad request (tag 1) and the
 * first list request (tag 0). http_Success merges each response, and http_complete re-enables list
 * requests and redraws. On SDK above 10 paging is driven by a pull-to-refresh view; otherwise
 * onScroll requests the next page near the bottom of a plain ListView. The first page is cached to
 * a file named after cid, and onStart loads it when the list holds at most one entry.
 */
package com.midanor.zhujiang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.activity.MainActivity;
import com.midanor.zhujiang.activity.MemShouCangActivity;
import com.midanor.zhujiang.activity.NewsInActivity;
import com.midanor.zhujiang.adapter.NewsListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jun.baseFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.tool_2;

@SuppressLint("NewApi")
public class Fragment01 extends baseFragment implements ajaxDelegate,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	PullToRefreshListView mPullListView;
	private ListView listView;
	private NewsListAdapter newsListAdapter;
	/**
	 * Page size sent as "num": 12 on SDK 10 and below, 20 above that, set in onCreate before any
	 * request.
	 */
	private int num = 12;// 默认num值
	/**
	 * Stops overlapping list requests. http() clears it when sending, and http_complete of the list
	 * request (not of the ad request) sets it again.
	 */
	Boolean actionBool;
	/**
	 * Next page to request, starting at 1; -1 means every item is loaded and http() sends nothing.
	 */
	public int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (Version > 10) {
			num = 20;
			mPullListView = new PullToRefreshListView(getActivity()); // 创建pullview下拉刷新视图
			// Pull-up is off and scroll-load is on, so reaching the bottom fires
			// onPullUpToRefresh, which calls http().
			mPullListView.setPullLoadEnabled(false);
			mPullListView.setScrollLoadEnabled(true);
			view = mPullListView;
			listView = mPullListView.getRefreshableView(); // 实例化listview

			// 下拉刷新、上拉加载
			mPullListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							mPullListView.setLastUpdatedLabel(null);
							mPullListView.setNextFocusUpId(0);
							mPullListView.setHasMoreData(true);
							init(); // 从第一页重新加载
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {// 上拉加载下一页
							http();
						}

					});
		} else {
			view = inflater.inflate(R.layout.fragment_news, null);
			listView = (ListView) view.findViewById(R.id.news_listView);
			listView.setOnScrollListener(this); // 监听该listview的滚动动作
		}
		// The adapter is null when cid < 1, because onCreate builds it only for a positive cid.
		listView.setAdapter(newsListAdapter);
		listView.setOnItemClickListener(this);
		setModel(model, 0);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { // 初始化数据加载
		super.onCreate(savedInstanceState);
		Version = Build.VERSION.SDK_INT;
		if (Version > 10) {
			num = 20; // 首页也按下拉刷新的分页大小请求
		}
		// For cid < 1 no adapter is built and no request is sent; when cid is 0, onStart then
		// finishes the activity.
		if (cid < 1) {
			MainActivity main = ((MainActivity) getActivity());
			main.setNavagation(null);
		} else {
			newsListAdapter = new NewsListAdapter(getActivity(), Version);
			init();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (cid == 0) {
			// cid为0时关闭所在的Activity
			MainActivity main = ((MainActivity) getActivity());
			main.finish();
		} else {
			try {
				// A length of 1 or less means only the ad slot is present, so the cached first
				// page is shown and page is reset so the next request starts from page 1.
				if (newsListAdapter.data.length() <= 1) {
					String jsonStr = tool_2.FileGet(cid + ".txt");
					if (jsonStr == null) {
					} else {
						newsListAdapter.data = new JSONArray(jsonStr);
						newsListAdapter.notifyDataSetChanged();// 重新适配数据
					}
					page = 1;
				}

			} catch (Exception e) {
				System.out.println("离线数据有误：  " + e + "   cid " + cid);
			}
		}
	}

	// 重置分页，请求广告和第一页新闻
	@Override
	public void init() {
		page = 1;
		actionBool = true;

		// Reserves index 0 with an empty placeholder so news rows start at index 1 and the ad
		// response can overwrite slot 0 without shifting them.
		if (newsListAdapter.data.length() == 0) {
			newsListAdapter.data.put(new JSONArray());
		}
		// post方式用
		List<NameValuePair> post_data = new ArrayList<NameValuePair>();
		post_data.add(new BasicNameValuePair("cid", String.valueOf(cid)));
		new ajax(this,
				"http://app.sc168.com/?c=Gg&a=index&callback=a&dataType=json",
				post_data, 1).execute(2);
		http();
	}

	// 请求当前页的新闻列表
	private void http() {
		// Blocked while a list request is in flight (actionBool false) or after the last page
		// (page -1).
		if (actionBool && page != -1) {
			List<NameValuePair> post_data = new ArrayList<NameValuePair>();
			post_data.add(new BasicNameValuePair("cid", String.valueOf(cid)));
			post_data.add(new BasicNameValuePair("num", String.valueOf(num)));
			post_data.add(new BasicNameValuePair("news_sport", "0"));
			post_data.add(new BasicNameValuePair("page", String.valueOf(page)));
			new ajax(this,
					"http://app.sc168.com/?c=News&a=index1&callback=e",
					post_data, 0).execute(2);
			actionBool = false;
		}
	}

	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject jb = new JSONObject(data);
			// A server error flag of "1" throws its msg, which the catch block shows as a toast.
			if ("1".equals(jb.optString("error"))) {
				throw new Exception(jb.getString("msg"));
			}

			switch (tag) {
			case 1:
				newsListAdapter.data.put(0, jb.getJSONArray("a")); // 该方法将putjson数据，原有的该位置将被覆盖
				break;
			default:
				// Example: a total of 45 with 20 per page gives 20, 20, then 5 items. The list then
				// holds 1+45=46 > 45, so paging stops.
				int total = Integer.valueOf(jb.getString("num"));
				JSONArray jsonArray = jb.optJSONArray("e");
				int ArrayCount = jsonArray.length();
				if (ArrayCount == 0) {
					String errorStr = page == 1 ? "该栏目为空！" : "已没更多新闻！";
					throw new Exception(errorStr);
				}
				JSONArray list;
				// Page 1 starts a new array that keeps the current slot 0 (ad or placeholder) and
				// drops older news; later pages append to the existing array.
				if (page == 1) {
					list = new JSONArray();
					if (newsListAdapter.data.length() > 0) {
						list.put(newsListAdapter.data.get(0));
					} else {
						list.put(new JSONArray());
					}
				} else {
					list = newsListAdapter.data;
				}

				for (int i = 0; i < ArrayCount; i++) {
					jb = jsonArray.getJSONObject(i);
					list.put(jb);
				}
				newsListAdapter.data = list;

				if (page == 1) {
					// Only page 1 is cached, and the cached array includes slot 0.
					tool_2.FilePut(cid + ".txt", list.toString());
				}

				if (Version > 10) { // 设置下拉刷新时间
					setLastUpdateTime();
				}
				page++;
				if (list.length() > total) {
					page = -1; // 已加载全部数据，停止分页
					if (Version > 10) {
						mPullListView.onPullDownRefreshComplete();
						mPullListView.setHasMoreData(false);
					}
					// Returns early, as the end-of-data state is set here.
					return;
				}
				break;

			}

		} catch (Exception e) {
			System.out.println(e);
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		// Runs after a normal response or a caught exception, but not after the early return
		// above; it ends both refresh indicators and shows whether more data exists.
		if (Version > 10) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(page != -1);
		}

	}

	@Override
	public void http_error(String data, int tag) {
		// Only the indicators are stopped; page and data stay as they were.
		Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
		if (Version > 10) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void http_complete(int tag) {
		// Re-enables http() once the list request has finished, then redraws the list.
		if (tag != 1)
			actionBool = true;
		newsListAdapter.notifyDataSetChanged();// 重新适配数据
		if (Version > 10) { // 设置下拉刷新时间
			setLastUpdateTime();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes data directly; index 0 is the ad row, so tapping it opens nothing.
			if (position > 0) {
				JSONObject jb = newsListAdapter.data.getJSONObject(position);

				Intent intent;
				// Special items open MemShouCangActivity with their id; all others open
				// NewsInActivity with news extras.
				if (jb.getString("is_special").equals("1")) {
					intent = new Intent(getActivity(),
							MemShouCangActivity.class);
					intent.putExtra("is_special", jb.getString("is_special"));
					intent.putExtra("id", jb.getString("id"));
				} else {
					intent = new Intent(getActivity(), NewsInActivity.class);
					intent.putExtra("id", jb.getString("id"));
					intent.putExtra("title", "新闻详情");
					intent.putExtra("category", "news");
					intent.putExtra("news_sport", "0");
				}

				getActivity().startActivity(intent);

			}

		} catch (Exception e) {
			System.out.println("class: " + this + "  error :" + e);
		}
	}

	@Override
	public void setModel(Boolean model, int action) {
		if (newsListAdapter != null) {
			// true selects the normal selector and false the moon selector; only action 1 redraws
			// at once, so the call from onCreateView, which passes 0, does not.
			if (model) {
				listView.setSelector(R.drawable.item_newsselector);
			} else {
				listView.setSelector(R.drawable.item_newsselector_moon);
			}
			newsListAdapter.setModel(model);
			if (action == 1)
				newsListAdapter.notifyDataSetChanged();

		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; setLastUpdateTime always passes the current time.
		if (0 == time) {
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}


	// 滚动到底部时加载下一页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: total 30, first visible 20, visible 10 leaves 0 rows below, which is less than
		// 1, so http() runs. This repeats while the list sits at the bottom, and http()'s guard
		// drops the extra calls.
		if (totalItemCount - firstVisibleItem - visibleItemCount < 1
				&& totalItemCount > 0) {
			http();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
