package com.pridero.zcw.utils;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * 把释义拆成各个中文意思：去掉开头的词性(如 "n."、"vt.&vi.")，按 ；;，,、/ 分开，丢掉空项。
	 * 没有可用的项时返回整串作为唯一一项，所以结果总不为空。
	 */
	public static List<String> getCnByString(String cn) {
		List<String> result = new ArrayList<String>();
		if (cn == null) {
			cn = "";
		}
		for (String item : cn.split("[；;，,、/]")) {
			item = item.trim().replaceFirst("^([a-zA-Z]+\\.\\s*&?\\s*)+", "").trim();
			if (item.length() != 0) {
				result.add(item);
			}
		}
		if (result.isEmpty()) {
			result.add(cn);
		}
		return result;
	}

	/**
	 * 显示 text，超过 count 个字时只留前 count 个并加 "..."。
	 */
	public static void setLimitCountChar(TextView tv, String text, int count) {
		if (text != null && text.length() > count) {
			text = text.substring(0, count) + "...";
		}
		tv.setText(text);
	}
}
