/*
 * Activity that places a payment order and then confirms it. Tapping zhifu disables the button and
 * posts the product and user extras to the order URL. The HttpRequestTool callback GetInfoOK
 * receives the reply, stores outTradeNo, shows wxPay_ok and starts the WeChat payment request
 * through canshu.ncy_wx_api. Tapping wxPay_ok posts outTradeNo to the check URL, and only a reply
 * with status 1 and paid 1 finishes the activity with RESULT_OK. The style code passed to Post is
 * what matches each reply to its request.
 */
package com.pridero.p1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.global.tools.HttpRequestTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式并下单。extras：pname、pjiage、pkey、p_userid、cid；
 * 结果 extras：payStatus（12 = 已支付）、payKey、outTradeNo。
 * zhifu 下单并调起微信支付；wxPay_ok 查询订单，已支付才返回 12。
 */
public class paysel extends BaseActivity implements HttpRequestTool.PostBack {
	/**
	 * Public and static, so other classes can reach these views without an instance; each onCreate
	 * overwrites them.
	 */
	public static Button zhifu;
	public static View wxPay_ok;
	private String pkey;
	/**
	 * Stays empty until an order succeeds, and while it is empty the confirm click does nothing.
	 */
	private String outTradeNo = "";
	private static final int msg_order = 0;
	private static final int msg_check = 1;
	private static final String URL_ORDER = "http://pay.example/APP/wxorder";
	private static final String URL_CHECK = "http://pay.example/APP/checkorder";
	private static final String Zhifu_STR = "确认支付";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.p1_paysel);
		final Intent it = getIntent();
		pkey = it.getStringExtra("pkey");
		((TextView) findViewById(R.id.pay_name)).setText(it.getStringExtra("pname"));
		((TextView) findViewById(R.id.pay_jiage)).setText("￥" + it.getStringExtra("pjiage"));
		findViewById(R.id.pay_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
			}
		});
		zhifu = (Button) findViewById(R.id.pay_zhifu);
		zhifu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhifu.setEnabled(false);
				zhifu.setText("正在下单...");
				// The cid extra is read as a plain Object and passed through String.valueOf, so an
				// int extra is sent as its decimal text.
				Object cid = it.getExtras().get("cid");//Dir 传 int
				Post(URL_ORDER, msg_order, "pkey", pkey, "pname", it.getStringExtra("pname"), "pjiage", it.getStringExtra("pjiage"),
						"uid", it.getStringExtra("p_userid"), "cid", String.valueOf(cid), "package", getPackageName());
			}
		});
		//微信支付返回后（WXPayEntryActivity）或用户付完款后点击：查询订单
		wxPay_ok = findViewById(R.id.pay_wxok);
		wxPay_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (outTradeNo.length() > 0) {
					Post(URL_CHECK, msg_check, "outTradeNo", outTradeNo);
				}
			}
		});
	}

	private void ResetZhifu() {
		zhifu.setText(Zhifu_STR);
		zhifu.setEnabled(true);
	}

	//调起微信支付
	private void StartWxPay(JSONObject data) throws JSONException {
		// The app id comes from the order reply and is stored in canshu together with the API
		// object created from it, and both stay there after this method returns.
		canshu.wx_APP_ID = data.getString("appid");
		canshu.ncy_wx_api = WXAPIFactory.createWXAPI(this, canshu.wx_APP_ID, false);
		if (!canshu.ncy_wx_api.isWXAppInstalled()) {
			Toast.makeText(this, "尚未安装微信！", Toast.LENGTH_LONG).show();
			ResetZhifu();
		} else if (!canshu.ncy_wx_api.isWXAppSupportAPI()) {
			Toast.makeText(this, "微信版本太低，请升级您的微信！", Toast.LENGTH_LONG).show();
			ResetZhifu();
		} else {
			canshu.ncy_wx_api.registerApp(canshu.wx_APP_ID);
			PayReq req = new PayReq();
			req.appId = canshu.wx_APP_ID;
			req.partnerId = data.getString("partnerid");
			req.prepayId = data.getString("prepayid");
			req.packageValue = data.getString("package");
			req.nonceStr = data.getString("noncestr");
			req.timeStamp = data.getString("timestamp");
			req.sign = data.getString("sign");
			zhifu.setText("正在调用微信支付...");
			canshu.ncy_wx_api.sendReq(req);
		}
	}

	//基本网络访问
	private void Post(String url, int style, String... kv) {
		HttpRequestTool.post(url, style, this, kv);
	}

	//返回信息
	public void GetInfoOK(int style, String strInfo) {
		// A null reply shows a network-failure toast and re-enables the button so the user can try
		// again.
		if (strInfo == null) {
			Toast.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
			ResetZhifu();
			return;
		}
		try {
			JSONObject json = new JSONObject(strInfo);
			// Any status other than the string "1", including a missing status, counts as failure.
			boolean ok = json.optString("status").equals("1");
			switch (style) {
				case msg_order:
					if (ok) {
						JSONObject data = new JSONObject(json.getString("data"));
						outTradeNo = data.getString("outTradeNo");
						wxPay_ok.setVisibility(View.VISIBLE);
						StartWxPay(data);
					} else {
						Toast.makeText(this, json.optString("msg", "下单失败"), Toast.LENGTH_LONG).show();
						ResetZhifu();
					}
					break;
				case msg_check:
					// A failed check, or a paid value other than "1", only shows a toast and
					// leaves the activity open for another try.
					JSONObject data = ok ? new JSONObject(json.getString("data")) : null;
					if (data != null && data.getString("paid").equals("1")) {
						Intent it = new Intent();
						it.putExtra("payStatus", 12);
						it.putExtra("payKey", data.getString("pkey"));
						it.putExtra("outTradeNo", outTradeNo);
						setResult(RESULT_OK, it);
						finish();
						overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
					} else {
						Toast.makeText(this, "订单尚未支付", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
