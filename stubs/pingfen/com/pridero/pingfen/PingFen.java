package com.pridero.pingfen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发音评分的替身(stand-in)：没有真正的语音评测引擎，只按能量到的东西打分——
 * 按住录音的时长对比参考音频片段的时长。参考句的各个词按字母数分摊参考时长，
 * 录音时长盖住一个词的部分就是这个词的得分；录得比参考长，总分按比例扣。
 * 每个词一个 map(word, score)，总分 0..100。
 */
public class PingFen {
	public List<HashMap<String, String>> words = new ArrayList<HashMap<String, String>>();
	public float total;

	/** text 参考句，heldMs 录音时长，refMs 参考片段时长(毫秒) */
	public static PingFen score(String text, long heldMs, long refMs) {
		PingFen r = new PingFen();
		String[] ws = text == null ? new String[0] : text.trim().split("\\s+");
		int letters = 0;
		for (String w : ws) letters += w.length();
		long before = 0;
		float sum = 0;
		int n = 0;
		for (String w : ws) {
			if (w.length() == 0) continue;
			float s = 0;
			if (refMs > 0) {
				double from = (double) refMs * before / letters;
				double to = (double) refMs * (before + w.length()) / letters;
				s = (float) Math.max(0, Math.min(1, (heldMs - from) / (to - from))) * 100;
			}
			before += w.length();
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("word", w);
			m.put("score", String.valueOf(Math.round(s)));
			r.words.add(m);
			sum += s;
			n++;
		}
		if (n > 0) {
			r.total = sum / n;
			if (heldMs > refMs && heldMs > 0) r.total = r.total * refMs / heldMs;
		}
		return r;
	}
}
