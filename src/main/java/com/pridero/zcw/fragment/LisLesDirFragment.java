package com.pridero.zcw.fragment;

import android.support.v4.app.Fragment;

/**
 * 一门听力课的课目录(参数 "params")，点一课开始播放并进入播放页(ListeningMainCompatActivity.skipToPlayer)。
 */
public class LisLesDirFragment extends Fragment {
	// TODO(listening) 课目录
}
