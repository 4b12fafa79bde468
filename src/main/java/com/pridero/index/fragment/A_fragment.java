package com.pridero.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 主页 ViewPager 的第一页。
 */
public class A_fragment extends Fragment {

	public static A_fragment newInstance(String param1) {
		A_fragment fragment = new A_fragment();
		Bundle args = new Bundle();
		args.putString("verInfo", param1);
		fragment.setArguments(args);
		return fragment;
	}

	// TODO(mainpage) 页面内容，点课程用 "verInfo" 打开 DirLoad
}
