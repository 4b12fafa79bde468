/*
 * Static helpers used across the app. They find course files across several storage roots, read
 * and write text files, and keep the list of registered purchases in /tmp.f, plus small message,
 * size and device utilities. Paths are built as root + Path_Main + relative path, with roots tried
 * in list order. CheckFilePath expects the relative path to start with '/', while GetLiuFromFile
 * accepts it either way.
 */
package com.pridero.p1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pridero.global.tools.UIUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局参数与文件工具。sd 是 sdcard.GetInitDir() 的结果：[路径0, 剩余MB0, 路径1, 剩余MB1, ...]，
 * 每个文件位于 路径i + Path_Main + 相对路径。
 */
public class canshu {
	public static String Path_Main = "/Android/data/com.pridero.p1";
	public static IWXAPI ncy_wx_api;
	public static String i_wx_State = "";
	public static String wx_APP_ID = "";

	/** 第一个存在的 路径i+Path_Main+rel，没有时为 "" */
	public static String CheckFilePath(String rel, List<String> sd) {
		// Steps by two so that only path entries are tried, and a trailing unpaired entry is
		// ignored. Example: sd [/a, 50, /b, 20] tries /a and then /b.
		for (int i = 0; i + 1 < sd.size(); i += 2) {
			String path = sd.get(i) + Path_Main + rel;
			if (new File(path).exists()) {
				return path;
			}
		}
		return "";
	}

	/** 第一个剩余空间不少于 mb 的 路径i+Path_Main（没有就建立），没有时为 "" */
	public static String GetWriteSdCard(List<String> sd, int mb) {
		for (int i = 0; i + 1 < sd.size(); i += 2) {
			long free;
			try {
				// A free-space entry that is not a number skips that root.
				free = Long.parseLong(sd.get(i + 1));
			} catch (NumberFormatException e) {
				continue;
			}
			// Example: sd [/a, 5, /b, 200] with mb 10 skips /a and returns /b + Path_Main,
			// creating that directory.
			if (free >= mb) {
				File dir = new File(sd.get(i) + Path_Main);
				dir.mkdirs();
				// The directory check also covers a directory that already existed, where mkdirs
				// creates nothing.
				if (dir.isDirectory()) {
					return dir.getPath();
				}
			}
		}
		return "";
	}

	/** 文件的流，SD 卡上没有时读 assets 中的同一路径；都没有时为 null */
	public static InputStream GetLiuFromFile(List<String> sd, String rel, Context ctx) {
		// Leading slashes are stripped because asset paths are relative, and the storage lookup
		// adds one back, so /3/mod/dir.p and 3/mod/dir.p find the same file.
		while (rel.startsWith("/")) {
			rel = rel.substring(1);
		}
		try {
			String path = CheckFilePath("/" + rel, sd);
			if (path != "") {
				return new FileInputStream(path);
			}
			return ctx.getAssets().open(rel);
		} catch (Exception e) {
			return null;
		}
	}

	/** 文件的文本，没有或为空时为 "" */
	public static String getStrFromFile(List<String> sd, String rel) {
		String path = CheckFilePath(rel, sd);
		if (path == "") {
			return "";
		}
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			String str = out.toString("UTF-8");
			return str.length() == 0 ? "" : str;
		} catch (Exception e) {
			return "";
		}
	}

	public static void writeStrToFile(String str, String absPath) {
		try {
			File f = new File(absPath);
			// Missing parent folders are created; the file is overwritten, not appended to.
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(f);
			os.write(str.getBytes("UTF-8"));
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 已注册（购买）的 key 记入 /tmp.f，每行一个 */
	public static void WriteRegFile(String key, List<String> sd) {
		// Empty keys and keys already listed are not written, so this method adds no duplicates.
		if (key == null || key.length() == 0 || checkifreg(key, sd)) {
			return;
		}
		String path = CheckFilePath("/tmp.f", sd);
		String old = "";
		// Without an existing file, one is created in the first root with 1 MB free. Otherwise the
		// whole file is rewritten with the key appended, and a newline is added first if the last
		// line lacks one.
		if (path == "") {
			path = GetWriteSdCard(sd, 1) + "/tmp.f";
		} else {
			old = getStrFromFile(sd, "/tmp.f");
		}
		if (old.length() > 0 && !old.endsWith("\n")) {
			old += "\n";
		}
		writeStrToFile(old + key + "\n", path);
	}

	/** key 是否列在 /tmp.f 中 */
	public static boolean checkifreg(String key, List<String> sd) {
		// Lines are trimmed, so CRLF endings and stray spaces still match; a missing file reads as
		// no registrations.
		for (String line : getStrFromFile(sd, "/tmp.f").split("\n")) {
			if (line.trim().equals(key)) {
				return true;
			}
		}
		return false;
	}

	/** 课程 cid 出售的商品 id：/<cid>/mod/pay，每行一个 */
	public static List<String> Get_PayID_List(String cid, List<String> sd) {
		List<String> list = new ArrayList<String>();
		for (String line : getStrFromFile(sd, "/" + cid + "/mod/pay").split("\n")) {
			// Blank lines are dropped, and a missing file gives an empty list.
			if (line.trim().length() > 0) {
				list.add(line.trim());
			}
		}
		return list;
	}

	/** 记下当前选中的套餐 */
	public static void Write_Taocan_tagFile(String taoId, List<String> sd) {
		String dir = GetWriteSdCard(sd, 1);
		if (dir != "") {
			writeStrToFile(taoId, dir + "/taocan/tag");
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] list = file.listFiles();
		// listFiles returns null for a plain file or an unreadable folder, and then its own length
		// is counted.
		if (list == null) {
			return file.length();
		}
		for (File f : list) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** 删除文件夹中的全部内容，deleteThisPath 为 true 时连同文件夹本身 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] list = file.listFiles();
		if (list != null) {
			for (File f : list) {
				// Children are always removed along with themselves; only the top folder is kept
				// when deleteThisPath is false.
				deleteFolderFile(f.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	public static void HandleMSG(Handler handler, int what) {
		// A null handler is ignored, so callers need not check.
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 状态栏高度（dp） */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id <= 0) {
			return 0;
		}
		float px = context.getResources().getDimensionPixelSize(id);
		// Converts the pixel size back to dp with rounding: 75 px at density 3 gives 25.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getVersionName() {
		try {
			Context ctx = UIUtils.getContext();
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 清单中 UMENG_CHANNEL 的渠道号，没有时为 "" */
	public static String getChannelCode(Context context, boolean unused) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data value may be numeric, so String.valueOf converts it.
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void ShowDlg_DiskERR() {
		Toast.makeText(UIUtils.getContext(), "您的设备存储空间不足，部分课程无法使用，请清理您的设备，留出100M以上的可用存储空间！",
				Toast.LENGTH_LONG).show();
	}
}
