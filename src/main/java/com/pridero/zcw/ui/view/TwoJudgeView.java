package com.pridero.zcw.ui.view;

import android.content.Context;

import com.pridero.zcw.domain.VocaBean;

/**
 * 词义配对卡：前面的子 View 是各个备选项，最后一个子 View 是目标词(words 的最后一项)，拖到对的备选项上作答。
 */
public class TwoJudgeView extends JudgeView {
	private OnPutResultListener onPutResultListener;
	private OnTwoJudgeViewTouchListener onTwoJudgeViewTouchListener;

	public TwoJudgeView(Context context, VocaBean[] words) {
		super(context, words, 2);
	}

	@Override
	void onJudgeTouch() {
		if (onTwoJudgeViewTouchListener != null) {
			onTwoJudgeViewTouchListener.onTwoJudgeViewTouch();
		}
	}

	@Override
	void onJudge(boolean right, String realCn) {
		if (onPutResultListener == null) {
			return;
		}
		if (right) {
			onPutResultListener.onResultSuccess(realCn);
		} else {
			onPutResultListener.onResultFailure(realCn);
		}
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
