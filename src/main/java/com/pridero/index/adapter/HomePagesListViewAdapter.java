package com.pridero.index.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridero.index.bean.HomePagesBean;

/**
 * 套餐首页的课程列表，点一门课打开 DirLoad。
 */
public class HomePagesListViewAdapter extends BaseAdapter {
	public HomePagesBean dataSource;
	private Activity activity;
	private String taoId;

	public HomePagesListViewAdapter(Activity activity, HomePagesBean dataSource, String taoId) {
		this.activity = activity;
		this.dataSource = dataSource;
		this.taoId = taoId;
	}

	@Override
	public int getCount() {
		// TODO(home) dataSource 的行数
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// TODO(home) 分类标题行和课程行，点课程打开 DirLoad
		return convertView != null ? convertView : new View(parent.getContext());
	}
}
