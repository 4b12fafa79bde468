/*
 * Restores courses the user bought earlier to the current user. At start it posts the package name
 * to load the WeChat app settings. The user then looks up purchases by an account string, either
 * typed in or the WeChat openID, and can bind the results to the uid passed in the intent. Every
 * request runs through GetUrlPostTask, which copies the static PostURL, PostParams and PostStyle
 * when it is created, then hands its reply to GetInfoOK, which branches on that style. HuifuState
 * records progress, and GoBack either asks about binding or returns that state to the caller.
 */
package com.pridero.p1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridero.global.baseClass.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class huifu_pay extends BaseActivity 
{
	private RelativeLayout page_home;
	private RelativeLayout page_search;
	/**
	 * Static so that the static WX_cancel can reach them; they point at the views of the most
	 * recently created instance.
	 */
	private static Button btn_ali;
	private static Button btn_wx;
	public static Button btn_wx_end;
	private TextView btn_Close;
	private Button btn_search;
	private Button btn_bang;
	private TextView txt_SearchInfo;
	private TextView txt_wxSearch;
	private EditText ali_input;
	private String bang_Uid;
	private String bang_Account;
	private ListView keList;
	private ArrayList<HashMap<String, Object>> DirData;
	/**
	 * Reply styles that pick the branch in GetInfoOK; they share values with the URL indexes
	 * below.
	 */
	private static final int msg_getbao = 0;
	private static final int msg_getbuylist = 3;
	private static final int msg_bangding = 4;
	/**
	 * Indexes into PurlList, matching the order onCreate adds the URLs (0 checkbao, 3 getuserbuy,
	 * 4 banguserbuy).
	 */
	private static final int URL_GETBAO = 0;
	private static final int URL_GETBUYLIST = 3;
	private static final int URL_BANGDING = 4;
	/**
	 * Static and appended to on each onCreate, so it grows across instances while indexes 0 to 4
	 * keep pointing at the first five entries.
	 */
	private static ArrayList<String> PurlList=new ArrayList<String>();//URL列表
	private static String PostURL;//当前网络访问的URL
	private static List<NameValuePair> PostParams;//当前网络访问的参数
	/**
	 * Set together with PostURL and PostParams just before a task is created, because the task
	 * copies all three in its field initializers.
	 */
	private static int PostStyle=0;
	public static List<String> NowSdPath=new ArrayList<String>();//当前保存的sd卡路径
	public static int HuifuState=0;//恢复状态，0未恢复，1本次恢复，2查询到可绑定的已购记录
	public static String wx_APP_ID="";//微信的APPID
	public static String wx_Shanghu_ID="";//微信商户号
	public static String wx_api_Key="WX_API_KEY_PLACEHOLDER";//微信API密钥
	public static String wx_APP_SECRET="";//微信的APP密匙
	/**
	 * Read by LoadSearchPage(true) as the account to search.
	 */
	public static String wx_openID="";//用于微信验证的某个用户的openID
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//设备常亮
		setContentView(R.layout.activity_restore);
		
		// May be null if the caller gave no "uid" extra; it is sent unchanged in the bind request.
		bang_Uid=this.getIntent().getStringExtra("uid");//用于绑定的UID
		HuifuState=0;
		
		//获得sdcard的路径
		NowSdPath=new sdcard(this).GetInitDir();
		
		page_home=(RelativeLayout)findViewById(R.id.selpage);
		page_search=(RelativeLayout)findViewById(R.id.mobpage);
		btn_ali=(Button)findViewById(R.id.ali_re);
		btn_ali.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				LoadSearchPage(false);
			}
		});
		btn_wx=(Button)findViewById(R.id.wx_re);
		btn_wx.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				StartWx();
			}
		});
		btn_wx_end=(Button)findViewById(R.id.wx_end);
		btn_wx_end.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				LoadSearchPage(true);
			}
		});
		btn_Close=(TextView)findViewById(R.id.cancel);
		btn_Close.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				GoBack();
			}
		});
		//填充地址列表
		PurlList.add("https://cp.shop.example/APP/checkbao");
		PurlList.add("https://cp.shop.example/APP/getcheckcode");
		PurlList.add("https://cp.shop.example/APP/getusermsg");
		PurlList.add("https://cp.shop.example/APP/getuserbuy");
		PurlList.add("https://cp.shop.example/APP/banguserbuy");
		// Must come after PurlList is filled, since the request reads index 0.
		CheckWX_login();//获取微信配置
	}

	/**
	 * The reply is handled by the msg_getbao branch, which shows btn_wx only when status is 1 and
	 * the settings parse.
	 */
	private void CheckWX_login()
	{
		PostURL=PurlList.get(URL_GETBAO);
		PostParams = new ArrayList<NameValuePair>(); 
		PostParams.add(new BasicNameValuePair("package",getPackageName()));
		PostStyle=msg_getbao;
		new GetUrlPostTask().execute();
	}

	/**
	 * State 2 means records were found but not bound, so a confirm dialog is shown instead of
	 * leaving; any other state is returned as "HuifuST" with RESULT_OK.
	 */
	private void GoBack()
	{
		if(HuifuState==2)
		{
			tip2Alert();
		}
		else
		{
			Intent it = new Intent();
			it.setClass(huifu_pay.this, com.pridero.index.activity.HomePagesActivity.class);
			it.putExtra("HuifuST",HuifuState);//恢复状态
			huifu_pay.this.setResult(RESULT_OK, it);
			huifu_pay.this.finish();
			overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
		}
	}

	/**
	 * Called on every visit, so it wires the search and bind buttons each time.
	 */
	private void LoadSearchPage(boolean ifWX)
	{
		page_search.setVisibility(View.VISIBLE);
		page_home.setVisibility(View.GONE);
		txt_SearchInfo=(TextView)findViewById(R.id.search_info);
		ali_input=(EditText)findViewById(R.id.ali_input);
		txt_wxSearch=(TextView)findViewById(R.id.wx_text);
		btn_search=(Button)findViewById(R.id.search_btn);
		btn_search.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ali_Search();
			}
		});
		btn_bang=(Button)findViewById(R.id.bang_btn);
		btn_bang.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				BangDingClick();
			}
		});
		// In WeChat mode the openID goes into the hidden input and the search fires at once, then
		// search is disabled so the account can't be changed.
		if(ifWX)
		{
			txt_wxSearch.setText("通过微信支付购买的课程");
			txt_wxSearch.setVisibility(View.VISIBLE);
			ali_input.setText(wx_openID);
			ali_input.setVisibility(View.GONE);
			// callOnClick runs ali_Search synchronously, so the openID has to be in ali_input
			// first; an empty openID only shows the empty-account toast.
			btn_search.callOnClick();
			btn_search.setEnabled(false);
		}
	}

	//搜索支付宝账户
	private void ali_Search()
	{
		String tmpStr=ali_input.getText().toString();
		if(tmpStr.length()>0)
		{
			// Bind stays disabled until a reply lists at least one record (see getData).
			btn_bang.setEnabled(false);
			// peekDecorView returns null if the window decor doesn't exist yet, so the keyboard is
			// hidden only when it does.
			View view = huifu_pay.this.getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
			PostURL=PurlList.get(URL_GETBUYLIST);
			PostParams = new ArrayList<NameValuePair>();
			PostParams.add(new BasicNameValuePair("account",tmpStr));
			PostStyle=msg_getbuylist;
			new GetUrlPostTask().execute();
		}
		else
		{
			Toast.makeText(this, "支付宝账户不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	//绑定账户
	private void BangDingClick()
	{
		PostURL=PurlList.get(URL_BANGDING);
		PostParams = new ArrayList<NameValuePair>();
		PostParams.add(new BasicNameValuePair("account",bang_Account));
		PostParams.add(new BasicNameValuePair("uid",bang_Uid));
		PostStyle=msg_bangding;
		new GetUrlPostTask().execute();
	}

	//返回信息
	private void GetInfoOK(String strInfo)
	{
		//调试输出，微信配置的返回含密钥，不输出
		if(strInfo!=null && PostStyle!=msg_getbao)System.out.println(strInfo);
		// A null strInfo means an IO error or a non-200 status; each branch then shows a toast and
		// calls GoBack.
		switch (PostStyle) 
		{
			case msg_getbao:
				if(strInfo==null)
				{
					Toast.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
					GoBack();
				}
				else
				{
					String tmpStr="0";
					try 
					{
						JSONObject json1=new JSONObject(strInfo);
						tmpStr=json1.getString("status");
						if(Integer.parseInt(tmpStr)==1)
						{
							// "data" is read as a string and parsed again as its own JSON object.
							JSONObject json2 = new JSONObject(json1.getString("data"));
							wx_APP_ID=json2.getString("appid");
							wx_Shanghu_ID=json2.getString("shopid");
							wx_APP_SECRET=json2.getString("appsecret");
							btn_wx.setVisibility(View.VISIBLE);
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				break;
			case msg_getbuylist:
				if(strInfo==null)
				{
					Toast.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
					GoBack();
				}
				else
				{
					loadList(strInfo);
				}
				break;
			case msg_bangding:
				if(strInfo==null)
				{
					Toast.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
					GoBack();
				}
				else
				{
					String tmpStr="0";
					try 
					{
						JSONObject json1=new JSONObject(strInfo);
						tmpStr=json1.getString("status");
						if(Integer.parseInt(tmpStr)==1)
						{
							// On success, a non-empty "data" value is written to tmp.f under the
							// path from canshu.GetWriteSdCard.
							String kajiUID=json1.getString("data");
							if(kajiUID.length()>0)
							{
								String tmpPath=canshu.GetWriteSdCard(NowSdPath, 1);
								//朝SD的temp中写入该内容
								canshu.writeStrToFile(kajiUID,tmpPath+"/tmp.f");
							}
							// Set before the dialog so that GoBack from its button returns state
							// 1.
							HuifuState=1;
							tipAlert();
						}
						else
						{
							Toast.makeText(this, "绑定失败，请再试一遍！", Toast.LENGTH_LONG).show();
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	
	//解析JSON字符串
	private ArrayList<HashMap<String, Object>> getData(String jstr) 
	{
		ArrayList<HashMap<String , Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try 
		{
			JSONObject json1=new JSONObject(jstr);
			JSONArray jsonArray = json1.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
			    JSONObject json2 = jsonArray.getJSONObject(i);
			    HashMap<String, Object> map = new HashMap<String, Object>();
			    String className=json2.getString("classname");
			    String bindState=json2.getString("bang");
			    if(bindState.equals("0"))
			    	bindState="未绑定";
			    else if(bindState.equals("1"))
			    	bindState="手机号绑定";
			    else if(bindState.equals("2"))
			    	bindState="微信绑定";
			    map.put("ItemTitle",className);
			    map.put("ItemText", bindState);
			    listItem.add(map);
			}
			if(jsonArray.length()>0)
			{
				// State 2 makes GoBack offer to bind before leaving.
				HuifuState=2;
				bang_Account=ali_input.getText().toString();//捕获账号信息，以备绑定用
				btn_bang.setEnabled(true);
			}
			else
			{
				btn_bang.setEnabled(false);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return listItem;
	}

	//载入列表
	private void loadList(String string) 
	{
		// Replaced rather than refilled; the adapter reads DirData directly, so it must be set
		// before setAdapter.
		if(DirData!=null)
		{
			DirData.clear();
			DirData=null;
		}
		DirData=getData(string);
		txt_SearchInfo.setText("找到"+DirData.size()+"条购买记录");
		keList=(ListView)findViewById(R.id.list1);
		MyAdapter mAdapter = new MyAdapter(this);
		keList.setAdapter(mAdapter);
		keList.refreshDrawableState();
	}
	
	
	//--------列表区-------------
	public final class ViewHolder
	{
	    public TextView title;
	    public TextView text;
	}
	//适配器
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public MyAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}
		/**
		 * Reads the outer DirData live, so the count follows the latest loadList.
		 */
		public int getCount() 
		{
			return DirData.size();
		}
		public Object getItem(int position) 
		{
			return null;
		}
		public long getItemId(int position) 
		{
			return 0;
		}
		@SuppressLint("InflateParams")
		@SuppressWarnings("static-access")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder=null;
			Log.v("MyListViewBase", "getView " + position + " " + convertView);
			if(convertView==null)
			{
	        		convertView=mInflater.inflate(R.layout.cjlist, null);
	        		holder=new ViewHolder();
	            holder.title=(TextView)convertView.findViewById(R.id.title);
	            holder.text=(TextView)convertView.findViewById(R.id.info);
	            convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.title.setText(DirData.get(position).get("ItemTitle").toString());
			holder.text.setText(DirData.get(position).get("ItemText").toString());
			return convertView;
		}
	}
	//-------------------------------------

	//恢复成功提示
	private void tipAlert()
	{
		AlertDialog isExit=new AlertDialog.Builder(this).create();
		isExit.setTitle("恢复已购成功");
		isExit.setMessage("您已经将已购买的课程，绑定到了当前账户！");
		isExit.setButton("好的", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				GoBack();
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	//判断是否绑定
	private void tip2Alert()
	{
		AlertDialog isExit=new AlertDialog.Builder(this).create();
		isExit.setTitle("尚未绑定");
		isExit.setMessage("您查询到的已购买课程，尚未绑定到当前账户，您确认要绑定吗？");
		isExit.setButton("绑定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				btn_bang.callOnClick();
			}
		});
		isExit.setButton2("不绑定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				HuifuState=0;
				GoBack();
			}
		});
		isExit.setCancelable(false);
		isExit.show();
	}

	//微信启动
	private void StartWx()
	{
		boolean isWX_support=true;//是否可以使用微信
		canshu.ncy_wx_api = WXAPIFactory.createWXAPI(this, wx_APP_ID, false);
		if(!canshu.ncy_wx_api.isWXAppInstalled())//如果没有安装微信
		{
			Toast.makeText(this, "尚未安装微信！", Toast.LENGTH_LONG).show();
			isWX_support=false;
		}
		else if(!canshu.ncy_wx_api.isWXAppSupportAPI())//微信版本太低
		{
			Toast.makeText(this, "微信版本太低，请升级您的微信！", Toast.LENGTH_LONG).show();
			isWX_support=false;
		}
		if(isWX_support)//执行跳转
		{
			btn_ali.setEnabled(false);
			btn_wx.setEnabled(false);
			btn_wx.setText("正在调用微信认证...");
			canshu.ncy_wx_api.registerApp(wx_APP_ID);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "huifu";
			canshu.i_wx_State="huifu";
			canshu.ncy_wx_api.sendReq(req);
		}
	}

	//微信认证取消
	public static void WX_cancel()
	{
		btn_ali.setEnabled(true);
		btn_wx.setEnabled(true);
		btn_wx.setText("通过微信支付购买的课程");
	}
	
	//基本网络访问
		private class GetUrlPostTask extends AsyncTask<Void, Void,String> 
		{
			//建立时取下本次的地址、参数与类型，答复按本次的类型处理
			private final String nowURL=PostURL;
			/**
			 * These copies keep a later request from changing this task's URL or parameters while
			 * it runs.
			 */
			private final List<NameValuePair> nowParams=PostParams;
			private final int nowStyle=PostStyle;
		    @Override
		    protected void onPreExecute() 
		    {
		    }
		    
		    @Override
		    protected void onPostExecute(String result) 
		    {
		    	// Another request may have overwritten the static before this reply arrived, so
		    	// the task's own style is restored before GetInfoOK branches on it.
		    	PostStyle=nowStyle;
		    	GetInfoOK(result);
		    }
		
			@Override
		    protected void onCancelled()
		    {
		        super.onCancelled();
		    }
			
			@Override
			protected String doInBackground(Void... params) 
			{
				String result=null;
				HttpPost httpPost = new HttpPost(nowURL);
				try
				{ 
					httpPost.setEntity(new  UrlEncodedFormEntity(nowParams,"UTF-8")); 
					HttpResponse httpResponse = new   DefaultHttpClient().execute(httpPost); 
					if(httpResponse.getStatusLine().getStatusCode() == 200)
					{ 
						result= EntityUtils.toString(httpResponse.getEntity());  
					} 
				}  
				catch  (ClientProtocolException e)
				{ 
					//net error
					result=null;
					e.printStackTrace(); 
				}
				catch (IOException e) 
					{ 
					//net error
					result=null;
					e.printStackTrace(); 
				}
				return result;
			}
		}
}
