/*
 * Renders HomePagesBean.listData as a sectioned list. Rows whose courseID is null are section
 * titles built from homepage_list_title; the others are course rows with title, subtitle and a
 * colour strip. Clicking a course row calls OpenDirWin on the hosting HomePagesActivity with that
 * row's courseID.
 */
package com.pridero.index.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridero.index.activity.HomePagesActivity;
import com.pridero.index.bean.HomePagesBean;
import com.pridero.p1.R;

/**
 * 套餐首页的课程列表：每个分类一行标题，下面是它的课程，点一门课打开 DirLoad。
 */
public class HomePagesListViewAdapter extends BaseAdapter {
	public HomePagesBean dataSource;
	private Activity activity;

	public HomePagesListViewAdapter(Activity activity, HomePagesBean dataSource, String taoId) {
		this.activity = activity;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the list recycles title views only into title rows and course views
		// only into course rows. This is what the cast of a reused title view to TextView relies
		// on.
		return 2;
	}

	/** 0 分类标题行，1 课程行 */
	@Override
	public int getItemViewType(int position) {
		return dataSource.listData.get(position).courseID == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomePagesBean.HomeItem item = dataSource.listData.get(position);
		if (item.courseID == null) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.homepage_list_title, null);
			}
			((TextView) convertView).setText(item.title);
			return convertView;
		}
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.homepage_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.homepage_course_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.homepage_course_subtitle)).setText(item.subtitle);
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, such as an
		// empty string.
		convertView.findViewById(R.id.homepage_course_color).setBackgroundColor(Color.parseColor(item.color));
		// The listener is replaced on each bind so a recycled row opens its current course. The
		// activity passed in must be a HomePagesActivity, or the click throws ClassCastException.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomePagesActivity) activity).OpenDirWin(item.courseID);
			}
		});
		return convertView;
	}
}
