package com.pridero.zcw.utils;

import android.content.Context;
import android.widget.Toast;

public class Utoast {

	public static void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
