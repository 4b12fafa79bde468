/*
 * RecyclerView adapter that builds each lesson row in code, not from a layout, and binds one list
 * item to it. The config and three bitmaps are supplied through setters and read when rows are
 * created or bound, so they need to be set before the list is shown. A click on a row is forwarded
 * to the registered listener with that row's item.
 */
package com.pridero.zcw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.canshu;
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
		LinearLayout row = new LinearLayout(context);
		int pad = canshu.dip2px(context, 12);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		// Full-width RecyclerView.LayoutParams are set on the row itself, because the row is not
		// inflated into the parent.
		row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		ViewHolder holder = new ViewHolder(row);
		holder.tv_seq = new TextView(context);
		holder.tv_seq.setPadding(0, 0, pad, 0);
		row.addView(holder.tv_seq);
		holder.tv_title = new TextView(context);
		holder.tv_title.setTextColor(Color.BLACK);
		// A zero width with weight 1 lets the title take all the space left after the sequence,
		// progress text and icons.
		row.addView(holder.tv_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.tv_prog = new TextView(context);
		holder.tv_prog.setPadding(pad / 2, 0, pad / 2, 0);
		row.addView(holder.tv_prog);
		// Both icons share one square size: 20 dp converted to pixels.
		int s = canshu.dip2px(context, 20);
		holder.iv_down = new ImageView(context);
		row.addView(holder.iv_down, new LinearLayout.LayoutParams(s, s));
		holder.iv_vip = new ImageView(context);
		row.addView(holder.iv_vip, new LinearLayout.LayoutParams(s, s));
		// 序号和完成度用导航栏的颜色
		if (d2_config != null) {
			try {
				// The nav background must be a colour string that Color.parseColor accepts;
				// otherwise the exception is logged and the default text colours stay. This runs
				// only when a row is created, so a config set later does not recolour existing
				// holders.
				int c = Color.parseColor(d2_config.getNavBackground());
				holder.tv_seq.setTextColor(c);
				holder.tv_prog.setTextColor(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean item = mData.get(position);
		holder.tv_seq.setText(item.getLessonSequence());
		holder.tv_title.setText(item.getLessonTitle());
		holder.tv_prog.setText(item.getPercentFinish() + "%");
		// The two icons exclude each other: a VIP lesson always hides the download icon, and a
		// non-VIP lesson shows it only when its down flag equals icon_DOWN.
		boolean vip = item.getIconVip() == DirBasicClass.icon_VIP;
		holder.iv_vip.setImageBitmap(vip ? vipBitmap : noVipBitmap);
		holder.iv_vip.setContentDescription(vip ? "VIP" : "");
		holder.iv_down.setImageBitmap(downLoadBitmap);
		// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across rows.
		holder.iv_down.setVisibility(!vip && item.getIconDown() == DirBasicClass.icon_DOWN ? View.VISIBLE : View.INVISIBLE);
		// The listener field is read at click time, so a listener set after binding still receives
		// clicks.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onCNNItemClickListener != null) {
					onCNNItemClickListener.onCnnItemClick(item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_seq, tv_title, tv_prog;
		ImageView iv_down, iv_vip;

		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnCNNItemClickListener {
		void onCnnItemClick(NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean item);
	}
}
