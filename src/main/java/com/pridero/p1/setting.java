/*
 * Settings screen that shows the login state, lists each course's locally cached size, and offers
 * buttons to restore purchases, clear all cached content, open the ad screen and log out. onCreate
 * takes a snapshot of the volume list from sdcard into NowSdPath, and every file helper here walks
 * that list in path/size pairs. The course list comes from the "kn" array of a JSON file read
 * through canshu; reloadList rebuilds DirData and installs a new adapter, and it runs after every
 * deletion. The login and restore screens are started for a result. After a successful login,
 * onActivityResult reads the stored id and name back from files and starts the restore screen
 * straight away.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.global.tools.ChengjiManager;
import com.pridero.p1.ad.adActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class setting extends BaseActivity {
	private TextView userText;
	private Button LogoutBtn;
	private Button restoreBtn, AlldelBtn, adBtn;
	private static final int const_LOGIN_PAGE = 0x03;
	private static final int const_HUIFU_PAGE = 0x05;
	/**
	 * A negative request code makes startActivityForResult act like a plain start, so
	 * onActivityResult is never called for the ad screen.
	 */
	private static final int const_AD_PAGE = -1;
	
	/**
	 * Alternates a volume path and its free megabytes, as returned by sdcard.GetInitDir; only the
	 * even indices are used here as path roots.
	 */
	private List<String> NowSdPath = new ArrayList<String>();
	private String Uname = "";
	/**
	 * Null when the intent carries no "userid" extra; the restore button treats null as not logged
	 * in.
	 */
	private String userID = "";

	private ListView keList;	
	/**
	 * Each row has the keys ItemTitle, ItemText and ItemID, which MyAdapter reads by position.
	 */
	private ArrayList<HashMap<String, Object>> DirData;

	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				             		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting);
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }

		// Fetched once at creation; later lookups do not notice volumes that are added or removed.
		NowSdPath = new sdcard(this).GetInitDir();
		Intent intent = getIntent();
		Uname = intent.getStringExtra("user");
		userID = intent.getStringExtra("userid");

		userText = (TextView) findViewById(R.id.classname);

		restoreBtn = (Button) findViewById(R.id.btn_restore);
		restoreBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if (userID == null) {
					tipAlert();
				} else {
					ReStore();
				}
			}
		});
		
		AlldelBtn = (Button) findViewById(R.id.btn2);
		AlldelBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// An empty dirStr makes delDirAllFile clear the main folder itself on every
				// volume, along with files named "_0_" to "_499_" inside it.
				delDirAllFile("");
	        	AlertDialog isExit = new AlertDialog.Builder(setting.this).create();  
	            isExit.setTitle("修复课程");  
	            isExit.setMessage("课程已经修复完毕，您需要完全退出这个APP,然后重新启动才能生效！");  
	            isExit.setButton("好的", new DialogInterface.OnClickListener(){  
  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  

	                }  
	            });  
	            // Not cancelable, so only the "好的" button closes the dialog; that button does
	            // nothing else.
	            isExit.setCancelable(false); 
	            isExit.show();  

			}
		});

		adBtn = (Button) findViewById(R.id.btn_ad);
		adBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
	    		Intent intent = new Intent();
		    	intent.setClass(setting.this,adActivity.class);
				startActivityForResult(intent, const_AD_PAGE);
				setting.this.overridePendingTransition(R.anim.infromright,
						R.anim.outtoleft);
			}
		});		
		

		LogoutBtn = (Button) findViewById(R.id.btn1);
		LogoutBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				String filePath = "";
				// Both callbacks are empty, so the outcome is ignored and the file deletions below
				// run without waiting for it.
				ChengjiManager.postChengji(new ChengjiManager.scoreCallBack() {
					public void successCallback(String result) {
					}

					public void failureCallback(String errMsg) {
					}
				});

				// Each of the four names is resolved across the volumes, and an empty result skips
				// the delete. The /no_err and /tu_err files are the ones onActivityResult later
				// reads for the id and name.
				filePath = canshu.CheckFilePath("/no_err", NowSdPath);
				if (filePath != "") {
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
				}

				filePath = canshu.CheckFilePath("/tu_err", NowSdPath);
				if (filePath != "") {
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
				}

				filePath = canshu.CheckFilePath("/im_err", NowSdPath);
				if (filePath != "") {
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
				}
				
				filePath = canshu.CheckFilePath("/tmp.f", NowSdPath);
				if (filePath != "") {
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
				}

				userText.setText("未登录");
				LogoutBtn.setVisibility(View.GONE);
			}
		});

		// A null "user" extra means logged out, which hides the logout button.
		if (Uname == null) {
			userText.setText("未登录");
			LogoutBtn.setVisibility(View.GONE);
		} else {
			userText.setText(Uname);
			LogoutBtn.setVisibility(View.VISIBLE);
		}
		reloadList();
	}
	
	/**
	 * Clearing first also empties the list the previous adapter held. A new adapter is then
	 * installed each time instead of notifying the old one.
	 */
	private void reloadList () {
		if (DirData != null) DirData.clear();
		DirData = getData();
		keList = (ListView) findViewById(R.id.list1);
		MyAdapter mAdapter = new MyAdapter(this);
		keList.setAdapter(mAdapter);
		keList.refreshDrawableState();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	if (requestCode==const_LOGIN_PAGE) {
    		if (resultCode==RESULT_OK) {
         		// Only loginST 1 counts as success; a missing extra gives -1 and is shown as
         		// logged out.
         		int LoginST = data.getIntExtra("loginST", -1);
         		if (LoginST==1) {
         			userID = canshu.getStrFromFile(NowSdPath, "/no_err");
         			Uname = canshu.getStrFromFile(NowSdPath, "/tu_err");
        			userText.setText(Uname);
        			LogoutBtn.setVisibility(View.VISIBLE);
        			ReStore();
         		} else {
        			userText.setText("未登录");
        			LogoutBtn.setVisibility(View.GONE);
         		}
    		}
    	} else if (requestCode==const_HUIFU_PAGE) {
    		if (resultCode==RESULT_OK) {
         		data.getIntExtra("HuifuST", -1);
    		}
    	}
    }	
		
	/**
	 * Example: an item with id "c1" whose folders total 3,145,728 bytes becomes ItemText "3.00 M".
	 * Items whose size is 0 on every volume are left out. After a JSONException the rows built so
	 * far are still returned.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		String jstr = canshu.getStrFromFile(NowSdPath, "/home/db.tmp/kn.txt");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(jstr);
			JSONArray jsonArray = jsonObject.getJSONArray("kn");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				String tmpID = item.getString("id");
				long tmpSize = getDirSize(tmpID);
				if (tmpSize>0) {
					map.put("ItemTitle",item.getString("name"));
					float tmpf = tmpSize/1024f/1024f;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					map.put("ItemText",decimalFormat.format(tmpf)+" M");
					map.put("ItemID",tmpID);
	                listItem.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return listItem;
    }
    
	/**
	 * Returns false for every key, including Back after GoBack has run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // back key returns to Home

			GoBack();
			break;
		}
		return false;
	}    
    
	private void GoBack() {
		Intent it = new Intent();
		it.setClass(this, com.pridero.index.activity.HomePagesActivity.class);
		// The result intent names HomePagesActivity as its class and is handed back to the caller
		// with RESULT_OK.
		setResult(RESULT_OK, it);
		finish();
		setting.this.overridePendingTransition(R.anim.infromleft,
				R.anim.outtoright);		
	}

	private long getDirSize(String dirStr) {
		int size, i;
		// NowSdPath holds two entries per volume, so with two volumes the paths come from indices
		// 0 and 2.
		size = NowSdPath.size() / 2;
		String tmpStr;
		long tmpSize = 0;
		for (i = 0; i < size; i++) {
			// Sums the folder Path_Main/dirStr under each volume root; a volume where it is not a
			// directory adds nothing.
			tmpStr = NowSdPath.get(i * 2) + canshu.Path_Main + "/" + dirStr;
			File f = new File(tmpStr);
			if (f.isDirectory()) {
				tmpSize += canshu.getFolderSize(f);
			}
		}
		return tmpSize;
	}
	
	private void delDirAllFile(String dirStr) {
		int size, i;
		size = NowSdPath.size() / 2;
		String tmpStr;
		
		for (i = 0; i < size; i++) {
			tmpStr = NowSdPath.get(i * 2) + canshu.Path_Main + "/" + dirStr;
			File f = new File(tmpStr);
			if (f.isDirectory()) {
				canshu.deleteFolderFile(tmpStr, true);
			}
			int j;
			// Also deletes sibling files named dirStr + "_" + j + "_" for j from 0 to 499, such as
			// "c1_7_", on every volume, even when the folder itself is absent.
			for (j=0;j<500; j++) {
				File f2 = new File(NowSdPath.get(i * 2) + canshu.Path_Main
						+ "/" + dirStr + "_" + j + "_");
				if (f2.exists()) {
					f2.delete();
				}		
			}
		}
		// Rebuilds the list so the displayed sizes reflect the deletion.
		reloadList();
	}
	
	/**
	 * Each course whose "/id" path resolves is cleared, and every delDirAllFile call reloads the
	 * list, so the list is rebuilt once per deleted course.
	 */
	private void delAllDir() {
		String jstr = canshu.getStrFromFile(NowSdPath, "/home/db.tmp/kn.txt");
		try {
			JSONObject jsonObject = new JSONObject(jstr);
			JSONArray jsonArray = jsonObject.getJSONArray("kn");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String tmpID = item.getString("id");
				if (canshu.CheckFilePath("/" + tmpID, NowSdPath) != "") {
					delDirAllFile(tmpID);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void ReStore() {
		Intent intent = new Intent();
		intent.setClass(this, huifu_pay.class);
		// The restore screen receives the current user id as "uid".
		intent.putExtra("uid", userID);
		startActivityForResult(intent, const_HUIFU_PAGE);
		setting.this.overridePendingTransition(R.anim.infromright,
				R.anim.outtoleft);
	}

	private void tipAlert() {
		AlertDialog isExit = new AlertDialog.Builder(setting.this).create();
		isExit.setTitle("未登录");
		isExit.setMessage("首先登录，才能恢复已购买的课程！");
		// The login screen is opened for a result with fixed extras; a successful return leads
		// straight to ReStore through onActivityResult.
		isExit.setButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(setting.this, Login.class);
				intent.putExtra("outTradeNo", "");
				intent.putExtra("urltype", "1");
				startActivityForResult(intent, const_LOGIN_PAGE);
				setting.this.overridePendingTransition(R.anim.infromright,
						R.anim.outtoleft);
			}
		});
		isExit.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}


	/**
	 * Caches a row's views in its tag, so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {  
	    public TextView title;  
	    public TextView text;  
	    public Button bt;  
	}	
    
    /**
     * Reads DirData live by position; getItem and getItemId return fixed values because rows are
     * addressed only by position.
     */
    private class MyAdapter extends BaseAdapter {  
    	private LayoutInflater mInflater;  
	       public MyAdapter(Context context){  
	           this.mInflater = LayoutInflater.from(context);  
	       }       
    	
		public int getCount() {
			return DirData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

	    @SuppressLint("InflateParams")
	    @Override  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	        Log.v("MyListViewBase", "getView " + position + " " + convertView);   
	        // Inflates and tags a new row only when there is no recycled view to reuse.
	        if (convertView == null) {  
	           convertView = mInflater.inflate(R.layout.vlist, null);  
	           ViewHolder holder = new ViewHolder();  
	           holder.title = (TextView)convertView.findViewById(R.id.title);  
	           holder.text = (TextView)convertView.findViewById(R.id.info);
	           holder.bt = (Button)convertView.findViewById(R.id.btn_clear);  
	           convertView.setTag(holder);  
	        }  
	        ViewHolder holder = (ViewHolder)convertView.getTag();  
	        holder.title.setText(DirData.get(position).get("ItemTitle").toString());  
	        holder.text.setText(DirData.get(position).get("ItemText").toString());
	        // The listener is replaced on every bind, so a recycled row's button acts on the
	        // course now at its position.
	        holder.bt.setOnClickListener(new View.OnClickListener() {   
                @Override                                               
                public void onClick(View v) {  
                	// The deletion also reloads the list, which replaces this adapter.
                	delDirAllFile(DirData.get(position).get("ItemID").toString());
                      //显示我点的是第几个Button，即是第几个项    
                      Log.v("MyListViewBase", "你点击了按钮" + position);                       
                }   
            });      	        
	        return convertView;  
	    }  	    
        
    }	    

}
