package com.pridero.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;

/**
 * 首页底部“我的”一栏的页面：登录用户的名字，未登录时“未登录”。
 */
public class MeFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView name = new TextView(getActivity());
		String user = canshu.getStrFromFile(new sdcard(getActivity()).GetInitDir(), "/tu_err");
		name.setText(user == "" ? "未登录" : user);
		return name;
	}
}
