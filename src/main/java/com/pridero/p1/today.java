package com.pridero.p1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridero.global.baseClass.BaseActivity;

public class today extends BaseActivity {
	private static WebView iweb;
	String verInfo,BaoID;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_login);
		
		Intent intent = getIntent(); 
		verInfo = intent.getStringExtra("verInfo");
		BaoID = intent.getStringExtra("Baoid");
		
        iweb = (WebView)findViewById(R.id.webView1);
        WebSettings webSettings = iweb.getSettings();
        webSettings.setJavaScriptEnabled(true); 
        iweb.setSaveEnabled(false);
        iweb.addJavascriptInterface(new JsOPR(), "pridero");
        iweb.setBackgroundColor(Color.WHITE);
		// Loads every clicked link inside this same WebView; returning true marks the navigation
		// as handled.
		iweb.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});
		
		
		String baoName = getPackageName();  
		Log.d("url:", baoName);
		iweb.loadUrl("http://www.app-host.example/Public/cf2/today/today.htm");
		
	}
	
	private void OprURL(String url) {
		if (url.indexOf("http://_") > -1) {
			if (url.indexOf("http://_class_") > -1) {
				Intent intent = new Intent();
				intent.putExtra("Cid", url.substring(14, url.length()));
				intent.putExtra("verInfo", verInfo);
				intent.putExtra("Baoid", BaoID);
				intent.setClass(this, Dir.class);
				startActivityForResult(intent, 11);
				overridePendingTransition(R.anim.infromright,R.anim.outtoleft);
				// Finishing right after the start means this screen does not stay beneath Dir.
				finish();
			} else if (url.indexOf("http://_back_") > -1) {
				Log.d("url:", url);
				GoBack();
			}
		} else {
			Log.d("url:", "not is command");
		}		
	}

	private void GoBack() {
		finish();
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}
	
	final class JsOPR {
		 /**
		  * Only methods carrying this annotation can be called from the page's JavaScript on API
		  * 17 and later.
		  */
		 @JavascriptInterface
		 public void jsCMD(String url) {
			 OprURL(url);
		 }
	}
    
}
