/*
 * Home screen of the app: a content frame with a Home tab and a Me tab. onCreate sets up a
 * full-screen window, picks the storage root, starts downfile with this activity's handler and
 * shows the home tab. Handler messages 21 and 22 start an audit request; 21 also replaces the
 * content with a fresh HomeFragment. The Me tab opens the login or settings activity instead of a
 * fragment, and any returning result selects Home again. When the audit reply's status is not 1,
 * the activity opens DirLoad with a course id read from an asset and finishes itself.
 */
package com.pridero.index.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridero.global.projectInfo.ProjectInfo;
import com.pridero.global.tools.ChengjiManager;
import com.pridero.global.tools.HttpRequestTool;
import com.pridero.global.tools.MyAsyncTasks;
import com.pridero.global.tools.UIUtils;
import com.pridero.index.fragment.HomeFragment;
import com.pridero.index.fragment.MeFragment;
import com.pridero.p1.DirLoad;
import com.pridero.p1.Login;
import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.canshu;
import com.pridero.p1.downfile;
import com.pridero.p1.sdcard;
import com.pridero.p1.setting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagesActivity extends FragmentActivity {

    private LinearLayout ll_home;
    private LinearLayout ll_me;

    private TextView tvHome;
    private TextView tvMe;
    private ImageView ivHome;
    private ImageView ivMe;
    private FrameLayout content;

    /**
     * ft is shared: setSelect begins it and hideFragment adds hide operations to it, so
     * hideFragment must run only after beginTransaction.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Created lazily by setSelect, or swapped for a new instance by handler message 21.
     */
    private HomeFragment homeFragment;
    private MeFragment meFragment;

    /**
     * Candidate storage directories from sdcard.GetInitDir, passed to the canshu file helpers and
     * to downfile.
     */
    private List<String> NowSdPath = new ArrayList<String>();
    private String verInfo = "";

    String userID = "";

    /**
     * Request codes for the login and settings activities. onActivityResult does not check them
     * and always returns to the home tab.
     */
    protected int WIN_NO_login=12;
    protected int WIN_NO_setting=15;

    //====== 网页通讯的一些使用变量 =======
    private static final int msg_shenhe=0;
    /**
     * Static, so they are shared across task instances. preTask writes both, doingTask sends
     * postParams, and parseInfo branches on postStyle.
     */
    private static int postStyle;
    private static List<NameValuePair> postParams;

    /**
     * Passed to downfile in onCreate. Message 21 runs the audit check and swaps in a new
     * HomeFragment; message 22 only runs the audit check.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 21:
                        check_auditState();
                        // replace removes whatever fragment is in the frame.
                        // commitAllowingStateLoss lets a message that arrives after the state is
                        // saved still commit without throwing.
                        homeFragment = new HomeFragment();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homepage_content, homeFragment);
                        ft.commitAllowingStateLoss();
                        break;

                    case 22:
                        check_auditState();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持唤醒状态
        setContentView(R.layout.activity_homepages);

        // On API 19 and up the working folder sits under Android/data/<package>. Older devices use
        // /pridero. Path_Main is set before the storage helpers below run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getExternalCacheDirs().toString();
            // Path_Main is set here so the sdcard and canshu helpers below resolve paths under the
            // chosen root.
            canshu.Path_Main = "/Android/data/"+getPackageName();
        }else {
            canshu.Path_Main = "/pridero";
        }
        // Runs only after Path_Main is set for this API level.
        NowSdPath= new sdcard(HomePagesActivity.this).GetInitDir();

        verInfo = canshu.getVersionName();

        // Starts the download task only when canshu finds a writable path; otherwise the disk
        // error dialog is shown.
        if ( canshu.GetWriteSdCard(NowSdPath,10) !="") {
            new downfile(HomePagesActivity.this,NowSdPath,1,0,0,"", handler, verInfo).execute("");
        }else{
            // 未能获取到写缓存路径！
            canshu.ShowDlg_DiskERR();
        }
        Check_nomedia();

        content = (FrameLayout) findViewById(R.id.homepage_content);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        tvHome = (TextView) findViewById(R.id.tv_home);
        ivMe = (ImageView) findViewById(R.id.iv_me);
        tvMe = (TextView) findViewById(R.id.tv_me);
        ll_me = (LinearLayout) findViewById(R.id.ll_me);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);

        ll_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelect(0);
            }
        });
        ll_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelect(1);
            }
        });

        // Initial selection adds the HomeFragment and highlights the Home tab.
        setSelect(0);

        // isshow is fixed false, so the test field and button are hidden and the OpenDirWin test
        // listener is never attached.
        boolean isshow=false;
        final EditText test_edittext=(EditText)findViewById(R.id.ttt);
        final Button test_btn=(Button)findViewById(R.id.bbb);

        if (isshow) {
            test_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String t = test_edittext.getText().toString();
                    OpenDirWin(t);
                }
            });
        }else{
            test_edittext.setVisibility(View.GONE);
            test_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Each call resets a fresh Configuration to defaults and applies it, so resources load with
     * default settings such as font scale instead of the user's system values.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * Each call starts a new transaction in ft, hides both fragments, resets the tab looks and
     * commits at the end. Tab 1 launches an activity and shows no fragment, so both stay hidden
     * until onActivityResult selects home again.
     */
    private void setSelect(int i) {
        // Fetched again on every call, and a new transaction replaces the one in ft.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        hideFragment();
        reSetTab();
        switch (i) {
            case 0:// 首页
                // Created and added only once; later calls just show the existing instance.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.homepage_content, homeFragment);
                }
                ivHome.setImageResource(R.drawable.course);
                tvHome.setTextColor(getResources().getColor(R.color.back_color));
                ft.show(homeFragment);
                break;
            case 1:// 我的
                // The Me tab shows no fragment. Depending on the stored user id it opens the login
                // activity or the settings activity.
                userID = ProjectInfo.getUserId();
                if (userID == ""){
                    isLoginCallBack(userID);
                }else{
                    isSettingCallBack(userID);
                }
                break;
        }
        // For tab 1 this commit contains only the hides, leaving the frame empty until a result
        // comes back.
        ft.commit();
    }

    // 清除掉所有的选中状态。
    private void reSetTab() {
        // Puts both tabs in the unselected look; setSelect then highlights the chosen tab.
        ivHome.setImageResource(R.drawable.course_n);
        ivMe.setImageResource(R.drawable.me_n);
        tvHome.setTextColor(getResources().getColor(R.color.count_color));
        tvMe.setTextColor(getResources().getColor(R.color.count_color));
    }

    // 隐藏所有fragment
    private void hideFragment() {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (meFragment != null) {
            ft.hide(meFragment);
        }
    }

    /**
     * A .nomedia file tells the Android media scanner to skip the folder. One is written to the
     * writable directory when CheckFilePath does not find it.
     */
    private void Check_nomedia() {

        if (canshu.CheckFilePath("/.nomedia", NowSdPath) == ""){
            String dirStr = canshu.GetWriteSdCard(NowSdPath,1);
            // 在主目录下建立nomedia文件
            canshu.writeStrToFile("nomedia",dirStr+"/.nomedia");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows a confirmation dialog instead of leaving directly.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            // 设置对话框标题
            isExit.setTitle("退出学习");
            // 设置对话框消息
            isExit.setMessage("您确定要退出学习吗？");
            // 添加选择按钮并注册监听
            isExit.setButton("是的", listener);
            isExit.setButton2("不退出", listener);
            // 显示对话框
            isExit.show();
        }
        // Super is not called, so the default back handling does not run; the dialog's positive
        // button is the only way out from this key.
        return false;
    }

    /** 监听对话框里面的button点击事件 */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which)
            {
                case AlertDialog.BUTTON_POSITIVE:// "是的"按钮退出程序
                    // finish runs before the post, and the process is killed only in the
                    // callbacks, after the post ends.
                    finish();
                    ChengjiManager.postChengji(new ChengjiManager.scoreCallBack() {
                        @Override
                        public void successCallback(String success) {
                            android.os.Process.killProcess(app.myPid);
                            System.exit(0);
                        }
                        @Override
                        public void failureCallback(String failure) {
                            finish();
                            android.os.Process.killProcess(app.myPid);
                            System.exit(0);
                        }
                    });
                    break;

                case AlertDialog.BUTTON_NEGATIVE:// "不退出"按钮返回程序
                    break;
                default:
                    break;
            }
        }
    };

    // 到设置窗口
    protected void isSettingCallBack(String userID) {
        Intent intent = new Intent();
        intent.setClass(HomePagesActivity.this, setting.class);
        if (userID != "") {
            intent.putExtra("user", canshu.getStrFromFile(NowSdPath,"/tu_err"));
            intent.putExtra("userid", userID);
        }
        startActivityForResult(intent,WIN_NO_setting);
        overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
    }

    //到登录窗口
    protected void isLoginCallBack(String userID) {
        if (userID == "") {
            Intent intent = new Intent();
            intent.setClass(HomePagesActivity.this, Login.class);
            intent.putExtra("outTradeNo", "");
            intent.putExtra("urltype", "0");
            intent.putExtra("userid",userID);
            startActivityForResult(intent,WIN_NO_login);
            overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
        }
        else{
            isSettingCallBack(userID);
        }
    }

    /**
     * Opens DirLoad with the course id and version, using request code 11; its result also brings
     * the user back to the home tab.
     */
    public void OpenDirWin(String cid){
        Intent intent =new Intent();
        intent.putExtra("Cid", cid);
        intent.putExtra("verInfo", verInfo);
        intent.setClass(HomePagesActivity.this,DirLoad.class);
        startActivityForResult(intent,11);

        overridePendingTransition(R.anim.infromright,R.anim. outtoleft);
    }

    /**
     * Any returning activity re-selects Home. This is what shows the HomeFragment again after the
     * Me tab left the frame empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setSelect(0);

    }

    ////////////////////////////////////////////////////////////////////////
    ////分割 0 -> 审核的post请求部分
    ////////////////////////////////////////////////////////////////////
    private void check_auditState(){
        new AuditStateAsyncTask().execute();
    }

    class AuditStateAsyncTask extends MyAsyncTasks{
        @Override
        public void preTask() {
            postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("package", HomePagesActivity.this.getPackageName()));
            postParams.add(new BasicNameValuePair("qu", canshu.getChannelCode(HomePagesActivity.this,false)));
            postParams.add(new BasicNameValuePair("ver", verInfo));
            // Tells parseInfo to treat the reply as an audit reply.
            postStyle =msg_shenhe;
        }

        @Override
        public String doingTask() {
            try {
                // Waits one second before sending the request.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stays "" when the status is not 200 and becomes null on a network exception.
            // parseInfo skips null, and new JSONObject("") throws a JSONException that is caught,
            // so neither case changes the screen.
            String result = "";
            HttpPost httpPost = new HttpPost("http://cp.app-server.example/App_down/getappapi");
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (ClientProtocolException e) {
                result = null;
                e.printStackTrace();
            } catch (IOException e) {
                result=null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void postTask(String result) {
            // Hands the raw reply, which may be null or empty, to parseInfo.
            parseInfo(result);
        }
    }

    private void parseInfo(String strInfo) {
        switch (postStyle) {
            case msg_shenhe:
                if (strInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strInfo);
                        String tmpStr = jsonObject.getString("status");
                        // For example, {"status":"0"} opens DirLoad and closes this screen, while
                        // {"status":"1"} leaves the home screen as it is.
                        if (Integer.parseInt(tmpStr) != 1) {

                            // Asset JSON that maps package names to course ids. When this package
                            // has no key, getString throws and the catch keeps the user on the
                            // home screen.
                            String cidString = HttpRequestTool.readFromAsset("home/db.tmp/audit_ID");
                            try {
                                String packageName = UIUtils.getContext().getPackageName();
                                JSONObject object = new JSONObject(cidString);
                                String cid = object.getString(packageName);
                                OpenDirWin(cid);
                                // Finishing right after opening DirLoad leaves DirLoad as the
                                // visible screen.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
