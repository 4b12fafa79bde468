/*
 * Full-screen WebView with JavaScript on, loading a remote page with this app's package name as
 * the package query parameter; links stay inside the view because a plain WebViewClient is set.
 */
package com.pridero.p1.ad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.p1.R;

/**
 * 设置页广告按钮打开的页面：广告服务器上本 APP 的推荐页，返回键关闭
 */
public class adActivity extends BaseActivity {
	private static final String URL_AD = "http://www.app-host.example/Public/cf2/ad/ad.htm";
	private WebView iweb;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		iweb = new WebView(this);
		setContentView(iweb);
		iweb.getSettings().setJavaScriptEnabled(true);
		iweb.setWebViewClient(new WebViewClient());
		iweb.loadUrl(URL_AD + "?package=" + getPackageName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the slide-out animation and consumes the key; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
