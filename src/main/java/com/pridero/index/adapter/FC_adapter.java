/*
 * Two-level adapter: each outer row shows an FC group's two titles and a GridView whose
 * FC_IN_adapter lists the group's courses. Taps inside a grid go to the OnGridViewItemLisener
 * given at construction, together with that group's course list, so the receiver looks up the
 * tapped FC_IN itself.
 */
package com.pridero.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridero.index.bean.FC;
import com.pridero.index.bean.FC_IN;
import com.pridero.inteface.OnGridViewItemLisener;
import com.pridero.p1.R;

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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_item_fc, parent, false);
		}
		final FC fc = fc_list.get(position);
		((TextView) convertView.findViewById(R.id.fc_item_big)).setText(fc.getBig_text());
		((TextView) convertView.findViewById(R.id.fc_item_small)).setText(fc.getSmall_text());
		GridView grid = (GridView) convertView.findViewById(R.id.fc_item_grid);
		// A new inner adapter and listener are set on every bind, because a recycled row may have
		// shown another group before.
		grid.setAdapter(new FC_IN_adapter(fc.getFc_inList()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// fc is captured per bind, so the list passed on always belongs to the group this
				// grid currently shows. position is the cell index within that list, not the outer
				// row.
				onGridViewItemLisener.onItemClick(parent, view, position, id, fc.getFc_inList());
			}
		});
		return convertView;
	}

	/**
	 * 一组里的课程格子：圆形图和名字。
	 */
	private static class FC_IN_adapter extends BaseAdapter {
		private List<FC_IN> fc_inList;

		FC_IN_adapter(List<FC_IN> fc_inList) {
			this.fc_inList = fc_inList;
		}

		@Override
		public int getCount() {
			return fc_inList.size();
		}

		@Override
		public Object getItem(int position) {
			return fc_inList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_item_fc_in, parent, false);
			}
			// Uses the same recycling rule as the outer rows: the image and the text are both
			// rewritten on each call.
			FC_IN fc_in = fc_inList.get(position);
			((ImageView) convertView.findViewById(R.id.fc_in_img)).setImageBitmap(fc_in.getBitmap_cricle());
			((TextView) convertView.findViewById(R.id.fc_in_txt)).setText(fc_in.getFc_txt());
			return convertView;
		}
	}
}
