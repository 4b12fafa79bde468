package com.pridero.zcw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridero.zcw.domain.NewConceptSelfLearnItemBean;
import com.pridero.zcw.domain.d2_config;

import java.util.List;

/**
 * d2 目录的列表适配器：每行一课(序号、标题、完成度、VIP/下载图标)，点一行回调 onCNNItemClickListener。
 */
public class CNNDirAdapter extends RecyclerView.Adapter<CNNDirAdapter.ViewHolder> {
	private Context context;
	private List<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> mData;
	private d2_config d2_config;
	private Bitmap noVipBitmap;
	private Bitmap vipBitmap;
	private Bitmap downLoadBitmap;
	private OnCNNItemClickListener onCNNItemClickListener;

	public CNNDirAdapter(Context context, List<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> mData) {
		this.context = context;
		this.mData = mData;
	}

	public void setD2_Config(d2_config d2_config) {
		this.d2_config = d2_config;
	}

	public void setNoVipBitmap(Bitmap noVipBitmap) {
		this.noVipBitmap = noVipBitmap;
	}

	public void setVipBitmap(Bitmap vipBitmap) {
		this.vipBitmap = vipBitmap;
	}

	public void setDownLoadBitmap(Bitmap downLoadBitmap) {
		this.downLoadBitmap = downLoadBitmap;
	}

	public void setOnCNNItemClickListener(OnCNNItemClickListener onCNNItemClickListener) {
		this.onCNNItemClickListener = onCNNItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// TODO(dirs) 一课的行：序号、标题、完成度、VIP/下载图标，颜色取自 d2_config
		return new ViewHolder(new TextView(context));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// TODO(dirs) 填一行，点它回调 onCNNItemClickListener.onCnnItemClick
		((TextView) holder.itemView).setText(mData.get(position).getLessonTitle());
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

	public interface OnCNNItemClickListener {
		void onCnnItemClick(NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean item);
	}
}
