/*
 * Mutable, Serializable record for one word, with a getter and setter per field and no validation.
 * Every field stays null until it is set.
 */
package com.pridero.zcw.domain;

import java.io.Serializable;

/**
 * 一个单词：编号、英文、中文释义和读音文件(不带 .mp3 的相对路径)。
 */
public class VocaBean implements Serializable {
	private String id;
	private String en;
	private String cn;
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
