/*
 * Draws each entry of the public data array as a cell showing its "name". Callers replace data and
 * set type directly through the public fields, and getView reads both each time it binds a cell.
 */
package com.midanor.zhujiang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.zhujiang.R;

import org.json.JSONArray;

/**
 * Channel grid of the channel editor: one cell (layout channel_item) per channel of data, showing
 * its "name". Type 0 is the user's grid, whose first 7 channels are fixed and drawn grey; type 1 is
 * the grid of the other channels.
 */
public class DragAdapter extends BaseAdapter {
	public JSONArray data = new JSONArray();
	public int type;
	private Context context;

	public DragAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count follows whatever array is in data at the moment.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an out-of-range index instead of throwing.
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.text_item);
		// optString gives an empty label when an entry has no "name".
		text.setText(data.optJSONObject(position).optString("name"));
		// The colour is set on every bind because recycled cells keep their old colour. In grid
		// type 0, position 3 is grey and position 7 is dark; in grid type 1 every cell is dark.
		text.setTextColor(Color.parseColor(type == 0 && position < 7 ? "#999999" : "#333333"));
		return view;
	}
}
