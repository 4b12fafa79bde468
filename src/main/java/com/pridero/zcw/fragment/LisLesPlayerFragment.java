package com.pridero.zcw.fragment;

import android.support.v4.app.Fragment;

/**
 * 听力的播放页(参数 "params")：标题、进度条、播放/暂停、切换和快进快退。
 */
public class LisLesPlayerFragment extends Fragment {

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
