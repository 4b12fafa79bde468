/*
 * Plain bean for one course row. A_fragment fills cid, txt and bitmap_circle (with a book cover)
 * and opens DirLoad with cid; it leaves bitmap_start unset.
 */
package com.pridero.index.bean;

import android.graphics.Bitmap;

/**
 * 主页新概念一栏的一行：课程号、名字、圆形图和开始图。
 */
public class FB {
	private String cid;
	private String txt;
	private Bitmap bitmap_circle;
	private Bitmap bitmap_start;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public Bitmap getBitmap_circle() {
		return bitmap_circle;
	}

	public void setBitmap_circle(Bitmap bitmap_circle) {
		this.bitmap_circle = bitmap_circle;
	}

	public Bitmap getBitmap_start() {
		return bitmap_start;
	}

	public void setBitmap_start(Bitmap bitmap_start) {
		this.bitmap_start = bitmap_start;
	}
}
