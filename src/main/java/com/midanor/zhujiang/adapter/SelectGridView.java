/*
 * Fills a grid of image-and-title cells from a JSONArray, inflating a new cell on every call. Cell
 * 0 is fixed, while the other cells read photo and name from data. Images come from pts_HttpImage
 * keyed by position, and img_return redraws the grid when one is reported.
 */
package com.midanor.zhujiang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.zhujiang.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.imageDelegate;
import tool.pts_HttpImage;

public class SelectGridView extends BaseAdapter implements imageDelegate {
	public JSONArray data;
	private Context context;
	private pts_HttpImage httpImage;
	public int imageAplche;
	public int titleColor;
	pts_HttpImage http_img = new pts_HttpImage(this);
	private String api;

	public SelectGridView(Context context) {
		this.context = context;
		data = new JSONArray();
		httpImage = new pts_HttpImage(this);
		api = "http://app.news.example/";
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = null;
		try {
			view = LayoutInflater.from(context).inflate(
					R.layout.select_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView t = (TextView) view.findViewById(R.id.title);
			String title;
			// The first cell shows the return_button drawable and a fixed title, so data's entry
			// at index 0 is never read and real entries start at index 1.
			if (position < 1) {
				img.setImageResource(R.drawable.return_button);
				title = "全部";
			} else {
				JSONObject json = data.getJSONObject(position);
				// The key is the cell position, so it names a grid slot rather than a particular
				// photo.
				Bitmap bitmap = httpImage.getimg(api + json.getString("photo"),
						position);
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				}
				title = json.getString("name");
			}
			t.setText(title);
		} catch (Exception e) {
			System.out.println("error " + e);
			System.out.println("view " + view);
		}
		return view;
	}

	@Override
	public void img_return(Bitmap bitmap, int index) {
		notifyDataSetChanged();
	}
}
