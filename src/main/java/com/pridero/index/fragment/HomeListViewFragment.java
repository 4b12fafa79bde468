/*
 * Shows one course set's page: a horizontal row of tab labels over a list, both built from the set
 * file /taocan/<tao_id>/set, read from the SD card or else from assets. initdataSource parses that
 * file into a HomePagesBean and rebuilds the tabs and list through reLoad_UI, initData and
 * initView; when no content is read, the views are left as they are. prepareLoadView, which the
 * host calls when this page is selected, starts a downfile task whose messages reach handler. The
 * handler updates progress, shows the error view, or rereads the set. Tab taps and list scrolling
 * keep each other in sync through selText and clickText, and header image changes go to the host
 * through changeindex.
 */
package com.pridero.index.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridero.global.tools.HttpRequestTool;
import com.pridero.global.tools.UIUtils;
import com.pridero.index.adapter.HomePagesListViewAdapter;
import com.pridero.index.bean.HomePagesBean;
import com.pridero.p1.R;
import com.pridero.p1.canshu;
import com.pridero.p1.downfile;
import com.pridero.p1.sdcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * Expects the arguments tao_id and index and a non-null changeindex before its view is created;
 * the host sets all three.
 */
public class HomeListViewFragment extends Fragment {
    // 页面
    private HorizontalScrollView tabScrollView;
    /**
     * Row of tab TextViews, where child i is tagged i; initView rebuilds it on each reload.
     */
    private LinearLayout id_gallery;
    private LinearLayout ll_home_content;
    /**
     * The download widgets below are driven by prepareLoadView, the restart button and handler.
     */
    private ProgressBar download_progress;
    private TextView download_text;
    private Button download_restart;
    private RelativeLayout downloading_page;
    private ImageView download_err_img;
    // 数据源
    private ArrayList<String> data;
    private HomePagesBean dataSource;
    // 适配器
    private HomePagesListViewAdapter adapter;
    private ListView home_list;
    /**
     * Set id from the arguments, used in the SD-card and asset paths and passed to downfile.
     */
    private String tao_id;
    private List<String> NowSdPath = new ArrayList<String>(); // SdCard目录

    /**
     * Currently selected tab, deselected before another tab is selected.
     */
    TextView selText;
    /**
     * True from a tab tap until the list goes idle, so onScroll does not move the selection away
     * from the tapped tab while setSelection scrolls the list.
     */
    boolean clickText = false;
    /**
     * After the first onCreateView this is false, so later view re-creations skip the index-0
     * header report.
     */
    public boolean isshow = true;
    public changeImageIndex changeindex;
    /*
        传来图片名称并修改
     */
    public interface changeImageIndex{
        public void changeindex(int i ,String imagename,String tao_id);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 声明页面
        View view = View.inflate(getActivity(), R.layout.fragment_homepage_listview, null);
        ll_home_content = (LinearLayout) view.findViewById(R.id.ll_home_content);
        tabScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollViews);
        id_gallery = (LinearLayout) view.findViewById(R.id.id_gallery);
        home_list = (ListView) view.findViewById(R.id.home_list);
        downloading_page = (RelativeLayout) view.findViewById(R.id.downloading_page);
        download_err_img = (ImageView) view.findViewById(R.id.download_neterr_img);
        download_text = (TextView) view.findViewById(R.id.download_text);
        download_restart = (Button) view.findViewById(R.id.download_restar);
        download_progress = (ProgressBar) view.findViewById(R.id.download_progress);

        // getArguments() must be non-null here, as the host ensures.
        tao_id = this.getArguments().getString("tao_id");

        sdcard sd;
        sd = new sdcard(getActivity());
        NowSdPath = sd.GetInitDir(); // 获取初始目录路径

        //初始化数据源
        initdataSource();

        //第一次加载背景图片
        if(isshow){
            // A page whose set is not on the device yet has no dataSource and reports no header
            // image here.
            if(this.getArguments().getInt("index") == 0 && dataSource != null) {
                changeindex.changeindex(this.getArguments().getInt("index"), dataSource.topArrowIcon, tao_id);
                // topBackgroundColor must be in a form Color.parseColor accepts, such as #RRGGBB,
                // or parseColor throws.
                tabScrollView.setBackgroundColor(Color.parseColor(dataSource.topBackgroundColor));
            }
            isshow = false;
        }

        // Resets the downloading page to its progress state and starts a new downfile task for
        // this set that reports to handler.
        download_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_text.setVisibility(View.VISIBLE);
                download_progress.setVisibility(View.VISIBLE);
                download_err_img.setVisibility(View.GONE);
                download_text.setTextColor(Color.parseColor("#969696"));
                download_text.setText("正在加载课程中...");
                download_progress.setMax(100);
                download_progress.setProgress(0);
                String verInfo = canshu.getVersionName();
                new downfile(getActivity(), NowSdPath, 1, 0, 0, tao_id, handler, verInfo).execute("");
            }
        });
        home_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds firstVisibleItem from the previous onScroll call; the lookup below uses it
            // plus one.
            int firstitem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Once scrolling stops, list scrolling drives the tab selection again.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        clickText = false;
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!clickText) {
                    if (selText != null) {
                        selText.setSelected(false);
                    }
                    if (dataSource != null) {
                        // listmap maps a list position to a tab index. For example, a previous
                        // firstVisibleItem of 4 looks up position 5 and selects the tab at
                        // listmap.get(5).
                        int i = dataSource.listmap.get(firstitem + 1);
                        TextView tx = (TextView) id_gallery.getChildAt(i);
                        tx.setSelected(true);
                        selText = tx;
                        int left = tx.getLeft();
                        // Keeps the selected tab 200 px from the row's left edge; the scroll view
                        // clamps negative targets to 0.
                        tabScrollView.smoothScrollTo(left - 200, 0);
                    }
                }
                firstitem = firstVisibleItem;
            }
        });
        return view;
    }

    /*
        处理异步下载的进度与结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // Values below 1000 are status codes; 1000 and above carry progress as what -
                // 1000, so 1037 shows 37%.
                if (msg.what < 1000) {
                    switch (msg.what) {
                        case 22:
                            downloading_page.setVisibility(View.GONE);
                            break;
                        // On 21 the set is reread through initdataSource, and the header image is
                        // reported only if a dataSource now exists.
                        case 21:
                            initdataSource();
                            downloading_page.setVisibility(View.GONE);
                            if (dataSource != null) {
                                changeindex.changeindex(HomeListViewFragment.this.getArguments().getInt("index"), dataSource.topArrowIcon, tao_id);
                                tabScrollView.setBackgroundColor(Color.parseColor(dataSource.topBackgroundColor));
                            }
                            break;
                        case -11:
                            // On -11 the content is hidden and the error image shown only when the
                            // set is neither on the SD card nor reported by
                            // HttpRequestTool.isExistfile.
                            String file = canshu.CheckFilePath("/taocan/" + tao_id + "/set", NowSdPath);
                            boolean b = HttpRequestTool.isExistfile(tao_id);
                            if (file.equals("") && !b) {
                                ll_home_content.setVisibility(View.GONE);
                                downloading_page.setVisibility(View.VISIBLE);
                                download_text.setVisibility(View.GONE);
                                download_progress.setVisibility(View.GONE);
                                download_err_img.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else {
                    String file = canshu.CheckFilePath("/taocan/" + tao_id + "/set", NowSdPath);
                    boolean b = HttpRequestTool.isExistfile(tao_id);
                    if (file.equals("") && !b) {
                        // While the set is missing, the first progress message only reveals the
                        // downloading page; later ones update the bar and the text.
                        if (downloading_page.getVisibility() != View.VISIBLE) {
                            ll_home_content.setVisibility(View.GONE);
                            downloading_page.setVisibility(View.VISIBLE);
                            download_progress.setVisibility(View.VISIBLE);
                        } else {
                            download_progress.setProgress(msg.what - 1000);
                            download_text.setText("正在加载课程：" + (msg.what - 1000) + "%");
                        }
                    }
                }
            }
        }
    };

    /*
        重新加载视图
     */
    private void reLoad_UI(String setStr) {
        // Parses setStr and rebuilds the tab row and list. The adapter is created once; later
        // reloads swap its dataSource, notify it and set it on the list again.
        ll_home_content.setVisibility(View.VISIBLE);
        dataSource = new HomePagesBean(setStr);
        initData(dataSource.packageID);
        initView();
        if (adapter == null) {
            adapter = new HomePagesListViewAdapter(getActivity(), dataSource, tao_id);
            home_list.setAdapter(adapter);
        } else {
            adapter.dataSource = dataSource;
            adapter.notifyDataSetChanged();
            home_list.setAdapter(adapter);
        }
    }

    /*
        加载视图的准备
     */
    public void prepareLoadView(int i) {
        // Resets the download text and progress first, so a download started here shows 0% until
        // handler reports progress.
        download_text.setTextColor(Color.parseColor("#969696"));
        download_text.setText("正在加载课程中...");
        download_progress.setMax(100);
        download_progress.setProgress(0);
        // Records this set through canshu.Write_Taocan_tagFile each time the page is selected.
        canshu.Write_Taocan_tagFile(tao_id, NowSdPath);
        String verInfo = canshu.getVersionName();

        // When the set is already loaded, reports its header image to the host right away rather
        // than waiting for a download message.
        if (dataSource != null) {
            changeindex.changeindex(this.getArguments().getInt("index") ,  dataSource.topArrowIcon,tao_id);
            tabScrollView.setBackgroundColor(Color.parseColor(dataSource.topBackgroundColor));
        }

        // 检测SdCard 是否存在
        String wr_sd = canshu.GetWriteSdCard(NowSdPath, 10);
        // Depending on GetWriteSdCard's result, either starts downfile for this set with handler
        // as its receiver or shows canshu's disk error dialog.
        if (wr_sd != "") {
            new downfile(getActivity(), NowSdPath, 1, 0, 0, tao_id, handler, verInfo).execute("");
        } else {
            canshu.ShowDlg_DiskERR();
        }
    }

    /*
        给Header赋值
     */
    private void initData(ArrayList<String> packageid) {
        // Copies the ids element by element into a new list; an empty list gives no tabs.
        data = new ArrayList<String>();
        for (int i = 0; i < packageid.size(); i++) {
            data.add(packageid.get(i));
        }
    }

    /*
        加载数据源
     */
    private boolean if_Load_from_assets;

    /**
     * Loads the set from the SD card, falling back to assets. if_Load_from_assets records which
     * source was used. Empty content leaves the views and dataSource unchanged.
     */
    public void initdataSource() {
        // Content also stays empty when reading throws, because the exception is only printed.
        String setStr = "";
        String file = canshu.CheckFilePath("/taocan/" + tao_id + "/set", NowSdPath);
        if (file.equals("")) {
            // 从assets文件加载
            if_Load_from_assets = true;
            InputStream in;
            try {
                in = getContext().getResources().getAssets().open("taocan/" + tao_id + "/set");
                // The buffer is sized from available() and filled by a single read().
                int len = in.available();
                Log.d("url:", "len is:" + len);
                byte[] buffer = new byte[len];
                in.read(buffer);
                setStr = EncodingUtils.getString(buffer, HTTP.UTF_8);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else { // set已经下载过
            if_Load_from_assets = false;
            Log.d("url:", "Get 文件--ok!!");
            try {
                File f = new File(file);
                FileInputStream in = new FileInputStream(f);
                int len = in.available();
                Log.d("url:", "len is:" + len);
                byte[] buffer = new byte[len];
                in.read(buffer);
                setStr = EncodingUtils.getString(buffer, HTTP.UTF_8);
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only non-empty content hides the downloading page and rebuilds the views.
        if (!setStr.equals("")) {
            downloading_page.setVisibility(View.GONE);
            reLoad_UI(setStr);
        }
    }

    /*
        加载布局
     */
    private void initView() {
        // Clears the old tabs first, because reLoad_UI may run again after a download.
        id_gallery.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView tab = new TextView(getActivity());
            // The tag is the tab index that the click handler maps through scrollviewmap.
            tab.setTag(i);
            tab.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = UIUtils.dp2px(3);
            params.leftMargin = UIUtils.dp2px(3);
            tab.setPadding(UIUtils.dp2px(4), UIUtils.dp2px(2), UIUtils.dp2px(4), UIUtils.dp2px(2));
            tab.setLayoutParams(params);
            tab.setTextColor(Color.parseColor("#ffffff"));
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setBackgroundResource(R.drawable.homepage_tab_bg);
            tab.setText(data.get(i));
            id_gallery.addView(tab);

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selText != null) {
                        selText.setSelected(false);
                    }
                    // Set before setSelection so the scroll events it causes leave this tab
                    // selected.
                    clickText = true;
                    v.setSelected(true);
                    selText = (TextView) v;
                    int tag = (int) v.getTag();
                    // scrollviewmap maps a tab index to the list position that setSelection jumps
                    // to.
                    int position = dataSource.scrollviewmap.get(tag);
                    home_list.setSelection(position);
                }
            });

        }
        // Same natural-width check as the host's header strip: a row wider than the screen stays
        // left-aligned for scrolling, and a narrower row is centered.
        final int w = View.MeasureSpec.UNSPECIFIED;
        final int h = View.MeasureSpec.UNSPECIFIED;
        id_gallery.measure(w, h);
        int width = id_gallery.getMeasuredWidth();
        // 判断控件的宽和屏幕的宽
        if (width > UIUtils.getScreenW()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            id_gallery.setLayoutParams(params);
            id_gallery.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            id_gallery.setLayoutParams(params);
            id_gallery.setOrientation(LinearLayout.HORIZONTAL);
        }
    }
}
