/*
 * Read-only d2 settings with getters only, filled by the parser: VIP and non-VIP entries, download
 * and back icons, a logo icon, the navigation background and navTliteColor. An absent key leaves
 * its field null.
 */
package com.pridero.zcw.domain;

/**
 * d2 目录的配置，由 mod/set/d2.set 的 JSON 解析而来。
 */
public class d2_config {
	private String noVip;
	private String vip;
	private String downloadIcon;
	private String backIcon;
	private String logo_CNNIcon;
	private String navBackground;
	private String navTliteColor;

	public String getNoVip() {
		return noVip;
	}

	public String getVip() {
		return vip;
	}

	public String getDownloadIcon() {
		return downloadIcon;
	}

	public String getBackIcon() {
		return backIcon;
	}

	public String getLogo_CNNIcon() {
		return logo_CNNIcon;
	}

	public String getNavBackground() {
		return navBackground;
	}

	public String getNavTliteColor() {
		return navTliteColor;
	}
}
