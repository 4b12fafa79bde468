package com.pridero.zcw.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ListView;

/**
 * d1 目录的列表：顶部是可下拉放大的横幅(课程图、返回键、总进度)，下拉松手时刷新。
 */
public class ZoomListView extends ListView {
	private Activity activity;
	private Bitmap bitmapTop;
	private Bitmap bitmapReturn;
	private double zongFen;
	private String bgColor;
	private OnRefreshingListener onRefreshingListener;

	public ZoomListView(Context context) {
		super(context);
	}

	public void init(Activity activity, Bitmap bitmapTop, Bitmap bitmapReturn, double zongFen, String bgColor) {
		this.activity = activity;
		this.bitmapTop = bitmapTop;
		this.bitmapReturn = bitmapReturn;
		this.zongFen = zongFen;
		this.bgColor = bgColor;
		// TODO(dirs) 加上横幅头部(课程图、返回键、总进度)和下拉放大、松手刷新
	}

	public void setOnRefreshingListener(OnRefreshingListener onRefreshingListener) {
		this.onRefreshingListener = onRefreshingListener;
	}

	/**
	 * 刷新完成，恢复头部状态。
	 */
	public void refreshComplete() {
		// TODO(dirs) 收起刷新状态
	}

	public int getBannerHeight() {
		// TODO(dirs) 横幅在屏幕上的高度
		return 0;
	}

	/**
	 * 按横幅显示比例裁好的横幅图，还没有时返回 null。
	 */
	public Bitmap getFormatedBannerBitmap() {
		// TODO(dirs) 返回横幅显示用的图
		return null;
	}

	public void updateTotalProgress(double zongFen) {
		this.zongFen = zongFen;
		// TODO(dirs) 刷新横幅上的总进度
	}

	public interface OnRefreshingListener {
		void onRefreshing();
	}
}
