/*
 * Channel editor with two grids: the user's channels on top and the remaining channels below.
 * initData builds both grids from the stored files option.txt (all channels) and option3.txt (the
 * user's own). A tap moves a channel between the grids, saves the user list back to option3.txt
 * and tells the main screen to rebuild its navigation. Unlike BaseActivity screens it is not put
 * in activityList, so it gets day/night changes only as a registered watcher, after first applying
 * the saved style in onCreate.
 */
package com.midanor.zhujiang.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.DragAdapter;
import com.midanor.zhujiang.entity.ChannelItem;
import com.midanor.zhujiang.entity.MyChannelItemObj;
import com.midanor.zhujiang.entity.MyChannelObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.view.DragGrid;
import com.midanor.zhujiang.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.tool_2;

public class ChannelActivity extends Activity implements AdapterView.OnItemClickListener, Watcher {
	public static String TAG = "ChannelActivity";
	RelativeLayout newsin_toplayout;
	ScrollView scrollView;
	TextView my_category_text;
	TextView my_category_tip_text;
	TextView more_category_text;
	MyApplication myApplication;
	MyChannelObj myChannelObj;
	String which;
	LinearLayout subscribe_main_layout;

	/**
	 * 用户栏目的GRIDVIEW
	 */
	private DragGrid userGridView;
	/**
	 * 其它栏目的GRIDVIEW
	 */
	private OtherGridView otherGridView;
	/**
	 * 用户栏目对应的适配器，可以拖动
	 */
	DragAdapter userAdapter;
	/**
	 * 其它栏目对应的适配器
	 */
	DragAdapter otherAdapter;
	/**
	 * 其它栏目列表
	 */
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/**
	 * 用户栏目列表
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * 是否在移动
	 */
	boolean isMove = false;

	List<MyChannelItemObj> channelItemObjs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);

		myApplication = (MyApplication) getApplication();
		myApplication.addWatcher(this);

		newsin_toplayout = (RelativeLayout) findViewById(R.id.newsin_toplayout);

		scrollView= (ScrollView) findViewById(R.id.scrollView);
		my_category_text = (TextView) findViewById(R.id.my_category_text);
		my_category_tip_text = (TextView) findViewById(R.id.my_category_tip_text);
		more_category_text = (TextView) findViewById(R.id.more_category_text);
		subscribe_main_layout = (LinearLayout) findViewById(R.id.subscribe_main_layout);

		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		userAdapter = new DragAdapter(this);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(this);
		otherAdapter = new DragAdapter(this);
		otherAdapter.type=1;//其它栏目的适配器类型
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);

		// Must run after both adapters are attached, since it fills their data and calls
		// notifyDataSetChanged.
		initData();
		
		/** 加载日/夜间模式背景色 */
		SharedPreferences sp = this.getSharedPreferences("model",Activity.MODE_PRIVATE);
		which = sp.getString("which", "");
		upDateNotify(which);
	}

	/**
	 * 返回按钮的点击回调
	 * 
	 * @param view
	 */
	public void doBack(View view) {
		// 返回
		this.finish();
	}

	/**
	 * Worked example: with no option3.txt and 20 entries in option.txt, the user grid gets entries
	 * 0 to 6 and the other grid gets entries 7 to 19 whose id is not among them. With option3.txt
	 * holding 9 entries, all 9 go to the user grid. The first 7 entries of option.txt never appear
	 * in the other grid, because that loop starts at index 7.
	 */
	private void initData() {

		try {
			// 先读取全部频道option.txt
			String jsonAllStr = tool_2.FileGet("option.txt");
			// A null read of option.txt skips all loading, so neither adapter's data is set here.
			if (jsonAllStr != null) {
				JSONArray JSONAll = new JSONArray(jsonAllStr);

				// 再获取option3.txt，也就是用户自己的频道
				int nullFlag = 0;
				String jsonStr = tool_2.FileGet("option3.txt");
				if (jsonStr == null) {// 如果option3.txt没有数据，就用option.txt的前7个
					nullFlag = 7;
					jsonStr = jsonAllStr;
				}

				if (jsonStr != null) {
					JSONArray JSONA = new JSONArray(jsonStr);
					if (nullFlag == 0)
						nullFlag = JSONA.length();// 读的是option3.txt，就全部取出
					JSONArray JSONYour = new JSONArray();
					// 取前nullFlag个作为用户频道
					for (int i = 0; i < nullFlag; i++) {
						// With option3.txt missing and fewer than 7 channels in option.txt,
						// JSONA.get throws on the first missing index. The catch below swallows
						// it, and neither adapter receives new data.
						JSONYour.put(JSONA.get(i));
					}
					// 数据存储在JSONArray中，再放入userAdapter
					userAdapter.data = JSONYour;
					userAdapter.notifyDataSetChanged();

					// 从option.txt第7个之后，取不在用户频道中的放到“频道推荐”中
					JSONArray JSONother = new JSONArray();
					for (int i = 7; i < JSONAll.length(); i++) {
						JSONObject json = JSONAll.getJSONObject(i);
						// 如果这个JO的id在用户频道当中，则忽略
						if (isInJsonArray(json.getString("id"), JSONYour))
							continue;
						JSONother.put(json);
					}
					otherAdapter.data = JSONother;
					otherAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			System.out.println(this + "  " + e);
		}
	}

	/**
	 * Linear scan comparing id with each entry's "id" string. Any parse error ends the scan and
	 * the method reports false, so an unreadable entry counts as absent.
	 */
	private Boolean isInJsonArray(String id, JSONArray JSONYour) {
		try {
			for (int i = 0; i < JSONYour.length(); i++) {
				if (id.equals(JSONYour.getJSONObject(i).getString("id")))
					return true;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Boolean actionBool = false;// 若其值是true，则更新导航
			switch (parent.getId()) {
			case R.id.userGridView:
				if (position > 6) {// 只要不是前7个，都可以点击
					// Moves the tapped channel: it is appended to the end of the other grid, and
					// then the user array is rebuilt without that index. Example: tapping position
					// 8 of 10 leaves 9 user channels, and the moved channel now sits last in the
					// other grid.
					otherAdapter.data.put(userAdapter.data.get(position));
					otherAdapter.notifyDataSetChanged();
					JSONArray array1 = new JSONArray();
					for (int i = 0; i < userAdapter.data.length(); i++) {
						if (position == i)
							continue;
						array1.put(userAdapter.data.get(i));
					}
					userAdapter.data = array1;
					userAdapter.notifyDataSetChanged();
					actionBool = true;
				}
				break;
			case R.id.otherGridView:
				// Any channel in the other grid can be tapped. It is appended after the last user
				// channel, and the other array is rebuilt without it.
				userAdapter.data.put(otherAdapter.data.get(position));
				userAdapter.notifyDataSetChanged();
				JSONArray array1 = new JSONArray();
				for (int i = 0; i < otherAdapter.data.length(); i++) {
					if (position == i)
						continue;
					array1.put(otherAdapter.data.get(i));
				}
				otherAdapter.data = array1;
				otherAdapter.notifyDataSetChanged();
				actionBool = true;
				break;
			default:
				break;
			}
			// Only a real move saves and refreshes the navigation, so taps on the first 7 user
			// channels change nothing.
			if (actionBool) {
				// Any failure in saving or in reaching the main screen lands in the catch below
				// and is only printed.
				updateMainNavigation();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void updateMainNavigation() {
		// Written first, so the file already holds the new order when the main screen rebuilds
		// from it.
		tool_2.FilePut("option3.txt", userAdapter.data.toString());

		// Relies on the first entry of activityList being the main screen. This screen itself is
		// never in that list, so index 0 is the oldest open BaseActivity still in it.
		MainActivity main = (MainActivity) myApplication.activityList.get(0);
		// Null makes the main screen read option3.txt in full; a passed-in array is capped at 7 tabs.
		main.setNavagation(null);
	}

	@Override
	public void upDateNotify(String style) {
		// Same rule as the other screens: only "moon" selects dark colors, so an empty saved value
		// shows the light ones, and style must not be null.
		if(style.equals("moon")){
			newsin_toplayout.setBackgroundColor(Color.parseColor("#641414"));

			scrollView.setBackgroundColor(Color.parseColor("#2b2b2b"));
			my_category_text.setTextColor(Color.parseColor("#888888"));
			my_category_tip_text.setTextColor(Color.parseColor("#888888"));
			userGridView.setBackgroundColor(Color.parseColor("#2b2b2b"));
			otherGridView.setBackgroundColor(Color.parseColor("#2b2b2b"));
			more_category_text.setTextColor(Color.parseColor("#888888"));
			subscribe_main_layout.setBackgroundColor(Color.parseColor("#2b2b2b"));
		}else{
			newsin_toplayout.setBackgroundColor(Color.parseColor("#d82c20"));

			scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
			my_category_text.setTextColor(Color.parseColor("#333333"));
			my_category_tip_text.setTextColor(Color.parseColor("#333333"));
			userGridView.setBackgroundColor(Color.parseColor("#ffffff"));
			otherGridView.setBackgroundColor(Color.parseColor("#ffffff"));
			more_category_text.setTextColor(Color.parseColor("#333333"));
			subscribe_main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

}
