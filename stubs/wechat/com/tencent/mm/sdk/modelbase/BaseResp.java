// Stand-in for the WeChat SDK (sign-in and pay): the WeChat app is not installed on this device.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/** WeChat's answer, handed back to the app in an intent's extras. */
public abstract class BaseResp implements Serializable {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** 1 sign-in, 2 share. */
	public abstract int getType();
}
