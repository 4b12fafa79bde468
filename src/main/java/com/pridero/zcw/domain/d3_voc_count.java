/*
 * Read-only parse target. count is a string here, so any numeric use needs a conversion.
 */
package com.pridero.zcw.domain;

import java.util.List;

/**
 * mod/groupCount.p：{"array":[{"uid","count"}]}，每组的单词数。
 */
public class d3_voc_count {
	private List<d3VocBean> array;

	public List<d3VocBean> getArray() {
		return array;
	}

	public static class d3VocBean {
		private String uid;
		private String count;

		public String getUid() {
			return uid;
		}

		public String getCount() {
			return count;
		}
	}
}
