package com.pridero.global.baseClass;

import android.app.Activity;

/**
 * p1 各页面的基类
 */
public class BaseActivity extends Activity {
}
