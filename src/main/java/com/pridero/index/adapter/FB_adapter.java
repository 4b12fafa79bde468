/*
 * Adapter over a list of FB beans, one row per bean, built from layout index_item_fb. The list is
 * held by reference and returned by getFb_list, so callers can change it and then refresh the
 * view.
 */
package com.pridero.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridero.index.bean.FB;
import com.pridero.p1.R;

import java.util.List;

/**
 * 新概念一栏的列表：每行圆形图、名字和开始图。
 */
public class FB_adapter extends BaseAdapter {
	private List<FB> fb_list;

	public FB_adapter(List<FB> fb_list) {
		this.fb_list = fb_list;
	}

	public List<FB> getFb_list() {
		return fb_list;
	}

	@Override
	public int getCount() {
		return fb_list.size();
	}

	@Override
	public Object getItem(int position) {
		return fb_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_item_fb, parent, false);
		}
		// Recycled rows are reused, so all three views are set on every call. A null bitmap in the
		// bean leaves that image empty.
		FB fb = fb_list.get(position);
		((ImageView) convertView.findViewById(R.id.fb_item_circle)).setImageBitmap(fb.getBitmap_circle());
		((TextView) convertView.findViewById(R.id.fb_item_txt)).setText(fb.getTxt());
		((ImageView) convertView.findViewById(R.id.fb_item_start)).setImageBitmap(fb.getBitmap_start());
		return convertView;
	}
}
