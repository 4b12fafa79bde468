/*
 * Fetches one URL on a background thread and sends 24 to the handler whether or not the fetch
 * worked. On the UI thread it either publishes the text in the static WXEntryActivity.GetUrlData
 * or leaves the body written to savePath.
 */
package com.pridero.p1.wxapi;

import android.os.AsyncTask;
import android.os.Handler;

import com.pridero.p1.canshu;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 一个网址：savePath 为 "" 时把文本放入 WXEntryActivity.GetUrlData，否则存成文件；然后给 handler 发 24。
 * 取不到时 GetUrlData 为 ""，文件不写。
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
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
				// The whole body is buffered in memory first, so the file is written only after
				// the response has been read completely.
				if (savePath.length() > 0) {
					OutputStream os = new FileOutputStream(savePath);
					os.write(bytes.toByteArray());
					os.close();
				} else {
					result = bytes.toString("UTF-8");
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The text is published here, not in doInBackground, so the static field is set on the UI
		// thread just before the handler message.
		if (savePath.length() == 0) {
			WXEntryActivity.GetUrlData = result;
		}
		canshu.HandleMSG(handler, 24);
	}
}
