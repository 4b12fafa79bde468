// Stand-in for the WeChat SDK (sign-in and pay): the WeChat app is not installed on this device,
// so isWXAppInstalled() is false and no request leaves the app. handleIntent hands the BaseReq or
// BaseResp carried in an intent's extras to the handler, as WeChat does when it calls back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}

			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false; // 没有微信，请求无人接收
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || handler == null) {
					return false;
				}
				for (String key : extras.keySet()) {
					Object o = extras.get(key);
					if (o instanceof BaseResp) {
						handler.onResp((BaseResp) o);
						return true;
					}
					if (o instanceof BaseReq) {
						handler.onReq((BaseReq) o);
						return true;
					}
				}
				return false;
			}
		};
	}
}
