/*
 * Reads every image path from MediaStore once in onCreate, newest first, and shows them in a grid.
 * Each tap toggles a path in selected, up to maxNum. The check marks in the adapter and the count
 * on the button both read selected, so every change is followed by notifyDataSetChanged and
 * updateButton. Confirming returns the paths in the order they were tapped, and only when at least
 * one is chosen.
 */
package com.midanor.zhujiang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从手机图库（MediaStore）选择图片，最多 imgNum 张。确定后以字符串数组 "imgs"（文件路径）返回。
 */
public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Defaults to 1 when the caller passes no "imgNum".
	 */
	private int maxNum;
	private ArrayList<String> paths = new ArrayList<String>();		// 图库中所有图片，新的在前
	private ArrayList<String> selected = new ArrayList<String>();	// 已选的图片，按选择顺序
	private Button btn_sure;
	private PhotoAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * The fixed height of every grid cell.
	 */
	private int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		maxNum = getIntent().getIntExtra("imgNum", 1);

		((ImageView) findViewById(R.id.album_toBack)).setImageResource(R.drawable.back_button);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.album_gridview);
		// One third of the screen width becomes the cell height.
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;
		// The memory cache avoids decoding again when scrolling back, and RGB_565 uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Paths must be loaded before the adapter is attached so its first count sees the whole
		// list. The list is never refreshed afterwards.
		loadImages();
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		updateButton();
		if (paths.isEmpty()) {
			MyApplication.showToast(this, "手机中没有图片");
		}
	}

	private void loadImages() {
		// Asks only for the DATA column, the file path, sorted by date added with the newest
		// first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and onCreate then shows the "no pictures" toast.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a path are skipped, so grid positions map one to one onto paths.
			if (path != null) {
				paths.add(path);
			}
		}
		cursor.close();
	}

	private void updateButton() {
		btn_sure.setText("确定(" + selected.size() + "/" + maxNum + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Deselecting is checked before the limit, so a selected image can always be removed. With
		// maxNum 3 and three chosen, tapping a new image only shows the toast, while tapping a
		// chosen one drops the count to 2.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxNum) {
			MyApplication.showToast(this, "最多只能选择" + maxNum + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateButton();
	}

	@Override
	public void onClick(View v) {
		// With nothing selected the activity stays open and only shows a hint.
		if (selected.isEmpty()) {
			MyApplication.showToast(this, "请选择图片");
			return;
		}
		Intent data = new Intent();
		// The array keeps the order of selection.
		data.putExtra("imgs", selected.toArray(new String[selected.size()]));
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photoalbum_gridview_item, parent, false);
				// Only freshly inflated cells get the fixed height; recycled cells keep it.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
			}
			String path = paths.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.photo_img_view);
			ImageLoader.getInstance().displayImage("file://" + path, img, options);
			// Visibility is set both ways on every bind, because a recycled cell still carries the
			// mark of its previous position.
			convertView.findViewById(R.id.photo_select).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
