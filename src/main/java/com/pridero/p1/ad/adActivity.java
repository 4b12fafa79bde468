package com.pridero.p1.ad;

import android.os.Bundle;

import com.pridero.global.baseClass.BaseActivity;

/**
 * 设置页广告按钮打开的页面
 */
public class adActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): 广告页面
	}
}
