package com.pridero.index.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页底部“我的”一栏的页面。
 */
public class MeFragment extends Fragment {
	// TODO(home) “我的”页面
}
