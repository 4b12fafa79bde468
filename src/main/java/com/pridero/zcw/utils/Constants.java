package com.pridero.zcw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Constants {

	/**
	 * 本应用的 versionName，取不到时返回 ""。配置目录 set_<versionName> 由它命名。
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
