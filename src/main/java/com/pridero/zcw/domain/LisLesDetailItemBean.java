/*
 * Immutable pair of lesson title and audio address, both fixed in the constructor. It is
 * Serializable, so lesson lists can travel inside fragment argument bundles.
 */
package com.pridero.zcw.domain;

import java.io.Serializable;

/**
 * 听力的一课，存于 app.mUserLesList / app.mlisLesDetailItemBean。
 */
public class LisLesDetailItemBean implements Serializable {
	/** 课名，课目录、播放页和底部播放条显示它 */
	private String title;
	/** 音频地址，MediaService 播放它 */
	private String url;

	public LisLesDetailItemBean(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
