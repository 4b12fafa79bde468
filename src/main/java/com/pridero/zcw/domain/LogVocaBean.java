/*
 * Formats one answer as a tab-separated line: id "12", word "apple" and false give 12, tab, apple,
 * tab, false, newline.
 */
package com.pridero.zcw.domain;

/**
 * 调试用的单词作答记录，app.writeLogBeans 把每条的 toString() 写进 vocas.log。
 */
public class LogVocaBean {
	private String id;
	private String en;
	private boolean result;

	public LogVocaBean(String id, String en, boolean result) {
		this.id = id;
		this.en = en;
		this.result = result;
	}

	@Override
	public String toString() {
		return id + "\t" + en + "\t" + result + "\n";
	}
}
