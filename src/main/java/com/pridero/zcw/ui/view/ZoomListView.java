package com.pridero.zcw.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridero.p1.canshu;

/**
 * d1 目录的列表：顶部是可下拉放大的横幅(课程图、返回键、总进度)，下拉松手时刷新。
 */
public class ZoomListView extends ListView {
	private Activity activity;
	private Bitmap bitmapTop;
	private OnRefreshingListener onRefreshingListener;

	private FrameLayout header;
	private TextView tv_progress;
	private TextView tv_refresh;
	private int bannerHeight;
	private float downY = -1;
	private boolean refreshing = false;

	public ZoomListView(Context context) {
		super(context);
	}

	public void init(Activity activity, Bitmap bitmapTop, Bitmap bitmapReturn, double zongFen, String bgColor) {
		this.activity = activity;
		this.bitmapTop = bitmapTop;
		// 横幅按课程图 840x480 的比例
		bannerHeight = activity.getResources().getDisplayMetrics().widthPixels * 480 / 840;
		header = new FrameLayout(activity);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bannerHeight));
		try {
			header.setBackgroundColor(Color.parseColor(bgColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView iv_top = new ImageView(activity);
		iv_top.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_top.setImageBitmap(bitmapTop);
		header.addView(iv_top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		ImageView iv_back = new ImageView(activity);
		iv_back.setImageBitmap(bitmapReturn);
		FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(canshu.dip2px(activity, 15), canshu.dip2px(activity, 25));
		backLp.setMargins(canshu.dip2px(activity, 16), canshu.dip2px(activity, 20 + canshu.getStatusBarHeight(activity)), 0, 0);
		header.addView(iv_back, backLp);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ZoomListView.this.activity.finish();
			}
		});

		tv_progress = new TextView(activity);
		tv_progress.setTextColor(Color.WHITE);
		tv_progress.setShadowLayer(2, 1, 1, Color.BLACK);
		FrameLayout.LayoutParams progLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		progLp.setMargins(0, 0, canshu.dip2px(activity, 16), canshu.dip2px(activity, 10));
		header.addView(tv_progress, progLp);

		tv_refresh = new TextView(activity);
		tv_refresh.setTextColor(Color.WHITE);
		tv_refresh.setText("正在刷新...");
		tv_refresh.setVisibility(View.GONE);
		header.addView(tv_refresh, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		addHeaderView(header, null, false);
		updateTotalProgress(zongFen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() == 0 && header.getTop() >= 0) {
					if (downY < 0) {
						downY = ev.getY();
					}
					float dy = ev.getY() - downY;
					if (dy > 0) {
						// 下拉放大横幅，最多一半
						setHeaderHeight(bannerHeight + (int) Math.min(dy / 2, bannerHeight / 2));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean pulled = header.getLayoutParams().height > bannerHeight + bannerHeight / 4;
				downY = -1;
				setHeaderHeight(bannerHeight);
				if (pulled && onRefreshingListener != null) {
					refreshing = true;
					tv_refresh.setVisibility(View.VISIBLE);
					onRefreshingListener.onRefreshing();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int h) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			header.setLayoutParams(lp);
		}
	}

	public void setOnRefreshingListener(OnRefreshingListener onRefreshingListener) {
		this.onRefreshingListener = onRefreshingListener;
	}

	/**
	 * 刷新完成，恢复头部状态。
	 */
	public void refreshComplete() {
		refreshing = false;
		if (tv_refresh != null) {
			tv_refresh.setVisibility(View.GONE);
			setHeaderHeight(bannerHeight);
		}
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	/**
	 * 按横幅显示比例裁好的横幅图，还没有时返回 null。
	 */
	public Bitmap getFormatedBannerBitmap() {
		if (bitmapTop == null || getWidth() <= 0 || bannerHeight <= 0) {
			return null;
		}
		int w = bitmapTop.getWidth(), h = bitmapTop.getHeight();
		int ch = Math.min(h, w * bannerHeight / getWidth());
		int cw = Math.min(w, h * getWidth() / bannerHeight);
		if (cw <= 0 || ch <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmapTop, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	public void updateTotalProgress(double zongFen) {
		if (tv_progress != null) {
			tv_progress.setText("总进度 " + Math.round(zongFen * 100) + "%");
		}
	}

	public interface OnRefreshingListener {
		void onRefreshing();
	}
}
