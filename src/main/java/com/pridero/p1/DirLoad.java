/*
 * Opens a course by its numeric id. If the course's mod/dir.p file is found under the writable
 * storage roots, it reads the mode parameters at once; otherwise it shows a progress screen and
 * starts a download task. Mode parameters come from the XML file <cid>/mod/p, whose string
 * elements fill NowClass in order, and index 3 may then be replaced from the JSON file p2. The
 * steps are chained through handler messages: parsing ends with code 150, p2 handling sends 151,
 * and 151 opens either Dir for style0 or a dirmods.<style>_mod activity. Results from that
 * activity are either passed back or turned into a return to the home page.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.Utoast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 新版课程加载类
 * 
 */
public class DirLoad extends BaseActivity {
	private TextView Text_Jindu = null;
	private ProgressBar Bar_Jindu = null;
	private TextView DownBg = null;

	private Button back_btn = null;
	/**
	 * Parsed from the Cid extra; every course file path is built as "/" + NowCid + "/mod/...".
	 */
	private int NowCid;
	private String verInfo;

	/**
	 * Filled once in onCreate, then passed to every file lookup and to the download task.
	 */
	private List<String> NowSdPath = new ArrayList<String>(); // S卡可写目录
	/**
	 * Filled in document order by the XML parser. Index 4 holds the style name and index 3 may be
	 * overwritten from p2, so the file needs at least five string elements.
	 */
	private List<String> NowClass = new ArrayList<String>(); // 当前的模式ID及参数
	/**
	 * Code sent when parsing or p2 handling finishes. It starts at 150 and GetP2File switches it
	 * to 151, so any later parse of p goes straight to launching without rereading p2.
	 */
	private int msg_load_p_file = 150;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_down);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		Intent intent = getIntent();
		String cidstr = intent.getStringExtra("Cid");
		// parseInt throws if Cid is missing or not a number, so callers must pass digits such as
		// "402".
		NowCid = Integer.parseInt(cidstr);
		verInfo = intent.getStringExtra("verInfo");

		// 先判断当前的SD卡可写路径，并获得
		NowSdPath = new sdcard(this).GetInitDir();
		DownBg = (TextView) findViewById(R.id.LoadImage);
		Bar_Jindu = (ProgressBar) findViewById(R.id.Bar_Jindu);
		Text_Jindu = (TextView) findViewById(R.id.Text_Jindu);
		back_btn = (Button) findViewById(R.id.btn_cancel);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				GoBack();
			}
		});

		// dir.p serves as the sign that the course is already on the device, so no download is
		// needed.
		if (canshu.CheckFilePath("/" + NowCid + "/mod/dir.p", NowSdPath) != "") {
			LoadClassModAsyn();
		} else {
			LoadDownView();
		}
	}

	/**
	 * ----- 异步方式，无论下载是否进行
	 */
	private void LoadClassModAsyn() {

		GetPfile(); // ---- 获取课程模式的参数--------
		// NowClass is already filled here because SAX parses synchronously on this thread; the
		// queued 150 message is handled only after this method returns.
		for (int i = 0; i < NowClass.size(); i++) {
			Log.d("downloader", "课程集合的名字:--->" + NowClass.get(i));
		}

	}

	/**
	 * ----- 同步方式，等待下载完毕--------
	 */
	@SuppressWarnings("unchecked")
	private void LoadClassModSyn() {

		// With fewer than five parsed entries this get throws.
		String styleName = NowClass.get(4);
		if (styleName.equals("style0")) { // ---- 传统模式--------
			Intent intent = new Intent();
			intent.putExtra("Cid", String.valueOf(NowCid));
			intent.putExtra("verInfo", verInfo);
			intent.setClass(DirLoad.this, Dir.class);
			startActivityForResult(intent, 11);

		} else {

			Intent intent = new Intent();
			intent.putExtra("verInfo", verInfo);
			intent.putStringArrayListExtra("NowClass",
					(ArrayList<String>) NowClass);
			try {
				// ----加载这个类，继承于DirBasicClass类--------
				Class<DirBasicClass> modClass = (Class<DirBasicClass>) Class
						.forName(getPackageName() + ".dirmods." + styleName + "_mod");
				intent.setClass(DirLoad.this, modClass);
				startActivityForResult(intent, 11);
			} catch (ClassNotFoundException e) {
				Utoast.ShowToast(getApplicationContext(), "加载失败");
				finish();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {

				Log.i("downloader", "获取当前线程....");

				// Codes of 1000 and above carry download progress: 1045 sets the bar and text to
				// 45%. Updates are dropped while the bar is hidden.
				if (msg.what >= 1000) {
					if (Bar_Jindu.getVisibility() == View.VISIBLE) {
						Bar_Jindu.setProgress(msg.what - 1000);
						Text_Jindu.setText("正在加载课程：" + (msg.what - 1000) + "%");
					}

				} else {
					switch (msg.what) {

					case 150: // ----- 开始加载模式参数----------
						GetP2File();
						break;
					// Shows the error dialog only when dir.p is still absent, so a course that is
					// already stored is not blocked.
					case -11:
						if (canshu.CheckFilePath("/" + NowCid + "/mod/dir.p",
								NowSdPath) == "") {
							ShowNetErrDlg();
						}
						break;
					// Restarts the chain from parsing p, now that the files are present.
					case 21: // 下载完成
						Log.d("downloader", "下载完成....");
						LoadClassModAsyn(); // ---- 异步方式，无论下载是否进行--------

						break;
					case 151: // ---- 完成模式参数加载----------
						LoadClassModSyn(); // ----- 同步方式，等待下载完毕--------
						break;
					}
				}
			}
		}
	};

	// 加载下载试图
	private void LoadDownView() {
		DownBg.setBackgroundColor(Color.parseColor("#f4f4f4"));
		Text_Jindu.setTextColor(Color.parseColor("#969696"));
		Text_Jindu.setText("正在加载课程中...");
		Bar_Jindu.setMax(100);
		Bar_Jindu.setProgress(0);

		// The task is given this activity, the storage roots, the course id, this handler and
		// verInfo; the other arguments are constants.
		if (canshu.GetWriteSdCard(NowSdPath, 10) != "") {
			// 10M空间就可以了,开始准备下载
			new downfile(this, NowSdPath, 1, NowCid, 0, "", handler, verInfo)
					.execute("");
			Log.d("downloader", "停止下载....");
			Log.d("downloader", "A....");

		} else {
			ShowDlg_DiskERR();
			Log.d("downloader", "空间不足....");
		}
	}

	// 显示磁盘空间不足对话框
	public void ShowDlg_DiskERR() {

		// Not cancelable, so the only way out is the button, which leaves through GoBack.
		final AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("空间不足");
		isExit.setMessage("您的设备存储空间不足，部分课程无法使用，请清理您的设备，留出100M以上的可用存储空间！");
		isExit.setButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}
		});
		isExit.setCancelable(false); // 禁说返回键
		isExit.show();
	}

	// 显示网络连接失败对话框

	public void ShowNetErrDlg() {

		final AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("网络故障");
		isExit.setMessage("无法连接到网络课程！");
		isExit.setButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}
		});
		isExit.setCancelable(false); // 禁说返回键
		isExit.show();
	}

	// 返回前一个菜单
	private void GoBack() {
		// Always reports RESULT_OK with an intent naming the home page activity, then finishes;
		// overridePendingTransition goes right after finish so the slide animation applies to this
		// exit.
		Intent it = new Intent();
		it.setClass(DirLoad.this, com.pridero.index.activity.HomePagesActivity.class);
		DirLoad.this.setResult(Activity.RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);

	}

	// 从本地文件获得模式参数
	private void GetPfile() {
		// -- 文件名为 id/mod/p，例如 402/mod/p

		String fileName = NowCid + "/mod/p";
		Log.d("downloader", "获取的课程文件名字--->" + fileName);
		// The stream is closed by LoadXML in its finally block.
		LoadXML(canshu.GetLiuFromFile(NowSdPath, fileName, this)); // 打开文件流

	}

	private void GetP2File() {

		this.msg_load_p_file = 151;
		String fileName = NowCid + "/mod/p2";
		Log.d("downloader", "获取的课程文件名字--->" + fileName);
		String relativePath = "/" + NowCid + "/mod/";
		// p2 is optional: when it is not found, NowClass stays as parsed and the chain still
		// continues.
		String modURL = canshu.CheckFilePath(relativePath + "p2", NowSdPath);
		if (!TextUtils.isEmpty(modURL)) {
			String jsonString = FileUtils.getStringByPath(modURL);
			// Dots are stripped only in the logged copy, not in the parsed string.
			Log.i("p2File", jsonString.replace(".", ""));
			try {

				JSONObject jsonObject = new JSONObject(jsonString);
				// 没有以包名为键的值时，使用 "k" 的值
				Object kyxiaoshouObj = jsonObject.opt(getPackageName());
				if (kyxiaoshouObj != null) {

					String pTypeString = String.valueOf(kyxiaoshouObj);
					Log.i("p2File", pTypeString);
					NowClass.set(3, pTypeString);
				} else {
					// get also throws JSONException when "k" is missing; the catch then leaves
					// index 3 as read from p.
					NowClass.set(3, String.valueOf(jsonObject.get("k")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Sent whether or not p2 existed or parsed, so the launch step always follows.
		handler.sendMessage(handler.obtainMessage(msg_load_p_file));
	}

	// 载入Xml文件内容
	private void LoadXML(InputStream xmlData) {
		// Cleared so the indexes refer only to this file. If parsing throws before endDocument, no
		// message is sent and the chain stops here.
		NowClass.clear();
		try {
			// 创建一个解析工厂实例
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);// endElement 比较 localName
			// 创建一个解析器实例
			SAXParser saxParser = spf.newSAXParser();
			// 创建事件处理器类
			XMLContentHandler handler = new XMLContentHandler();
			// 为解析器指定事件处理器
			saxParser.parse(xmlData, handler);

			Log.d("url", "load xml yessss!");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("url", "load xml false!");
		} finally {
			try {
				if (xmlData != null) xmlData.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// XML解析类
	public class XMLContentHandler extends DefaultHandler {

		/**
		 * Text of the element being read; it is reset at every element start.
		 */
		private String XmlStr;

		public void startDocument() throws SAXException {

		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			XmlStr = "";
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String tmpNei = new String(ch, start, length);
			// An element's text may arrive in several chunks; they are joined until its end.
			XmlStr = XmlStr + tmpNei;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Only string elements are kept; the text of any other element is discarded.
			if (localName.equals("string")) {
				NowClass.add(XmlStr);

				Log.d("downloader", "NowClass--->" + NowClass.size());
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			// Sends the current code, 150 on the first pass, to move on to p2 handling; the outer
			// activity's handler is used here.
			handler.sendMessage(handler.obtainMessage(msg_load_p_file));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 121 is passed up with its data and closes this screen; any other result,
		// including a cancel, goes home via GoBack. The request code is not checked.
		if (resultCode == 121) {
			setResult(resultCode, data);
			finish();
		} else {
			GoBack();
		}
	}

}
