/*
 * Runs one speaking card: it reads a c7.set JSON file for colours and seven icon paths, decodes
 * the icons off the main thread, and only then builds the views and fills them from the "pdata"
 * arguments. The order is fixed: initConfig starts LocalIconAsyncTask, whose onPostExecute stores
 * the bitmaps, calls initView to create the widgets, then calls initData to write into them and
 * wire ll_record. Holding and releasing ll_record drives recording through the host activity. The
 * score comes back through recordPingFen, which shows right or wrong styling, reveals the tien and
 * yi texts and enables the next button. The speaker icon plays a clip through the host, and the
 * Play callbacks toggle whether it can be pressed again.
 */
package com.pridero.p1.cardmods;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.HintWordEdgeIndex;
import com.pridero.zcw.domain.c7_config;
import com.pridero.zcw.utils.Constants;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.ImageLoader;
import com.pridero.zcw.utils.TimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every host call casts getActivity() to ShellBasicClass, so this card only works inside an
 * activity of that type; any other host throws ClassCastException on the first such call.
 */
public class c7_mod extends CardBasicClass implements View.OnClickListener {
	

	private FrameLayout fl_parent,fl_bottom;
	
	private TextView tv_hint,tv_title,tv_en_hint,tv_cn_hint,tv_correct_or_not;
	private ImageView iv_sound,iv_head_speak,iv_correct_or_not;
	private RelativeLayout rl_table,rl_correct_or_not;
	private TextView tv_src_sentence;
	private TextView tv_cn;
	private TextView tv_next;
	private LinearLayout ll_answer;
	private ImageView iv_correct;
	
	/**
	 * Stays null when Gson gets no JSON content from c7.set; onPostExecute then returns before any
	 * view is built.
	 */
	private c7_config c7_config;
	
	/**
	 * Filled by initData from the "tien", "yp" and "yped" entries. tienStr is shown after scoring
	 * and passed to RecInfo; ypStr and ypedStr give the clip's start and end values.
	 */
	private String tienStr,ypStr,ypedStr;
	
	/**
	 * Null until onPostExecute assigns them from the decoded list. initView and recordPingFen read
	 * them only after that point.
	 */
	public Bitmap bitmapTrumpetIcon,bitmapRecordingIcon,bitmapYesIcon,bitmapNoIcon,bitmapYesBigHeadIcon,
	bitmapNoBigHeadIcon,bitmapCorrectIcon;
	
	/**
	 * Set by onDestroy and read by onPostExecute under the same class-wide lock, so views are
	 * never built for a destroyed card.
	 */
	private boolean isUIDestroyed = false;
	
	/**
	 * Both drawables are shared by ll_record and tv_next. enableBg is used while a view is enabled
	 * and unableBg while it is disabled.
	 */
	private StateListDrawable enableBg;
	private GradientDrawable unableBg;
	
	private LinearLayout ll_record;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k1_fragment_common, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Config loading waits until the activity exists because it reads NowClass and NowSdPath
		// from it.
		super.onActivityCreated(savedInstanceState);
		
		//读取配置文件c7
		initConfig();
	}
	

	/**
	 * Looks for c7.set first under set_<versionName>/, then under set/. The directory that matched
	 * stays in setFileRelativePath, so every icon is resolved relative to that same directory. If
	 * no config is parsed, all seven icon paths stay "" and the task still runs with them, but
	 * builds no views.
	 */
	private void initConfig() {
		
		// Only the first NowClass entry names the content directory. For example, cid "12" gives
		// the directory "/12/mod/set_<versionName>/".
		String cid=((ShellBasicClass)getActivity()).NowClass.get(0);
		//获取当前版本
		String versionName = Constants.getVersionName(getActivity());
		String setFileRelativePath="/"+cid+"/mod/set_"+versionName+"/";
		//CheckFilePath检查一个绝对路径是否存在，如果不存在，去基路径中寻找出一个结果
		String setFilePath=canshu.CheckFilePath(setFileRelativePath+"c7.set", ((ShellBasicClass)getActivity()).NowSdPath);
		if(TextUtils.isEmpty(setFilePath)){
			//最糟糕的情况还是去基础路径下面找到包含的set信息
			setFileRelativePath="/"+cid+"/mod/set/";
			setFilePath=canshu.CheckFilePath(setFileRelativePath+"c7.set", ((ShellBasicClass)getActivity()).NowSdPath);
		}
		
		String jsonString=FileUtils.getStringByPath(setFilePath);
		Gson gson=new Gson();
		// Gson returns null for null or empty text, which leaves c7_config null and the icon paths
		// empty.
		c7_config=gson.fromJson(jsonString, c7_config.class);

		//小喇叭图标
		String trumpetIconLocalPath="";
		//"录音"三个字的图标
		String recordingIconLocalPath="";
     	//回答正确的图标 "√"
		String yesIconLocalPath="";
		//回答错误的图标"×"
		String noIconLocalPath="";
		//回答正确的大图标,"似乎在于你加油!"
		String yesBigHeadIconLocalPath="";
		//回答错误的大图标
		String noBigHeadIconLocalPath="";
		//correct的icon "命"
		String correctIconLocalPath="";
		
		if(c7_config!=null){
			//自动兼容网络和本地url，如果本地有直接返回，没有，返回建议的url
			String trumpetIcon=c7_config.getTrumpetIcon();
			trumpetIconLocalPath=canshu.CheckFilePath(setFileRelativePath+trumpetIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String recordingIcon=c7_config.getRecordingIcon();
			recordingIconLocalPath=canshu.CheckFilePath(setFileRelativePath+recordingIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String yesIcon=c7_config.getYesIcon();
			yesIconLocalPath=canshu.CheckFilePath(setFileRelativePath+yesIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String noIcon=c7_config.getNoIcon();
			noIconLocalPath=canshu.CheckFilePath(setFileRelativePath+noIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String yesBigHeadIcon=c7_config.getYesBigHeadIcon();
			yesBigHeadIconLocalPath=canshu.CheckFilePath(setFileRelativePath+yesBigHeadIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String noBigHeadIcon=c7_config.getNoBigHeadIcon();
			noBigHeadIconLocalPath=canshu.CheckFilePath(setFileRelativePath+noBigHeadIcon, ((ShellBasicClass)getActivity()).NowSdPath);
			
			String correctIcon=c7_config.getCorrectIcon();
			correctIconLocalPath=canshu.CheckFilePath(setFileRelativePath+correctIcon, ((ShellBasicClass)getActivity()).NowSdPath);
		}
		
		// The seven paths go in a fixed order. doInBackground reads them as params[0..6] and
		// onPostExecute as result.get(0..6), so reordering one place swaps icons unless all three
		// are changed together.
		new LocalIconAsyncTask().execute(trumpetIconLocalPath,recordingIconLocalPath,yesIconLocalPath,
				noIconLocalPath,yesBigHeadIconLocalPath,noBigHeadIconLocalPath,correctIconLocalPath);

	}

	/**
	 * 主线程
	 * */
	private void initData() {
		// "pdata" must hold "count", title "t" and entries "n0" to "n<count-1>", each with "name"
		// and "str". For example, count 2 reads only n0 and n1, and any entry beyond that is
		// ignored.
		HashMap<String, Object> tongueTipMap=(HashMap<String, Object>)getArguments().getSerializable("pdata");

		int count=(int) tongueTipMap.get("count");
		String title=(String) tongueTipMap.get("t");
		tv_title.setText(title);

		StringBuilder sBuilder=new StringBuilder();
		
		// Labels other than da, yp, yped, tien and yi are skipped. A repeated yp, yped, tien or yi
		// label overwrites the earlier value, so the last one wins.
		for(int i=0;i<count;i++){
			HashMap<String, Object> tongueTipItemMap=(HashMap<String, Object>) tongueTipMap.get("n"+i);
			String labelName=(String) tongueTipItemMap.get("name");
			if("da".equals(labelName)){
				// Each "da" piece is followed by a space, so pieces "Hello" and "world" build
				// "Hello world " before trimming.
				sBuilder.append(tongueTipItemMap.get("str")+" ");
			}else if("yp".equals(labelName)){
				ypStr=(String) tongueTipItemMap.get("str");
			}else if("yped".equals(labelName)){
				ypedStr=(String) tongueTipItemMap.get("str");			
			}else if("tien".equals(labelName)){
				tienStr=(String) tongueTipItemMap.get("str");
			}else if("yi".equals(labelName)){
				yiStr=(String) tongueTipItemMap.get("str");
			}
		}
		
		// This call must come after the loop, which fills ypStr, ypedStr and tienStr, and after
		// initView, which creates ll_record.
		prepareRecorder();
		// Trimming drops the space left after the last "da" piece. When there are no "da" entries,
		// the text is empty and no spans are added.
		String en_hint_trim=sBuilder.toString().trim();
		
		List<HintWordEdgeIndex> edgeIndexs=new ArrayList<>();
		
		// start keeps the first index of the word being scanned across iterations, until the next
		// word begins.
		int start=0;
		
		for(int i=0;i<en_hint_trim.length();i++){
			char alpha=en_hint_trim.charAt(i);
			boolean isStartWord=false;
			boolean isEndWord=false;
			//第一个alpha要独立处理
			//如果是非空格转到了空格，说明是一个word结束
			//如果是空格转到了非空格，说明是一个word的开始
			if(i==0){
				isStartWord=true;
			}else{
				char previousAlpha=en_hint_trim.charAt(i-1);
				if(alpha!=' '&&previousAlpha==' '){
					isStartWord=true;
				}else if(alpha==' '&&previousAlpha!=' '){
					isEndWord=true;
				}
			}
			
			if(isStartWord){
				start=i;
			}
			
			int end=i;
			
			// At a closing space, end is that space's index and serves as the exclusive span end.
			// At the last character, end+1 is used so that character is still covered.
			if(isEndWord||i==en_hint_trim.length()-1){
				HintWordEdgeIndex edgeIndex=new HintWordEdgeIndex();
				edgeIndex.setStart(start);
				edgeIndex.setEnd(i==en_hint_trim.length()-1?end+1:end);
				edgeIndexs.add(edgeIndex);
			}
			
		}
		
		// The spans underline only the word ranges, so the spaces between words stay plain. With
		// SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at a span's edge is not underlined.
		SpannableString spannableString=new SpannableString(en_hint_trim);
		//设置下划线
		for(HintWordEdgeIndex edgeIndex:edgeIndexs){
			spannableString.setSpan(new UnderlineSpan(), edgeIndex.getStart(), edgeIndex.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_en_hint.setText(spannableString);
	}

	/**
	 * 准备音频播放器和录音机
	 */
	private void prepareRecorder() {
		// Both values are divided by 1000 and truncated by the int cast. For example, 2500 becomes
		// 2 and 999 becomes 0.
		int ypLong=(int) (TimeUtils.getsyMiliSecond(ypStr)/1000);
		int ypedLong=(int) (TimeUtils.getsyMiliSecond(ypedStr)/1000);
		int NowUid=((ShellBasicClass)getActivity()).NowUid;

		((ShellBasicClass)getActivity()).RecInfo("abb/"+NowUid+"/"+NowUid+"/"+NowUid+".mp3", tienStr, false,true,ypLong,ypedLong);
		
		  ll_record.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN:
                       //监听down事件
                	 ((ShellBasicClass)getActivity()).Record_Start();
                       break;
                   
                   case MotionEvent.ACTION_UP:
                   case MotionEvent.ACTION_CANCEL:
                       //抬起，或手势被上层接管
                	   ((ShellBasicClass)getActivity()).Record_End();
                       break;
               }
               // Returning true consumes every touch, so the click listener set on ll_record in
               // initView never fires. Recording is driven only by down and up (or cancel).
               return true;
           }
       });
      
	}


	/**
	 * Filled from the "yi" entry and shown in tv_cn once a score arrives.
	 */
	private String yiStr;
	/**
	 * 初始化所有界面和控件
	 */
	private void initView() {
		// initView needs c7_config to be non-null. Every colour comes from it through
		// Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
		fl_parent=(FrameLayout) getView().findViewById(R.id.fl_parent);
		fl_bottom=(FrameLayout) getView().findViewById(R.id.fl_bottom);
		
		View layout_tongue_tip=View.inflate(getActivity(), R.layout.c5_layout, null);
		tv_hint=(TextView) layout_tongue_tip.findViewById(R.id.tv_hint);

		String backgroundColor = c7_config.getBackgroundColor();
		layout_tongue_tip.setBackgroundColor(Color.parseColor(backgroundColor));
		fl_bottom.setBackgroundColor(Color.parseColor(backgroundColor));
		
		LinearLayout ll_c5=(LinearLayout) layout_tongue_tip.findViewById(R.id.ll_c5);
		LayoutParams c5Lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// All sizes go through dip2px so that the margins keep their dp size on any screen
		// density.
		c5Lp.setMargins(canshu.dip2px(getActivity(), 35), canshu.dip2px(getActivity(), 12), canshu.dip2px(getActivity(), 35), 0);
		ll_c5.setLayoutParams(c5Lp);
		
		LinearLayout ll_horn=(LinearLayout) layout_tongue_tip.findViewById(R.id.ll_horn);
		LayoutParams llHornLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llHornLp.setMargins(0, canshu.dip2px(getActivity(), 25), 0, canshu.dip2px(getActivity(), 5));
		ll_horn.setLayoutParams(llHornLp);
		
		rl_table=(RelativeLayout) layout_tongue_tip.findViewById(R.id.rl_table);
		LayoutParams rlTableLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, canshu.dip2px(getActivity(), 211));
		rlTableLp.setMargins(0, canshu.dip2px(getActivity(), 22), 0, 0);
		rl_table.setLayoutParams(rlTableLp);
		GradientDrawable tableBg=new GradientDrawable();
		tableBg.setColor(Color.parseColor(c7_config.getBoxBackgroundColor()));
		tableBg.setStroke(1, Color.parseColor(c7_config.getBoxEdgeColor()));
		tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
		rl_table.setBackgroundDrawable(tableBg);
		
		tv_title=(TextView) layout_tongue_tip.findViewById(R.id.tv_title);
		
		tv_en_hint=(TextView) layout_tongue_tip.findViewById(R.id.tv_en_hint);
		LayoutParams enLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		enLp.setMargins(canshu.dip2px(getActivity(), 15), 0, 0, 0);
		
		tv_cn_hint=(TextView) layout_tongue_tip.findViewById(R.id.tv_cn_hint);
		
		iv_sound=(ImageView) layout_tongue_tip.findViewById(R.id.iv_sound);
		LayoutParams soundLp=new LinearLayout.LayoutParams(canshu.dip2px(getActivity(), 15), canshu.dip2px(getActivity(), 15));
		iv_sound.setLayoutParams(soundLp);
		iv_sound.setOnClickListener(this);

		// The Chinese hint line stays hidden for this card.
		tv_cn_hint.setVisibility(View.GONE);
		
		iv_head_speak=(ImageView) layout_tongue_tip.findViewById(R.id.iv_head_speak);
		rl_correct_or_not=(RelativeLayout) layout_tongue_tip.findViewById(R.id.rl_correct_or_not);
		tv_correct_or_not=(TextView) layout_tongue_tip.findViewById(R.id.tv_correct_or_not);
		
		iv_correct_or_not=(ImageView) layout_tongue_tip.findViewById(R.id.iv_correct_or_not);
		
		tv_src_sentence=(TextView) layout_tongue_tip.findViewById(R.id.tv_src_sentence);
		tv_cn=(TextView) layout_tongue_tip.findViewById(R.id.tv_cn);
		
		LayoutParams cnLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cnLp.setMargins(canshu.dip2px(getActivity(), 25), 0, 0, canshu.dip2px(getActivity(), 5));
		// One LayoutParams object gives tv_src_sentence and tv_cn the same margins.
		tv_src_sentence.setLayoutParams(cnLp);
		tv_cn.setLayoutParams(cnLp);
		
		
		fl_parent.addView(layout_tongue_tip);
		
		String themeClickColor = c7_config.getThemeClickColor();
		String themeColor = c7_config.getThemeColor();
		
		//按钮被点击时背景
		GradientDrawable btnPressedBg=new GradientDrawable();
		btnPressedBg.setColor(Color.parseColor(themeClickColor));
		// The radius 80 is in raw pixels, unlike the other sizes, which go through dip2px.
		btnPressedBg.setCornerRadius(80);
		//按钮正常的背景
		GradientDrawable btnBg=new GradientDrawable();
		btnBg.setColor(Color.parseColor(themeColor));
		btnBg.setCornerRadius(80);
		enableBg=new StateListDrawable();
		//setPressed
		enableBg.addState(new int[]{android.R.attr.state_pressed}, btnPressedBg);
		//setEnable(true)
		enableBg.addState(new int[]{android.R.attr.state_enabled}, btnBg);
		
		String butttnBackgroundColor = c7_config.getButttnBackgroundColor();
		String buttonEdgeColor = c7_config.getButtonEdgeColor();
		
		unableBg=new GradientDrawable();
		unableBg.setColor(Color.parseColor(butttnBackgroundColor));
		unableBg.setStroke(1, Color.parseColor(buttonEdgeColor));
		unableBg.setCornerRadius(80);
		
		
		View bottomView = View.inflate(getActivity(), R.layout.c5_layout_record_bottom,null);
		
		ll_record=(LinearLayout) bottomView.findViewById(R.id.ll_record);
		TextView tv_record=(TextView) bottomView.findViewById(R.id.tv_record);
		//设置了使用初始化背景
		tv_record.setTextColor(Color.parseColor(backgroundColor));
		
		ImageView iv_record=(ImageView) bottomView.findViewById(R.id.iv_record);
		// The recording icon must already be decoded here, which onPostExecute ensures by
		// assigning the bitmaps before it calls initView.
		iv_record.setImageBitmap(bitmapRecordingIcon);
		ll_record.setOnClickListener(this);
		
		tv_next=(TextView) bottomView.findViewById(R.id.tv_next);
		
		//设置了使用初始化背景
		tv_next.setTextColor(Color.parseColor(backgroundColor));
		// Next stays disabled, with unableBg, until recordPingFen enables it.
		tv_next.setEnabled(false);
		
		FrameLayout.LayoutParams bottomTabLp=new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomTabLp.setMargins(canshu.dip2px(getActivity(), 35), canshu.dip2px(getActivity(), 10), canshu.dip2px(getActivity(), 35),canshu.dip2px(getActivity(), 10) );
		bottomTabLp.gravity=Gravity.CENTER;
		bottomView.setLayoutParams(bottomTabLp);
		
		fl_bottom.addView(bottomView);
		
		//这个地方做进入下一页的逻辑支持
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host's CardMsg receives "opr" set to 1 and "msg" set to 2.
				HashMap<String, Object> pageSwitchInfo=new HashMap<String, Object>();
				pageSwitchInfo.put("opr", 1);
				pageSwitchInfo.put("msg", 2);
				((ShellBasicClass)getActivity()).CardMsg(pageSwitchInfo);
			}
		});
		
		
		ll_answer=(LinearLayout) layout_tongue_tip.findViewById(R.id.ll_answer);
		LayoutParams llAnsLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llAnsLp.setMargins(0, canshu.dip2px(getActivity(), 17), 0, 0);
		ll_answer.setLayoutParams(llAnsLp);
		
		iv_correct=(ImageView) layout_tongue_tip.findViewById(R.id.iv_correct);
		LayoutParams corLp=new LinearLayout.LayoutParams(canshu.dip2px(getActivity(), 20), canshu.dip2px(getActivity(), 16));
		corLp.setMargins(0, 0, canshu.dip2px(getActivity(), 3), 0);
		iv_correct.setLayoutParams(corLp);
		//准备好按钮背景以后，应当给按钮设置背景
		setRecordingBg();
		
		setNextBg();
	}


	private void setRecordingBg() {
		if(ll_record.isEnabled()){
			ll_record.setBackgroundDrawable(enableBg);
		}else{
			ll_record.setBackgroundDrawable(unableBg);
		}
	}
	
	private void setNextBg() {
		if(tv_next.isEnabled()){
			tv_next.setBackgroundDrawable(enableBg);
		}else{
			tv_next.setBackgroundDrawable(unableBg);
		}

	}


	/**
	 * 录音评分回调,当用户点击录音按钮以后，会返回这个东西
	 */
	
	@Override
	public void recordPingFen(List<HashMap<String, String>> array,final float zongfen) {
		// A score arrives after each recording; a later recording re-runs the same display with
		// the new result.
		super.recordPingFen(array, zongfen);
		
		//Log输出一些测试用的东西,看评分系统如何工作的。
		for (HashMap<String, String> itemHashMap : array) {
			// Every key and value of every result row is logged under the tag "record" before the
			// score is used.
			for (Map.Entry<String, String> entry : itemHashMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				Log.i("record", "key="+key+"  ,value="+value);
			}
		}
		
		//获取的bitmap必须在主线程中应用,否则就会抛异常"Only the original thread that created a view hierarchy can touch its views. "
		//卡片已离开(getActivity()为null)时不再显示
		if(getActivity()==null) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a total of at least 80 counts as right. For example, 80.0 takes the right
				// branch and 79.9 takes the wrong one; both branches take their colours from
				// c7_config.
				if(zongfen>=80f){
					//调整表格背景颜色
					GradientDrawable tableBg=new GradientDrawable();
					tableBg.setColor(Color.parseColor(c7_config.getYesViewColor()));
					tableBg.setStroke(1, Color.parseColor(c7_config.getYesViewEdgeColor()));
					tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
					rl_table.setBackgroundDrawable(tableBg);
					
					iv_head_speak.setImageBitmap(bitmapYesBigHeadIcon);
					tv_correct_or_not.setText("正确");
					tv_correct_or_not.setTextColor(Color.parseColor(c7_config.getYesTitleColor()));
					iv_correct_or_not.setImageBitmap(bitmapYesIcon);
					
				}else{
					//调整表格背景颜色
					GradientDrawable tableBg=new GradientDrawable();
					tableBg.setColor(Color.parseColor(c7_config.getNoViewColor()));
					tableBg.setStroke(1, Color.parseColor(c7_config.getNoViewEdgeColor()));
					tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
					rl_table.setBackgroundDrawable(tableBg);
					
					iv_head_speak.setImageBitmap(bitmapNoBigHeadIcon);
					tv_correct_or_not.setText("错误");
					tv_correct_or_not.setTextColor(Color.parseColor(c7_config.getNoTitleColor()));
					iv_correct_or_not.setImageBitmap(bitmapNoIcon);
				}
				
				// These texts and icons are shown only after a score has arrived.
				iv_head_speak.setVisibility(View.VISIBLE);
				rl_correct_or_not.setVisibility(View.VISIBLE);
				tv_src_sentence.setText(tienStr);
				tv_src_sentence.setVisibility(View.VISIBLE);
				tv_cn.setText(yiStr);
				tv_cn.setVisibility(View.VISIBLE);
				ll_answer.setVisibility(View.VISIBLE);
				iv_correct.setImageBitmap(bitmapCorrectIcon);
				iv_correct.setVisibility(View.VISIBLE);
				
				//让那个next开启
				tv_next.setEnabled(true);
				setNextBg();
				
				//清除hint
				tv_hint.setText("");
				tv_hint.setHint("");
			}
		});
	}
	
	
	/**
	 * Messages from the shell activity are ignored by this card.
	 */
	@Override
	public void ShellMsg(HashMap<String, Object> info) {
	}

	@Override
	public void onClick(View v) {
		// iv_sound is the only view this handler acts on; any other id falls into the default case
		// and does nothing.
		switch (v.getId()) {
		case R.id.iv_sound:
			playSentence();
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 播放句子
	 */
	private void playSentence() {
		// The clip range is loaded again before each play. The icon stays disabled until PlayStop
		// or PlayPause enables it again.
		resetPlayer();
		((ShellBasicClass)getActivity()).LongPlay_play(); // 主工程播放音频
		iv_sound.setEnabled(false);//不可以点击 
	}
	
	/**
	 * 重置播放器
	 */
	private void resetPlayer() {
		// Before initData has run, ypStr and ypedStr are null, so this returns without touching
		// the player.
		if(ypStr==null||ypStr.length()==0||ypedStr==null||ypedStr.length()==0){
			return;
		}
		int ypLong=(int) (TimeUtils.getsyMiliSecond(ypStr)/1000);
		int ypedLong=(int) (TimeUtils.getsyMiliSecond(ypedStr)/1000);
		int nowUid=((ShellBasicClass)getActivity()).NowUid;

		((ShellBasicClass)getActivity()).longPlayFile("abb/"+nowUid+"/"+nowUid+"/"+nowUid+".mp3", false,ypLong, ypedLong);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume prepares the clip again once the texts exist; on the first resume
		// they are normally still null.
		resetPlayer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any exception from the pause, including one thrown when getActivity() is null, is
		// dropped so that onPause still completes.
		try {
			((ShellBasicClass) getActivity()).LongPlay_pause();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void PlayStart() {// 音频播放开始之后回调，当前消息是在子线程发送的
		super.PlayStart();
		// The Play callbacks come from a worker thread, so each one moves its view change onto the
		// UI thread and skips the change when the card has no activity.
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iv_sound.setEnabled(false);//不可以点击 
				}
			});
		}
	}

	@Override
	public void PlayStop() {// 音频播放完毕之后回调，当前消息是在子线程发送的
		super.PlayStop();
		
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// PlayStop checks iv_sound for null, since a stop can arrive before initView
					// has created it.
					if(iv_sound!=null){
						iv_sound.setEnabled(true);//可以点击
					}
				}
			});
		}
		
	}

	@Override
	public void PlayPause() {// 音频播放暂停时回调，当前消息是在子线程发送的
		super.PlayPause();
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iv_sound.setEnabled(true);//可以点击 
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lock is on the class, not the instance, and matches the lock taken in onPostExecute.
		synchronized (c7_mod.class) {
			isUIDestroyed = true;
		}
	}
	
	/**
	 * Decoding runs in doInBackground, off the main thread. onPostExecute runs on the main thread,
	 * which is why it can build the views.
	 */
	class LocalIconAsyncTask extends AsyncTask<String, Void, List<Bitmap>>{

		@Override
		protected List<Bitmap> doInBackground(String... params) {
			// The list is built in the same index order as the execute arguments, with 300 and 300
			// passed to ImageLoader as the size arguments for each icon.
			List<Bitmap> bitmapList=new ArrayList<Bitmap>();
			
			//trumpetIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[0],300,300));
			
			//recordingIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[1],300,300));
			
			//YesIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[2],300,300));
			
			//NoIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[3],300,300));
			
			//YesBigHeadIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[4],300,300));
			
			//NoBigHeadIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[5],300,300));
			
			//CorrectIcon
			bitmapList.add(ImageLoader.getBitmapFromLocal(params[6],300,300));
			
			return bitmapList;
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {
			super.onPostExecute(result);
			synchronized (c7_mod.class) {
				// Stops if the fragment was destroyed, or has no view, while decoding ran, or if no
				// c7.set was parsed: the views take their colours from it.
				if(isUIDestroyed||getView()==null||c7_config==null){
					return;
				}
				//小喇叭图标
				bitmapTrumpetIcon =result.get(0);
				//"录音"三个字的图标
				bitmapRecordingIcon=result.get(1);
				//回答正确的图标 "√"
				bitmapYesIcon=result.get(2);
				//回答错误的图标"×"
				bitmapNoIcon=result.get(3);
				//回答正确的大图标,"似乎在于你加油!"
				bitmapYesBigHeadIcon=result.get(4);
				//回答错误的大图标
				bitmapNoBigHeadIcon=result.get(5);
				//correct的icon "命"
				bitmapCorrectIcon=result.get(6);
				
				// initView must run before initData, because initData writes into tv_title and
				// tv_en_hint and wires ll_record, all of which initView creates.
				initView();
				initData();
			}
		}
		
	}
	
}
