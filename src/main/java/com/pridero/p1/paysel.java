package com.pridero.p1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pridero.global.baseClass.BaseActivity;

/**
 * 选择支付方式并下单。extras：pname、pjiage、pkey、p_userid、cid；
 * 结果 extras：payStatus（12 = 已支付）、payKey、outTradeNo。
 */
public class paysel extends BaseActivity {
	public static Button zhifu;
	public static View wxPay_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(accounts): 支付页面
	}
}
