/*
 * Shows a paged list of items fetched from a server for the current cid. On SDK levels above 10 it
 * uses a pull-to-refresh list; otherwise it uses a plain ListView that loads more when scrolled to
 * the end. init resets to page 1 and calls http, which posts the request; the ajax callbacks
 * http_Success merge the results and http_complete re-enables requests and redraws. The shared
 * fields actionBool and page keep one request pending at a time and mark the end of data. Page 1
 * is cached to a file named after cid, and onStart reads that file back when the list is nearly
 * empty.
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
import com.midanor.zhujiang.activity.NewsInActivity;
import com.midanor.zhujiang.adapter.YouHuiAdapter;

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
public class Fragment02 extends baseFragment implements ajaxDelegate, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	PullToRefreshListView mPullListView;
	private YouHuiAdapter newsListAdapter;
	private ListView listView;
	/**
	 * Next page to request: reset to 1 by init, incremented after each non-empty response, and set
	 * to -1 once all items are loaded, which makes http do nothing.
	 */
	public int page = 1;
	private int num = 20;
	/**
	 * True while no request is pending; http sets it false after queuing a request and
	 * http_complete sets it true again.
	 */
	Boolean actionBool;
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Version = Build.VERSION.SDK_INT;
        newsListAdapter = new YouHuiAdapter(this.getActivity());
		newsListAdapter.Version = Version;
		// The adapter must exist before init, because init reads and fills adapter.data; this
		// starts the first request before any view is built.
		init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	View view;
		if (Version > 10) {
			mPullListView = new PullToRefreshListView(getActivity());
			mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					mPullListView.setLastUpdatedLabel(null);
					mPullListView.setNextFocusUpId(0);
					mPullListView.setHasMoreData(true);
					// Pull-down discards paging and reloads from page 1, which replaces the list
					// in http_Success.
					init();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up asks for the next page; http ignores it while a request is pending
					// or after page has become -1.
					http();
				}
			});
			view = mPullListView;
			listView = mPullListView.getRefreshableView();
			
		} else {
			view = inflater.inflate(R.layout.fragment_news, null);
			listView = (ListView) view.findViewById(R.id.news_listView);
			// Without the pull-to-refresh view, onScroll is what triggers loading the next page.
			listView.setOnScrollListener(this);
		}
		listView.setAdapter(newsListAdapter);
		listView.setOnItemClickListener(this);
		setModel(model, 0);
        return view;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// A cid of 0 finishes the hosting activity, which is cast to MainActivity.
    	if(cid == 0){
    		MainActivity main = (MainActivity)this.getActivity();
    		main.finish();
    	}else{
    		try {
    			// The cached file is read only when the adapter holds at most one item, so data
    			// already loaded is not overwritten; any read or parse failure is only printed.
    			if(newsListAdapter.data.length() <= 1){
    				String jsonStr = tool_2.FileGet(String.valueOf(cid)+".txt");
        			if(jsonStr != null){
        				newsListAdapter.data = new JSONArray(jsonStr);
        				newsListAdapter.notifyDataSetChanged();
        			}
        			page = 1;
    			}
    		} catch (Exception e) {
				System.out.println("离线数据有误：  "+e);
    		}
    	}
    }
    
    @Override
    public void init(){
    	page = 1;
    	actionBool = true;
    	if(newsListAdapter.data == null){
    		newsListAdapter.data = new JSONArray();
    	}
    	http();
    }
    
    private void http(){
		// Both conditions are needed: one request at a time, and none after the last page.
		if(actionBool == true&&page != -1){
			List<NameValuePair>  post_data = new ArrayList();
	        post_data.add(new BasicNameValuePair("cid", String.valueOf(cid)));
	        post_data.add(new BasicNameValuePair("num", String.valueOf(num)));
	        post_data.add(new BasicNameValuePair("news_sport", "1"));
	        post_data.add(new BasicNameValuePair("page", String.valueOf(page)));
			new ajax(this,"http://app.news.example/?c=News&a=index1&callback=e",post_data,0).execute(10);
			actionBool = false;
		}
    }
    
	@Override
	public void http_Success(String data,int tag) {
		try {
			JSONObject json = new JSONObject(data);
			// num is read before the error check, so a response without a numeric num also ends in
			// the toast in the catch block.
			int total = Integer.valueOf(json.getString("num"));
			if("1".equals(json.optString("error"))){
				throw new Exception(json.getString("msg"));
			}
			JSONArray jsonArray = json.optJSONArray("e");
			int ArrayCount = jsonArray.length();
			// An empty array leaves page unchanged, so the same page is asked for again on the
			// next trigger.
			if(ArrayCount != 0){
				JSONArray list = newsListAdapter.data;
				// Page 1 starts a fresh array, while later pages append to the adapter's current
				// data.
				if(page == 1 ){
					list = new JSONArray();
				}
				for (int i = 0,k=ArrayCount; i < k; i++) {
					json = jsonArray.getJSONObject(i);
					list.put(json);
				}
				newsListAdapter.data = list;
				if(page == 1){
					// Only the first page is written to the cache file that onStart reads.
					tool_2.FilePut(String.valueOf(cid)+".txt", list.toString());
				}
				if(Version>10)
					this.setLastUpdateTime();
				page ++;
				// Paging stops once the stored items reach the server's count, e.g. 20 items with
				// total 20.
				if(list.length() >= total){
					page = -1;
				}
			}
		} catch (Exception e) {
			System.out.println(e);
			Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void http_error(String data,int tag) {
		Toast.makeText(this.getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void http_complete(int tag) {
		actionBool = true;
		newsListAdapter.notifyDataSetChanged();
		if(Version>10 )
			if(mPullListView!=null)
				mPullListView.onPullDownRefreshComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible, e.g. total 20, first 12, visible 8 gives 0, which
		// is below 1.
		if (totalItemCount - firstVisibleItem - visibleItemCount < 1
				&& totalItemCount > 0) {
			http();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The click position is used directly as the index into the adapter's JSON array.
			JSONObject json = newsListAdapter.data.getJSONObject(position);
			Intent intent = new Intent(getActivity(), NewsInActivity.class);
			intent.putExtra("id", json.getString("id"));
			intent.putExtra("title", "活动详情");
			intent.putExtra("category", "action");
			intent.putExtra("news_sport", "1");
			getActivity().startActivity(intent);
		} catch (Exception e) {
			System.out.println("class: "+this+"  error :"+e);
		}
	}
	
	@Override
	public void setModel(Boolean model,int action) {
		if(newsListAdapter != null){
			if (model) {
					listView.setSelector(R.drawable.item_newsselector);
			}else{
					listView.setSelector(R.drawable.item_newsselector_moon);
			}
			newsListAdapter.setModel(model);
			if(action == 1){
				newsListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}
}
