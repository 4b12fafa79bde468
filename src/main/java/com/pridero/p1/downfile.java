/*
 * Downloads one course package over HTTP as a background task, unpacks it into the first writable
 * storage root, and reports progress and outcome to the handler. doInBackground builds a marker
 * name from cid, uid and taoId and skips the download when that marker already exists, except for
 * type 2. Otherwise it streams the body into a temporary zip, extracts it with unzip, then creates
 * the marker. onPostExecute passes the returned code to the handler on the UI thread. The finally
 * block deletes the temporary zip whether the download succeeds or fails.
 */
package com.pridero.p1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 从课程服务器下载一个包（zip，条目是相对 Path_Main 的路径）并解压。
 * 发给 handler：1000+百分比 下载中；21 下载并解压完毕；22 包已存在；23 商品表（type 2）完毕；-11 网络故障。
 * 下载完的包在 Path_Main 根目录留下标记文件 <cid>_<uid>_<taoId>。
 */
public class downfile extends AsyncTask<String, Void, Integer> {
	private static final String SERVER = "http://cp.app-server.example/App_down/down";
	private Activity mActivity;
	private List<String> NowSdPath;
	private int type, cid, uid;
	private String taoId, verInfo;
	private Handler handler;

	public downfile(Activity act, List<String> sd, int type, int cid, int uid, String taoId,
			Handler handler, String verInfo) {
		this.mActivity = act;
		this.NowSdPath = sd;
		this.type = type;
		this.cid = cid;
		this.uid = uid;
		this.taoId = taoId == null ? "" : taoId;
		this.handler = handler;
		this.verInfo = verInfo == null ? "" : verInfo;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String mark = cid + "_" + uid + "_" + taoId;
		// Type 2, the product list, is fetched every time; for other types, finding the marker
		// file returns 22 without any network access.
		if (type != 2 && canshu.CheckFilePath("/" + mark, NowSdPath) != "") {
			return 22;
		}
		String root = canshu.GetWriteSdCard(NowSdPath, 1);
		if (root == "") {
			return -11;
		}
		File zip = new File(root, mark + ".zip");
		try {
			String url = SERVER + "?type=" + type + "&cid=" + cid + "&uid=" + uid
					+ "&tao=" + URLEncoder.encode(taoId, "UTF-8")
					+ "&package=" + mActivity.getPackageName()
					+ "&ver=" + URLEncoder.encode(verInfo, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				return -11;
			}
			long total = conn.getContentLength();
			canshu.HandleMSG(handler, 1000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			byte[] buf = new byte[8192];
			long done = 0;
			int n, pct = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Progress is sent only when the whole percentage rises, and never when the server
				// gives no length (getContentLength returns -1). Example: with total 50000, after
				// the first 8192 bytes done*100/total is 16, so 1016 is sent.
				if (total > 0 && done * 100 / total > pct) {
					pct = (int) (done * 100 / total);
					canshu.HandleMSG(handler, 1000 + pct);
				}
			}
			out.close();
			in.close();
			unzip(zip, root);
			if (type != 2) {
				// The marker is created only after unzip returns normally, so a failed extraction
				// leaves the package to be downloaded again.
				new File(root, mark).createNewFile();
			}
			return type == 2 ? 23 : 21;
		} catch (IOException e) {
			e.printStackTrace();
			return -11;
		} finally {
			zip.delete();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		canshu.HandleMSG(handler, result);
	}

	private static void unzip(File zip, String root) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		byte[] buf = new byte[8192];
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			File f = new File(root, entry.getName());
			if (entry.isDirectory()) {
				f.mkdirs();
				continue;
			}
			f.getParentFile().mkdirs();
			// 先写到 .part 再换上：界面同时在读的文件不会只有一半
			File part = new File(f.getPath() + ".part");
			OutputStream out = new FileOutputStream(part);
			int n;
			while ((n = zin.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			part.renameTo(f);
		}
		zin.close();
	}
}
