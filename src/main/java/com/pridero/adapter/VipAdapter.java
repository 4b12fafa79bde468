/*
 * Adapter for the purchase dialog's product list, one row per id in payIds. The id list is fixed
 * when the adapter is built. The price map can arrive later through setNowPayInfo, and each row
 * looks up its own id in it every time getView runs.
 */
package com.pridero.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.getProductXML;

import java.util.HashMap;
import java.util.List;

/**
 * 购买框中的商品列表，每行一个商品 id 及其名称与价格
 */
public class VipAdapter extends BaseAdapter {
	private List<String> payIds;
	/**
	 * Maps a product id to its name and price. It stays null until setNowPayInfo is called.
	 */
	private HashMap<String, getProductXML.ProINFO> nowPayInfo;

	public VipAdapter(List<String> payIds, boolean showCard3, boolean flag) {
		this.payIds = payIds;
	}

	/**
	 * This only stores the map. Rows already on screen keep their old text until getView runs for
	 * them again.
	 */
	public void setNowPayInfo(HashMap<String, getProductXML.ProINFO> info) {
		this.nowPayInfo = info;
	}

	@Override
	public int getCount() {
		return payIds.size();
	}

	@Override
	public Object getItem(int position) {
		return payIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.vip_name);
		TextView price = (TextView) convertView.findViewById(R.id.vip_price);
		String id = payIds.get(position);
		// If the map is null or lacks this id, info is null, so the row falls back to the raw id
		// and an ellipsis.
		getProductXML.ProINFO info = nowPayInfo == null ? null : nowPayInfo.get(id);
		// 价格到达之前显示商品 id
		if (info != null) {
			name.setText(info.pname);
			price.setText("￥" + info.pjiage);
		} else {
			name.setText(id);
			price.setText("…");
		}
		return convertView;
	}
}
