package com.pridero.zcw.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼词卡 c12 的字母盘：单词的每个字母一个子 View(子 View 按单词顺序)，摆在打乱的格子里；
 * 一笔划过的字母连起来等于单词即拼对。
 */
public class MagicView extends ViewGroup {
	private static final int COLOR_IDLE = Color.parseColor("#3949ab");
	private static final int COLOR_PASSED = Color.parseColor("#ffb300");
	private String en;
	private OnPutResultListener onPutResultListener;
	private OnMagicViewTouchListener onMagicViewTouchListener;
	/** 第 i 个字母所在的格子 */
	private List<Integer> slots = new ArrayList<Integer>();
	/** 这一笔划过的字母(子 View 序号) */
	private List<Integer> path = new ArrayList<Integer>();

	public MagicView(Context context, String en) {
		super(context);
		this.en = en;
		for (int i = 0; i < en.length(); i++) {
			TextView letter = new TextView(context);
			letter.setText(String.valueOf(en.charAt(i)));
			letter.setGravity(Gravity.CENTER);
			letter.setTextColor(Color.WHITE);
			letter.setTextSize(24);
			letter.setBackgroundColor(COLOR_IDLE);
			addView(letter);
			slots.add(i);
		}
		Collections.shuffle(slots);
	}

	private int cols() {
		return Math.max(1, Math.min(getChildCount(), 5));
	}

	private int cell() {
		return Math.min(getMeasuredWidth() / cols(), (int) (64 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int size = MeasureSpec.makeMeasureSpec(cell() * 8 / 10, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(size, size);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = cols(), cell = cell();
		int rows = (getChildCount() + cols - 1) / cols;
		int left = (r - l - cols * cell) / 2, top = Math.max(0, (b - t - rows * cell) / 2);
		for (int i = 0; i < getChildCount(); i++) {
			int s = slots.get(i);
			int x = left + (s % cols) * cell + cell / 10, y = top + (s / cols) * cell + cell / 10;
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onMagicViewTouchListener != null) {
				onMagicViewTouchListener.onMagicViewTouch();
			}
			clearPath();
			pass(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			pass(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			pass(event.getX(), event.getY());
			if (!path.isEmpty()) {
				StringBuilder word = new StringBuilder();
				for (int i : path) {
					word.append(en.charAt(i));
				}
				clearPath();
				if (onPutResultListener != null) {
					if (word.toString().equals(en)) {
						onPutResultListener.onResultSuccess();
					} else {
						onPutResultListener.onResultFailure();
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPath();
			break;
		}
		return true;
	}

	/** 手指经过的字母记入这一笔 */
	private void pass(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (!path.contains(i) && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
				path.add(i);
				c.setBackgroundColor(COLOR_PASSED);
			}
		}
	}

	private void clearPath() {
		path.clear();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(COLOR_IDLE);
		}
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
