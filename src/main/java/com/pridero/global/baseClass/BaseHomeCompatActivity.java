/*
 * Base for the home screen. onCreate injects the annotated layout, picks the working folder under
 * external storage by API level, reads the storage roots and the version name, and then calls the
 * downloadFile and loadHomePage hooks. Both hooks are empty here for subclasses to fill. The
 * title-bar helpers find their views by id, so they only work after the injection in onCreate.
 */
package com.pridero.global.baseClass;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页（MainActivity）的基类：存储路径、版本、标题栏，以及下载与加载主页的钩子
 * 子类用 @ContentView 给出布局(含标题栏 tar、标题 tv_title 和主页容器)。
 */
public class BaseHomeCompatActivity extends FragmentActivity {
	protected List<String> NowSdPath = new ArrayList<String>();
	protected String verInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run first, because it sets the content view that settingTarLinearLayoutStyle,
		// setPageTitleText and changeBgColor look up by id.
		x.view().inject(this);

		// 与 HomePagesActivity 相同：API 19 起工作目录在 Android/data/<包名> 下
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			canshu.Path_Main = "/Android/data/" + getPackageName();
		} else {
			canshu.Path_Main = "/pridero";
		}
		NowSdPath = new sdcard(this).GetInitDir();
		verInfo = canshu.getVersionName();

		if (canshu.GetWriteSdCard(NowSdPath, 10) != "") {
			downloadFile();
		} else {
			// 未能获取到写缓存路径！
			canshu.ShowDlg_DiskERR();
		}
		// loadHomePage runs whether or not a writable path was found, so an override must cope
		// with the disk-error case too.
		loadHomePage();
	}

	/**
	 * 透明状态栏，标题栏向下让出状态栏的高度。
	 */
	protected void settingTarLinearLayoutStyle() {
		// Below KitKat nothing changes: the status bar stays opaque and the title bar keeps its
		// padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout tar = (LinearLayout) findViewById(R.id.tar);
			tar.setPadding(0, canshu.dip2px(this, canshu.getStatusBarHeight(this)), 0, 0);
		}
	}

	protected void downloadFile() {
	}

	protected void loadHomePage() {
	}

	public void setPageTitleText(String text) {
		((TextView) findViewById(R.id.tv_title)).setText(text);
	}

	/**
	 * 标题栏随当前页换底色。
	 */
	public void changeBgColor(int color) {
		findViewById(R.id.tar).setBackgroundColor(color);
	}
}
