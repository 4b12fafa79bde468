package com.pridero.p1.wxapi;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * GET 一个网址：savePath 为 "" 时把文本放入 WXEntryActivity.GetUrlData，否则存成文件；然后给 handler 发 24。
 */
public class geturl extends AsyncTask<String, Void, String> {
	private String url;
	private Handler handler;
	private String savePath;

	public geturl(String url, Handler handler, String savePath) {
		this.url = url;
		this.handler = handler;
		this.savePath = savePath;
	}

	@Override
	protected String doInBackground(String... params) {
		// TODO(accounts)
		return null;
	}
}
