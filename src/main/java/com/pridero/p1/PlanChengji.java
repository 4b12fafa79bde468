/*
 * Shows one row per entry of a JSON list file found under the storage root that sdcard returns,
 * each with its name and a score percentage. onCreate sets the window flags and layout, fetches
 * the root paths, then calls reloadList. reloadList rebuilds DirData through getData and attaches
 * a new MyAdapter to the list view. getData passes each entry's id and count to a chengji instance
 * and keeps only the rows scoring above zero. The back key hands RESULT_OK to the caller and
 * closes the screen with a slide animation.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.pridero.global.baseClass.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanChengji extends BaseActivity {

	/**
	 * Storage root paths from sdcard.GetInitDir; canshu and chengji resolve relative file paths
	 * against them.
	 */
	private List<String> NowSdPath = new ArrayList<String>();
	private ListView keList;
	/**
	 * Rows from getData, each map holding ItemTitle, ItemText and ItemID strings; MyAdapter reads
	 * it by list position.
	 */
	private ArrayList<HashMap<String,Object>> DirData;
    /**
     * Rebuilt on every getData call so it sees the current NowSdPath.
     */
    private chengji i_chengji;
    
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.activity_chengji);
		// The translucent status flag exists only from KitKat on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }		
		// Must be set before reloadList, since getData reads its file through these paths.
		NowSdPath = new sdcard(this).GetInitDir();
		
		reloadList();		
	}
	
	private void reloadList()
	{
		// The old rows are emptied before getData returns a new list, which the new adapter reads
		// through the field.
		if (DirData!=null) DirData.clear();
		DirData = getData();		
		keList = (ListView) findViewById(R.id.list1);
		// MyAdapter takes no data argument and reads DirData, so it has to be created after
		// DirData is assigned.
		MyAdapter mAdapter = new MyAdapter(this); 
		keList.setAdapter(mAdapter);
		keList.refreshDrawableState();		
	}
    
	/**
	 * Reads /home/db.tmp/kn.txt under NowSdPath as {"kn":[{id,name,count}]}. A JSONException ends
	 * parsing and returns the rows collected so far. An id that is not all digits, or an id or count
	 * that is no int, leaves the score at 0, so that entry is dropped.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
	  	 		  	 		
		i_chengji = new chengji(NowSdPath);
				
    	JSONObject item;
    	double tmpJindu;
    	HashMap<String, Object> map;
    	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    	String jstr = "";
		// If the text is not a JSON object with a "kn" array, the JSONException is caught below
		// and the list stays empty.
		jstr = canshu.getStrFromFile(NowSdPath,"/home/db.tmp/kn.txt");
		try {
			JSONObject obj = new JSONObject(jstr);
			JSONArray jsonArray = obj.getJSONArray("kn");						
			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.getJSONObject(i);
				map = new HashMap<String, Object>();
				String tmpID, tmpCount;
				// Reset for every entry so a score from the previous entry never carries into one
				// whose id or count fails.
				tmpJindu = 0;
				tmpID = item.getString("id");	
				// An empty id passes isNumeric, but Integer.parseInt("") then throws, so that
				// entry still scores 0.
				if (isNumeric(tmpID)) {
					tmpCount = item.getString("count");	
					try {
						tmpJindu = i_chengji.fenTongji(Integer.parseInt(tmpID),Integer.parseInt(tmpCount));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					Log.d("url:", item.getString("name")+"---"+tmpJindu);
				}
				
				
				//保留1位小数
				if (tmpJindu>0){
					
					
					map.put("ItemTitle", item.getString("name"));
					DecimalFormat decimalFormat = new DecimalFormat("0.0"); 
					map.put("ItemText", decimalFormat.format(tmpJindu*100)+"%");					
					map.put("ItemID", tmpID);
					listItem.add(map);				

				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}		
    	return listItem;
    }
	/**
	 * Scans from the last character back; an empty string returns true because the loop never
	 * runs, and a null string throws.
	 */
	public static boolean isNumeric(String str) {
	    int i = str.length();
	    while (--i >= 0) {
	      if (!Character.isDigit(str.charAt(i)))
	        return false;
	    }
	    return true;
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers GoBack; false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GoBack();
			break;
		}
		return false;
	}
	private void GoBack() {
		Intent it = new Intent();
		it.setClass(PlanChengji.this, com.pridero.index.activity.HomePagesActivity.class);
		PlanChengji.this.setResult(RESULT_OK, it);
		PlanChengji.this.finish();
		// Called after finish so the slide animation applies to leaving this screen.
		overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
	}		

	/**
	 * Holds the two TextViews of an inflated row so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView jindu;
	}
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return DirData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from DirData by position, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Log.v("MyListViewBase", "getView " + position + " " + convertView);
	
			if (convertView == null) {
				// Inflated with no parent, so the row's root layout parameters are not applied
				// against the list.
				convertView = mInflater.inflate(R.layout.cjlist, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.jindu = (TextView)convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
	
				holder = (ViewHolder)convertView.getTag();
			}
			// Every row getData adds carries ItemTitle and ItemText, so these lookups find a
			// value.
			holder.title.setText(DirData.get(position).get("ItemTitle").toString() );
			holder.jindu.setText(DirData.get(position).get("ItemText").toString() );
			return convertView;
		}
	
	}		
}
