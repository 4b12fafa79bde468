package com.pridero.global.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取随 APP 打包的 assets 文件
 */
public class HttpRequestTool {
	/** assets 中文件的文本，没有时为 "" */
	public static String readfromAssert(String path) {
		try {
			InputStream in = UIUtils.getContext().getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 套餐 taoId 的 set 是否随 APP 打包在 assets 中 */
	public static boolean isExistfile(String taoId) {
		try {
			UIUtils.getContext().getAssets().open("taocan/" + taoId + "/set").close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
