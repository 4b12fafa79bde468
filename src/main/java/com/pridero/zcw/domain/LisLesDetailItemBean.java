package com.pridero.zcw.domain;

import java.io.Serializable;

/**
 * 听力的一课，存于 app.mUserLesList / app.mlisLesDetailItemBean。
 */
public class LisLesDetailItemBean implements Serializable {
	// TODO(listening) 听力列表和播放页显示的字段
}
