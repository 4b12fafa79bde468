package com.pridero.zcw.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridero.zcw.domain.NewConceptSelfLearnItemBean;
import com.pridero.zcw.ui.view.ZoomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * d1 目录的列表适配器：每行一个单元(标题和它的课)，点一课打开它；同时把列表的滚动距离报给 d1 的标题栏。
 */
public class NewConceptSelfLearnAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Activity activity;
	private ZoomListView zoomListView;
	private Bitmap bitmapVip;
	private List<NewConceptSelfLearnItemBean> mData = new ArrayList<NewConceptSelfLearnItemBean>();
	private OnZoomListViewScrollListener onZoomListViewScrollListener;

	public NewConceptSelfLearnAdapter(Activity activity, ZoomListView zoomListView) {
		this.activity = activity;
		this.zoomListView = zoomListView;
	}

	public void setBitmapVip(Bitmap bitmapVip) {
		this.bitmapVip = bitmapVip;
	}

	public void setmData(List<NewConceptSelfLearnItemBean> mData) {
		this.mData = mData;
	}

	public void setOnZoomListViewScrollListener(OnZoomListViewScrollListener onZoomListViewScrollListener) {
		this.onZoomListViewScrollListener = onZoomListViewScrollListener;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// TODO(dirs) 单元行：单元标题和各课(序号、英文/中文标题、完成度、VIP/下载图标)，点一课打开它
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		tv.setText(mData.get(position).getLessonSequence());
		return tv;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// TODO(dirs) 算出横幅以下的滚动距离和标题栏高度，报给 onZoomListViewScrollListener
	}

	public interface OnZoomListViewScrollListener {
		void onZoomListViewScroll(int scrollYDelta, int headerTitleHeight);
	}
}
