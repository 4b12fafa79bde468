package com.pridero.zcw.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.p1.canshu;

/**
 * 标题、内容、确定和取消两个按钮的对话框。
 */
public class TypicalDialog extends Dialog {
	private View.OnClickListener onConfirmClickListener;
	private View.OnClickListener onCancelClickListener;
	private TextView tv_title, tv_content, tv_confirm, tv_cancel;

	public TypicalDialog(Context context, int themeResId) {
		super(context, themeResId);
		int pad = canshu.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth(canshu.dip2px(context, 280));
		tv_title = new TextView(context);
		tv_title.setTextSize(18);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setPadding(pad, pad, pad, pad / 2);
		root.addView(tv_title);
		tv_content = new TextView(context);
		tv_content.setTextColor(Color.DKGRAY);
		tv_content.setPadding(pad, 0, pad, pad);
		root.addView(tv_content);
		LinearLayout buttons = new LinearLayout(context);
		tv_cancel = button(context, Color.rgb(0x99, 0x99, 0x99));
		tv_confirm = button(context, Color.rgb(0x45, 0xa3, 0xf5));
		buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, canshu.dip2px(context, 44), 1));
		buttons.addView(tv_confirm, new LinearLayout.LayoutParams(0, canshu.dip2px(context, 44), 1));
		root.addView(buttons);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onConfirmClickListener != null) {
					onConfirmClickListener.onClick(v);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		});
		setContentView(root);
	}

	private TextView button(Context context, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(color);
		return tv;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		tv_title.setText(title);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	public void setConfirmText(String confirmText) {
		tv_confirm.setText(confirmText);
	}

	public void setCancelText(String cancelText) {
		tv_cancel.setText(cancelText);
	}

	public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
	}

	public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}
}
