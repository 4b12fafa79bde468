package com.pridero.p1;

import android.os.Bundle;
import android.widget.Button;

import com.pridero.global.baseClass.BaseActivity;

/**
 * 登录（微信或手机号）。extras：outTradeNo、urltype、userid；结果 extra loginST（1 = 已登录）。
 * 登录后写入 /no_err（用户 id）、/tu_err（用户名）、/im_err（头像）。
 */
public class Login extends BaseActivity {
	public static String wx_APP_ID = "";
	public static String wx_APP_SECRET = "";
	public static String wx_openID = "";
	public static Button btn_WX_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(accounts): 登录页面
	}

	/** 微信授权被取消或拒绝 */
	public static void WX_cancel() {
		// TODO(accounts)
	}
}
