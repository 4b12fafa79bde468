/*
 * Read-only parse target that pairs each vocabulary course id with its display name. kn stays null
 * when the key is absent.
 */
package com.pridero.zcw.domain;

import java.util.List;

/**
 * home/dblist/dc.db：{"kn":[{"id","name"}]}，词汇课程的名字。
 */
public class dcLessDataBean {
	private List<dcLessBean> kn;

	public List<dcLessBean> getKn() {
		return kn;
	}

	public static class dcLessBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
