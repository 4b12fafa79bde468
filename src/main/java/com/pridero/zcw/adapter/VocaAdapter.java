package com.pridero.zcw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridero.zcw.domain.VocaLessonBean;

import java.util.List;

/**
 * d3 词汇目录的列表适配器：每行一组(组号、单词数、进度)，点一行回调 onRecyclerViewItemClickListener(位置)。
 */
public class VocaAdapter extends RecyclerView.Adapter<VocaAdapter.ViewHolder> {
	private Context context;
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
		// TODO(dirs) 一组的行：组号、单词数、进度、VIP/下载图标
		return new ViewHolder(new TextView(context));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// TODO(dirs) 填一行，点它回调 onRecyclerViewItemClickListener.onRecyclerViewItemClick(position)
		((TextView) holder.itemView).setText(mData.get(position).getId());
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(TextView itemView) {
			super(itemView);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onRecyclerViewItemClick(int pos);
	}
}
