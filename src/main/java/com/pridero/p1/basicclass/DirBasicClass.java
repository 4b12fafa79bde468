/*
 * Loads a course's directory and drives the unit icons, the bulk download bar and the purchase box
 * for its subclasses. Loading is a message chain on handler: 41 runs LoadDir2, which either parses
 * dir2.p, with 46 following, or finishes at once; scores are then read and LoadDataOK lets the
 * subclass build its UI. The same handler receives downfile progress, completion and failure for
 * unit downloads and for the product list fetch, told apart by nowDownUnitID and DownWhat. Study,
 * payment, login and restore pages report back through onActivityResult, which refreshes the icons
 * and closes or reopens the purchase box.
 */
package com.pridero.p1.basicclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridero.adapter.VipAdapter;
import com.pridero.global.baseClass.BaseActivity;
import com.pridero.inteface.OnShowPriceLisener;
import com.pridero.p1.Login;
import com.pridero.p1.R;
import com.pridero.p1.StudyLoad;
import com.pridero.p1.canshu;
import com.pridero.p1.chengji;
import com.pridero.p1.downfile;
import com.pridero.p1.getProductXML;
import com.pridero.p1.huifu_pay;
import com.pridero.p1.loadDirP;
import com.pridero.p1.loadDirP2;
import com.pridero.p1.paysel;
import com.pridero.p1.sdcard;
import com.pridero.p1.excp.Dir2NotExsistException;
import com.pridero.zcw.utils.Utoast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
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

	/**
	 * Course info from the NowClass extra; element 0 is the course id, which onCreate parses into
	 * NowCid.
	 */
	public List<String> NowClass = new ArrayList<String>();
	public List<String> NowSdPath = new ArrayList<String>();
	public int NowCid;
	public String verInfo = "";
	/**
	 * DirArray is the unit list that every status check and batch download walks.
	 */
	public loadDirP Dir_p;
	public JSONObject Dir2Json;
	public List<chengji.cj_u_INFO> CJ_array = new ArrayList<chengji.cj_u_INFO>();
	/** 课程总进度 0..1 */
	public double ZongFen;
	/**
	 * A subclass must assign this container: the download bar code returns early while it is null.
	 */
	public RelativeLayout Down_Bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NowClass = getIntent().getStringArrayListExtra("NowClass");
		verInfo = getIntent().getStringExtra("verInfo");
		NowCid = Integer.parseInt(NowClass.get(0));
		NowSdPath = new sdcard(this).GetInitDir();
		// userID stays "" when the file is missing or empty, and the purchase flow reads that as
		// not logged in.
		userID = canshu.getStrFromFile(NowSdPath, "/no_err");
		// 解析完发 41，再读 dir2.p
		Dir_p = new loadDirP(canshu.GetLiuFromFile(NowSdPath, NowCid + "/mod/dir.p", this), handler);
	}

	private void LoadDir2() {
		// Reads dir2.p from storage or assets; when it is missing or loadDirP2 throws, loading
		// finishes here and Dir2Json stays null.
		InputStream in = canshu.GetLiuFromFile(NowSdPath, NowCid + "/mod/dir2.p", this);
		if (in != null) {
			try {
				// 解析完发 46
				Dir2_p = new loadDirP2(in, handler);
				return;
			} catch (Dir2NotExsistException e) {
				e.printStackTrace();
			}
		}
		// 没有 dir2.p 的课程不用它
		LoadCJ();
		LoadDataOK();
	}

	private void LoadCJ() {
		chengji i_chengji = new chengji(NowSdPath);
		CJ_array = i_chengji.getCJarray(NowCid);
		// Runs only after dir.p is parsed, because the unit count comes from Dir_p.DirArray.
		ZongFen = i_chengji.fenTongji(NowCid, Dir_p.DirArray.size());
	}

	/** 已购买本课程：注册了课程 id 或它出售的某个商品 id */
	private boolean ifReg() {
		// Checked against /tmp.f on each call. Example: course 7 whose pay file lists 701 and 702
		// counts as bought if any of 7, 701 or 702 is registered.
		if (canshu.checkifreg(String.valueOf(NowCid), NowSdPath)) {
			return true;
		}
		for (String pid : canshu.Get_PayID_List(String.valueOf(NowCid), NowSdPath)) {
			if (canshu.checkifreg(pid, NowSdPath)) {
				return true;
			}
		}
		return false;
	}

	/** 用户可以打开的单元：免费或已购买 */
	private boolean ifOpen(loadDirP.Dinfo d) {
		return "1".equals(d.kfree) || ifReg();
	}

	private boolean ifDown(String uid) {
		// A unit counts as downloaded when either its .abb file or its .xml file exists under any
		// storage root.
		return canshu.CheckFilePath("/" + NowCid + "/abb/" + uid + "/" + uid + ".abb", NowSdPath) != ""
				|| canshu.CheckFilePath("/" + NowCid + "/abb/" + uid + "/" + uid + ".xml", NowSdPath) != "";
	}

	/** 数据就绪，子类建立界面 */
	protected void LoadDataOK() {
	}

	/** 成绩或图标变化后刷新界面 */
	protected void UI_Reload() {
	}

	/** 下载条显示（true）或收起（false）后调整布局 */
	protected void ReSize(boolean isShowDownBar) {
	}

	/** 单元 uid 的图标变为 style（icon_*） */
	protected void setUnitDownIcon(int uid, int style, boolean refresh) {
	}

	/** 购买框关闭 */
	protected void PayClose() {
	}

	/** 按注册状态给每个单元设置会员与下载图标 */
	public void CheckUnitVipStatus() {
		// Called before dir.p has loaded, this does nothing.
		if (Dir_p == null) {
			return;
		}
		boolean needDown = false;
		for (loadDirP.Dinfo d : Dir_p.DirArray) {
			int uid = Integer.parseInt(d.kid);
			boolean open = ifOpen(d);
			boolean down = ifDown(d.kid);
			// Each unit gets two icon calls, one for the lock state and one for the download
			// state, both without a refresh; one UI_Reload follows the loop.
			setUnitDownIcon(uid, open ? icon_NOVIP : icon_VIP, false);
			setUnitDownIcon(uid, down ? icon_NODOWN : icon_DOWN, false);
			if (open && !down) {
				needDown = true;
			}
		}
		UI_Reload();
		// While a batch runs, the bar is left alone so its progress display is not replaced.
		if (!nowDownState) {
			if (needDown) {
				LoadDown_bar();
			} else {
				DelDown_bar();
			}
		}
	}

	// ---------------- 下载条 ----------------
	private TextView Down_text, Down_btn, Down_jintxt;
	private ProgressBar Down_jindu;
	private List<loadDirP.Dinfo> downList = new ArrayList<loadDirP.Dinfo>();
	/**
	 * Index in downList of the unit being fetched; -1 means no batch is active, and handler then
	 * ignores progress and completion messages.
	 */
	private int nowDownUnitID = -1;
	/**
	 * True from pressing download until the batch ends or is paused; it decides what the button
	 * does.
	 */
	private boolean nowDownState = false;
	/**
	 * Pause clears this. The unit already downloading finishes, and DownNextUnit then stops
	 * instead of moving on.
	 */
	private boolean nowDownGoon = true;

	private void LoadDown_bar() {
		if (Down_Bar == null) {
			return;
		}
		// The bar layout is inflated into Down_Bar only once; later calls only reset its texts and
		// visibility.
		if (Down_btn == null) {
			LayoutInflater.from(this).inflate(R.layout.dirs_down_bar, Down_Bar, true);
			Down_text = (TextView) Down_Bar.findViewById(R.id.Down_text);
			Down_btn = (TextView) Down_Bar.findViewById(R.id.Down_btn);
			Down_jintxt = (TextView) Down_Bar.findViewById(R.id.Down_jintext);
			Down_jindu = (ProgressBar) Down_Bar.findViewById(R.id.Down_jindu);
			Down_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartDown_bar();
				}
			});
		}
		Down_btn.setText("下载");
		Down_text.setText("部分课程尚未下载，下载后即可离线学习。");
		Down_text.setVisibility(View.VISIBLE);
		Down_jindu.setVisibility(View.GONE);
		Down_jintxt.setVisibility(View.GONE);
		Down_Bar.setVisibility(View.VISIBLE);
		ReSize(true);
	}

	private void DelDown_bar() {
		if (Down_Bar == null) {
			return;
		}
		Down_Bar.setVisibility(View.GONE);
		ReSize(false);
	}

	/** 开始或暂停下载用户可打开而未下载的单元 */
	private void StartDown_bar() {
		if (!nowDownState) {
			// The list is rebuilt on each start, so units finished before a pause are not fetched
			// again.
			downList.clear();
			for (loadDirP.Dinfo d : Dir_p.DirArray) {
				if (ifOpen(d) && !ifDown(d.kid)) {
					downList.add(d);
				}
			}
			nowDownGoon = true;
			nowDownState = true;
			Down_btn.setText("暂停");
			Down_jindu.setVisibility(View.VISIBLE);
			Down_jintxt.setVisibility(View.VISIBLE);
			Down_text.setVisibility(View.GONE);
			Down_jindu.setMax(100);
			Down_jindu.setProgress(0);
			Down_jintxt.setText("准备下载...");
			nowDownUnitID = 0;
			DownNowUnit();
		} else {
			nowDownGoon = false;
			nowDownState = false;
			Down_btn.setText("下载");
			Down_jindu.setVisibility(View.GONE);
			Down_jintxt.setVisibility(View.GONE);
			Down_text.setVisibility(View.VISIBLE);
		}
	}

	private void DownNowUnit() {
		// Once the index passes the end of downList, including when the list is empty, the batch
		// ends, icons are rechecked and the completion dialog shows.
		if (nowDownUnitID < downList.size()) {
			new downfile(this, NowSdPath, 1, NowCid, Integer.parseInt(downList.get(nowDownUnitID).kid), "", handler, verInfo).execute("");
		} else {
			nowDownUnitID = -1;
			nowDownState = false;
			CheckUnitVipStatus();
			ShowEndDlg();
		}
	}

	private void DownNextUnit() {
		// The unit just finished is marked downloaded, with a refresh, before the code decides
		// whether to go on.
		setUnitDownIcon(Integer.parseInt(downList.get(nowDownUnitID).kid), icon_NODOWN, true);
		if (nowDownGoon) {
			nowDownUnitID++;
			DownNowUnit();
		} else {
			// Paused: the batch ends here, and CheckUnitVipStatus puts back the download prompt if
			// units are still missing.
			nowDownUnitID = -1;
			CheckUnitVipStatus();
		}
	}

	private void ShowEndDlg() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("下载完毕");
		isExit.setMessage("您可以离线学习本课程！");
		isExit.setButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1000+N means N% of the current unit, and the label shows its place in the batch: the
			// third of five units at 40% gives bar 40 and text 3/5.
			if (msg.what >= 1000) {
				if (Down_jindu != null && nowDownUnitID >= 0) {
					Down_jindu.setProgress(msg.what - 1000);
					Down_jintxt.setText("正在下载：" + (nowDownUnitID + 1) + "/" + downList.size());
				}
				return;
			}
			switch (msg.what) {
			// 46 arrives after dir2.p is parsed, and its JSON text becomes Dir2Json; a JSON error
			// leaves Dir2Json unset, but loading still finishes.
			case 41:
				LoadDir2();
				break;
			case 46:
				try {
					Dir2Json = new JSONObject(Dir2_p.JsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadCJ();
				LoadDataOK();
				break;
			// Completion codes advance the batch only while one is active.
			case 21:
			case 22:
				if (nowDownUnitID >= 0) {
					DownNextUnit();
				}
				break;
			// With DownWhat 9 the failure belongs to the product list request from PayBox_show, so
			// the purchase box closes through message 44 on iHand; otherwise it stops an active
			// batch.
			case -11:
				if (DownWhat == 9) {
					DownWhat = 0;
					Toast.makeText(DirBasicClass.this, "网络故障，无法获取VIP信息", Toast.LENGTH_SHORT).show();
					canshu.HandleMSG(iHand, 44);
				} else if (nowDownUnitID >= 0) {
					Utoast.ShowToast(getApplicationContext(), "网络故障，下载中断");
					nowDownUnitID = -1;
					nowDownState = false;
					CheckUnitVipStatus();
				}
				break;
			// 23 clears DownWhat and parses /product.pay with getProductXML on this handler; case
			// 42 then runs PushJiage on its ProductArray.
			case 23:
				DownWhat = 0;
				proList_Get = new getProductXML(canshu.GetLiuFromFile(NowSdPath, "/product.pay", DirBasicClass.this), handler);
				break;
			case 42:
				PushJiage();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 121 skips all other handling and is passed unchanged to this activity's
		// caller.
		if (resultCode == 121) {
			// 交给 DirLoad
			setResult(resultCode, data);
			finish();
			return;
		}
		// After studying, scores and icons are reloaded; nextPage 2 from the study page reopens
		// the purchase box without a price listener.
		if (requestCode == const_STUDY_PAGE) {
			LoadCJ();
			CheckUnitVipStatus();
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("nextPage", -1) == 2) {
				CheckPayCard3(null);
			}
		} else if (requestCode == const_PAY_PAGE) {
			// payStatus 12 counts as a finished purchase: payKey is added to /tmp.f, icons refresh
			// and the box closes. A user who is not logged in is then offered a login that carries
			// the order number.
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("payStatus", -1) == 12) {
				canshu.WriteRegFile(data.getStringExtra("payKey"), NowSdPath);
				CheckUnitVipStatus();
				canshu.HandleMSG(iHand, 44);
				if (userID.equals("")) {
					outPayTradeNo = data.getStringExtra("outTradeNo");
					bangAlert();
				}
			}
		} else if (requestCode == const_LOGIN_PAGE || requestCode == const_BANG_PAGE) {
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("loginST", -1) == 1) {
				userID = canshu.getStrFromFile(NowSdPath, "/no_err");
				// Both pages reload userID on success, but only a plain login also refreshes icons
				// and starts restoring past purchases.
				if (requestCode == const_LOGIN_PAGE) {
					CheckUnitVipStatus();
					ReStore();
				}
			}
		} else if (requestCode == const_HUIFU_PAGE) {
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("HuifuST", -1) == 1) {
				CheckUnitVipStatus();
				canshu.HandleMSG(iHand, 44);
			}
		}
	}

	/** 打开单元 uid 的学习页（StudyLoad） */
	@SuppressWarnings("unchecked")
	public void LoadStudyPage(int uid) {
		// An unknown id does nothing, and a locked unit opens the purchase box instead of the
		// study page.
		loadDirP.Dinfo d = Dir_p.GetInfoFromID(uid);
		if (d == null) {
			return;
		}
		if (!ifOpen(d)) {
			CheckPayCard3(null);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("Uid", String.valueOf(uid));
		// putStringArrayListExtra takes an ArrayList, hence the casts.
		intent.putStringArrayListExtra("NowClass", (ArrayList<String>) NowClass);
		intent.putStringArrayListExtra("UnitInfo", (ArrayList<String>) d.toArray());
		intent.putExtra("verInfo", verInfo);
		intent.setClass(this, StudyLoad.class);
		startActivityForResult(intent, const_STUDY_PAGE);
		overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
	}

	/** 打开购买框；listener 不为 null 时由它展示价格 */
	public void CheckPayCard3(OnShowPriceLisener listener) {
		// The listener is kept until the next call and is used when prices arrive in myHandler
		// case 43.
		priceLisener = listener;
		PayBox_show();
	}

	// ---------------- 购买框（同 Dir） ----------------
	protected static final int const_STUDY_PAGE = 1;
	private static final int const_PAY_PAGE = 2;
	private static final int const_LOGIN_PAGE = 3;
	private static final int const_BANG_PAGE = 4;
	private static final int const_HUIFU_PAGE = 5;
	private loadDirP2 Dir2_p;
	private String userID = "";
	private String outPayTradeNo;
	/**
	 * Holds 9 while the product list request from PayBox_show is pending, so handler can tell its
	 * network failure from a unit download failure.
	 */
	private int DownWhat = 0;
	private VipAdapter vipAdapter;
	private List<String> PayID;
	private PopupWindow window;
	private HashMap<String, getProductXML.ProINFO> nowPayInfo;
	private getProductXML proList_Get;
	private OnShowPriceLisener priceLisener;
	/**
	 * Blocks opening the payment page until PushJiage has matched prices.
	 */
	private boolean goPayLock = true;
	/**
	 * Second handler, for the purchase box: 44 closes the box and 43 shows prices.
	 */
	public myHandler iHand = new myHandler();

	public void PayBox_show() {
		// Product ids from the course's pay file; each list row position maps to one of these ids.
		PayID = canshu.Get_PayID_List(NowClass.get(0), NowSdPath);
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_vip, null);
		ListView vipListview = (ListView) view.findViewById(R.id.vip_listview);
		TextView already = (TextView) view.findViewById(R.id.already);
		view.findViewById(R.id.img_click).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});
		vipAdapter = new VipAdapter(PayID, true, false);
		vipListview.setAdapter(vipAdapter);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		window.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				PayClose();
			}
		});
		vipListview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Before prices arrive nowPayInfo is null and only a toast shows; a product
				// missing from the price map opens nothing.
				if (nowPayInfo != null) {
					getProductXML.ProINFO info = nowPayInfo.get(PayID.get(position));
					if (!goPayLock && info != null) {
						Intent intent = new Intent();
						intent.putExtra("pname", info.pname);
						intent.putExtra("pjiage", info.pjiage);
						intent.putExtra("pkey", info.pid);
						intent.putExtra("p_userid", userID);
						intent.putExtra("cid", NowCid);
						intent.setClass(DirBasicClass.this, paysel.class);
						startActivityForResult(intent, const_PAY_PAGE);
						overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
					}
				} else {
					Utoast.ShowToast(getApplicationContext(), "服务器异常缺少支付参数，请稍后再试");
				}
			}
		});
		view.findViewById(R.id.img_exit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canshu.HandleMSG(iHand, 44);
			}
		});
		already.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Restoring needs a login: without a userID the user is first asked to log in, and
				// a successful login then restores through onActivityResult.
				if (userID.equals("")) {
					tipAlert();
				} else {
					ReStore();
				}
			}
		});
		// Marks the request so that handler's -11 case closes the box on failure; the box is
		// already showing, with unpriced rows.
		DownWhat = 9;
		new downfile(this, NowSdPath, 2, 0, 0, "", handler, verInfo).execute("");
	}

	@SuppressLint("HandlerLeak")
	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 44:
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
				break;
			case 43:
				vipAdapter.setNowPayInfo(nowPayInfo);
				vipAdapter.notifyDataSetChanged();
				// The listener also learns whether the user is logged out.
				if (priceLisener != null) {
					priceLisener.ShowPrice(nowPayInfo, DirBasicClass.this, userID.equals(""));
				}
				break;
			}
		}
	}

	private void PushJiage() {
		// Keeps only products this course sells, keyed by id. Example: PayID [701, 702] and a
		// product list holding 701 and 900 give a map with only 701.
		nowPayInfo = new HashMap<String, getProductXML.ProINFO>();
		for (String pid : PayID) {
			for (getProductXML.ProINFO info : proList_Get.ProductArray) {
				if (pid.equals(info.pid)) {
					nowPayInfo.put(pid, info);
				}
			}
		}
		goPayLock = false;
		canshu.HandleMSG(iHand, 43);
	}

	private void tipAlert() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("未登录");
		isExit.setMessage("首先登录，才能恢复已购买的课程！");
		isExit.setButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startLogin("", const_LOGIN_PAGE);
			}
		});
		isExit.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	private void bangAlert() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("购买成功");
		isExit.setMessage("您已成功购买课程，使用微信或手机号登录可以记录您的购买状态，更换手机或重装系统也能轻松找回已购课程。");
		isExit.setButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startLogin(outPayTradeNo, const_BANG_PAGE);
			}
		});
		isExit.setButton2("不登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	private void startLogin(String outTradeNo, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		// outTradeNo is empty for a plain login and holds the purchase's order number when
		// binding.
		intent.putExtra("outTradeNo", outTradeNo);
		intent.putExtra("urltype", "1");
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
	}

	private void ReStore() {
		Intent intent = new Intent();
		intent.setClass(this, huifu_pay.class);
		intent.putExtra("uid", userID);
		startActivityForResult(intent, const_HUIFU_PAGE);
		overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
	}
}
