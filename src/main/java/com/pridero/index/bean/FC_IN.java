/*
 * Plain bean for one grid cell in an FC group. FC_adapter's inner adapter draws it from fc_txt and
 * bitmap_cricle and does not read cid.
 */
package com.pridero.index.bean;

import android.graphics.Bitmap;

/**
 * 雅思一组里的一门课：名字、课程号和圆形图。
 */
public class FC_IN {
	private String fc_txt;
	private String cid;
	private Bitmap bitmap_cricle;

	public String getFc_txt() {
		return fc_txt;
	}

	public void setFc_txt(String fc_txt) {
		this.fc_txt = fc_txt;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public Bitmap getBitmap_cricle() {
		return bitmap_cricle;
	}

	public void setBitmap_cricle(Bitmap bitmap_cricle) {
		this.bitmap_cricle = bitmap_cricle;
	}
}
