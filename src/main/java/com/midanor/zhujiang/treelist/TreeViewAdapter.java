/*
 * Feeds a ListView with the rows of a province/city/district tree. The adapter keeps the caller's
 * own lists, not copies. getCount, getItem and getView read only elements, so to expand or
 * collapse, the caller adds or removes Element rows there and then calls notifyDataSetChanged.
 * elementsData, the whole tree, is only stored and handed back. Each row is indented by its level
 * and shows an arrow only when the element has children.
 */
package com.midanor.zhujiang.treelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.zhujiang.R;

import java.util.ArrayList;

/**
 * 省/市/区树形列表的适配器。elements 是当前可见的行（展开、收起时由调用者直接增删），
 * elementsData 是全部节点。
 */
public class TreeViewAdapter extends BaseAdapter {
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;
	private int indent; // 每一层的缩进（像素）

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		// 20dp in pixels, truncated; at density 1.5 this is 30 px per level.
		this.indent = (int) (20 * inflater.getContext().getResources().getDisplayMetrics().density);
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return elements.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_cityselect, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_item_cityselect);
			holder.text = (TextView) convertView.findViewById(R.id.tv_item_cityselect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Element element = elements.get(position);
		// 按层级缩进
		convertView.setPadding(indent * (element.getLevel() + 1), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		holder.text.setText(element.getContentText());
		if (element.isHasChildren()) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(element.isExpanded() ? R.drawable.arrow_on : R.drawable.arrow_off);
		} else {
			// INVISIBLE keeps the arrow's space, so leaf and parent texts at one level line up;
			// both branches set visibility because a recycled row may come from the other kind.
			holder.image.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView text;
	}
}
