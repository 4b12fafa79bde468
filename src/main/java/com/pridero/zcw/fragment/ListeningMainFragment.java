package com.pridero.zcw.fragment;

import android.support.v4.app.Fragment;

/**
 * 听力首页：课程列表，点一门课进入它的课目录(ListeningMainCompatActivity.skipToLesDir)。
 */
public class ListeningMainFragment extends Fragment {
	// TODO(listening) 课程列表
}
