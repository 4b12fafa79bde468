/*
 * Opens one lesson unit: it reads the unit id, class list, unit info and version from the starting
 * intent and shows a loading bar. onCreate looks for the unit's .xml or .abb file under the
 * storage root and starts the unit's module screen when either is found; it then always calls
 * LoadDownView. LoadDownView starts a downfile task if canshu reports writable storage, otherwise
 * it shows a disk error dialog. The task reports through handler: 1000 and up carries progress, 21
 * starts the module, and -11 may show a network error. The module's result is passed on to this
 * screen's caller.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridero.global.baseClass.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyLoad extends BaseActivity {	
	/**
	 * Forwarded to the downfile task and to the module screen.
	 */
	private String verInfo;
	private TextView  Text_Jindu   = null;
	private ProgressBar Bar_Jindu  = null;	
	private TextView DownBg = null;
	private Button back_btn = null;
	private List<String> NowSdPath = new ArrayList<String>();
	/**
	 * Element 0 is parsed as the class id.
	 */
	private List<String> NowClass  = new ArrayList<String>();
	/**
	 * Element 2 names the module screen that LoadShellMod starts.
	 */
	private List<String> UnitInfo  = new ArrayList<String>();
	private int NowCid;
	private int NowUid;
		
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 				
		setContentView(R.layout.activity_down);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }		
		Intent intent = getIntent();
				
		String uidstr = intent.getStringExtra("Uid");
		// Integer.parseInt throws NumberFormatException when the Uid extra is absent or not an
		// int, so the starting intent must carry it.
		NowUid = Integer.parseInt(uidstr);
		NowClass = intent.getStringArrayListExtra("NowClass");
		UnitInfo = intent.getStringArrayListExtra("UnitInfo");
		
		// NowClass must exist and hold at least one element whose text is an int.
		NowCid = Integer.parseInt(NowClass.get(0));
		verInfo = intent.getStringExtra("verInfo");
		
		NowSdPath = new sdcard(this).GetInitDir();
				
		DownBg = (TextView)findViewById(R.id.LoadImage);
		Bar_Jindu = (ProgressBar)this.findViewById(R.id.Bar_Jindu);
		Text_Jindu= (TextView)this.findViewById(R.id.Text_Jindu);

		back_btn = (Button)this.findViewById(R.id.btn_cancel);	
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       GoBack();
		    }
        });			 
		
	    // With class id 3 and unit id 12 the paths are /3/abb/12/12.xml and /3/abb/12/12.abb.
	    String xmlPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid	+ ".xml", NowSdPath);
	    String abbPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid	+ ".abb", NowSdPath);
	    
	    // LoadDownView still runs afterwards, so a download may start as well as the module.
	    if (xmlPath!="" || abbPath!=""){		    	
	    	LoadShellMod();		    	
    	}		
				
		LoadDownView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code and result are forwarded unchanged to this screen's caller, and this
		// screen then closes.
		super.onActivityResult(requestCode, resultCode, data);
		this.setResult(resultCode, data);
		StudyLoad.this.finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}		
				
	private void LoadDownView()  {
		DownBg.setBackgroundColor(Color.parseColor("#f4f4f4"));
 	    Text_Jindu.setTextColor(Color.parseColor("#969696"));				
		Text_Jindu.setText("正在加载课程中...");
		// Progress is reset to 0 of 100 before the task posts any updates.
		Bar_Jindu.setMax(100);
		Bar_Jindu.setProgress(0);
		
		// 检查存储空间是否足够
		if (canshu.GetWriteSdCard(NowSdPath, 10) != ""){
			// The task gets this screen's handler to post progress and status codes back to the UI
			// thread.
			new downfile(this,NowSdPath,1,NowCid,NowUid,"",handler,verInfo).execute("");				
		} else {
			ShowDlg_DiskERR();
		}
			
	}
	
	public void ShowDlg_DiskERR() {
		// Not cancelable, so the button is the only way out, returning to DirLoad through GoBack.
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("空间不足");
		isExit.setMessage("您的设备存储空间不足，部分课程无法使用，请清理您的设备，留出100M以上的可用存储空间！");
		isExit.setButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    GoBack();                  		    	  
			}
		});		
		
		isExit.setCancelable(false);
		isExit.show();
	}	
	
	public void ShowNetErrDlg() {
		// Built like the disk dialog; its button also returns through GoBack.
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("网络故障");
		isExit.setMessage("无法连接到网络课程！");
		isExit.setButton("返回",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    GoBack();                  		    	  
			}
		});		
		
		isExit.setCancelable(false);
		isExit.show();
	}	

	private void GoBack() {
		Intent it = new Intent();
		// The result intent names DirLoad as its class.
		it.setClass(this, DirLoad.class);
		this.setResult(RESULT_OK, it);
		this.finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}
        	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		@SuppressLint("InflateParams")		
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()){
				// 1000 以上为加载进度
				if (msg.what >= 1000){					
					// A hidden bar ignores progress.
					if (Bar_Jindu.getVisibility()==View.VISIBLE){
						// A message of 1045 sets the bar to 45 and the text to 45%.
						Bar_Jindu.setProgress(msg.what-1000);						
						Text_Jindu.setText("正在加载课程："+(msg.what-1000)+"%");
					}				
				} else {
					switch (msg.what){
						// Code 21 starts the module screen.
						case 21:   LoadShellMod();  break;  	
						case -11:					
							// Code -11 checks for the class's /<cid>/mod/dir.p file before
							// deciding whether to show the network error dialog.
							if (canshu.CheckFilePath("/" + NowCid + "/mod/dir.p",NowSdPath)=="") ShowNetErrDlg();
							break;
					}
				}
			}
	    }
	};	
	
	/**
	 * The module class name is the package name plus ".shellmods." plus UnitInfo element 2 plus
	 * "_mod". For example, "abc" gives <package>.shellmods.abc_mod. It is started with request
	 * code 1, and its result arrives in onActivityResult. A name with no such class starts nothing.
	 */
	private void LoadShellMod() {		
		//载入模块处理
		String moduleName = UnitInfo.get(2);			
		// UnitInfo must hold at least three elements, since get(2) throws otherwise; a null
		// element starts nothing.
		if (moduleName != null){
			Intent intent = new Intent();
			// The casts hold because getStringArrayListExtra returns ArrayList instances.
			intent.putStringArrayListExtra("NowClass", (ArrayList<String>) NowClass);
			intent.putExtra("verInfo", verInfo);
			intent.putStringArrayListExtra("UnitInfo", (ArrayList<String>) UnitInfo);
			try {
				Class<?> modClass = Class.forName(this.getPackageName()+".shellmods."+moduleName+"_mod");
				intent.setClass(StudyLoad.this, modClass);
				startActivityForResult(intent, 1);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}		
	
}
