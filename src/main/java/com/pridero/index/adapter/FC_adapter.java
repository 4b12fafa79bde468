package com.pridero.index.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridero.index.bean.FC;
import com.pridero.inteface.OnGridViewItemLisener;

import java.util.List;

/**
 * 雅思一栏的列表：每行一组(大小标题和课程格子)，点格子回调 onGridViewItemLisener。
 */
public class FC_adapter extends BaseAdapter {
	private List<FC> fc_list;
	private OnGridViewItemLisener onGridViewItemLisener;

	public FC_adapter(List<FC> fc_list, OnGridViewItemLisener onGridViewItemLisener) {
		this.fc_list = fc_list;
		this.onGridViewItemLisener = onGridViewItemLisener;
	}

	@Override
	public int getCount() {
		return fc_list.size();
	}

	@Override
	public Object getItem(int position) {
		return fc_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// TODO(mainpage) 行布局：大小标题和课程格子，点格子回调 onGridViewItemLisener.OniItemListener
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		tv.setText(fc_list.get(position).getBig_text());
		return tv;
	}
}
