/*
 * Read-only holder for the c5 card's icon file names and color strings. It has no setters and no
 * constructor, so values come only from the parser filling the fields, and a key missing from the
 * JSON leaves its getter returning null. c7_config extends it without adding anything, so both
 * cards share these accessors.
 */
package com.pridero.zcw.domain;

/**
 * 跟读卡 c5 的配置，由 mod/set/c5.set 的 JSON 解析而来：图标文件名和颜色。
 */
public class c5_config {
	/**
	 * Icon entries are kept as file names; nothing here loads them.
	 */
	private String trumpetIcon;
	private String recordingIcon;
	private String yesIcon;
	private String noIcon;
	private String yesBigHeadIcon;
	private String noBigHeadIcon;
	private String correctIcon;
	/**
	 * Color entries are kept as the raw strings from the JSON; nothing here parses them into color
	 * values.
	 */
	private String backgroundColor;
	private String boxBackgroundColor;
	private String boxEdgeColor;
	private String themeClickColor;
	private String themeColor;
	private String butttnBackgroundColor;
	private String buttonEdgeColor;
	private String yesViewColor;
	private String yesViewEdgeColor;
	private String noViewColor;
	private String noViewEdgeColor;
	private String yesTitleColor;
	private String noTitleColor;

	public String getTrumpetIcon() {
		return trumpetIcon;
	}

	public String getRecordingIcon() {
		return recordingIcon;
	}

	public String getYesIcon() {
		return yesIcon;
	}

	public String getNoIcon() {
		return noIcon;
	}

	public String getYesBigHeadIcon() {
		return yesBigHeadIcon;
	}

	public String getNoBigHeadIcon() {
		return noBigHeadIcon;
	}

	public String getCorrectIcon() {
		return correctIcon;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getBoxBackgroundColor() {
		return boxBackgroundColor;
	}

	public String getBoxEdgeColor() {
		return boxEdgeColor;
	}

	public String getThemeClickColor() {
		return themeClickColor;
	}

	public String getThemeColor() {
		return themeColor;
	}

	public String getButttnBackgroundColor() {
		return butttnBackgroundColor;
	}

	public String getButtonEdgeColor() {
		return buttonEdgeColor;
	}

	public String getYesViewColor() {
		return yesViewColor;
	}

	public String getYesViewEdgeColor() {
		return yesViewEdgeColor;
	}

	public String getNoViewColor() {
		return noViewColor;
	}

	public String getNoViewEdgeColor() {
		return noViewEdgeColor;
	}

	public String getYesTitleColor() {
		return yesTitleColor;
	}

	public String getNoTitleColor() {
		return noTitleColor;
	}
}
