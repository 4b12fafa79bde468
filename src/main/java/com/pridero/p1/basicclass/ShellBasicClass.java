package com.pridero.p1.basicclass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学习外壳（shellmods.*_mod）的基类：装载卡片（CardBasicClass），为卡片播放音频、录音评分，转交卡片的消息。
 */
public class ShellBasicClass extends FragmentActivity {
	public List<String> NowClass = new ArrayList<String>();
	public List<String> NowSdPath = new ArrayList<String>();
	public int NowUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(cards): 读取 NowClass、UnitInfo、verInfo 与存储路径
	}

	/** 卡片发给外壳的消息，opr 为操作 */
	public void CardMsg(HashMap<String, Object> info) {
		// TODO(cards)
	}

	/** 准备录音：参考音频 path 及其文本，参考片段从 start 到 end 秒 */
	public void RecInfo(String path, String text, boolean b1, boolean b2, int start, int end) {
		// TODO(cards)
	}

	public void Record_Start() {
		// TODO(cards)
	}

	public void Record_End() {
		// TODO(cards)
	}

	/** 装入要播放的音频（相对课程目录），从 start 到 end 秒 */
	public void longPlayFile(String path, boolean autoPlay, float start, float end) {
		// TODO(cards)
	}

	public void LongPlay_play() {
		// TODO(cards)
	}

	public void LongPlay_pause() {
		// TODO(cards)
	}
}
