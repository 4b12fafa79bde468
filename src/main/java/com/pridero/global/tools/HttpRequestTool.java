/*
 * Static helpers for reading bundled assets and for form POSTs through the Apache HTTP client. The
 * blocking post(url, params) is what the async post(url, style, back, kv...) runs inside a
 * MyAsyncTasks. ChengjiManager calls the blocking form from its own background task.
 */
package com.pridero.global.tools;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取随 APP 打包的 assets 文件；向服务器 POST 表单
 */
public class HttpRequestTool {
	/** assets 中文件的文本，没有时为 "" */
	public static String readFromAsset(String path) {
		try {
			InputStream in = UIUtils.getContext().getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies chunks of up to 4096 bytes until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The collected bytes are decoded as UTF-8 in one go, so a multi-byte character split
			// across two chunks is still decoded correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 套餐 taoId 的 set 是否随 APP 打包在 assets 中 */
	public static boolean isExistfile(String taoId) {
		try {
			// Opens and closes the stream only to test that the file exists; the contents are
			// never read.
			UIUtils.getContext().getAssets().open("taocan/" + taoId + "/set").close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** POST 表单，返回 200 答复的文本，否则 null */
	public static String post(String url, List<NameValuePair> params) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Any other status returns null, just like a connection failure, so callers cannot
			// tell the two apart.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 收到后台 POST 答复的一方 */
	public interface PostBack {
		void GetInfoOK(int style, String strInfo);
	}

	/** 在后台 POST 表单（kv：名, 值, 名, 值…），答复（取不到为 null）回到主线程交给 back.GetInfoOK(style, …) */
	public static void post(final String url, final int style, final PostBack back, String... kv) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs up kv as name, value. An odd trailing name is dropped: five strings give two
		// pairs, and kv[4] is ignored.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		new MyAsyncTasks() {
			@Override
			public void preTask() {
			}

			@Override
			public String doingTask() {
				return post(url, params);
			}

			@Override
			public void postTask(String result) {
				// style comes back unchanged so that one PostBack can tell its requests apart, as
				// Login does with its msg_ codes.
				back.GetInfoOK(style, result);
			}
		}.execute();
	}
}
