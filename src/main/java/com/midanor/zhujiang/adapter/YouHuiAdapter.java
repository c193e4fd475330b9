/*
 * Shows each JSON object in data as a row with a wide image and a title, inflating a new row on
 * every call. The row's look comes from public fields set by the caller: ListStyle for the
 * background resource, titleColor and imageAplche through setModel, and Version to choose the
 * alpha call. Images are fetched from pts_HttpImage keyed by item id, and img_return redraws the
 * list when one is reported.
 */
package com.midanor.zhujiang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.R;

import m.framework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.imageDelegate;
import tool.pts_HttpImage;
import tool.tool_2;

public class YouHuiAdapter extends BaseAdapter implements imageDelegate {
	public JSONArray data;
	LayoutInflater inflater;
	Context context;
	public int Version;
	private int GgImageWidth;
	private int GgImageHeight = 120;
	public int imageAplche;
	public int titleColor;
	public int ListStyle;
	private pts_HttpImage httpImage;
	String api;

	public YouHuiAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = new JSONArray();
		int windowWidth = Utils.getScreenWidth(context);
		GgImageWidth = windowWidth - tool_2.dpiToPx(context, 20);
		// The image spans the width less 20 dp at a 720:300 ratio. If 20 dp is 60 px on a 1080 px
		// screen, that gives 1020 px by 1020*300/720 = 425 px.
		GgImageHeight = GgImageWidth * 300 / 720;
		httpImage = new pts_HttpImage(this);
		api = "http://app.news.example/";
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int arg0) {
		return data.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = inflater.inflate(R.layout.item_youhui, null);
		try {
			LinearLayout layou = (LinearLayout) view
					.findViewById(R.id.styleLayou);
			// ListStyle must hold a drawable or color resource before the list draws; a value of 0
			// leaves the row without a background.
			layou.setBackgroundResource(ListStyle);
			JSONObject obj = data.getJSONObject(position);
			ImageView img = (ImageView) view.findViewById(R.id.youhui_img);
			Bitmap bitmap = httpImage.getimg(
					api + obj.getString("photo"),
					Integer.valueOf(obj.getString("id")));
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			}
			setAlphaView(img, imageAplche);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GgImageWidth, GgImageHeight);
			img.setLayoutParams(params);
			TextView t = (TextView) view.findViewById(R.id.youhui_title);
			t.setText(obj.getString("title"));
			t.setTextColor(titleColor);
		} catch (Exception e) {
			System.out.println(e);
		}

		return view;
	}

	@Override
	public void img_return(Bitmap bitmap, int index) {
		notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private void setAlphaView(ImageView view, int alpha) {
		// Version is 0 unless set; setImageAlpha needs SDK 16, so setAlpha(int) is used below it.
		if (Version > 15) {
			view.setImageAlpha(alpha);
		} else {
			view.setAlpha(alpha);
		}
	}

	/**
	 * true gives the first title color and opaque images, false the second color with image alpha
	 * 200.
	 */
	public void setModel(Boolean model) {
		if (model) {
			titleColor = Color.parseColor("#282828");
			imageAplche = 255;
		} else {
			titleColor = Color.parseColor("#999999");
			imageAplche = 200;
		}
	}
}
