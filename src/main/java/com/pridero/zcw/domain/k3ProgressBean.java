package com.pridero.zcw.domain;

/**
 * k3 词汇壳保存的一组学习进度(0..1)，以 JSON 存在 k3_mod 的 SharedPreferences 里。
 */
public class k3ProgressBean {
	private float prog;

	public float getProg() {
		return prog;
	}

	public void setProg(float prog) {
		this.prog = prog;
	}
}
