package com.pridero.p1.basicclass;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.inteface.OnShowPriceLisener;
import com.pridero.p1.chengji;
import com.pridero.p1.loadDirP;
import com.pridero.p1.sdcard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新版课程目录（dirmods.*_mod）的基类：读取目录与成绩，管理会员与下载状态、下载条、购买框，打开单元学习页。
 * 数据就绪后调用 LoadDataOK()，由子类建立界面。
 */
public class DirBasicClass extends BaseActivity {
	/** 单元图标状态：需要会员（加锁）、不需要会员、尚未下载、已下载 */
	public static final int icon_VIP = 1;
	public static final int icon_NOVIP = 2;
	public static final int icon_DOWN = 3;
	public static final int icon_NODOWN = 4;

	public interface OnInitListener {
		void initFinish();
	}

	public OnInitListener initListener;

	public List<String> NowClass = new ArrayList<String>();
	public List<String> NowSdPath = new ArrayList<String>();
	public int NowCid;
	public String verInfo = "";
	public loadDirP Dir_p;
	public JSONObject Dir2Json;
	public List<chengji.cj_u_INFO> CJ_array = new ArrayList<chengji.cj_u_INFO>();
	/** 课程总进度 0..1 */
	public double ZongFen;
	public RelativeLayout Down_Bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NowClass = getIntent().getStringArrayListExtra("NowClass");
		verInfo = getIntent().getStringExtra("verInfo");
		NowCid = Integer.parseInt(NowClass.get(0));
		NowSdPath = new sdcard(this).GetInitDir();
		// TODO(dirs): 读取 dir.p、dir2.p 与成绩，然后 LoadDataOK()
	}

	/** 数据就绪，子类建立界面 */
	protected void LoadDataOK() {
	}

	/** 成绩或图标变化后刷新界面 */
	protected void UI_Reload() {
	}

	/** 下载条显示（true）或收起（false）后调整布局 */
	protected void ReSize(boolean midd) {
	}

	/** 单元 uid 的图标变为 style（icon_*） */
	protected void setUnitDownIcon(int uid, int style, boolean refresh) {
	}

	/** 购买框关闭 */
	protected void PayClose() {
	}

	/** 按注册状态给每个单元设置会员与下载图标 */
	public void CheckUnitVipStatus() {
		// TODO(dirs)
	}

	/** 打开单元 uid 的学习页（StudyLoad） */
	public void LoadStudyPage(int uid) {
		// TODO(dirs)
	}

	/** 打开购买框；listener 不为 null 时由它展示价格 */
	public void CheckPayCard3(OnShowPriceLisener listener) {
		// TODO(dirs)
	}
}
