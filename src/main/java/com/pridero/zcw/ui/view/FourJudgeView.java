package com.pridero.zcw.ui.view;

import android.content.Context;

import com.pridero.zcw.domain.VocaBean;

/**
 * 词义配对卡：前面的子 View 是各个备选项，最后一个子 View 是目标词(words 的最后一项)，拖到对的备选项上作答。
 */
public class FourJudgeView extends JudgeView {
	private OnPutResultListener onPutResultListener;
	private OnFourJudgeViewTouchListener onFourJudgeViewTouchListener;

	public FourJudgeView(Context context, VocaBean[] words) {
		super(context, words, 2);
	}

	@Override
	void onJudgeTouch() {
		if (onFourJudgeViewTouchListener != null) {
			onFourJudgeViewTouchListener.onFourJudgeViewTouch();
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

	public void setOnFourJudgeViewTouchListener(OnFourJudgeViewTouchListener onFourJudgeViewTouchListener) {
		this.onFourJudgeViewTouchListener = onFourJudgeViewTouchListener;
	}

	/**
	 * realCn 是作答时显示的中文释义。
	 */
	public interface OnPutResultListener {
		void onResultSuccess(String realCn);

		void onResultFailure(String realCn);
	}

	public interface OnFourJudgeViewTouchListener {
		void onFourJudgeViewTouch();
	}
}
