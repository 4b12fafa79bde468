/*
 * Thin dp-to-pixel helper for the index fragments; it forwards to canshu.dip2px.
 */
package com.pridero.index.fragment;

import android.content.Context;

import com.pridero.p1.canshu;

public class utils {

	/**
	 * dp 换成像素，四舍五入。
	 */
	public static int dip2px(Context context, float dpValue) {
		return canshu.dip2px(context, dpValue);
	}
}
