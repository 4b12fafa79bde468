/*
 * Builds the d1 catalogue rows in code instead of from layouts. getView makes one vertical block
 * per unit: a white header text followed by one row per lesson from lessonRow. Each lesson row
 * reads its labels and icon states from the bean, and a click goes to the hosting DirBasicClass,
 * either to the purchase check or to the study page. The same object is also the list's scroll
 * listener: it turns the first visible child's position into a scroll distance and passes it, with
 * the title bar's height, to OnZoomListViewScrollListener.
 */
package com.pridero.zcw.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.canshu;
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
	/**
	 * Every VIP lesson row draws this bitmap. Rows built before it is set keep a null image, so
	 * set it before the list is filled.
	 */
	private Bitmap bitmapVip;
	/**
	 * Starts as an empty list. setmData replaces the reference, and getCount reports 0 for a null
	 * list.
	 */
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
		// convertView is not reused; each call builds a new block sized to this unit's lesson
		// count.
		NewConceptSelfLearnItemBean unit = mData.get(position);
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		// This is 12 dp converted to pixels. Half of it pads the top and bottom edges of lesson
		// rows.
		int pad = canshu.dip2px(activity, 12);
		TextView tv_unit = new TextView(activity);
		tv_unit.setText(unit.getLessonSequence());
		tv_unit.setTextSize(16);
		tv_unit.setTextColor(Color.WHITE);
		tv_unit.setPadding(pad, pad, pad, pad / 2);
		ll.addView(tv_unit);
		// A unit with a null lesson list shows only its header.
		if (unit.getLessonList() != null) {
			for (NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean lesson : unit.getLessonList()) {
				ll.addView(lessonRow(lesson, pad));
			}
		}
		return ll;
	}

	/** 一课：序号、英文/中文标题、完成度、VIP 锁、未下载标记；点它打开这一课或购买框 */
	private View lessonRow(final NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean lesson, int pad) {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(pad, pad / 2, pad, pad / 2);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 1 px bottom margin leaves a gap between consecutive white lesson rows.
		rowLp.setMargins(pad, 0, pad, 1);
		row.setLayoutParams(rowLp);
		TextView tv_seq = new TextView(activity);
		tv_seq.setText(lesson.getLessonSequence());
		tv_seq.setTextColor(Color.DKGRAY);
		tv_seq.setPadding(0, 0, pad, 0);
		row.addView(tv_seq);
		TextView tv_title = new TextView(activity);
		tv_title.setText(lesson.getLessonTitle() + "\n" + lesson.getLessonTitleCn());
		tv_title.setTextColor(Color.BLACK);
		row.addView(tv_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// The not-downloaded label appears only for a non-VIP lesson whose download state equals
		// icon_DOWN. A VIP lesson shows the VIP image instead.
		if (lesson.getIconDown() == DirBasicClass.icon_DOWN && lesson.getIconVip() != DirBasicClass.icon_VIP) {
			TextView tv_down = new TextView(activity);
			tv_down.setText("未下载");
			tv_down.setTextColor(Color.GRAY);
			tv_down.setPadding(pad / 2, 0, pad / 2, 0);
			row.addView(tv_down);
		}
		TextView tv_prog = new TextView(activity);
		// percentFinish is printed as it is, so 45 becomes "45%".
		tv_prog.setText(lesson.getPercentFinish() + "%");
		tv_prog.setTextColor(Color.rgb(0x2b, 0x6c, 0xb0));
		row.addView(tv_prog);
		if (lesson.getIconVip() == DirBasicClass.icon_VIP) {
			ImageView iv_vip = new ImageView(activity);
			iv_vip.setImageBitmap(bitmapVip);
			iv_vip.setContentDescription("VIP");
			int s = canshu.dip2px(activity, 20);
			LinearLayout.LayoutParams vipLp = new LinearLayout.LayoutParams(s, s);
			vipLp.leftMargin = pad / 2;
			row.addView(iv_vip, vipLp);
		}
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks do nothing unless the adapter was created with a DirBasicClass activity.
				if (!(activity instanceof DirBasicClass)) {
					return;
				}
				DirBasicClass dir = (DirBasicClass) activity;
				if (lesson.getIconVip() == DirBasicClass.icon_VIP) {
					dir.CheckPayCard3(null);
				} else {
					// lessonId must be a decimal integer string, because Integer.parseInt throws
					// NumberFormatException otherwise.
					dir.LoadStudyPage(Integer.parseInt(lesson.getLessonId()));
				}
			}
		});
		return row;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing is reported without a listener, or before the list has children, because
		// getChildAt(0) is needed below.
		if (onZoomListViewScrollListener == null || view.getChildCount() == 0) {
			return;
		}
		// 横幅(列表第 0 项)滚上去的距离；横幅已滚出时按整个横幅再加上面各行算
		int scrollYDelta;
		View first = view.getChildAt(0);
		if (firstVisibleItem == 0) {
			scrollYDelta = -first.getTop();
		} else {
			// Example: banner height 300, and the first visible row at index 3 with height 200 and
			// top -50, gives 300 + 200 × 2 + 50 = 750. Every row between the banner and the first
			// visible one is taken to be as tall as the first visible child.
			scrollYDelta = zoomListView.getBannerHeight() + first.getHeight() * (firstVisibleItem - 1) - first.getTop();
		}
		View title = activity.findViewById(com.pridero.p1.R.id.rl_title);
		// If the activity has no rl_title view, the title height is reported as 0.
		int headerTitleHeight = title == null ? 0 : title.getHeight();
		onZoomListViewScrollListener.onZoomListViewScroll(scrollYDelta, headerTitleHeight);
	}

	public interface OnZoomListViewScrollListener {
		void onZoomListViewScroll(int scrollYDelta, int headerTitleHeight);
	}
}
