package com.pridero.zcw.fragment;

import android.support.v4.app.Fragment;

/**
 * 听力底部的小播放条：当前课、播放/暂停和进度。
 */
public class FloatPlayerFragment extends Fragment {

	public void notifyAudioPlay() {
		// TODO(listening) 显示为播放中
	}

	public void notifyAudioPause() {
		// TODO(listening) 显示为暂停
	}

	public void notifyAudioSwitch() {
		// TODO(listening) 换成新的当前课
	}

	public void notifyPlayProgressCallBack(int currPos, int totalTime) {
		// TODO(listening) 更新进度
	}
}
