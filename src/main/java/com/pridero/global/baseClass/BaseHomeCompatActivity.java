package com.pridero.global.baseClass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页（MainActivity）的基类：存储路径、版本、标题栏，以及下载与加载主页的钩子
 */
public class BaseHomeCompatActivity extends FragmentActivity {
	protected List<String> NowSdPath = new ArrayList<String>();
	protected String verInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(mainpage): 注入布局，取得存储路径与版本，调用 downloadFile() 与 loadHomePage()
	}

	protected void settingTarLinearLayoutStyle() {
		// TODO(mainpage)
	}

	protected void downloadFile() {
	}

	protected void loadHomePage() {
	}

	public void setPageTitleText(String text) {
		// TODO(mainpage)
	}

	public void changeBgColor(int color) {
		// TODO(mainpage)
	}
}
