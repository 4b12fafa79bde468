/*
 * Shows one downloaded course as a zooming list of units and lessons, with a banner header and a
 * title bar that changes as the banner scrolls away. Setup starts in LoadDataOK. It builds
 * lessonList from Dir2Json and parses the d1.set JSON config. LocalIconAsyncTask then decodes
 * three icons, and only after that are initView and initData called, so the list view, adapter and
 * bitmaps stay null until then. Later status changes arrive through setUnitDownIcon and UI_Reload,
 * which update the same beans in place and refresh the adapter. Calls that fill lessonList or run
 * CheckUnitVipStatus are wrapped in a lock on d1_mod.class.
 */
package com.pridero.p1.dirmods;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.pridero.zcw.adapter.NewConceptSelfLearnAdapter;
import com.pridero.zcw.domain.NewConceptSelfLearnItemBean;
import com.pridero.zcw.domain.d1_config;
import com.pridero.zcw.ui.view.ZoomListView;
import com.pridero.zcw.utils.Constants;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the list view's refresh listener and as the adapter's scroll callback, so both
 * pull-to-refresh and banner scrolling end up in this activity.
 */
public class d1_mod extends DirBasicClass implements ZoomListView.OnRefreshingListener, NewConceptSelfLearnAdapter.OnZoomListViewScrollListener {

    private ZoomListView zlv_content;
    private NewConceptSelfLearnAdapter newConceptSelfLearnAdapter;
    private ArrayList<NewConceptSelfLearnItemBean> lessonList;
    private FrameLayout fl_zlv_container;

    private RelativeLayout rl_title;
    private TextView tv_title;
    private ImageView iv_back;

    private Bitmap bannerBitmap;
    private Bitmap croppedBitmap;
    private BitmapDrawable bitmapDrawable;
    /**
     * Both are set by LocalIconAsyncTask: bitmapTop goes to the list header and is the fallback
     * banner for the title-bar crop, and bitmapReturn is the back-arrow image.
     */
    public Bitmap bitmapTop;
    public Bitmap bitmapReturn;
    /**
     * Stays null until the icons are decoded, and is then handed to the adapter.
     */
    private Bitmap bitmapVip = null;
    /**
     * Parsed from d1.set; its background colour is used for the list and for the title bar once
     * the banner has scrolled past.
     */
    public d1_config d1_config;

    private String cid;
    private int screenWidth;
    private int screenHeight;

    /**
     * These are three tags for where the scroll sits relative to the banner: near the top, in
     * between, or past it. The values only need to differ, and tracking starts at near.
     */
    private final int title_scroll_span_near = 32;
    private final int title_scroll_span_middle = 33;
    private final int title_scroll_span_far = 34;
    private int title_scroll_span_type = title_scroll_span_near;

    /**
     * Stays empty until LoadDataOK reads it from NowClass index 1.
     */
    private String lessonTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NowClass must hold at least one entry once the base onCreate has run, or get(0) throws.
        Log.d("url:", "is:--" + NowClass.get(0));
    }

    /**
     * Must run after initView, since it uses zlv_content. The adapter is both the list's scroll
     * listener and the caller of onZoomListViewScroll, so list scrolling reaches this activity
     * through the adapter.
     */
    private void initData() {

        newConceptSelfLearnAdapter = new NewConceptSelfLearnAdapter(this, zlv_content);

        newConceptSelfLearnAdapter.setBitmapVip(bitmapVip);

        newConceptSelfLearnAdapter.setmData(lessonList);
        zlv_content.setAdapter(newConceptSelfLearnAdapter);

        newConceptSelfLearnAdapter.setOnZoomListViewScrollListener(this);
        zlv_content.setOnScrollListener(newConceptSelfLearnAdapter);
        zlv_content.setOnRefreshingListener(this);

        if (d1_config != null) {
            zlv_content.setBackgroundColor(Color.parseColor(d1_config.getBackgroundColor()));
        }
        // post queues the refresh on the UI thread's message queue, so it runs after this setup
        // call chain has returned.
        zlv_content.post(new Runnable() {
            @Override
            public void run() {
                newConceptSelfLearnAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Pixel sizes of the default display; ReSize uses screenHeight as the full available height.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds the list view in code, using the decoded banner and back bitmaps and d1_config, so it
     * can only run once LocalIconAsyncTask has finished and the config is parsed.
     */
    private void initView() {//初始化view
        zlv_content = new ZoomListView(this);
        zlv_content.init(this, bitmapTop, bitmapReturn, ZongFen, d1_config.getBackgroundColor());

        FrameLayout.LayoutParams zlv_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        zlv_content.setLayoutParams(zlv_lp);
        zlv_content.setDividerHeight(0);
        zlv_content.setSelector(getResources().getDrawable(R.drawable.transparent));
        fl_zlv_container.addView(zlv_content);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // From KITKAT on, the title bar is a full 80 dp. Below it, the status bar height is
        // subtracted from 80 before conversion, so the bar shrinks by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canshu.dip2px(this, 80));
            rl_title.setLayoutParams(titleLp);
        } else {
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canshu.dip2px(this, 80 - canshu.getStatusBarHeight(this)));
            rl_title.setLayoutParams(titleLp);
        }
        rl_title.setGravity(Gravity.CENTER_VERTICAL);
        // An empty listener still makes the bar clickable, so taps on it are consumed instead of
        // reaching the list beneath.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);


        iv_back = (ImageView) findViewById(R.id.iv_back_main);
        // Only from KITKAT is the back icon pushed down by the status bar. The extra 20 is added
        // in raw pixels, not passed through dip2px.
        int topMargin = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topMargin = canshu.dip2px(this, canshu.getStatusBarHeight(this));
        }

        RelativeLayout.LayoutParams lp_iv_back = new RelativeLayout.LayoutParams(canshu.dip2px(this, 15), canshu.dip2px(this, 25));
        lp_iv_back.setMargins(canshu.dip2px(this, 16), topMargin + 20, 0, canshu.dip2px(this, 10));

        iv_back.setLayoutParams(lp_iv_back);

        iv_back.setImageBitmap(bitmapReturn);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The background task only waits two seconds. onPostExecute then runs on the UI thread and
     * ends the list's refreshing state, and an interrupted sleep just ends the wait early.
     */
    @Override
    public void onRefreshing() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                //记得通知ZoomListView已经刷新完成，让内部处理一些状态的恢复
                zlv_content.refreshComplete();
            }
        }.execute();
    }

    /**
     * Three-zone state machine for the title bar, driven by how far the banner has scrolled.
     * Example with banner 600 and header 100: scroll 50 is near, 300 is middle and 500 is far.
     * Each branch changes views only when entering from another zone, so repeated events inside
     * one zone do no view work. A header height of 0 is ignored.
     */
    @Override
    public void onZoomListViewScroll(int scrollYDelta, int headerTitleHeight) {
        if (headerTitleHeight != 0) {
            //头部渐变.
            //滑到中间
            if (scrollYDelta > headerTitleHeight && scrollYDelta < (zlv_content.getBannerHeight() - headerTitleHeight)) {
                // Coming from near, the bar becomes visible but stays empty. Coming from far, its
                // solid background is cleared and the title and back arrow are hidden again.
                if (title_scroll_span_type == title_scroll_span_near) {
                    rl_title.setVisibility(View.VISIBLE);
                    tv_title.setText("");
                    iv_back.setVisibility(View.GONE);
                }
                if (title_scroll_span_type == title_scroll_span_far) {
                    rl_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    tv_title.setText("");
                    iv_back.setVisibility(View.GONE);
                }
                title_scroll_span_type = title_scroll_span_middle;
            }
            //滑到最上
            else if (scrollYDelta <= headerTitleHeight) {
                if (title_scroll_span_type == title_scroll_span_middle || title_scroll_span_type == title_scroll_span_far) {
                    // INVISIBLE rather than GONE, so the bar keeps its place in the layout.
                    rl_title.setVisibility(View.INVISIBLE);
                    rl_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    tv_title.setText("");
                    iv_back.setVisibility(View.GONE);
                }
                title_scroll_span_type = title_scroll_span_near;
            }
            //滑到最下
            else if (scrollYDelta >= zlv_content.getBannerHeight() - headerTitleHeight) {
                // The cropped strip is built once, on the first entry into this zone, and cached
                // in fields. The list's formatted banner is preferred, with the raw top bitmap as
                // the fallback.
                if (bannerBitmap == null) {
                    bannerBitmap = bitmapTop;
                }
                if (croppedBitmap == null) {
                    Bitmap formatedBannerBitmap = zlv_content.getFormatedBannerBitmap();
                    if (formatedBannerBitmap == null) {
                        formatedBannerBitmap = bannerBitmap;
                    }
                    croppedBitmap = createCroppedBitmap(formatedBannerBitmap, zlv_content.getBannerHeight(), headerTitleHeight);
                }
                if (bitmapDrawable == null) {
                    bitmapDrawable = new BitmapDrawable(croppedBitmap);
                }
                if (bitmapDrawable != null) {
                    // Entering from middle or near gives the bar the config background colour, the
                    // lesson title and a visible back arrow.
                    if (title_scroll_span_type == title_scroll_span_middle || title_scroll_span_type == title_scroll_span_near) {
                        rl_title.setBackgroundColor(Color.parseColor(d1_config.getBackgroundColor()));
                        tv_title.setText(lessonTitle);
                        iv_back.setVisibility(View.VISIBLE);
                    }
                }
                title_scroll_span_type = title_scroll_span_far;
            }
        }
    }

    /**
     * Takes the bottom strip of the bitmap whose share of its height matches the header's share of
     * the banner. Example: header 120, banner 480 and a 480-pixel bitmap give ratio 0.25, y 360
     * and a 120-pixel strip. bannerHeight must be above 0 and headerTitleHeight no larger than it,
     * so that y stays within the bitmap.
     */
    private Bitmap createCroppedBitmap(Bitmap bannerBitmap, int bannerHeight, int headerTitleHeight) {
        float radio = (float) headerTitleHeight / bannerHeight;
        int y = (int) (bannerBitmap.getHeight() * (1 - radio));
        int height = bannerBitmap.getHeight() - y;
        return Bitmap.createBitmap(bannerBitmap, 0, y, bannerBitmap.getWidth(), height);
    }

    @Override
    protected void LoadDataOK() {//下载完成UI
        super.LoadDataOK();
        setContentView(R.layout.d1_activity);
        fl_zlv_container = (FrameLayout) findViewById(R.id.fl_zlv_container);
        Down_Bar = (RelativeLayout) findViewById(R.id.rl_download_bar);
        getScreenSize();
        if (initListener != null) {
            initListener.initFinish();
        }
        // The list is filled and VIP status checked under the class lock that UI_Reload and
        // onWindowFocusChanged also use. The view and adapter do not exist yet, so nothing is
        // shown at this point.
        lessonList = new ArrayList<>();
        synchronized (d1_mod.class) {//锁定
            fillLessonListData(false);//要读dir文件里面的数据
            CheckUnitVipStatus();//查有没vip
        }

        // NowClass index 0 is the id used in the config path, and index 1 is the title shown in
        // the scrolled title bar.
        lessonTitle = NowClass.get(1);
        cid = NowClass.get(0);
        String versionName = Constants.getVersionName(getApplicationContext());
        // Looks for d1.set in the versioned folder first and falls back to the plain set folder.
        // setDir is kept so the icons are read from the same folder as the chosen config.
        String setDir = "/" + cid + "/mod/set_" + versionName + "/";
        String setPath = canshu.CheckFilePath(setDir + "d1.set", NowSdPath);//读d1.set
        // An empty result from CheckFilePath is treated as not found.
        if (TextUtils.isEmpty(setPath)) {
            setDir = "/" + cid + "/mod/set/";
            setPath = canshu.CheckFilePath(setDir + "d1.set", NowSdPath);//没有就读原d1.set
        }
        String str = FileUtils.getStringByPath(setPath);
        Gson gson = new Gson();
        // The icon file names below and the colours used later all come from this parsed config.
        d1_config = gson.fromJson(str, d1_config.class);//解析json


        String vipIcon = d1_config.getVipIcon();
        String topIcon = d1_config.getTopIcon();
        String recutnIcon = d1_config.getRecutnIcon();

        // Icons are looked up in the same folder the config came from.
        String vipLocalPath = canshu.CheckFilePath(setDir + vipIcon, NowSdPath);
        String topLocalPath = canshu.CheckFilePath(setDir + topIcon, NowSdPath);
        String returnLocalPath = canshu.CheckFilePath(setDir + recutnIcon, NowSdPath);

        // The views are built only when this task finishes, in its onPostExecute.
        new LocalIconAsyncTask().execute(vipLocalPath, topLocalPath, returnLocalPath);
    }

    /**
     * Decodes the three icons off the UI thread, using the size bounds passed to ImageLoader. It
     * returns them in argument order: VIP, top, return.
     */
    class LocalIconAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
        @Override
        protected List<Bitmap> doInBackground(String... params) {
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[0], 400, 400));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[1], 840, 480));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[2], 100, 200));
            return bitmapList;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            super.onPostExecute(result);
            bitmapVip = result.get(0);
            bitmapTop = result.get(1);
            bitmapReturn = result.get(2);
            // initView needs bitmapTop and bitmapReturn, and it must come before initData, which
            // uses the list view initView creates.
            initView();
            initData();
        }
    }

    /**
     * Walks the unit tree in Dir2Json. Top-level "a" holds the units, and each unit's "a" has the
     * title under "s" at index 0 and the lesson array at index 1, whose entries carry the lesson
     * id under "s". With isUpdate false it builds fresh beans and appends them to lessonList. With
     * isUpdate true it rewrites the existing beans in place, so lessonList must already hold the
     * same units and lesson counts in the same order.
     */
    private void fillLessonListData(boolean isUpdate) {//要读dir文件里面的数据
        if (Dir2Json != null) {
            try {
                JSONArray unitArray = Dir2Json.getJSONArray("a");
                for (int i = 0; i < unitArray.length(); i++) {
                    NewConceptSelfLearnItemBean newConceptSelfLearnItemBean;
                    if (isUpdate) {
                        newConceptSelfLearnItemBean = lessonList.get(i);
                    } else {
                        newConceptSelfLearnItemBean = new NewConceptSelfLearnItemBean();
                    }
                    JSONArray unitParts = unitArray.getJSONObject(i).getJSONArray("a");
                    String unitTitle = unitParts.getJSONObject(0).getString("s");
                    newConceptSelfLearnItemBean.setLessonSequence(unitTitle);//标题
                    JSONArray lessonArray = unitParts.getJSONObject(1).getJSONArray("a");//课
                    List<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> newConceptSelfLearnItemItemBeans;
                    if (isUpdate) {
                        newConceptSelfLearnItemItemBeans = newConceptSelfLearnItemBean.getLessonList();
                    } else {
                        newConceptSelfLearnItemItemBeans = new ArrayList<>();
                    }
                    for (int j = 0; j < lessonArray.length(); j++) {
                        NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean newConceptSelfLearnItemItemBean;
                        if (isUpdate) {
                            newConceptSelfLearnItemItemBean = newConceptSelfLearnItemItemBeans.get(j);
                        } else {
                            newConceptSelfLearnItemItemBean = new NewConceptSelfLearnItemBean().new NewConceptSelfLearnItemItemBean();
                        }
                        String kid = lessonArray.getJSONObject(j).getString("s");
                        // Lesson text comes from Dir_p and progress from CJ_array, both matched by
                        // this id.
                        loadDirP.Dinfo dInfo = getDinfoByKid(kid);
                        chengji.cj_u_INFO cjInfo = getcj_u_INFOByKid(kid);
                        newConceptSelfLearnItemItemBean.setLessonId(dInfo.kid);
                        String ktitle = dInfo.ktitle;
                        // ktitle needs at least three parts separated by 8@8, giving sequence,
                        // title and TitleCn; for example A8@8B8@8C gives A, B and C.
                        String[] titleParts = ktitle.split("8@8");
                        newConceptSelfLearnItemItemBean.setLessonSequence(titleParts[0]);
                        newConceptSelfLearnItemItemBean.setLessonTitle(titleParts[1]);
                        newConceptSelfLearnItemItemBean.setLessonTitleCn(titleParts[2]);
                        // Without a score record the percentage is left as it was: unset for new
                        // beans, or the previous value on update.
                        if (cjInfo != null) {
                            newConceptSelfLearnItemItemBean.setPercentFinish(cjInfo.value);
                        }
                        // In update mode the beans are already in the lists, so nothing is
                        // appended again.
                        if (!isUpdate) {
                            newConceptSelfLearnItemItemBeans.add(newConceptSelfLearnItemItemBean);
                        }
                    }
                    if (!isUpdate) {
                        newConceptSelfLearnItemBean.setLessonList(newConceptSelfLearnItemItemBeans);
                        lessonList.add(newConceptSelfLearnItemBean);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops the walk, and units added before it stay in lessonList.
                e.printStackTrace();
            }

        }
    }

    /**
     * Linear search that returns the first record whose numeric uid, written as a decimal string,
     * equals kid, or null if there is none.
     */
    private chengji.cj_u_INFO getcj_u_INFOByKid(String kid) {
        chengji.cj_u_INFO found = null;
        for (chengji.cj_u_INFO info : CJ_array) {
            if (kid.equals(String.valueOf(info.uid))) {
                found = info;
                break;
            }
        }
        return found;
    }

    /**
     * Linear search that returns the first entry whose kid equals the given string exactly, or
     * null if there is none.
     */
    private loadDirP.Dinfo getDinfoByKid(String kid) {
        loadDirP.Dinfo found = null;
        for (loadDirP.Dinfo dinfo : Dir_p.DirArray) {
            if (kid.equals(dinfo.kid)) {
                found = dinfo;
                break;
            }
        }
        return found;
    }


    /**
     * VIP status is rechecked whenever the window regains focus, under the same class lock as the
     * list fill.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        synchronized (d1_mod.class) {//锁定
            if (hasFocus) {
                CheckUnitVipStatus();
            }
        }
    }

    /**
     * After the base class handles the icon change, the matching lesson bean is updated so the
     * next adapter refresh shows it. The full reload runs only when the caller asks for it.
     */
    @Override
    protected void setUnitDownIcon(int uid, int iconStatus, boolean needRefreshUI) {
        super.setUnitDownIcon(uid, iconStatus, needRefreshUI);
        updateVipInfo(uid, iconStatus);
        if (needRefreshUI) {
            UI_Reload();
        }
    }

    /**
     * VIP and NOVIP statuses go to the VIP icon, DOWN and NODOWN to the download icon, and other
     * values change nothing. The break leaves only the inner loop, so the first matching lesson in
     * every unit is updated.
     */
    private void updateVipInfo(int kid, int iconStatus) {
        if (lessonList != null && lessonList.size() != 0) {
            for (NewConceptSelfLearnItemBean item : lessonList) {
                List<NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean> lessons = item.getLessonList();
                if (lessons != null && lessons.size() != 0) {
                    for (NewConceptSelfLearnItemBean.NewConceptSelfLearnItemItemBean itemItem : lessons) {
                        if (String.valueOf(kid).equals(itemItem.getLessonId())) {
                            if (iconStatus == DirBasicClass.icon_NOVIP || iconStatus == DirBasicClass.icon_VIP) {
                                itemItem.setIconVip(iconStatus);
                            }
                            if (iconStatus == DirBasicClass.icon_DOWN || iconStatus == DirBasicClass.icon_NODOWN) {
                                itemItem.setIconDown(iconStatus);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void UI_Reload() {
        super.UI_Reload();

        synchronized (d1_mod.class) {//锁定
            fillLessonListData(true);
        }
        if (newConceptSelfLearnAdapter != null) {
            newConceptSelfLearnAdapter.notifyDataSetChanged();
        }
        if (zlv_content != null) {
            zlv_content.updateTotalProgress(ZongFen);
        }
    }

    @Override
    protected void ReSize(boolean isShowDownBar) {
        super.ReSize(isShowDownBar);
        if (fl_zlv_container != null) {
            if (isShowDownBar) {//显示且要显示

                // measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height
                // even before it has been laid out.
                Down_Bar.measure(0, 0);
                int downH = Down_Bar.getMeasuredHeight(), containerHeight = screenHeight - downH;//主桌 = 总-下
                int statusBarHeight = canshu.getStatusBarHeight(this);//栏
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    containerHeight -= canshu.dip2px(this, statusBarHeight);//4.4后全屏了
                }
                RelativeLayout.LayoutParams mainTableLp =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                containerHeight);
                fl_zlv_container.setLayoutParams(mainTableLp);
                fl_zlv_container.requestLayout();
            } else {//半显示或关闭

                Down_Bar.measure(0, 0);
                int hh = 0;

                int containerHeight = screenHeight + hh;//主桌 = 高

                int statusBarHeight = canshu.getStatusBarHeight(this);//栏
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    containerHeight -= canshu.dip2px(this, statusBarHeight);//4.4后全屏了
                }
                RelativeLayout.LayoutParams mainTableLp =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                containerHeight);
                fl_zlv_container.setLayoutParams(mainTableLp);
                fl_zlv_container.requestLayout();
            }
        }
    }
    
}
