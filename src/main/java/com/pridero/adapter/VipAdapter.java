package com.pridero.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridero.p1.getProductXML;

import java.util.HashMap;
import java.util.List;

/**
 * 购买框中的商品列表，每行一个商品 id 及其名称与价格
 */
public class VipAdapter extends BaseAdapter {
	private List<String> payIds;
	private boolean showCard3;
	private boolean flag;
	private HashMap<String, getProductXML.ProINFO> nowPayInfo;

	public VipAdapter(List<String> payIds, boolean showCard3, boolean flag) {
		this.payIds = payIds;
		this.showCard3 = showCard3;
		this.flag = flag;
	}

	public void setNowPayInfo(HashMap<String, getProductXML.ProINFO> info) {
		this.nowPayInfo = info;
	}

	@Override
	public int getCount() {
		return 0; // TODO(accounts): payIds.size()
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
		// TODO(accounts): 商品行
		return convertView;
	}
}
