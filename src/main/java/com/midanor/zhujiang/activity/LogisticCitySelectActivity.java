/*
 * Shows a dialog-sized screen where the user picks a province, and optionally a city and district,
 * from a three-level tree read from a local city database, then returns the choice to the caller.
 * onCreate schedules a one-shot background task that loads every level into separate lists and
 * signals the main-thread handler to build the tree adapter. Item clicks expand or collapse nodes
 * in the adapter's visible list and post a runnable that rebuilds the six selection fields from
 * the clicked node and its ancestors. The confirm button returns those fields only when a province
 * has been set.
 */
package com.midanor.zhujiang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.db.CityDBAdapter;
import com.midanor.zhujiang.treelist.Element;
import com.midanor.zhujiang.treelist.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives its own list item clicks and button clicks.
 */
public class LogisticCitySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Passed to the tree adapter once the data has loaded.
	 */
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private LinearLayout linear_bg;
	private LinearLayout linear_cityselect;
	private ListView listView;
	private TextView tv_address;
	private Button btn_cancle;
	private Button btn_sure;
	
	private Timer timer;
	private TreeViewAdapter treeViewAdapter;
	private CityDBAdapter cityDBAdapter;
	/**
	 * Level-0 province nodes; once loaded, also the visible list handed to the adapter, which
	 * clicks then grow and shrink.
	 */
	private ArrayList<Element> elements;
	private ArrayList<Element> elements_city;
	private ArrayList<Element> elements_area;
	/**
	 * Every node of all three levels, used as the lookup source for children and parents.
	 */
	private ArrayList<Element> elementsData;
	/**
	 * The selected names and ids. ShowAddressRunnable sets them, confirm returns them, and empty
	 * means not chosen.
	 */
	private String sheng = "";
	private String sheng_id = "";
	private String city = "";
	private String city_id = "";
	private String area = "";
	private String area_id = "";
	/**
	 * Theme key read from the "model" preferences.
	 */
	private String which;
	
	/**
	 * Message codes for citySelectHandler, which the loader thread and the address runnable use to
	 * reach the UI.
	 */
	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_PROGRESS_DISMISS = 2;
	private static final int MSG_ADDATA_CITYLIST = 3;
	private static final int MSG_SHOW_ADDRESS = 4;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen metrics are read before the window is resized to a share of them.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		this.setContentView(R.layout.activity_logistics_cityselect);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 86% of each dimension, so a 1080x1920 screen gives a window of 928x1651 pixels, centred.
		lp.width = (int) (screenWidth*0.86);
		lp.height = (int)(screenHeight*0.86);
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		linear_bg = (LinearLayout)findViewById(R.id.linear_logistics_main);
		linear_cityselect = (LinearLayout)findViewById(R.id.linear_logistics_cityselect);
		listView = (ListView)findViewById(R.id.listview_citylist);
		tv_address = (TextView)findViewById(R.id.tv_logistics_cityselect_address);
		btn_cancle = (Button)findViewById(R.id.btn_logistics_cityselect_cancle);
		btn_sure = (Button)findViewById(R.id.btn_logistics_cityselect_sure);
		
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		inflater = this.getLayoutInflater();
		
		cityDBAdapter = new CityDBAdapter(LogisticCitySelectActivity.this, "pts_lscy.db", "pts_city");
		elements = new ArrayList<Element>();
		elements_city = new ArrayList<Element>();
		elements_area = new ArrayList<Element>();
		elementsData = new ArrayList<Element>();
		
		// The tree is loaded on the Timer's own thread 250 ms after creation, keeping database
		// work off the UI thread.
		timer = new Timer();
		timer.schedule(new CitySelectTask(), 250);
		
		SharedPreferences preferences = getSharedPreferences("model", MODE_PRIVATE);
		// An empty default means any stored value other than "moon" gets the default colours.
		which = preferences.getString("which", "");
		this.upDateNotify(which);
	}

	@Override
	public void upDateNotify(String style) {
		// "moon" gives a dark red header, grey background and its own row selector; any other
		// value gives the red, white scheme.
		if(style.equals("moon")){
			linear_cityselect.setBackgroundColor(Color.parseColor("#641414"));
			linear_bg.setBackgroundColor(0xffdddddd);
			listView.setSelector(R.drawable.item_newsselector_moon);
		}else{
			linear_cityselect.setBackgroundColor(Color.parseColor("#d82c20"));
			linear_bg.setBackgroundColor(Color.parseColor("#ffffff"));
			listView.setSelector(R.drawable.item_newsselector);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// Cancel closes the screen without calling setResult.
		case R.id.btn_logistics_cityselect_cancle:
			finish();
			break;
		case R.id.btn_logistics_cityselect_sure:
			// An empty message means the selection is valid; otherwise it is shown as a toast and
			// the screen stays open.
			String result = checkIsNull();
			if(TextUtils.isEmpty(result)){
				// Unchosen city or district travel as empty strings.
				intent.putExtra("sheng", sheng);
				intent.putExtra("sheng_id", sheng_id);
				intent.putExtra("city", city);
				intent.putExtra("city_id", city_id);
				intent.putExtra("area", area);
				intent.putExtra("area_id", area_id);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Toast.makeText(LogisticCitySelectActivity.this,result, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	private String checkIsNull(){
		// Only the province is checked, so a province alone can be confirmed.
		String result = "";
		if(TextUtils.isEmpty(sheng))
			result += "省份,";
		
		if(!TextUtils.isEmpty(result))
			result += "没有选择";
		return result;
	}
	
	/**
	 * One-shot loader: provinces are rows whose parent is "0"; the children of each province are
	 * cities, and the children of each city are districts.
	 */
	private class CitySelectTask extends TimerTask{

		@Override
		public void run() {
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			if(cityDBAdapter != null){
				cityDBAdapter.open();
				// Cursor columns are used as 0 = id, 1 = parent id, 2 = name.
				Cursor cursor_1 = cityDBAdapter.select("0");
				if(cursor_1!=null){
					while(cursor_1.moveToNext()){
						// Provinces get level 0 and parent -1, and are first marked as having
						// children.
						Element element = new Element(cursor_1.getString(2), 0, cursor_1.getInt(0), -1, true, false);
						elements.add(element);
					}
					cursor_1.close();
					
					if(elements.size()>0){
						for (int i = 0; i < elements.size(); i++) {
							Element element = elements.get(i);
							Cursor cursor_2 = cityDBAdapter.select(String.valueOf(element.getId()));
							// A province with no city rows is marked childless so clicking it
							// selects it instead of expanding it.
							if(cursor_2!=null && cursor_2.getCount()>0){
								if(cursor_2.getCount() > 0){
									while (cursor_2.moveToNext()) {
										Element e = new Element(cursor_2.getString(2), 1, cursor_2.getInt(0), cursor_2.getInt(1), true, false);
										elements_city.add(e);
									}
									cursor_2.close();
								}
							}else{
								if(cursor_2!=null)
									cursor_2.close();
								element.setHasChildren(false);
							}
						}
					}
					
					if(elements_city.size()>0){
						for (int i = 0; i < elements_city.size(); i++) {
							Element cityElement = elements_city.get(i);
							Cursor cursor_3 = cityDBAdapter.select(String.valueOf(cityElement.getId()));
							if(cursor_3!=null && cursor_3.getCount()>0){
								if(cursor_3.getCount() > 0){
									while (cursor_3.moveToNext()) {
										// Districts are leaves at level 2, so they never expand.
										Element e = new Element(cursor_3.getString(2), 2, cursor_3.getInt(0), cursor_3.getInt(1), false, false);
										elements_area.add(e);
									}
									cursor_3.close();
								}
							}else{
								if(cursor_3!=null)
									cursor_3.close();
								cityElement.setHasChildren(false);
							}
						}
					}
					// Sent only when the province query returned a cursor, so a null cursor leaves
					// the progress bar showing.
					sendHandlerMessage(MSG_ADDATA_CITYLIST);
				}
				cityDBAdapter.close();
			}
			// Ends the Timer thread after this single run.
			timer.cancel();
		}
	}
	
	/**
	 * Made while the activity is constructed, so its messages run on the main thread, where views
	 * may be touched.
	 */
	private Handler citySelectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_PROGRESS_DISMISS:
				progressBar.setVisibility(View.GONE);
				break;
			// The lists were filled before this message was sent, so they are complete here.
			case MSG_ADDATA_CITYLIST:
				progressBar.setVisibility(View.GONE);
				// Provinces, then cities, then districts: expansion inserts children in this
				// order.
				for(int i = 0 ; i < elements.size(); i++){
					elementsData.add(elements.get(i));
				}
				for(int i = 0 ; i < elements_city.size(); i++){
					elementsData.add(elements_city.get(i));
				}
				for(int i = 0 ; i < elements_area.size(); i++){
					elementsData.add(elements_area.get(i));
				}
				
				treeViewAdapter = new TreeViewAdapter(elements,elementsData,inflater);
				listView.setAdapter(treeViewAdapter);
				listView.setOnItemClickListener(LogisticCitySelectActivity.this);
				break;
			case MSG_SHOW_ADDRESS:
				tv_address.setText(sheng+city+area);
				break;
			}
		}
	};
	
	private void sendHandlerMessage(int msg_id) {
		Message message = this.citySelectHandler.obtainMessage();
		message.what = msg_id;
		this.citySelectHandler.sendMessage(message);
	}

	/**
	 * Expanding or collapsing changes the adapter's visible list in place, and positions are
	 * indexes into it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Element element = (Element)treeViewAdapter.getItem(position);
		ArrayList<Element> list_element = treeViewAdapter.getElements();
		ArrayList<Element> list_element_data = treeViewAdapter.getElementsData();
		
		if(element.isHasChildren()){
			if(element.isExpanded()){
				element.setExpanded(false);
				
				// Collapse: drop the visible descendants that directly follow the node
				ArrayList<Element> temp = new ArrayList<Element>();
				// Removes the run of deeper-level rows after the node. For a province at 2 with
				// cities at 3 and 4, city 4 open on districts 5 and 6, and the next province at 7,
				// rows 3 to 6 go.
				for(int i = position+1;i<list_element.size();i++){
					if(element.getLevel()<list_element.get(i).getLevel()){
						temp.add(list_element.get(i));
					}else{
						break;
					}
				}
				list_element.removeAll(temp);
				treeViewAdapter.notifyDataSetChanged();
			}else{
				element.setExpanded(true);
				// Expand: insert the direct children right after the node
				int index = 1;
				// Children land at position+1, position+2 and so on, in their order in the full
				// list.
				for(Element e : list_element_data){
					if(e.getParendId() == element.getId()){
						// Reset to collapsed so an inserted child's own children stay hidden.
						e.setExpanded(false);
						list_element.add(position + index ++, e);
					}
				}
				treeViewAdapter.notifyDataSetChanged();
				// Collapsing leaves the selection unchanged; expanding or picking a leaf sets it
				// to that node.
				tv_address.post(new ShowAddressRunnable(element, list_element_data));
			}
		}else{
			tv_address.post(new ShowAddressRunnable(element, list_element_data));
		}
	}

	/**
	 * Linear scan by id; returns the first match, or null when none matches.
	 */
	public Element getElementById(int id, ArrayList<Element> list_elements){
		Element item = null;
		for(Element element:list_elements){
			if(element.getId() == id){
				item = element;
				break;
			}
		}
		return item;
	}
	
	/**
	 * Posted to the address view so it runs on the main thread after the adapter refresh.
	 */
	public class ShowAddressRunnable implements Runnable {
		private Element element;
		private ArrayList<Element> list_elements;
		
		public ShowAddressRunnable(Element el,ArrayList<Element> list){
			this.element = el;
			this.list_elements = list;
		}

		@Override
		public void run() {
			if(element != null){
				// All six fields are cleared first so a choice at a higher level drops the deeper
				// parts of the previous one.
				sheng = "";
				sheng_id = "";
				city = "";
				city_id = "";
				area = "";
				area_id = "";
				if(element.getLevel() == 0){
					sheng = element.getContentText();
					sheng_id = String.valueOf(element.getId());
				}else if(element.getLevel() == 1){
					city = element.getContentText();
					city_id = String.valueOf(element.getId());
					
					Element e = getElementById(element.getParendId(), list_elements);
					sheng = e.getContentText();
					sheng_id = String.valueOf(e.getId());
				}else if(element.getLevel() == 2){
					area = element.getContentText();
					area_id = String.valueOf(element.getId());
					
					// A district walks up twice, district to city to province, filling each level
					// from its parent's name and id.
					Element e = getElementById(element.getParendId(), list_elements);
					city = e.getContentText();
					city_id = String.valueOf(e.getId());
					
					e = getElementById(e.getParendId(), list_elements);
					sheng = e.getContentText();
					sheng_id = String.valueOf(e.getId());
				}
				Log.e(LogisticCitySelectActivity.class.getSimpleName(), "---"+sheng+"---"+city+"---"+area); 
				// The handler shows the joined names, such as province plus city when no district
				// is chosen.
				sendHandlerMessage(MSG_SHOW_ADDRESS);
			}
		}
		
	}
}
