/*
 * Reads the logged-in user's id from the /no_err file under the storage roots.
 */
package com.pridero.global.projectInfo;

import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;

/**
 * 当前用户的信息
 */
public class ProjectInfo {
	/** 登录用户的 id（/no_err），未登录时为 "" */
	public static String getUserId() {
		return canshu.getStrFromFile(new sdcard().GetInitDir(), "/no_err");
	}
}
