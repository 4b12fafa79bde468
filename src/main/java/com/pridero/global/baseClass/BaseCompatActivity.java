package com.pridero.global.baseClass;

import android.support.v4.app.FragmentActivity;

/**
 * 使用 support Fragment 的页面的基类
 */
public class BaseCompatActivity extends FragmentActivity {
}
