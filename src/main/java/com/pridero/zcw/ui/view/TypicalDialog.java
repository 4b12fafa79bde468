package com.pridero.zcw.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 标题、内容、确定和取消两个按钮的对话框。
 */
public class TypicalDialog extends Dialog {
	private String content;
	private String confirmText;
	private String cancelText;
	private View.OnClickListener onConfirmClickListener;
	private View.OnClickListener onCancelClickListener;

	public TypicalDialog(Context context, int themeResId) {
		super(context, themeResId);
		// TODO(dirs) 建对话框的视图：标题、内容、确定、取消
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
	}

	public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}
}
