/*
 * Login screen with two routes to the same result. On creation it posts for the package's WeChat
 * config, and the WeChat button appears only if that succeeds. The phone route requests a code,
 * posts phone and code, saves the returned user id, then fetches the name and avatar; the avatar
 * download signals the Handler, which finishes with loginST 1. The WeChat route starts
 * authorisation; when btn_WX_end is clicked from outside, it posts the openid with the saved name
 * and finishes right after storing the id. Every reply returns through GetInfoOK, dispatched on
 * its msg_ style code.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.global.tools.HttpRequestTool;
import com.pridero.p1.wxapi.geturl;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（微信或手机号）。extras：outTradeNo、urltype、userid；结果 extra loginST（1 = 已登录）。
 * 登录后写入 /no_err（用户 id）、/tu_err（用户名）、/im_err（头像）。
 */
public class Login extends BaseActivity implements HttpRequestTool.PostBack {
	/**
	 * Filled from the checkbao reply. StartWx uses wx_APP_ID, so WeChat login only works after
	 * that reply has arrived.
	 */
	public static String wx_APP_ID = "";
	public static String wx_APP_SECRET = "";
	public static String wx_openID = "";
	/**
	 * Static so that code outside this activity can click it. It and btn_WX hold the buttons of
	 * the most recently created Login.
	 */
	public static Button btn_WX_end;
	private static Button btn_WX;
	private EditText phone_input;
	private EditText code_input;
	private String outTradeNo;
	private String urltype;
	private String userid;
	private boolean byWX = false;//本次是微信登录
	private List<String> NowSdPath = new ArrayList<String>();
	private static final int msg_getbao = 0;
	private static final int msg_getcode = 1;
	private static final int msg_login = 2;
	private static final int msg_usermsg = 3;
	private static final String URL_GETBAO = "https://cp.shop.example/APP/checkbao";
	private static final String URL_GETCODE = "https://cp.shop.example/APP/getcheckcode";
	private static final String URL_USERMSG = "https://cp.shop.example/APP/getusermsg";
	private static final String URL_LOGIN = "http://cp.app-server.example/App_user/login";
	private static final String WX_STR = "微信登录";

	//头像存好（geturl 发 24）后登录完成
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 24) {
				LoginOK();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.p1_login);
		Intent it = getIntent();
		// Missing extras become "" so they can be posted as form values unchanged.
		outTradeNo = it.getStringExtra("outTradeNo") == null ? "" : it.getStringExtra("outTradeNo");
		urltype = it.getStringExtra("urltype") == null ? "" : it.getStringExtra("urltype");
		userid = it.getStringExtra("userid") == null ? "" : it.getStringExtra("userid");
		NowSdPath = new sdcard(this).GetInitDir();

		phone_input = (EditText) findViewById(R.id.login_phone);
		code_input = (EditText) findViewById(R.id.login_code);
		findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack(0);
			}
		});
		findViewById(R.id.login_getcode).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phone_input.getText().toString().trim();
				if (phone.length() == 0) {
					Toast.makeText(Login.this, "手机号不能为空", Toast.LENGTH_LONG).show();
				} else {
					Post(URL_GETCODE, msg_getcode, "phone", phone);
				}
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phone_input.getText().toString().trim();
				String code = code_input.getText().toString().trim();
				if (phone.length() == 0 || code.length() == 0) {
					Toast.makeText(Login.this, "请输入手机号和验证码", Toast.LENGTH_LONG).show();
				} else {
					// Cleared so that a later success takes the phone path and fetches the
					// profile.
					byWX = false;
					Post(URL_LOGIN, msg_login, "phone", phone, "code", code, "openid", "", "outTradeNo", outTradeNo,
							"urltype", urltype, "userid", userid, "package", getPackageName());
				}
			}
		});
		btn_WX = (Button) findViewById(R.id.btn_WX);
		btn_WX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartWx();
			}
		});
		//微信认证、取得用户名和头像后，由 WXEntryActivity 点击
		btn_WX_end = (Button) findViewById(R.id.btn_WX_end);
		btn_WX_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before posting so GetInfoOK skips the profile fetch. The name is read from
				// /tu_err.
				byWX = true;
				Post(URL_LOGIN, msg_login, "openid", wx_openID, "name", canshu.getStrFromFile(NowSdPath, "/tu_err"),
						"outTradeNo", outTradeNo, "urltype", urltype, "userid", userid, "package", getPackageName());
			}
		});
		Post(URL_GETBAO, msg_getbao, "package", getPackageName());//获取微信配置
	}

	private void GoBack(int loginST) {
		Intent it = new Intent();
		it.putExtra("loginST", loginST);
		// RESULT_OK is used for both outcomes, so the caller must read loginST: 0 for back, 1 for
		// logged in.
		setResult(RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}

	private void LoginOK() {
		GoBack(1);
	}

	//微信启动
	private void StartWx() {
		boolean isWX_support = true;
		canshu.ncy_wx_api = WXAPIFactory.createWXAPI(this, wx_APP_ID, false);
		if (!canshu.ncy_wx_api.isWXAppInstalled()) {
			Toast.makeText(this, "尚未安装微信！", Toast.LENGTH_LONG).show();
			isWX_support = false;
		} else if (!canshu.ncy_wx_api.isWXAppSupportAPI()) {
			Toast.makeText(this, "微信版本太低，请升级您的微信！", Toast.LENGTH_LONG).show();
			isWX_support = false;
		}
		if (isWX_support) {
			// The button stays disabled until WX_cancel re-enables it, which blocks a second
			// request.
			btn_WX.setEnabled(false);
			btn_WX.setText("正在调用微信认证...");
			canshu.ncy_wx_api.registerApp(wx_APP_ID);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			canshu.i_wx_State = "login";
			canshu.ncy_wx_api.sendReq(req);
		}
	}

	/** 微信授权被取消或拒绝 */
	public static void WX_cancel() {
		if (btn_WX != null) {
			btn_WX.setEnabled(true);
			btn_WX.setText(WX_STR);
		}
	}

	//基本网络访问
	private void Post(String url, int style, String... kv) {
		HttpRequestTool.post(url, style, this, kv);
	}

	//返回信息
	public void GetInfoOK(int style, String strInfo) {
		// null covers both no connection and a non-200 reply. WX_cancel restores the WeChat button
		// in either case.
		if (strInfo == null) {
			Toast.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
			WX_cancel();
			return;
		}
		try {
			JSONObject json = new JSONObject(strInfo);
			// A reply counts as success only when status is the string "1". A body that is not
			// JSON is only logged, and nothing is shown.
			boolean ok = json.optString("status").equals("1");
			switch (style) {
				case msg_getbao:
					if (ok) {
						JSONObject data = new JSONObject(json.getString("data"));
						wx_APP_ID = data.getString("appid");
						wx_APP_SECRET = data.getString("appsecret");
						// The WeChat button stays hidden unless the config arrives.
						btn_WX.setVisibility(View.VISIBLE);
					}
					break;
				case msg_getcode:
					Toast.makeText(this, ok ? "验证码已发送" : json.optString("msg", "验证码发送失败"), Toast.LENGTH_LONG).show();
					break;
				case msg_login:
					if (ok && canshu.GetWriteSdCard(NowSdPath, 1) == "") {
						canshu.ShowDlg_DiskERR();
						WX_cancel();
					} else if (ok) {
						String uid = json.getString("data");
						canshu.writeStrToFile(uid, canshu.GetWriteSdCard(NowSdPath, 1) + "/no_err");
						if (byWX) {
							LoginOK();//微信登录：用户名和头像已由 WXEntryActivity 写好
						} else {
							Post(URL_USERMSG, msg_usermsg, "uid", uid);
						}
					} else {
						Toast.makeText(this, json.optString("msg", "登录失败"), Toast.LENGTH_LONG).show();
						WX_cancel();
					}
					break;
				case msg_usermsg:
					if (ok) {
						JSONObject data = new JSONObject(json.getString("data"));
						String tmpPath = canshu.GetWriteSdCard(NowSdPath, 1);
						canshu.writeStrToFile(data.getString("name"), tmpPath + "/tu_err");
						// LoginOK is not called here; it follows from the Handler when geturl
						// sends 24.
						new geturl(data.getString("img"), handler, tmpPath + "/im_err").execute("");
					} else {
						// If there is no profile, the login still completes with only /no_err
						// written.
						LoginOK();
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
