package com.pridero.zcw.ui.view;

import android.content.Context;
import android.view.View;

/**
 * 圆形进度：外圈按 progress(0..100) 画弧，中间写 contentText。
 */
public class CircleProgressView extends View {
	private String contentText = "";
	private int progress;

	public CircleProgressView(Context context) {
		super(context);
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	// TODO(dirs) onDraw：画进度弧和文字
}
