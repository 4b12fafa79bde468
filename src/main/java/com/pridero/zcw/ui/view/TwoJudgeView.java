package com.pridero.zcw.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.zcw.domain.VocaBean;

/**
 * 词义配对卡：前面的子 View 是各个备选项，最后一个子 View 是目标词(words 的最后一项)，拖到对的备选项上作答。
 */
public class TwoJudgeView extends LinearLayout {
	private VocaBean[] words;
	private OnPutResultListener onPutResultListener;
	private OnTwoJudgeViewTouchListener onTwoJudgeViewTouchListener;

	public TwoJudgeView(Context context, VocaBean[] words) {
		super(context);
		this.words = words;
		for (VocaBean word : words) {
			TextView item = new TextView(context);
			item.setText(word.getEn());
			addView(item);
		}
		// TODO(vocab) 摆放备选词和目标词，拖放判定对错后回调 onPutResultListener，触摸时回调 onTwoJudgeViewTouchListener
	}

	public void setOnPutResultListener(OnPutResultListener onPutResultListener) {
		this.onPutResultListener = onPutResultListener;
	}

	public void setOnTwoJudgeViewTouchListener(OnTwoJudgeViewTouchListener onTwoJudgeViewTouchListener) {
		this.onTwoJudgeViewTouchListener = onTwoJudgeViewTouchListener;
	}

	/**
	 * realCn 是作答时显示的中文释义。
	 */
	public interface OnPutResultListener {
		void onResultSuccess(String realCn);

		void onResultFailure(String realCn);
	}

	public interface OnTwoJudgeViewTouchListener {
		void onTwoJudgeViewTouch();
	}
}
