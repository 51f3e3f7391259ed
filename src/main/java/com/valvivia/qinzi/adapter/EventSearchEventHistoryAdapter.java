/*
 * Adapts search-history entries to single-line rows that show each entry's name. The caller's list
 * is read live on every getCount and getView, so any change to it appears only after the caller
 * notifies the adapter.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.qinzi.bean.SearchEventHistoryBean;

/**
 * 活动搜索记录列表，列表按引用保存，调用方修改后需notifyDataSetChanged
 */
public class EventSearchEventHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SearchEventHistoryBean> list;

	public EventSearchEventHistoryAdapter(Context context, List<SearchEventHistoryBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so a cleared or reordered history gives the same ids to
		// different entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row; the root of simple_list_item_1 is a
			// TextView, so the whole row is cast directly.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
