/*
 * Shows one lesson unit of a course in a WebView. A locked unit is turned away for an unregistered
 * user. Otherwise the unit is downloaded through downfile, and its stored .htm page opens once
 * handler receives a completion code. LoadUI then attaches the script bridge and intercepts links.
 * Every exit goes through GoBack, which returns RESULT_OK with a nextPage code that tells the
 * directory whether to open the purchase box.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridero.global.baseClass.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 传统课程的单元学习页。extras：name（单元 id）、Cid、verInfo、ifReg、NowClass；
 * 结果 extra nextPage（2 = 打开购买框）。
 * 单元先经 downfile 下载，再在 WebView 中显示 <cid>/abb/<uid>/<uid>.htm；页面通过 pridero.setCJ(分数) 记录成绩，
 * 链接 http://_pay_ 请求购买框，http://_back_ 返回目录。
 */
public class Study extends BaseActivity {
	private int NowCid;
	private int NowUid;
	private String verInfo;
	private boolean ifReg = false;
	/**
	 * Storage roots from sdcard.GetInitDir(), passed to every canshu path lookup; onCreate
	 * replaces the initial empty list.
	 */
	private List<String> NowSdPath = new ArrayList<String>();

	private WebView iweb = null;
	private TextView Text_Jindu = null;
	private ProgressBar Bar_Jindu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_study);
		Intent intent = getIntent();
		// Both ids arrive as strings, so a missing or non-numeric extra throws here before
		// anything is shown.
		NowUid = Integer.parseInt(intent.getStringExtra("name"));
		NowCid = Integer.parseInt(intent.getStringExtra("Cid"));
		verInfo = intent.getStringExtra("verInfo");
		ifReg = intent.getBooleanExtra("ifReg", false);
		NowSdPath = new sdcard(this).GetInitDir();
		iweb = (WebView) findViewById(R.id.webView1);
		Bar_Jindu = (ProgressBar) findViewById(R.id.Bar_Jindu);
		Text_Jindu = (TextView) findViewById(R.id.Text_Jindu);
		// 未注册时只能学习免费单元，加锁的单元回到目录打开购买框
		if (!ifReg && !ifFree()) {
			GoBack(2);
			return;
		}
		LoadDownView();
	}

	private boolean ifFree() {
		// Reads the course's dir.p from storage or assets and looks up this unit; a unit that is
		// not in the list counts as not free.
		loadDirP Dir_p = new loadDirP(canshu.GetLiuFromFile(NowSdPath, NowCid + "/mod/dir.p", this), handler);
		loadDirP.Dinfo info = Dir_p.GetInfoFromID(NowUid);
		return info != null && "1".equals(info.kfree);
	}

	private void LoadDownView() {
		Text_Jindu.setText("正在加载单元中...");
		Bar_Jindu.setMax(100);
		Bar_Jindu.setProgress(0);
		// Needs a storage root with at least 10 MB free; without one a toast is shown and the page
		// closes with nextPage 1.
		if (canshu.GetWriteSdCard(NowSdPath, 10) != "") {
			new downfile(this, NowSdPath, 1, NowCid, NowUid, "", handler, verInfo).execute("");
		} else {
			canshu.ShowDlg_DiskERR();
			GoBack(1);
		}
	}

	private String unitPage() {
		// Example: Cid 3 and unit 12 give /3/abb/12/12.htm under the first storage root that has
		// it, or "" when no root has it.
		return canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".htm", NowSdPath);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void LoadUI(String myURL) {
		Bar_Jindu.setVisibility(View.GONE);
		Text_Jindu.setVisibility(View.GONE);
		iweb.getSettings().setJavaScriptEnabled(true);
		// The bridge is attached before loadUrl so the page's scripts see it on the first load.
		iweb.addJavascriptInterface(new JsOPR(), "pridero");
		iweb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("http://_") > -1) {
					OprURL(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		iweb.loadUrl("file://" + myURL);
	}

	private void OprURL(String url) {
		// Command URLs that match neither pattern are ignored and the page stays open.
		if (url.indexOf("http://_pay_") > -1) {
			GoBack(2);
		} else if (url.indexOf("http://_back_") > -1) {
			GoBack(1);
		}
	}

	public void ShowNetErrDlg() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("网络故障");
		isExit.setMessage("无法连接到网络课程！");
		isExit.setButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GoBack(1);
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the page's back link and returns nextPage 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack(1);
		}
		return false;
	}

	/** 回到目录，nextPage 2 时目录打开购买框 */
	private void GoBack(int nextPage) {
		Intent it = new Intent();
		it.putExtra("nextPage", nextPage);
		setResult(RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Values of 1000 and above carry download progress: 1045 means 45%, shown on both the
			// bar and the label.
			if (msg.what >= 1000) {
				Bar_Jindu.setProgress(msg.what - 1000);
				Text_Jindu.setText("正在加载单元：" + (msg.what - 1000) + "%");
				return;
			}
			switch (msg.what) {
			// 21 and 22 end the download and -11 ends it on failure. In every case a stored copy
			// of the page opens if one exists, so a unit fetched earlier still shows after a
			// failed download. Only a missing page leads to the network error dialog.
			case 21:
			case 22:
			case -11:
				String page = unitPage();
				if (page != "") LoadUI(page);
				else ShowNetErrDlg();
				break;
			default:
				break;
			}
		}
	};

	final class JsOPR {
		/** 页面记录本单元的成绩（0..100） */
		@JavascriptInterface
		public void setCJ(int fen) {
			// Page script calls this on a WebView background thread, not the UI thread; the score
			// goes straight to chengji for this course and unit.
			new chengji(NowSdPath).setUnitCJ(NowCid, NowUid, fen);
		}
	}
}
