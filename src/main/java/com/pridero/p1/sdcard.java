/*
 * Lists the device's storage volume roots with their free space, ordered from most to least free.
 * On API 14 and later it calls StorageManager's getVolumePaths by reflection, looked up once in a
 * constructor; older devices fall back to the primary external storage directory when it is
 * mounted. GetInitDir keeps only volumes whose root can be listed, measures each one with StatFs,
 * sorts by free size and returns a flat list in which each path is followed by its free megabytes
 * as a string.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.pridero.global.tools.UIUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class sdcard {
	private StorageManager mStorageManager;
	/**
	 * Looked up once in a constructor; stays null if the lookup fails or if the activity passed in
	 * is null.
	 */
	private Method mMethodGetPaths;
	private Activity mActivity;

	@SuppressLint("InlinedApi")
	public sdcard(Activity act) {
		mActivity = act;
		if (mActivity != null) {
			mStorageManager = (StorageManager) mActivity
					.getSystemService(Context.STORAGE_SERVICE);
			try {
				mMethodGetPaths = mStorageManager.getClass().getMethod(
						"getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("InlinedApi")
	public sdcard() {
		mStorageManager = (StorageManager) UIUtils.getContext().getSystemService(
				Context.STORAGE_SERVICE);
		try {
			mMethodGetPaths = mStorageManager.getClass().getMethod(
					"getVolumePaths");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every exception from the reflective call is swallowed, so any failure comes back as null.
	 */
	String[] getVolumePathsFor14() {
		String[] pathList = null;
		try {
			pathList = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (Exception e) {
		}

		return pathList;
	}

	/**
	 * Returns null when no branch yields paths, for example on a pre-14 device whose external
	 * storage is not mounted.
	 */
	String[] getVolumePaths() {
		String[] mVolumePaths = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mVolumePaths = getVolumePathsFor14();
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mVolumePaths = new String[1];
			mVolumePaths[0] = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		return mVolumePaths;
	}

	/**
	 * Example: volume A with 2048 MB free and volume B with 4096 MB free give ["B", "4096", "A",
	 * "2048"]; with no usable volume the list is empty.
	 */
	public List<String> GetInitDir() {
		String SdList[] = getVolumePaths();
		ArrayList<String> strList = new ArrayList<String>();
		ArrayList<Long> LongList = new ArrayList<Long>();

		int nDataSize = 0;
		// 取不到卷路径时没有可用目录
		for (int i = 0; SdList != null && i < SdList.length; i++) {
			File tmpf = new File(SdList[i]);
			// list() returns null when the path is not a readable directory, and such a volume is
			// left out of the result.
			String[] children = tmpf.list();
			if (children == null) {
				// no file
				Log.d("url:", i + "--" + SdList[i] + "---no" + "ooo!");
			} else {
				StatFs sf = new StatFs(tmpf.getPath());
				long nSDFreeSize = 0;
				long nBlocSize = sf.getBlockSize();
				long nAvailaBlock = sf.getAvailableBlocks();
				// Converts bytes to whole megabytes by integer division. For example, 1000 blocks
				// of 4096 bytes is 4,096,000 bytes, which becomes 4000 KB and then 3 MB, with the
				// fraction dropped.
				nSDFreeSize = (nAvailaBlock * nBlocSize) / 1024 / 1024;
				strList.add(SdList[i]);
				LongList.add(nSDFreeSize);
				Log.d("url:", i + "--" + SdList[i] + "---" + "ok!"
						+ "---" + nSDFreeSize);
			}
		}
		int m, n;
		nDataSize = strList.size();
		Log.d("url:", "length:" + nDataSize);
		String[] PaiStr = new String[nDataSize];
		Long[] PaiLong = new Long[nDataSize];
		String tmpStr;
		Long tmpLong;
		PaiStr = strList.toArray(new String[nDataSize]);
		PaiLong = LongList.toArray(new Long[nDataSize]);
		// Bubble sort in descending order that swaps both arrays together, so each path stays
		// paired with its size; the strict < keeps equal sizes in their original order.
		for (m = 0; m < nDataSize; m++) {
			for (n = 0; n < nDataSize - 1; n++) {
				if (PaiLong[n] < PaiLong[n + 1]) {
					tmpStr = PaiStr[n];
					tmpLong = PaiLong[n];
					PaiStr[n] = PaiStr[n + 1];
					PaiLong[n] = PaiLong[n + 1];
					PaiStr[n + 1] = tmpStr;
					PaiLong[n + 1] = tmpLong;
				}
			}
		}
		// Even indices hold paths and odd indices hold their free sizes; callers walk it in steps
		// of two.
		List<String> rtnList = new ArrayList<String>();
		for (m = 0; m < nDataSize; m++) {
			rtnList.add(PaiStr[m]);
			rtnList.add("" + PaiLong[m]);
		}
		return rtnList;
	}

}
