/*
 * Read-only d1 settings with no setters: one background color string and three icon entries. Each
 * is null when its key is absent.
 */
package com.pridero.zcw.domain;

/**
 * d1 目录的配置，由 mod/set/d1.set 的 JSON 解析而来。
 */
public class d1_config {
	private String backgroundColor;
	private String vipIcon;
	private String topIcon;
	private String recutnIcon;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getVipIcon() {
		return vipIcon;
	}

	public String getTopIcon() {
		return topIcon;
	}

	public String getRecutnIcon() {
		return recutnIcon;
	}
}
