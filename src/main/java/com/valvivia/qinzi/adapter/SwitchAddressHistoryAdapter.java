/*
 * Shows saved addresses and search suggestions as two-line rows, with the name on top and the
 * district below. Like the other list adapters here, it reads the caller's list directly, so
 * changes show after the caller notifies it.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.qinzi.bean.SearchAddressHistoryBean;

/**
 * 地址记录及搜索提示列表：名称和所在区
 */
public class SwitchAddressHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SearchAddressHistoryBean> list;

	public SwitchAddressHistoryAdapter(Context context, List<SearchAddressHistoryBean> list) {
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
		// Uses the position as the id, which makes ids unstable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_2 provides text1 and text2, which are looked up below. A recycled
			// row keeps its layout and only gets new text.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// getDist supplies the second line; a null district just leaves that line blank.
		SearchAddressHistoryBean bean = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getDist());
		return convertView;
	}
}
