package com.pridero.zcw.utils;

import java.util.Locale;

public class TimeUtils {

	/**
	 * 音频时间点 "[[时:]分:]秒[.毫秒]"(如 "00:01:02.500"、"1:02.5"、"62.5") 换成毫秒；
	 * 空串或不是时间时返回 0。
	 */
	public static long getsyMiliSecond(String time) {
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		try {
			String[] parts = time.trim().replace(',', '.').split(":");
			double seconds = 0;
			for (String part : parts) {
				seconds = seconds * 60 + Double.parseDouble(part.trim());
			}
			return Math.round(seconds * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 秒数换成 "分:秒"，如 300 → "05:00"。
	 */
	public static String getMMssTimeBySecond(long second) {
		return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
	}

	/**
	 * 毫秒数换成剩余时长的说法：满一小时说 "N小时"，否则 "N分钟"(不足一分钟算一分钟)。
	 */
	public static String getHourOrMinuteByMillSecond(long millSecond) {
		long minutes = (millSecond + 59999) / 60000;
		if (minutes >= 60) {
			return (minutes / 60) + "小时";
		}
		return minutes + "分钟";
	}
}
