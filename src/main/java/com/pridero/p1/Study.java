package com.pridero.p1;

import android.os.Bundle;

import com.pridero.global.baseClass.BaseActivity;

/**
 * 传统课程的单元学习页。extras：name（单元 id）、Cid、verInfo、ifReg、NowClass；
 * 结果 extra nextPage（2 = 打开购买框）。
 */
public class Study extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(classic): 单元学习页面
	}
}
