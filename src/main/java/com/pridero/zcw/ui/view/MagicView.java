package com.pridero.zcw.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拼词卡 c12 的字母盘：单词的每个字母一个子 View，按顺序划过全部字母即拼对。
 */
public class MagicView extends LinearLayout {
	private String en;
	private OnPutResultListener onPutResultListener;
	private OnMagicViewTouchListener onMagicViewTouchListener;

	public MagicView(Context context, String en) {
		super(context);
		this.en = en;
		for (int i = 0; i < en.length(); i++) {
			TextView letter = new TextView(context);
			letter.setText(String.valueOf(en.charAt(i)));
			addView(letter);
		}
		// TODO(vocab) 打乱字母摆放，跟踪划动的路径，判定对错后回调 onPutResultListener，触摸时回调 onMagicViewTouchListener
	}

	public void setOnPutResultListener(OnPutResultListener onPutResultListener) {
		this.onPutResultListener = onPutResultListener;
	}

	public void setOnMagicViewTouchListener(OnMagicViewTouchListener onMagicViewTouchListener) {
		this.onMagicViewTouchListener = onMagicViewTouchListener;
	}

	public interface OnPutResultListener {
		void onResultSuccess();

		void onResultFailure();
	}

	public interface OnMagicViewTouchListener {
		void onMagicViewTouch();
	}
}
