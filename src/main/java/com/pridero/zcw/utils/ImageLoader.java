package com.pridero.zcw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageLoader {

	/**
	 * 读本地图片，按 2 的幂缩小到不超过 reqWidth x reqHeight 太多；路径为空或文件不存在时返回 null。
	 */
	public static Bitmap getBitmapFromLocal(String path, int reqWidth, int reqHeight) {
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
