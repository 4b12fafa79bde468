/*
 * Home activity that loads one home fragment into fl_main, with the class chosen by appTag and
 * created by reflection, and passes it the version string under "verInfo". It also overrides the
 * base class's download hook to start downfile with a handler that ignores every message.
 */
package com.pridero.index.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pridero.global.baseClass.BaseHomeCompatActivity;
import com.pridero.p1.R;
import com.pridero.p1.downfile;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.index_activity_main)
public class MainActivity extends BaseHomeCompatActivity {

    /**
     * Chooses the fragment class in loadHomePage. The value 1 loads SrcFragment, whose initView
     * casts its activity back to MainActivity.
     */
    public int appTag = 1;  // 0->qvoc, 1->src, 2->commen

    /**
     * Passed to downfile; every message falls through to the default case.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingTarLinearLayoutStyle();
    }

    @Override
    protected void downloadFile(){
        // NowSdPath and verInfo come from BaseHomeCompatActivity.
        new downfile(MainActivity.this,NowSdPath,1,0,0,"", handler, verInfo).execute("");
    }

    @Override
    protected void loadHomePage(){
        Fragment fragment = null;
        try {
            String fragmentName = null;
            switch (appTag){
                case 0:
                    fragmentName = "com.pridero.home.fragment.QVocFragment";
                    break;
                case 1:
                    fragmentName = "com.pridero.home.fragment.SrcFragment";
                    break;
                case 2:
                    fragmentName = "com.pridero.home.fragment.CommercialEnFragment";
                    break;
            }
            // newInstance needs a public no-argument constructor; any exception is caught and
            // printed.
            fragment = (Fragment) Class.forName(fragmentName).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        // SrcFragment.initdata reads this "verInfo" argument and passes it to each of its pages.
        bundle.putString("verInfo",verInfo);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_main,fragment).commit();
    }
}
