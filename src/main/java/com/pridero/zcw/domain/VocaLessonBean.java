/*
 * Mutable row model for VocaAdapter. progress is multiplied by 100 and rounded for display, count
 * is printed before the word-count label, and iconVip takes precedence over iconDown when the
 * row's badge is chosen.
 */
package com.pridero.zcw.domain;

/**
 * d3 词汇目录的一组：组号、进度(0..1)、单词数和 VIP/下载图标状态。
 */
public class VocaLessonBean {
	private String id;
	private float progress;
	private int count;
	private int iconVip;
	private int iconDown;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIconVip() {
		return iconVip;
	}

	public void setIconVip(int iconVip) {
		this.iconVip = iconVip;
	}

	public int getIconDown() {
		return iconDown;
	}

	public void setIconDown(int iconDown) {
		this.iconDown = iconDown;
	}
}
