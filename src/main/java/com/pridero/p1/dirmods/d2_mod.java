/*
 * Shows a lesson directory screen. When the base class calls LoadDataOK, it builds one list item
 * per Dir_p.DirArray entry, with progress taken from the matching CJ_array entry. It then reads a
 * JSON config from a version-specific "set" folder, or a fallback folder, and loads five icon
 * bitmaps on a background thread. The views and the CNNDirAdapter are created only once those
 * bitmaps arrive, with initView before initData. Later base-class callbacks (setUnitDownIcon,
 * UI_Reload, ReSize) update the same mData list in place or resize its container, and item clicks
 * either start the pay check or open the lesson page.
 */
package com.pridero.p1.dirmods;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.canshu;
import com.pridero.p1.chengji;
import com.pridero.p1.loadDirP;
import com.pridero.zcw.adapter.CNNDirAdapter;
import com.pridero.zcw.domain.NewConceptSelfLearnItemBean;
import com.pridero.zcw.domain.d2_config;
import com.pridero.zcw.utils.Constants;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class d2_mod extends DirBasicClass implements CNNDirAdapter.OnCNNItemClickListener {

    private CNNDirAdapter cnnDirAdapter;
    private FrameLayout fl_zlv_container;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private ImageView iv_back;
    private RecyclerView rv_news_list;
    private ImageView iv_logo;
    public Bitmap backBitmap;
    public Bitmap cnnLogoBitmap;
    public Bitmap downloadBitmap;
    public Bitmap vipBitmap;
    private Bitmap noVipBitmap;
    private int screenHeight;
    private int screenWidth;
    private d2_config d2_config;
    /**
     * The same list instance is handed to the adapter, so in-place edits show after
     * notifyDataSetChanged. Its positions must follow Dir_p.DirArray, because fillMData(true)
     * pairs the two lists by index.
     */
    private List<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> mData = new ArrayList<>();

    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the full display size in pixels; ReSize computes the list height from screenHeight.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    @Override
    protected void LoadDataOK() {
        super.LoadDataOK();
        setContentView(R.layout.d2_activity);
        getScreenSize();
        // Down_Bar is an inherited field; it must be set here so ReSize can measure it.
        Down_Bar = (RelativeLayout)findViewById(R.id.rl_download_bar);
        rl_title = (RelativeLayout)findViewById(R.id.rl_title);
        fl_zlv_container = (FrameLayout)findViewById(R.id.fl_zlv_container);
        if(initListener != null) {

            initListener.initFinish();
        }
        // Index 0 of NowClass is used as the folder id in the config path; initData uses index 1
        // as the title text.
        String cid = NowClass.get(0);
        // The class-wide lock is shared with UI_Reload and onWindowFocusChanged. The first fill
        // therefore cannot interleave with a refill or a status check.
        synchronized (d2_mod.class) {
            fillMData(false);
            CheckUnitVipStatus();
        }
        String Version = Constants.getVersionName(getApplicationContext());
        // For cid "A" and version name "V", the config is looked up as "/A/mod/set_V/d2.set".
        String path = "/" + cid + "/mod/set_" + Version + "/";
        String setPath = canshu.CheckFilePath(path + "d2.set", NowSdPath);
        // An empty result means no version-specific file was found. Reassigning path makes the
        // icon files below resolve from the same fallback folder as the config.
        if (TextUtils.isEmpty(setPath)) {
            path = "/" + cid + "/mod/set/";
            setPath = canshu.CheckFilePath(path + "d2.set", NowSdPath);
        }
        String setJson = FileUtils.getStringByPath(setPath);
        Gson gson = new Gson();
        d2_config = gson.fromJson(setJson, d2_config.class);

        // Each icon name from the config is resolved under the folder that held d2.set.
        String noVip = d2_config.getNoVip();
        String noVipPath = canshu.CheckFilePath(path + noVip, NowSdPath);
        String vip = d2_config.getVip();
        String vipPath = canshu.CheckFilePath(path + vip, NowSdPath);

        //下载图标
        String downloadIcon = d2_config.getDownloadIcon();
        String downloadPath = canshu.CheckFilePath(path + downloadIcon, NowSdPath);
        //返回图标
        String backIcon = d2_config.getBackIcon();
        String backPath = canshu.CheckFilePath(path + backIcon, NowSdPath);
        //logo
        String logo_CNNIcon = d2_config.getLogo_CNNIcon();
        String logo_CNNPath = canshu.CheckFilePath(path + logo_CNNIcon, NowSdPath);

        // The argument order is fixed: 0 noVip, 1 back, 2 logo, 3 vip, 4 download. doInBackground
        // and onPostExecute read these indexes, so all three places must change together.
        new LocalIconAsyncTask().execute(noVipPath, backPath,logo_CNNPath, vipPath,downloadPath);
    }
    /**
     * With isUpdate false, it creates and appends one item per DirArray entry. With true, it
     * rewrites mData.get(i) in place, which needs mData to be at least as long as DirArray.
     * Progress is the cj_u_INFO value for the lesson, or 0 when none matches. A null or empty
     * DirArray leaves mData untouched.
     */
    private void fillMData(boolean isUpdate) {
        if(Dir_p.DirArray == null || Dir_p.DirArray.size() == 0) {
            return;
        }
        for(int i = 0; i < Dir_p.DirArray.size(); i ++) {
            loadDirP.Dinfo dinfo = Dir_p.DirArray.get(i);
            NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean data;
            if(isUpdate) {
                data = mData.get(i);
            } else {
                data = new NewConceptSelfLearnItemBean().new NewConceptSelfLearnItemItemBean();
            }
            String kid = dinfo.kid;
            chengji.cj_u_INFO cjInfo = getcj_u_INFOByKid(kid);
            data.setLessonId(kid);
            data.setLessonTitle(dinfo.ktitle);
            data.setLessonSequence(dinfo.kstime);
            data.setPercentFinish(cjInfo == null ? 0 : cjInfo.value);
            if(isUpdate == false) {
                mData.add(data);
            }
        }
    }
    /**
     * Linear search comparing kid with each uid turned into a string; the first match is returned,
     * null if none. For example, kid "7" matches uid 7.
     */
    private chengji.cj_u_INFO getcj_u_INFOByKid(String kid) {
        Iterator<chengji.cj_u_INFO> it = CJ_array.iterator();
        chengji.cj_u_INFO cjInfo;
        while(it.hasNext()) {
            cjInfo = it.next();
            if(kid.equals(String.valueOf(cjInfo.uid))) {
                return cjInfo;
            }
        }
        return null;
    }
    @Override
    protected void setUnitDownIcon(int uid, int style, boolean refresh) {
        super.setUnitDownIcon(uid, style, refresh);
        updateVipInfo(uid, style);
        if(refresh) {
            UI_Reload();
        }
    }
    /**
     * Finds the first item whose lessonId equals unit as a string. A VIP state goes to iconVip and
     * a download state to iconDown; any other state is ignored. Before LoadDataOK fills mData,
     * this returns at once.
     */
    private void updateVipInfo(int unit, int state) {
        if(mData.size() == 0) {
            return;
        }
        Iterator<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> it = mData.iterator();
        while(it.hasNext()) {
            NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean item = it.next();
            if(String.valueOf(unit).equals(item.getLessonId())) {
                if(state == DirBasicClass.icon_NOVIP || state == DirBasicClass.icon_VIP) {
                    item.setIconVip(state);
                }
                if(state == DirBasicClass.icon_DOWN || state == DirBasicClass.icon_NODOWN) {
                    item.setIconDown(state);
                }
                return;
            }
        }

    }
    @Override
    protected void UI_Reload() {
        super.UI_Reload();
        synchronized (d2_mod.class) {
            fillMData(true);
        }
        if(cnnDirAdapter != null) {
            cnnDirAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        synchronized(d2_mod.class){
            if(hasFocus) {
                CheckUnitVipStatus();
            }
        }
    }

    /**
     * The status-bar spacer gets the status bar height only on KitKat and later, and 0 below.
     * Below it sit a 44dp title, a 25x50dp back button and a 60x30dp logo set 13dp from the right.
     * The list view is created in code and placed into fl_zlv_container. It must run before
     * initData, which uses rv_news_list, tv_title and iv_back.
     */
    private void initView() {
        int statusBarHeight = canshu.getStatusBarHeight(this);
        RelativeLayout rl_status_bar = (RelativeLayout)findViewById(R.id.rl_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is passed through dip2px, so it is treated as a dp value;
            // ReSize does the same.
            RelativeLayout.LayoutParams statBarLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, canshu.dip2px(this, statusBarHeight));
            rl_status_bar.setLayoutParams(statBarLp);
        } else {
            RelativeLayout.LayoutParams statBarLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            rl_status_bar.setLayoutParams(statBarLp);
        }
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, canshu.dip2px(this, 44));
        titleLp.addRule(RelativeLayout.BELOW, R.id.rl_status_bar);
        rl_title.setLayoutParams(titleLp);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(canshu.dip2px(this, 25), canshu.dip2px(this, 50));
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_back.setLayoutParams(backLp);
        iv_back.setPadding(canshu.dip2px(this, 5), canshu.dip2px(this, 5), canshu.dip2px(this, 5), canshu.dip2px(this, 5));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_news_list = new RecyclerView(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_news_list.setLayoutManager(linearLayoutManager);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(canshu.dip2px(this, 60), canshu.dip2px(this, 30));
        logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoLp.addRule(RelativeLayout.CENTER_VERTICAL);
        logoLp.setMargins(0, 0, canshu.dip2px(this, 13), 0);
        iv_logo.setLayoutParams(logoLp);

        fl_zlv_container.addView(rv_news_list);

    }

    /**
     * Binds the loaded bitmaps and config to the adapter and title bar. Color.parseColor throws
     * IllegalArgumentException if a config color string cannot be parsed.
     */
    private void initData() {
        cnnDirAdapter = new CNNDirAdapter(this, mData);
        cnnDirAdapter.setD2_Config(d2_config);
        cnnDirAdapter.setNoVipBitmap(noVipBitmap);
        cnnDirAdapter.setVipBitmap(vipBitmap);
        cnnDirAdapter.setDownLoadBitmap(downloadBitmap);
        cnnDirAdapter.setOnCNNItemClickListener(this);
        rv_news_list.setAdapter(cnnDirAdapter);
        iv_logo.setImageBitmap(cnnLogoBitmap);
        rl_title.setBackgroundColor(Color.parseColor(d2_config.getNavBackground()));
        tv_title.setTextColor(Color.parseColor(d2_config.getNavTliteColor()));
        tv_title.setText(NowClass.get(1));
        iv_back.setImageBitmap(backBitmap);
    }

    @Override
    public void onCnnItemClick(NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean item) {
        // A VIP-locked item triggers the pay check. Any other item opens its lesson by id, where
        // Integer.parseInt throws NumberFormatException if kid is not numeric.
        if(item.getIconVip() == DirBasicClass.icon_VIP) {
            CheckPayCard3(null);
        } else {
            String kid =  item.getLessonId();
            LoadStudyPage(Integer.parseInt(kid));
        }
    }
    /**
     * Decoding runs in doInBackground off the UI thread. onPostExecute runs on the UI thread,
     * which is why the views are built there.
     */
    class LocalIconAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {

        @Override
        protected List<Bitmap> doInBackground(String... strings) {
            List<Bitmap> list = new ArrayList<>();
            list.add(ImageLoader.getBitmapFromLocal(strings[0], 400, 400));
            list.add(ImageLoader.getBitmapFromLocal(strings[1], 400, 400));
            // The logo is decoded with 400 and 200 as its size arguments; the other icons use 400
            // and 400.
            list.add(ImageLoader.getBitmapFromLocal(strings[2], 400, 200));
            list.add(ImageLoader.getBitmapFromLocal(strings[3], 400, 400));
            list.add(ImageLoader.getBitmapFromLocal(strings[4], 400, 400));
            return list;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            noVipBitmap = bitmaps.get(0);
            backBitmap = bitmaps.get(1);
            cnnLogoBitmap = bitmaps.get(2);
            vipBitmap = bitmaps.get(3);
            downloadBitmap = bitmaps.get(4);
            initView();
            initData();
        }
    }
    @Override
    protected void ReSize(boolean isShowDownBar) {
        super.ReSize(isShowDownBar);
        if (fl_zlv_container != null) {
            if(isShowDownBar) {
                // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredHeight returns each
                // view's own wanted height before layout.
                Down_Bar.measure(0, 0);
                rl_title.measure(0, 0);
                int downH = Down_Bar.getMeasuredHeight();
                int rlTitleH = rl_title.getMeasuredHeight();
                int listHeight = screenHeight - downH - rlTitleH;
                int statusBarHeight = canshu.getStatusBarHeight(this);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    listHeight = listHeight - canshu.dip2px(this, statusBarHeight);
                }
                RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                mainLp.addRule(RelativeLayout.BELOW, R.id.rl_title);
                fl_zlv_container.setLayoutParams(mainLp);
                fl_zlv_container.requestLayout();
            } else {
                Down_Bar.measure(0, 0);
                rl_title.measure(0, 0);
                // Fixing downH at 0 keeps the hidden down bar from shrinking the list.
                int downH = 0;
                int rlTitleH = rl_title.getMeasuredHeight();
                int listHeight = screenHeight + downH - rlTitleH;
                int statusBarHeight = canshu.getStatusBarHeight(this);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    listHeight = listHeight - canshu.dip2px(this, statusBarHeight);
                }
                RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                mainLp.addRule(RelativeLayout.BELOW, R.id.rl_title);
                fl_zlv_container.setLayoutParams(mainLp);
                fl_zlv_container.requestLayout();
            }
        }
    }
}
