package com.pridero.p1.shellmods;

import android.os.Bundle;

import com.pridero.p1.basicclass.ShellBasicClass;

/**
 * 卡片外壳：单元由 cardmods 的页面组成
 */
public class k1_mod extends ShellBasicClass {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(cards): 布局 k1_fragment_common，逐页装载卡片
	}
}
