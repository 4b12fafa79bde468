/*
 * Plain bean for one FC_adapter row: two titles, and the FC_IN list that fills the row's grid and
 * is passed to OnGridViewItemLisener on a tap.
 */
package com.pridero.index.bean;

import java.util.List;

/**
 * 主页雅思一栏的一组：大标题、小标题和组里的课程。
 */
public class FC {
	private String big_text;
	private String small_text;
	private List<FC_IN> fc_inList;

	public String getBig_text() {
		return big_text;
	}

	public void setBig_text(String big_text) {
		this.big_text = big_text;
	}

	public String getSmall_text() {
		return small_text;
	}

	public void setSmall_text(String small_text) {
		this.small_text = small_text;
	}

	public List<FC_IN> getFc_inList() {
		return fc_inList;
	}

	public void setFc_inList(List<FC_IN> fc_inList) {
		this.fc_inList = fc_inList;
	}
}
