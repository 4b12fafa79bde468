package com.pridero.p1.shellmods;

import android.os.Bundle;

import com.pridero.p1.basicclass.ShellBasicClass;

/**
 * 单词外壳；进度记在以本类名为名的 SharedPreferences 中（d3_mod 读取）
 */
public class k3_mod extends ShellBasicClass {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(vocab): 单词学习
	}
}
