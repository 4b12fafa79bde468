/*
 * Mutable holder for one word's start and end offsets. Both are 0 until set, and nothing here
 * checks that start ≤ end.
 */
package com.pridero.zcw.domain;

/**
 * 提示句中一个单词的范围 [start, end)。
 */
public class HintWordEdgeIndex {
	private int start;
	private int end;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
