// Stand-in for the WeChat SDK (sign-in and pay): the WeChat app is not installed on this device.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/** A request the app sends to WeChat. */
public abstract class BaseReq implements Serializable {
}
