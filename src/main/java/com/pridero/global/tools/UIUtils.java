/*
 * Static UI helpers around the application context held in app.mContext: dp-to-pixel conversion,
 * screen width, and loading a package image into an ImageView.
 */
package com.pridero.global.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pridero.p1.app;
import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;

import java.io.InputStream;

public class UIUtils {
	public static Context getContext() {
		return app.mContext;
	}

	public static int dp2px(int dp) {
		return canshu.dip2px(getContext(), dp);
	}

	public static int getScreenW() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/** 套餐的图片：先从 SD 卡 /taocan/<taoId>/<imgName>，没有再从 assets */
	public static void setImage(String imgName, String taoId, ImageView view) {
		String rel = "taocan/" + taoId + "/" + imgName;
		try {
			// If no stream is found, the view keeps its current image. Decode and close errors are
			// only logged.
			InputStream in = canshu.GetLiuFromFile(new sdcard().GetInitDir(), rel, getContext());
			if (in != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				view.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
