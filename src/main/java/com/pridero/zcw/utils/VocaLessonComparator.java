package com.pridero.zcw.utils;

import com.pridero.zcw.domain.VocaLessonBean;

import java.util.Comparator;

/**
 * 按组号从小到大排 d3 的词汇组；组号是数字时按数值比，否则按文字比。
 */
public class VocaLessonComparator implements Comparator<VocaLessonBean> {

	@Override
	public int compare(VocaLessonBean a, VocaLessonBean b) {
		try {
			return Long.compare(Long.parseLong(a.getId()), Long.parseLong(b.getId()));
		} catch (NumberFormatException e) {
			return a.getId().compareTo(b.getId());
		}
	}
}
