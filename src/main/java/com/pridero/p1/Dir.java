/*
 * Shows one course's unit directory as a local HTML page in a WebView, and lets the user download
 * units for offline study and buy membership. onCreate starts a first download through downfile
 * and passes it the handler, whose messages drive the progress display, build the page with LoadUI
 * (message 21) and step through batch downloads. The page talks back through the JsOPR bridge, and
 * OprURL turns its command URLs into study, back or pay actions. The download bar, the handler and
 * DownNextUnit share nowDownUnitID, nowDownState and nowDownGoon to walk Dir_p's units one at a
 * time. Paying goes through a popup filled from pay IDs and product prices, and results from the
 * study, pay, login and restore screens come back in onActivityResult to refresh registration, the
 * page and the popup.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.pridero.adapter.VipAdapter;
import com.pridero.global.baseClass.BaseActivity;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.Utoast;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Dir extends BaseActivity{
	/**
	 * Course ID parsed from the Cid extra; it is the first folder of every storage path built
	 * here, e.g. course 7 reads /7/mod/dir.htm and /7/abb/<kid>/<kid>.abb.
	 */
	private int NowCid;
	/**
	 * Unit list parsed from dir.p in LoadDirPath; it stays null until LoadUI runs, yet page
	 * callbacks, batch download steps and the progress text all index its DirArray.
	 */
	private loadDirP Dir_p;
	/**
	 * Storage roots from sdcard.GetInitDir, handed to every canshu call that turns a relative path
	 * into a file.
	 */
	private List<String> NowSdPath=new ArrayList<String>();
	/**
	 * Text of each string element in the p file, in document order; GetP2File replaces entry 3,
	 * entry 0 selects the pay ID list, and the whole list is sent to the study screen.
	 */
	private List<String> NowClass=new ArrayList<String>();
	/**
	 * Registration state from canshu.checkifreg; when false, download icons are changed only for
	 * units whose kfree is "1", and every unit gets a hidMenu call when the page loads.
	 */
	private boolean ifReg=false;

	private RelativeLayout main_BG;
	private ImageView image1=null;
	private WebView iweb=null;
	private TextView Text_Jindu=null;
	private ProgressBar Bar_Jindu=null;
	private TextView DownBg=null;
	private ImageView alphaIMG=null;
	private RelativeLayout Down_view=null;
	private TextView Down_text=null;
	private TextView Down_btn=null;
	private TextView Down_jintxt=null;
	private ProgressBar Down_jindu=null;
	private Button back_btn=null;
	
	/**
	 * Index into Dir_p.DirArray of the unit being fetched in a batch; -1 means no batch is
	 * running, which is how messages 21 and 22 tell a batch step from the first load.
	 */
	private int nowDownUnitID=-1;
	/**
	 * True while the download bar is in its running state; each press of the button flips it in
	 * StartDown_bar.
	 */
	private boolean nowDownState=false;
	/**
	 * Cleared by a pause so the unit in flight can finish while DownNextUnit starts no further
	 * unit.
	 */
	private boolean nowDownGoon=true;
	/**
	 * Set to 9 when the pay popup starts its download, so a later -11 message is reported as a
	 * failure to get VIP info instead of a course network failure.
	 */
	private int DownWhat=0;
	
	/**
	 * Decoded on the JavaScript bridge thread in SetBgimage and applied on the main thread by
	 * message 32.
	 */
	private Bitmap imgBgPic;
	/**
	 * Set on the bridge thread by BgImage and applied by message 31.
	 */
	private int imgBgColor;
	
	private String verInfo;
	private chengji i_chengji;
	
	@SuppressLint({"InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
        main_BG=(RelativeLayout) findViewById(R.id.MainView);
        Intent intent=this.getIntent();
        String cidstr = intent.getStringExtra("Cid");
        // Integer.parseInt throws NumberFormatException when Cid is missing or not a decimal
        // number, so the caller must always supply it.
        NowCid=Integer.parseInt(cidstr);
        verInfo = intent.getStringExtra("verInfo");
    	// Storage roots must be known before any canshu lookup that follows.
    	NowSdPath=new sdcard(Dir.this).GetInitDir();
    	
    	PurlList.add("http://pay.example/APP/paycard");
    	
    	// Stored user ID; it is read again after login and is passed to the pay and restore
    	// screens.
    	userID=canshu.getStrFromFile(NowSdPath, "/no_err");
		ifReg = canshu.checkifreg(String.valueOf(NowCid),NowSdPath);
		image1=(ImageView)findViewById(R.id.BgImage);
		alphaIMG=(ImageView)findViewById(R.id.AlphaImage);
		alphaIMG.setVisibility(View.GONE);
		// An empty listener still makes the overlay clickable, so while it is visible, taps on it
		// are consumed instead of reaching the views beneath.
		alphaIMG.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			}
		});
		Bar_Jindu=(ProgressBar)findViewById(R.id.Bar_Jindu);
	    Text_Jindu=(TextView)findViewById(R.id.Text_Jindu);
	    DownBg=(TextView)findViewById(R.id.LoadImage);
	    iweb=(WebView)this.findViewById(R.id.webView1);
	    back_btn=(Button)findViewById(R.id.btn_cancel);
	    back_btn.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0){
        		GoBack();
        	}
        });
        Down_view=(RelativeLayout) findViewById(R.id.Down_view);
        Down_text=(TextView) findViewById(R.id.Down_text);
        Down_btn=(TextView) findViewById(R.id.Down_btn);
        Down_jintxt=(TextView) findViewById(R.id.Down_jintext);
        Down_jindu=(ProgressBar) findViewById(R.id.Down_jindu);
        // Registered users toggle the batch download through message 63; others get the membership
        // offer.
        Down_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(ifReg) canshu.HandleMSG(handler,63);
				else ShowDlg_NeedReg();
			}
        });
        Down_view.setVisibility(View.GONE);
        
    	// When dir.htm is found, the page is built at once from local files, and the first
    	// download still runs in both branches.
    	String  modURL=canshu.CheckFilePath("/"+NowCid+"/mod/dir.htm",NowSdPath);
    	if (modURL=="") 
    	{
    		LoadDownView();
    	}else 
    	{
    		LoadUI(modURL);
    		LoadDownView();
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a study page: nextPage 2 opens the pay popup, then the download bar,
		// icons and scores pushed to the page are refreshed.
		if(requestCode==const_STUDY_PAGE){
            if(resultCode==RESULT_OK){
            	int Npage=data.getIntExtra("nextPage",-1);
            	if(Npage==2){
            		CheckPayCard3();
            	}
            	webSize();
            	pushCJtoWeb();
            }
		}else if(requestCode==const_PAY_PAGE){
			if(resultCode==RESULT_OK){
				int PayCode=data.getIntExtra("payStatus",-1);
				String payKey=data.getStringExtra("payKey");
				String payOutTradeNo=data.getStringExtra("outTradeNo");
				// Only pay status 12 is handled: store the pay key, recheck registration, reload
				// the page and close the popup through iHand.
				if(PayCode==12){
					Log.d("url:","pay is ok");
					canshu.WriteRegFile(payKey,NowSdPath);
					ifReg= canshu.checkifreg(String.valueOf(NowCid),NowSdPath);
					iweb.reload();
					canshu.HandleMSG(iHand,44);
					// Without a logged-in user the trade number is kept so bangAlert can hand it
					// to the login screen for binding.
					if(userID==""){
			            outPayTradeNo=payOutTradeNo;
						bangAlert();
					}
				}
			}
		}else if(requestCode==const_BANG_PAGE){
			if(resultCode==RESULT_OK){
				int LoginST=data.getIntExtra("loginST",-1);
				// A successful bind only rereads the user ID; registration is unchanged.
				if(LoginST==1){
					userID=canshu.getStrFromFile(NowSdPath,"/no_err");
				}
			}
		}else if(requestCode==const_LOGIN_PAGE){
			if(resultCode==RESULT_OK){
				int LoginST=data.getIntExtra("loginST",-1);
				// After a login from tipAlert the restore screen opens right away, so purchases
				// tied to the account can be brought back.
				if(LoginST==1){
					userID=canshu.getStrFromFile(NowSdPath,"/no_err");
					ifReg= canshu.checkifreg(String.valueOf(NowCid),NowSdPath);
					iweb.reload();
					ReStore();
				}
			}
		}else if(requestCode==const_HUIFU_PAGE){
			if(resultCode==RESULT_OK){
				int HuifuST=data.getIntExtra("HuifuST",-1);
				// A successful restore rechecks registration, reloads the page and closes the
				// popup.
				if(HuifuST==1){
					ifReg= canshu.checkifreg(String.valueOf(NowCid),NowSdPath);
					iweb.reload();
					canshu.HandleMSG(iHand,44);
				}
			}
		}
	}
	
	/**
	 * Toggles the batch download; starting always begins at unit index 0, pausing only resets the
	 * bar and stops further units.
	 */
	private void StartDown_bar(){
		if(!nowDownState){
			nowDownGoon=true;
			nowDownState=true;
			Down_btn.setText("暂停");
			Down_jindu.setVisibility(View.VISIBLE);
			Down_jintxt.setVisibility(View.VISIBLE);
			Down_text.setVisibility(View.GONE);
			Down_jindu.setMax(100);
			Down_jindu.setProgress(0);
			Down_jintxt.setText("准备下载...");
			nowDownUnitID=0;
			DownNowUnit();
		}else{
			nowDownGoon=false;
			nowDownState=false;
			Down_btn.setText("下载");
			Down_jindu.setVisibility(View.GONE);
			Down_jintxt.setVisibility(View.GONE);
			Down_text.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Requests the unit at nowDownUnitID in mode 1 by its kid; once the index passes the end
	 * (index 3 with 3 units) it resets to -1, refreshes the bar and shows the finished dialog.
	 */
	private void DownNowUnit(){
		if(nowDownUnitID < Dir_p.DirArray.size()){
			new downfile(Dir.this,NowSdPath,1,NowCid,Integer.parseInt(Dir_p.DirArray.get(nowDownUnitID).kid),"",handler,verInfo).execute("");
		}else{
			nowDownUnitID=-1;
			webSize();
			ShowEndDlg();
		}
	}
	/**
	 * Called when a unit finishes: removes its download icon (for unregistered users only when
	 * kfree is "1") and, unless paused, moves on to the next index.
	 */
	private void DownNextUnit(){
		if(!ifReg){
			if(Dir_p.DirArray.get(nowDownUnitID).kfree.equals("1"))iweb.loadUrl("javascript:delDownIcon("+Dir_p.DirArray.get(nowDownUnitID).kid+");");
		}else{
			iweb.loadUrl("javascript:delDownIcon("+Dir_p.DirArray.get(nowDownUnitID).kid+");");
		}
		if(nowDownGoon){
			nowDownUnitID++;
			DownNowUnit();
		}
	}
	
	/**
	 * Shows the loading view and starts the first download for unit 0 in mode 1; the result
	 * arrives in the handler as progress and message 21.
	 */
	private void LoadDownView(){
		DownBg.setBackgroundColor(Color.parseColor("#f4f4f4"));
		Text_Jindu.setTextColor(Color.parseColor("#969696"));
		Text_Jindu.setText("正在加载课程中...");
		Bar_Jindu.setMax(100);
		Bar_Jindu.setProgress(0);
		// A non-empty result from GetWriteSdCard is required to download; otherwise the storage
		// dialog sends the user back.
		if(canshu.GetWriteSdCard(NowSdPath,10)!=""){
			new downfile(Dir.this,NowSdPath,1,NowCid,0,"",handler,verInfo).execute("");
		}else{
			ShowDlg_DiskERR();
		}	
	}
	/**
	 * Non-cancelable, so the only way out is its button, which leaves through GoBack.
	 */
	public void ShowDlg_DiskERR(){
	  	AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("空间不足");
		isExit.setMessage("您的设备存储空间不足，部分课程无法使用，请清理您的设备，留出100M以上的可用存储空间！");
		isExit.setButton("好的", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}});
		isExit.setCancelable(false);
		isExit.show();
	}
	/**
	 * Accepting opens the pay popup; cancelling just closes the dialog.
	 */
	public void ShowDlg_NeedReg(){
	  	AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("离线学习");
		isExit.setMessage("VIP会员可以批量下载课程，不受网络限制离线学习。是否马上加入会员？");
		isExit.setButton("好的", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				CheckPayCard3();
			}});
		isExit.setButton2("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				
			}});
		isExit.setCancelable(false);
		isExit.show();
	}
	/**
	 * Hides the first-load progress views and their back button once the page takes over.
	 */
	private void CloseDownView()
	{
		Text_Jindu.setVisibility(View.GONE);
		Bar_Jindu.setVisibility(View.GONE);
		DownBg.setVisibility(View.GONE);
		back_btn.setVisibility(View.GONE);
	}
	/**
	 * Builds the directory page from a local dir.htm file path.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void LoadUI(String myURL)
	{
		CloseDownView();
		// GetPfile and LoadDirPath must run before the page loads, since onPageFinished reads
		// Dir_p and the pay popup reads NowClass.
		GetPfile();
		LoadDirPath();
		WebSettings web_set= iweb.getSettings();
		web_set.setJavaScriptEnabled(true);
		iweb.setSaveEnabled(false); 
		iweb.addJavascriptInterface(new JsOPR(), "pridero");
		iweb.setBackgroundColor(0);
        iweb.setWebViewClient(new WebViewClient(){
             // Every link is loaded inside the same WebView; command links still reach Java only
             // through jsCMD.
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 view.loadUrl(url);
                 return true;
             }
             // Each time a page finishes: refresh download icons and bar, pass the course ID, send
             // hidMenu(kid, kfree) for each unit when unregistered, push scores and call the
             // page's getBackImg.
             public void onPageFinished(WebView view, String url) {
            	 webSize();
            	 iweb.loadUrl("javascript:add_unitid(0,"+NowCid+")"); 
            	 if(!ifReg){
            		 for(int i =0;i<Dir_p.DirArray.size();i++){
            			 iweb.loadUrl("javascript:hidMenu("+Dir_p.DirArray.get(i).kid+","+Dir_p.DirArray.get(i).kfree+");");
            		 }
            	 }
            	 pushCJtoWeb();
            	 iweb.loadUrl("javascript:getBackImg()");
             }
          });
        iweb.loadUrl("file://" +myURL);
	}
	/**
	 * Sends the course total from fenTongji (given the course ID and unit count) to pushZfen, then
	 * one pushUnitfen(uid, value) call per stored unit score.
	 */
	private void pushCJtoWeb(){
		i_chengji = new chengji(NowSdPath);
		iweb.loadUrl("javascript:pushZfen("+i_chengji.fenTongji(NowCid,Dir_p.DirArray.size())+");");
		List<chengji.cj_u_INFO> tmp_u_cj_list = i_chengji.getCJarray(NowCid);
		for(int i = 0;i < tmp_u_cj_list.size();i++){
			chengji.cj_u_INFO tmp_u_cj = tmp_u_cj_list.get(i);
		    iweb.loadUrl("javascript:pushUnitfen("+tmp_u_cj.uid+","+tmp_u_cj.value+");");
		}
	}
	/**
	 * Shows the download bar and lifts the WebView's bottom margin to 44 dp so the bar does not
	 * cover the page.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void LoadDown_bar(){
		Down_btn.setText("下载");
		Down_text.setText("部分课程尚未下载，下载后即可离线学习。");
		Down_jindu.setVisibility(View.GONE);
		Down_jintxt.setVisibility(View.GONE);
		Down_view.setVisibility(View.VISIBLE);
		LayoutParams webParams;
	    webParams =(LayoutParams)iweb.getLayoutParams();
	    webParams.bottomMargin=canshu.dip2px(this, 44);
	    iweb.setLayoutParams(webParams);
	}
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void DelDown_bar(){
		Down_view.setVisibility(View.GONE);
		LayoutParams webParams;
	    webParams =(LayoutParams)iweb.getLayoutParams();
	    webParams.bottomMargin=canshu.dip2px(this, 0);
	    iweb.setLayoutParams(webParams);
	}
	/**
	 * Posts 61 or 62 to the handler so the bar changes on the main thread, and refreshes per-unit
	 * icons as a side effect of ifNeedDownload.
	 */
	private void webSize(){
		if(ifNeedDownload()){
        	canshu.HandleMSG(handler,61);
        }else{
        	canshu.HandleMSG(handler,62);
        }
	}
	/**
	 * A unit counts as missing only when both its .abb and .xml files are absent; e.g. with 3
	 * units and one lacking both files, j is 1 and the result is true.
	 */
	private boolean ifNeedDownload(){
		int j = 0;
		for(int i =0;i<Dir_p.DirArray.size();i++){
			String tmpUID = Dir_p.DirArray.get(i).kid;
   		    String tmpPath = canshu.CheckFilePath("/"+NowCid+"/abb/"+tmpUID+"/"+tmpUID+".abb",NowSdPath);
   		    String xmlPath = canshu.CheckFilePath("/"+NowCid+"/abb/"+tmpUID+"/"+tmpUID+".xml",NowSdPath);
   		    if((tmpPath.equals("")) && (xmlPath.equals(""))){
   		    	j++;
   		    	// Icons follow the same rule as DownNextUnit: unregistered users only see them
   		    	// change on units whose kfree is "1".
   		    	if(!ifReg){
	           		if(Dir_p.DirArray.get(i).kfree.equals("1"))iweb.loadUrl("javascript:addDownIcon("+tmpUID+");");
	           	}else{
	           		 iweb.loadUrl("javascript:addDownIcon("+tmpUID+");");
	           	}
   		    }else{
   		    	if(!ifReg){
	           		if(Dir_p.DirArray.get(i).kfree.equals("1"))iweb.loadUrl("javascript:delDownIcon("+tmpUID+");");
	           	}else{
	           		 iweb.loadUrl("javascript:delDownIcon("+tmpUID+");");
	           	}
   		    }
		} 
		// The count includes units that are not free, even though their icons are left alone for
		// unregistered users.
		if(j != 0) return true;
		else return false;
	}
	/**
	 * Parses dir.p into Dir_p and passes the handler along with the stream.
	 */
	private void LoadDirPath()
	{
		String fileName=NowCid+"/mod/dir.p";
 		Dir_p= new loadDirP(canshu.GetLiuFromFile(NowSdPath,fileName,this),handler);
 		
	}
	private void OprURL(String url)
	{
		Log.i("web oprate",url);
		if(url.indexOf("http://_")>-1)
		{
			if(url.indexOf("http://_xu_")>-1)
			{
				Intent intent =new Intent();
                intent.putExtra("name", url.substring(11,url.length()));
                intent.putExtra("Cid",String.valueOf(NowCid));
                intent.putExtra("verInfo",verInfo);
                intent.putExtra("ifReg",ifReg);
                intent.putStringArrayListExtra("NowClass",(ArrayList<String>)NowClass);
                intent.setClass(this,Study.class);
                startActivityForResult(intent,const_STUDY_PAGE);
                overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
			}else if(url.indexOf("http://_back_")>-1){
				GoBack();
			}else if(url.indexOf("http://_pay_")>-1){
				CheckPayCard3();
			}
		}else{
			Log.d("url:","not is command");
		}
	}
	/**
	 * Parses the p file; the SAX handler fills NowClass and then runs GetP2File.
	 */
	private void GetPfile()
	{
		String fileName=NowCid+"/mod/p";
		LoadXML(canshu.GetLiuFromFile(NowSdPath,fileName,this));
	}
	/**
	 * Reads the p2 JSON from the course's mod folder, if present, and overrides entry 3 of
	 * NowClass.
	 */
	private void GetP2File()
	{
		String fileName=NowCid+"/mod/p2";
		Log.d("downloader","获取的课程文件名字--->"+fileName);
		String  relativePath = "/" + NowCid+"/mod/";
		String  modURL = canshu.CheckFilePath(relativePath + "p2", NowSdPath);
		if (!TextUtils.isEmpty(modURL)) {
			String jsonString = FileUtils.getStringByPath(modURL);
			Log.i("p2File",jsonString.replace(".",""));
			try{
				JSONObject jsonObject = new JSONObject(jsonString);
				// falls back to the "k" entry when the package has no own entry
				Object kyxiaoshouObj = jsonObject.opt(getPackageName());
				if (kyxiaoshouObj != null) {
					String pTypeString = String.valueOf(kyxiaoshouObj);
					Log.i("p2File", pTypeString);
					
					// NowClass needs at least four entries from the p file; a shorter list throws
					// IndexOutOfBoundsException, which reaches the catch in LoadXML because this
					// runs inside the parse.
					NowClass.set(3,pTypeString);
				}else {
					// JSONObject.get throws JSONException when "k" is absent too, which the catch
					// below only logs.
					NowClass.set(3,String.valueOf(jsonObject.get("k")));
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Parse errors, including those from GetP2File, are logged, and the stream is closed in every
	 * case.
	 */
	private void LoadXML(InputStream xmlData) 
	{
        try {
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	spf.setNamespaceAware(true);//endElement 比较 localName
        	// These two features turn off loading of external general and parameter entities in
        	// the parsed file.
        	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	SAXParser saxParser = spf.newSAXParser();
        	XMLContentHandler handler = new XMLContentHandler();
        	saxParser.parse(xmlData, handler);
        	Log.d("url","load xml yessss!");
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.d("url","load xml false!");
        } finally {
        	try {
        		if(xmlData!=null) xmlData.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
    }
	/**
	 * Collects the text of every string element into NowClass in document order.
	 */
	public class XMLContentHandler extends DefaultHandler 
	{
		private String XmlStr;
	    @Override
	    public void startDocument() throws SAXException 
	    {
	    	
	    }
	    @Override
	    public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
	    {
	    	// Text is reset at each element start, so only text after the latest opening tag
	    	// counts.
	    	XmlStr="";
	    }
	    @Override
	    public void characters(char[] ch, int start, int length)throws SAXException 
	    {
	    	String tmpNei=new String(ch, start, length);
	    	// SAX may split one text run across several calls, so pieces are appended rather than
	    	// assigned.
	    	XmlStr=XmlStr+tmpNei;
	    }
	    @Override
	    public void endElement(String uri, String localName, String name)throws SAXException
	    {
	    	if (localName.equals("string"))
        	{
	    		NowClass.add(XmlStr);
        	}
	    }
	    @Override
	    public void endDocument() throws SAXException 
	    {
	       super.endDocument();
	       // Runs after every entry has been added, so the p2 override lands on a full list.
	       GetP2File();
	    }
	}
		
	/**
	 * Decodes the image on the calling bridge thread and posts 32 so the ImageView is set on the
	 * main thread; a missing file leaves the background unchanged.
	 */
	private void SetBgimage(String filePath)
	{
		try {
			String  modURL=canshu.CheckFilePath("/"+filePath,NowSdPath);
			if (modURL!="") 
			{
				imgBgPic=BitmapFactory.decodeFile(modURL);
				canshu.HandleMSG(handler,32);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Bitmap getLocalBitmap(InputStream fileStream) { 
	     return BitmapFactory.decodeStream(fileStream); 
	 } 
	
	/**
	 * Back is routed through GoBack so the caller gets RESULT_OK and the slide-out animation;
	 * every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) 
		{
			GoBack();
		}
		return false;
	}
	/**
	 * Returns RESULT_OK with an intent naming DirLoad, then finishes with the left-to-right slide.
	 */
	private void GoBack()
	{
		  Intent it=new Intent();
    	  it.setClass(this,DirLoad.class);
    	  setResult(RESULT_OK,it);
    	  finish();
          overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}
	
	/**
	 * Shown when the batch walks past the last unit; the button only closes it.
	 */
	public void ShowEndDlg()
	{
	  	AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("下载完毕");
		isExit.setMessage("您可以离线学习本课程！");
		isExit.setButton("好的", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				
			}});
		isExit.setCancelable(false);
		isExit.show();
	}
	/**
	 * Non-cancelable; its button leaves the screen through GoBack.
	 */
	public void ShowNetErrDlg()
	{
	  	AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("网络故障");
		isExit.setMessage("无法连接到网络课程！");
		isExit.setButton("返回", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}});
		isExit.setCancelable(false);
		isExit.show();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler()
	{
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
            {
				// Values of 1000 and up carry a percent offset by 1000, e.g. 1045 means 45
				// percent.
				if(msg.what>=1000){
					// The first-load bar is checked first; once it is hidden, progress goes to the
					// batch bar instead.
					if(Bar_Jindu.getVisibility()==View.VISIBLE){
					    Bar_Jindu.setProgress(msg.what-1000);
						Text_Jindu.setText("正在加载课程："+(msg.what-1000)+"%");
					}else{
						Down_jindu.setProgress(msg.what-1000);
						// Counter is 1-based, e.g. index 2 of 5 units shows 3/5.
						Down_jintxt.setText("正在下载："+(nowDownUnitID+1)+"/"+Dir_p.DirArray.size());
					}
				}else{
					switch (msg.what)
					{
					// Ignored unless a batch is running.
					case 22:
						if(nowDownUnitID>=0){
							DownNextUnit();
						}
						break;
					case 21:
						// With no batch running, the page is rebuilt from dir.htm; during a batch
						// it behaves like 22.
						if(nowDownUnitID<0){
							LoadUI(canshu.CheckFilePath("/"+NowCid+"/mod/dir.htm",NowSdPath));
						}else{
							DownNextUnit();
						}
						break;
					// Errors end the screen only when no dir.htm exists locally; with a local page
					// the user stays.
					case -11:
						if(DownWhat == 9){
							Toast.makeText(Dir.this, "网络故障，无法获取VIP信息", Toast.LENGTH_SHORT).show();
							canshu.HandleMSG(iHand,44);
							
						}else{
							String tmpPathStr = canshu.CheckFilePath("/"+NowCid+"/mod/dir.htm",NowSdPath);
							if(tmpPathStr == ""){
								ShowNetErrDlg();
							}	
						}
						break;	
					// Parses product.pay into proList_Get, which PushJiage later reads.
					case 23:
						proList_Get=new getProductXML(canshu.GetLiuFromFile(NowSdPath,"/product.pay",Dir.this),handler);
						break;
					// Picture replaces the flat background color, so the color is cleared.
					case 32:
						image1.setImageBitmap(imgBgPic);
						main_BG.setBackgroundColor(0);
						break;
					case 31:
						main_BG.setBackgroundColor(imgBgColor);
						break;
					case 42:
						PushJiage();
						break;
					case 61:
						LoadDown_bar();
						break;
					case 62:
						DelDown_bar();
						break;
					case 63:
						StartDown_bar();
						break;
					case 71:
						alphaIMG.setVisibility(View.GONE);
						break;
					case 72:
						alphaIMG.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				    }
				}
            }
		}
	};
	/**
	 * Methods here are called by page script on the bridge thread, not the main thread.
	 */
	final class JsOPR 
	{
		JsOPR() 
		{
		}
		/**
		 * An empty file name means a flat color built from the three components (0 to 255 each);
		 * otherwise the image path is relative to the storage roots.
		 */
		@JavascriptInterface
		    public void BgImage(String file,int color_r,int color_g,int color_b) 
		    {
			     if(file.equals("")){
			    	 imgBgColor=Color.rgb(color_r,color_g,color_b);
			    	 canshu.HandleMSG(handler,31);
			     }else{
			    	 SetBgimage(file);
			     }
		    }
		@JavascriptInterface
	           public void jsCMD(final String url) 
	           {
			    //页面脚本在桥接线程调用，命令在主线程执行
			    runOnUiThread(new Runnable() {
			    	public void run() {
			    		OprURL(url);
			    	}
			    });
 	           }
	}
	
	private String userID="";
	/**
	 * Static list, so it is shared by all instances and added to on each onCreate.
	 */
	private static ArrayList<String> PurlList = new ArrayList<String>();
	/**
	 * PostStyle value that GetInfoOK handles; the const_ values below are request codes matched in
	 * onActivityResult.
	 */
	private static final int URL_PAYCARD3=0;
	private static final int const_STUDY_PAGE=1;
	private static final int const_PAY_PAGE=2;
	private static final int const_LOGIN_PAGE=3;
	private static final int const_BANG_PAGE=4;
	private static final int const_HUIFU_PAGE=5;
	/**
	 * Static inputs read by GetUrlPostTask.doInBackground; they must be set before execute and are
	 * shared across instances.
	 */
	private static String PostURL;
	private static int PostStyle;
	private static List<NameValuePair> PostParams;
		/**
		 * Sends PostParams as a UTF-8 form POST to PostURL off the main thread and hands the body
		 * to GetInfoOK on the main thread.
		 */
		private class GetUrlPostTask extends AsyncTask<Void, Void, String> 
		{
			@Override
			protected void onPreExecute() 
			{
				
			}
			@Override
			protected void onPostExecute(String result) 
			{
				GetInfoOK(result);
			}
			@Override
			protected void onCancelled(){
				super.onCancelled();
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				String result="";
				HttpPost httpPost = new HttpPost(PostURL);
				try
				{
					httpPost.setEntity(new UrlEncodedFormEntity(PostParams, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					// A status other than 200 returns the empty string, while protocol or I/O
					// errors return null, which GetInfoOK reports as no network.
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						result = EntityUtils.toString(httpResponse.getEntity());
					}
				}
				catch(ClientProtocolException e) 
				{
					result=null;
					e.printStackTrace();
				}
				catch(IOException e) 
				{ 
					result=null;
					e.printStackTrace(); 
				}
				return result;
			}
		}
		/**
		 * Passed to VipAdapter when the popup is built; GetInfoOK sets it from the server's status
		 * field.
		 */
		private boolean ShowCard3=true;
		private void CheckPayCard3()
		{
			PayBox_show();
		}
		/**
		 * For the pay card check, status 1 sets ShowCard3 true and any other number false; a JSON
		 * error keeps the old value, and the popup is shown in both cases.
		 */
		private void GetInfoOK(String tmpInfo)
		{
			if(tmpInfo!= null 	  )  System.out.println(tmpInfo);
			int status;
			switch(PostStyle)
			{
				case URL_PAYCARD3:
		    		if(tmpInfo== null) Toast.makeText(this, "无法连接到网络！",Toast.LENGTH_LONG).show();
					else
					{
						try {
							JSONObject JSON_Obj;
							JSON_Obj = new JSONObject(tmpInfo);
							String tmpStr = JSON_Obj.getString("status");
							status= Integer.parseInt(tmpStr);
							if (status==1) ShowCard3=true;
							else ShowCard3=false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PayBox_show();
					}
					break;
				default:
					break;
			}
		}	
		
		
	    private int c_num=0;
	    /**
	     * Built fresh in each PayBox_show call together with the popup window it feeds.
	     */
	    private VipAdapter vipAdapter;
	    private List<String> PayID;
	    private PopupWindow window;
	    /**
	     * Pay ID to product details, filled by PushJiage; null until prices arrive, and clicks
	     * then show the missing-parameters toast.
	     */
	    private HashMap<String,getProductXML.ProINFO> nowPayInfo;
	    private getProductXML proList_Get;
	    /**
	     * Recreated by each PayBox_show call; messages 44 and 43 close the popup and refresh its
	     * prices.
	     */
	    public myHandler iHand;
	    @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	    /**
	     * Builds and shows a full-screen popup of pay options, then starts a mode 2 download so
	     * prices can be fetched.
	     */
	    public void PayBox_show()
	    {
	    	iHand=new myHandler();
	    	PayID = new ArrayList<String>();
	    	// Pay IDs depend on NowClass entry 0, so the p file must have been parsed before this
	    	// runs.
	    	PayID=canshu.Get_PayID_List(NowClass.get(0),NowSdPath);
	    	
	    		
	    	LayoutInflater mLayoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        final View view=mLayoutInflater.inflate(R.layout.layout_vip, null);
	        ListView vipListview=(ListView)view.findViewById(R.id.vip_listview);
	        ImageView img_exit=(ImageView)view.findViewById(R.id.img_exit);
	        TextView already=(TextView)view.findViewById(R.id.already);
	        TextView openClass= (TextView) view.findViewById(R.id.openClass);
	        ImageView img_click = (ImageView) view.findViewById(R.id.img_click);
	        img_click.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(window.isShowing()){
						window.dismiss();
					}
				}
			});
	        setHeaderLayoutParams(img_exit, already, openClass);
	    	vipAdapter=new VipAdapter(PayID,ShowCard3,false);
	    	vipListview.setAdapter(vipAdapter);
	    	window=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    	window.setFocusable(true);
	    		ColorDrawable dw=new ColorDrawable(0xb0000000);
	    		window.setBackgroundDrawable(dw);
	    		window.setAnimationStyle(R.style.mypopwindow_anim_style);
				window.showAtLocation(view,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	    		// Dismissing resets c_num and hides the overlay image unless closeAlphaImg_lock is
	    		// set.
	    		window.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
					      c_num=0;
					      if(!closeAlphaImg_lock)canshu.HandleMSG(handler,71);
					}
				});
	    	vipListview.setOnItemClickListener(new OnItemClickListener()
	    	{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Log.i("点击支付", "");
					if(nowPayInfo!=null){
						// A click opens the pay screen only after PushJiage has cleared goPayLock
						// and the clicked ID has a matching product.
						if (!goPayLock && nowPayInfo.get(PayID.get(position))!=null) {
							Log.i("跳转支付页", "");
							Intent intent =new Intent();
		                    intent.putExtra("pname", nowPayInfo.get(PayID.get(position)).pname);
		                    intent.putExtra("pjiage", nowPayInfo.get(PayID.get(position)).pjiage);
		                    intent.putExtra("pkey", nowPayInfo.get(PayID.get(position)).pid);
		                    intent.putExtra("p_userid", userID);
		                    intent.putExtra("cid", NowCid);
		                    intent.setClass(parent.getContext(),paysel.class);
		                    startActivityForResult(intent, const_PAY_PAGE);
		                    overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
						}
					}else{
						Utoast.ShowToast(getApplicationContext(), "服务器异常缺少支付参数，请稍后再试");
					}
				}
			});
	    	img_exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeAlphaImg_lock = false;
					canshu.HandleMSG(iHand,44);
				}
			});
	    	already.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userID.equals("")){
						tipAlert();
					}else{
						ReStore();
					}
				}
			});
	    	// Marks errors from this download as VIP info failures for message -11.
	    	DownWhat=9;
	    	new downfile(Dir.this,NowSdPath,2,0,0,"",handler,verInfo).execute("");
	    }
	    @SuppressLint("HandlerLeak")
		class myHandler extends Handler
	    {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 44:
					window.dismiss();
					break;
				case 43:
					vipAdapter.setNowPayInfo(nowPayInfo);
					vipAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
	    }
	    
	    /**
	     * Blocks pay clicks until prices have been matched.
	     */
	    private boolean goPayLock=true;
	    /**
	     * Maps each pay ID to the product with the same pid; e.g. IDs [a, b] against products [b,
	     * c] give {b}, so clicking a does nothing.
	     */
	    private void PushJiage(){
	    	nowPayInfo=new HashMap<String, getProductXML.ProINFO>();
	    	int i,j;
	    	for(i=0;i<PayID.size();i++)
	    	{
	            for(j=0;j<proList_Get.ProductArray.size();j++)
				    {
			            if (PayID.get(i).equals(proList_Get.ProductArray.get(j).pid))
			            {
				        	  nowPayInfo.put(PayID.get(i), proList_Get.ProductArray.get(j));
				        }
			        }
	    	}
	    	goPayLock=false;
	    	Log.i("开始", "发送更新价格消息");
	    	canshu.HandleMSG(iHand,43);
	    }
	    /**
	     * When true, dismissing the popup leaves the overlay image as it is.
	     */
	    private boolean closeAlphaImg_lock=false;
	    /**
	     * Offers login before restoring purchases; a successful login returns under
	     * const_LOGIN_PAGE and opens ReStore.
	     */
	    private void tipAlert()
	    {
		  	AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("未登录");
		    isExit.setMessage("首先登录，才能恢复已购买的课程！");
		    isExit.setButton("登录", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) {
		        	Intent intent=new Intent();
	        		intent.setClass(Dir.this,Login.class);
		        	intent.putExtra("outTradeNo","");
		        	intent.putExtra("urltype", "1");
	        		startActivityForResult(intent, const_LOGIN_PAGE);
			        overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
		        }});
		    isExit.setButton2("取消", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        }});
			isExit.setCancelable(false);
			isExit.show();
	    }
	    private String outPayTradeNo;
		/**
		 * After paying without an account, offers login carrying the trade number so the purchase
		 * is bound to it.
		 */
		private  void bangAlert()
		{
		  	AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("购买成功");
		    isExit.setMessage("您已成功购买课程，使用微信或手机号登录可以记录您的购买状态，更换手机或重装系统也能轻松找回已购课程。");
		    isExit.setButton("登录", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) {
		        	Intent intent=new Intent();
	        		intent.setClass(Dir.this,Login.class);
		        	intent.putExtra("outTradeNo",outPayTradeNo);
		        	intent.putExtra("urltype", "1");
	        		startActivityForResult(intent, const_BANG_PAGE);
			        overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
		        }});
		    isExit.setButton2("不登录", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        }});
			isExit.setCancelable(false);
			isExit.show();
		}
		/**
		 * Opens the restore screen for userID; its result under const_HUIFU_PAGE rechecks
		 * registration.
		 */
		private void ReStore()
		{
			Intent intent=new Intent();
			intent.setClass(this,huifu_pay.class);
			intent.putExtra("uid", userID);
    		startActivityForResult(intent, const_HUIFU_PAGE);
	        overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
		}
		/**
		 * Replaces the header views' layout params in code: openClass centered with a 20 dp top
		 * margin, already at the right edge (19 dp top, 15 dp right), the exit image at the left
		 * edge (15 dp top and left).
		 */
		public void setHeaderLayoutParams(ImageView img_exit, TextView already,
				TextView openClass) {
			RelativeLayout.LayoutParams layoutParamsOpenClass = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamsOpenClass.topMargin = canshu.dip2px(Dir.this
					.getApplicationContext(), 20);
			layoutParamsOpenClass.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		    openClass.setLayoutParams(layoutParamsOpenClass);
			RelativeLayout.LayoutParams layoutParamsAlready = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamsAlready.topMargin = canshu.dip2px(Dir.this
					.getApplicationContext(), 19);
			layoutParamsAlready.rightMargin = canshu.dip2px(Dir.this
					.getApplicationContext(), 15);
			layoutParamsAlready.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParamsAlready.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			already.setLayoutParams(layoutParamsAlready);
			RelativeLayout.LayoutParams img_exit_layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			img_exit_layoutParams.topMargin = canshu.dip2px(Dir.this
					.getApplicationContext(), 15);
			img_exit_layoutParams.leftMargin =canshu.dip2px(Dir.this
					.getApplicationContext(), 15);
			img_exit_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			img_exit_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			img_exit.setLayoutParams(img_exit_layoutParams);
		}
	    
}
