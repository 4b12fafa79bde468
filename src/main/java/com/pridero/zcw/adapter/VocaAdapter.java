/*
 * Binds a list of VocaLessonBean groups to RecyclerView rows built in code. onCreateViewHolder
 * makes a horizontal row of four text views and keeps them in the ViewHolder; onBindViewHolder
 * fills them from the bean at that position. Clicks go to an optional
 * OnRecyclerViewItemClickListener with the row's position, and the caller decides what that
 * position opens.
 */
package com.pridero.zcw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.VocaLessonBean;

import java.util.List;

/**
 * d3 词汇目录的列表适配器：每行一组(组号、单词数、进度)，点一行回调 onRecyclerViewItemClickListener(位置)。
 */
public class VocaAdapter extends RecyclerView.Adapter<VocaAdapter.ViewHolder> {
	private Context context;
	/**
	 * Held by reference; getItemCount treats null as empty.
	 */
	private List<VocaLessonBean> mData;
	private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public VocaAdapter(Context context, List<VocaLessonBean> mData) {
		this.context = context;
		this.mData = mData;
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout row = new LinearLayout(context);
		int pad = canshu.dip2px(context, 14);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		ViewHolder holder = new ViewHolder(row);
		holder.tv_group = new TextView(context);
		holder.tv_group.setTextColor(Color.BLACK);
		holder.tv_group.setTextSize(16);
		// Zero width with weight 1 lets the group label take whatever space the count, progress
		// and icon texts leave.
		row.addView(holder.tv_group, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.tv_count = new TextView(context);
		holder.tv_count.setTextColor(Color.GRAY);
		holder.tv_count.setPadding(pad, 0, pad, 0);
		row.addView(holder.tv_count);
		holder.tv_prog = new TextView(context);
		holder.tv_prog.setTextColor(Color.rgb(0x45, 0xa3, 0xf5));
		row.addView(holder.tv_prog);
		holder.tv_icon = new TextView(context);
		holder.tv_icon.setPadding(pad / 2, 0, 0, 0);
		row.addView(holder.tv_icon);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		VocaLessonBean bean = mData.get(position);
		holder.tv_group.setText("第" + bean.getId() + "组");
		holder.tv_count.setText(bean.getCount() + "个单词");
		// progress is a 0..1 fraction. For example, 0.456 × 100 = 45.6, which rounds to 46 and
		// shows as "46%".
		holder.tv_prog.setText(Math.round(bean.getProgress() * 100) + "%");
		// The VIP state wins over the download state, so a VIP group never shows the
		// not-downloaded label.
		if (bean.getIconVip() == DirBasicClass.icon_VIP) {
			holder.tv_icon.setText("VIP");
			holder.tv_icon.setTextColor(Color.rgb(0xe0, 0x9a, 0x00));
		} else if (bean.getIconDown() == DirBasicClass.icon_DOWN) {
			holder.tv_icon.setText("未下载");
			holder.tv_icon.setTextColor(Color.GRAY);
		} else {
			// The text is cleared because holders are recycled and may still carry the previous
			// group's label.
			holder.tv_icon.setText("");
		}
		// A new listener is attached on each bind and captures the position this row was bound
		// for.
		final int pos = position;
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks are ignored when no listener is registered.
				if (onRecyclerViewItemClickListener != null) {
					onRecyclerViewItemClickListener.onRecyclerViewItemClick(pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_group, tv_count, tv_prog, tv_icon;

		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onRecyclerViewItemClick(int pos);
	}
}
