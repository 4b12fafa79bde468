package com.pridero.index.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页底部“我的”一栏的页面；HomePagesActivity 切换时只隐藏它(“我的”一栏打开登录或设置页)。
 */
public class MeFragment extends Fragment {
}
