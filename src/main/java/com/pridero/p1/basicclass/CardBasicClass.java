/*
 * Base fragment for cards: each callback is an empty hook for subclasses, and ShellBasicClass
 * calls them for messages, recording scores and playback changes.
 */
package com.pridero.p1.basicclass;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.List;

/**
 * 卡片（cardmods.*_mod）的基类：接收外壳的消息、录音评分与播放状态
 */
public class CardBasicClass extends Fragment {
	/** 外壳发给卡片的消息 */
	public void ShellMsg(HashMap<String, Object> info) {
	}

	/** 录音评分：每个词一个 map，zongfen 为总分 0..100 */
	public void recordPingFen(List<HashMap<String, String>> array, float zongfen) {
	}

	public void PlayStart() {
	}

	public void PlayStop() {
	}

	public void PlayPause() {
	}
}
