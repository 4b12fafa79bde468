/*
 * Drives the sign-in path from the Login screen's WeChat button through WXEntryActivity's handling
 * of an authorization response, with https requests answered in-process instead of over the
 * network. Each test first opens Login and taps the button; on this device that only toasts that
 * WeChat is missing, so the setup marks the sign-in as pending and disables the button by hand.
 * callBack then starts WXEntryActivity with a built response. For a granted code, the requests
 * answered by answerAsWeChat are recorded in order in asked.
 */
package com.pridero.p1;

import android.content.Intent;
import android.widget.Button;

import com.pridero.p1.wxapi.WXEntryActivity;
import com.pridero.stub.StubServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's callbacks into the app (WXEntryActivity) and the GET task they use (geturl). */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	/** The https addresses asked for: WeChat's servers can't be reached here, so the test answers as they would. */
	static final List<String> asked = new ArrayList<String>();
	/**
	 * Guards answerAsWeChat: URL.setURLStreamHandlerFactory may be set only once per JVM and
	 * throws an Error on a second call, so the first caller installs it and it stays for every
	 * later test.
	 */
	private static boolean weChatServers;
	private List<String> sd;
	private Login login;

	@Before
	public void openLogin() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		sd = new sdcard().GetInitDir();
		login = Robolectric.buildActivity(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("outTradeNo", "").putExtra("urltype", "1")).setup().get();
		final Button wx = (Button) login.findViewById(R.id.btn_WX);
		Device.until(() -> wx.isShown());
		wx.performClick();
		// No WeChat app exists under Robolectric, so the tap ends in this toast rather than a
		// request to WeChat.
		assertEquals("尚未安装微信！", ShadowToast.getTextOfLatestToast());
		// the app had asked WeChat for a sign-in (StartWx does so where WeChat is installed)
		canshu.i_wx_State = "login";
		// Disabled here so the cancel test can see that the cancel path enables it again and
		// restores its label.
		wx.setEnabled(false);
	}

	static void answerAsWeChat() {
		if (weChatServers) return;
		weChatServers = true;
		// Returning null for every protocol but https leaves http with its default handler, so the
		// stub server stays reachable; https hosts other than the two expected ones fail as
		// unknown hosts.
		URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws java.io.IOException {
				if (!u.getHost().matches("api\\.weixin\\.qq\\.com|wx\\.qlogo\\.example")) throw new java.net.UnknownHostException(u.getHost());
				asked.add(u.toString());
				// The path picks the reply: the token call gets openid oWX77 and token AT77, the
				// user-info call gets a nickname and an avatar address on the second allowed host,
				// and anything else, the avatar fetch, gets the bytes PNG77.
				String body = u.getPath().endsWith("access_token") ? "{\"openid\":\"oWX77\",\"access_token\":\"AT77\"}"
						: u.getPath().endsWith("userinfo") ? "{\"nickname\":\"微信学员\",\"headimgurl\":\"https://wx.qlogo.example/77\"}" : "PNG77";
				return new HttpURLConnection(u) {
					public void connect() {}
					public void disconnect() {}
					public boolean usingProxy() { return false; }
					public int getResponseCode() { return 200; }
					public InputStream getInputStream() { return new ByteArrayInputStream(body.getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
				};
			}
		});
	}

	static void callBack(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		// The response goes in as the _wxapi_resp extra and setup takes the activity through its
		// start, so the response is handled within this call.
		Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_wxapi_resp", resp)).setup();
	}

	@Test
	public void grantedCodeGoesToGeturlAndLogsIn() throws Exception {
		answerAsWeChat();
		// asked is static and the handler persists between tests, so it is emptied before the
		// request order is checked.
		asked.clear();
		callBack(BaseResp.ErrCode.ERR_OK, "CODE77");
		Device.until(() -> login.isFinishing());
		assertTrue(asked.get(0).startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Login.wx_APP_ID));
		assertTrue(asked.get(0).contains("&code=CODE77&"));
		// The second request carries the token and openid from the first reply, showing that the
		// two calls are chained.
		assertEquals("https://api.weixin.qq.com/sns/userinfo?access_token=AT77&openid=oWX77", asked.get(1));
		assertEquals("微信学员", canshu.getStrFromFile(sd, "/tu_err"));
		assertEquals("PNG77", canshu.getStrFromFile(sd, "/im_err"));
		assertTrue(canshu.getStrFromFile(sd, "/no_err").matches("\\d+"));
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("loginST", -1));
	}

	@Test
	public void cancelledSignInGoesToWX_cancel() {
		callBack(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		Button wx = (Button) login.findViewById(R.id.btn_WX);
		assertTrue(wx.isEnabled());
		assertEquals("微信登录", wx.getText().toString());
		// An empty result for /no_err, against the digits written on a granted sign-in, shows that
		// a cancel saves nothing.
		assertEquals("", canshu.CheckFilePath("/no_err", sd));
	}
}
