package com.pridero.zcw.utils;

import android.content.Context;

import com.pridero.p1.canshu;

public class Constants {

	/**
	 * 本应用的 versionName(同 canshu.getVersionName)，取不到时返回 ""。配置目录 set_<versionName> 由它命名。
	 */
	public static String getVersionName(Context context) {
		return canshu.getVersionName();
	}
}
