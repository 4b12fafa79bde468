/*
 * Hosts the listening section. A main list sits in fl_content_con and a mini-player in fl_bottom.
 * Up to two pushed pages (lesson directory, then player) are kept in fragmentStack and popped by
 * back. The activity also starts and binds MediaService. It observes play-state codes (9 switch,
 * 10 play, 11 pause, 12 stop) and progress callbacks, and forwards them to the two player
 * fragments, found by tag. Control methods pass through to the binder and return fixed defaults
 * while it is unbound. The shared lists app.mUserLesList and app.mMusicList are both indexed by
 * the service's play position.
 */
package com.pridero.zcw.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridero.global.baseClass.BaseCompatActivity;
import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.LisLesDetailItemBean;
import com.pridero.zcw.fragment.FloatPlayerFragment;
import com.pridero.zcw.fragment.LisLesDirFragment;
import com.pridero.zcw.fragment.LisLesPlayerFragment;
import com.pridero.zcw.fragment.ListeningMainFragment;
import com.pridero.zcw.service.MediaService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListeningMainCompatActivity extends BaseCompatActivity implements Observer, MediaService.OnPlayProgressCallbackListener {

    private MediaService.MyBinder mService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 是否显示标题、只能在setContentView之前才可以，否则会闪退。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A translucent status bar draws the layout under the status bar, so initView reserves a
        // spacer of that height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_listening_main);

        initView();
        initData();
    }

    private void initData() {
    }

    private FrameLayout fl_bottom;
    private ListeningMainFragment listeningMainFragment;
    private FloatPlayerFragment floatPlayerFragment;

    private void initView() {
        //状态栏
        int statusBarHeight = canshu.getStatusBarHeight(this);
        RelativeLayout rl_status_bar = (RelativeLayout) findViewById(R.id.rl_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams statBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    canshu.dip2px(this, statusBarHeight));
            rl_status_bar.setLayoutParams(statBarLp);
        } else {
            RelativeLayout.LayoutParams statBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    0);
            rl_status_bar.setLayoutParams(statBarLp);
        }

        //背景图
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.listening_bg,iv_bg, app.getCustomDisplayImageOptions(R.drawable.listening_bg));

        fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        // Mini-player strip, 53dp tall and pinned to the bottom.
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                canshu.dip2px(this, 53));
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fl_bottom.setLayoutParams(bottomLp);

        /*Content界面*/
        //首页列表
        listeningMainFragment = new ListeningMainFragment();
        /*底部界面*/
        floatPlayerFragment = new FloatPlayerFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.add(R.id.fl_content_con, listeningMainFragment);
        // update and onPlayProgressCallback look fragments up by these tags. Renaming a tag
        // silently stops their notifications.
        fragmentTransaction.add(R.id.fl_bottom, floatPlayerFragment, "com.pridero.zcw.fragment.FloatPlayerFragment");
        fragmentTransaction.commit();
    }


    /**
     * 页面栈
     */
    private List<Fragment> fragmentStack = new ArrayList<>();

    /**
     * 当前播放列表序号
     */
    private int position = -1;

    /**
     *
     * @param params 传入必要参数
     */
    public void skipToLesDir(HashMap params) {
        // The main list is hidden, not removed, so its state is kept for back.
        if (listeningMainFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            LisLesDirFragment lisLesDirFragment = new LisLesDirFragment();
            // When opened first, the directory page becomes index 0 of the stack.
            fragmentStack.add(lisLesDirFragment);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params",params);
            lisLesDirFragment.setArguments(bundle);
            fragmentTransaction.hide(listeningMainFragment).add(R.id.fl_content_con, lisLesDirFragment).commit();
        }
    }

    /**
     * Hides the mini-player and pushes the player page. The stack size after the push decides what
     * to hide. Example: main to directory to player gives [dir, player]; the size is 2, so the
     * directory at index 0 is hidden. Opening the player straight from main gives size 1, so the
     * main list is hidden.
     */
    public void skipToPlayer(HashMap params) {
        fl_bottom.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        LisLesPlayerFragment lisLesPlayerFragment = new LisLesPlayerFragment();
        fragmentStack.add(lisLesPlayerFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params",params);
        lisLesPlayerFragment.setArguments(bundle);

        if (fragmentStack.size() == 1) {
            fragmentTransaction.hide(listeningMainFragment)
                    .add(R.id.fl_content_con, lisLesPlayerFragment, "com.pridero.zcw.fragment.LisLesPlayerFragment").commit();
        }
        if (fragmentStack.size() == 2) {
            fragmentTransaction.hide(fragmentStack.get(0))
                    .add(R.id.fl_content_con, lisLesPlayerFragment, "com.pridero.zcw.fragment.LisLesPlayerFragment").commit();
        }
    }

    @Override
    public void onBackPressed() {

        // Pops the top page and shows the one beneath. Example: [dir, player] drops the player,
        // shows the directory and leaves [dir]. An empty stack falls through to the default back
        // handling.
        if (fragmentStack.size() != 0) {
            // Shows the mini-player again on any pop, even after update(12) has hidden it.
            fl_bottom.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

            if (fragmentStack.size() == 1) {
                fragmentTransaction.remove(fragmentStack.get(0)).show(listeningMainFragment).commit();
                fragmentStack.remove(0);
                return;
            }else if (fragmentStack.size() == 2) {
                fragmentTransaction.remove(fragmentStack.get(1)).show(fragmentStack.get(0)).commit();
                fragmentStack.remove(1);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 提供课程列表
     */
    public void provideLessonList(HashMap params) {
        // params must carry an Integer under "position" and an ArrayList<String> under
        // "mMusicList". A missing position fails when it is unboxed.
        position = (int) params.get("position");
        ArrayList<String> musicList = (ArrayList<String>) params.get("mMusicList");
        // The shared list is refilled in place, so holders of the same list object see the new
        // contents.
        app.mMusicList.clear();
        app.mMusicList.addAll(musicList);
    }

    /**
     * Starting the service keeps it alive beyond the binding; binding delivers the binder through
     * conn. If no binder is held yet, updateCurPlayPos does nothing and position keeps the value
     * set by provideLessonList.
     */
    public void startMediaService() {
        Intent intent = new Intent();
        intent.setClass(this, MediaService.class);
        intent.putExtra("musicList", app.mMusicList);
        intent.putExtra("position", position);
        startService(intent);
        bindService(intent, conn, BIND_AUTO_CREATE);
        updateCurPlayPos();
    }

    /**
     * Once connected, it registers for state and progress, then pushes the current state to
     * observers so the fragments sync. Unless playback is stopped, it also sends one progress
     * update.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("myService","onServiceConnected");
            mService = (MediaService.MyBinder) service;
            mService.addObserver(ListeningMainCompatActivity.this);
            mService.setOnPlayProgressCallbackListener(ListeningMainCompatActivity.this);
            mService.notifyObservers(mService.getPlayState());

            // 12：已停止
            if (mService.getPlayState() != 12) {
                onPlayProgressCallback(mService.getCurrentPosition(), mService.getDuration());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("myService","onServiceDisconnected");
        }
    };

    /**
     * Reports 12 (stopped) while unbound.
     */
    public int getPlayState() {
        if (mService == null) {
            return 12;
        } else {
            return mService.getPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removes listeners and unbinds if a binder was received. The service was also
        // started, so unbinding alone does not end it.
        if (mService != null) {
            mService.deleteObserver(this);
            mService.setOnPlayProgressCallbackListener(null);
            unbindService(conn);
        }
    }

    public void playAudio() {
        if (mService != null) {
            mService.playPlayer();
        }
    }

    public void pauseAudio() {
        if (mService != null) {
            mService.pausePlayer();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.i("myService","update");
        // data must be an Integer play-state code.
        int playType = (int) data;
        // 9：切换，10：播放，11：暂停，12：停止
        switch (playType) {
            case 10:
                LisLesPlayerFragment lisLesPlayerFragment = (LisLesPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.LisLesPlayerFragment");
                if (lisLesPlayerFragment != null) {
                    lisLesPlayerFragment.notifyAudioPlay();
                }
                FloatPlayerFragment floatPlayerFragment = (FloatPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.FloatPlayerFragment");
                if (floatPlayerFragment != null) {
                    floatPlayerFragment.notifyAudioPlay();
                }
                break;
            case 11:
                LisLesPlayerFragment lisLesPlayerFragment1 = (LisLesPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.LisLesPlayerFragment");
                if (lisLesPlayerFragment1 != null) {
                    lisLesPlayerFragment1.notifyAudioPause();
                }
                FloatPlayerFragment floatPlayerFragment1 = (FloatPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.FloatPlayerFragment");
                if (floatPlayerFragment1 != null) {
                    floatPlayerFragment1.notifyAudioPause();
                }
                break;
            case 9:
                // Refreshes position and the app lesson entry before the fragments react to the
                // switch.
                updateCurPlayPos();
                LisLesPlayerFragment lisLesPlayerFragment2 = (LisLesPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.LisLesPlayerFragment");
                if (lisLesPlayerFragment2 != null) {
                    lisLesPlayerFragment2.notifyAudioSwitch();
                }
                FloatPlayerFragment floatPlayerFragment2 = (FloatPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.FloatPlayerFragment");
                if (floatPlayerFragment2 != null) {
                    floatPlayerFragment2.notifyAudioSwitch();
                }
                break;
            case 12:
                // Stop hides the mini-player.
                fl_bottom.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Takes the play index from the service, where -1 means nothing is selected. That index
     * selects the entry of app.mUserLesList passed to app.updateLessonList, so the index must be
     * within that list.
     */
    private void updateCurPlayPos() {
        if (mService != null) {
            position = mService.getCurPlayPos();
            if (position != -1) {
                app.updateLessonList(app.mUserLesList.get(position));
            }
        }

    }

    @Override
    public void onPlayProgressCallback(int currPos, int totalTime) {
        // Each fragment is notified only if it is currently attached under its tag.
        LisLesPlayerFragment lisLesPlayerFragment = (LisLesPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.LisLesPlayerFragment");
        if (lisLesPlayerFragment != null) {
            lisLesPlayerFragment.notifyPlayProgressCallBack(currPos, totalTime);
        }
        FloatPlayerFragment floatPlayerFragment = (FloatPlayerFragment) getSupportFragmentManager().findFragmentByTag("com.pridero.zcw.fragment.FloatPlayerFragment");
        if (floatPlayerFragment != null) {
            floatPlayerFragment.notifyPlayProgressCallBack(currPos, totalTime);
        }
        Log.i("onPlayProgressCallback2","lisLesPlayerFragment="+(lisLesPlayerFragment==null)+",floatPlayerFragment="+(floatPlayerFragment==null));

    }


    public void skipToTrackedProgress(int trackedTime) {
        if (mService != null) {
            mService.seekToTrackedProgress(trackedTime);
        }
    }

    public void playSwitch(int tag) {
        if (mService != null) {
            mService.playNext(tag);
        }
    }
    public void skipBySecond(int bySecond) {
        if (mService != null) {
            mService.skipBySecond(bySecond);
        }
    }
    public int getDuration() {
        if (mService == null) {
            // Unbound defaults: duration Integer.MAX_VALUE, position 0.
            return Integer.MAX_VALUE;
        } else {
            return mService.getDuration();
        }
    }

    public int getCurPos() {
        if (mService == null) {
            return 0;
        } else {
            return mService.getCurrentPosition();
        }
    }

    /**
     * -1 while unbound, or when the service reports no current track.
     */
    public int getCurPlayPos() {
        if (mService == null) {
            return -1;
        } else {
            return mService.getCurPlayPos();
        }
    }

    /**
     * Returns null for -1. Otherwise it returns the app.mUserLesList entry at the service's index.
     */
    public LisLesDetailItemBean getCurLesInfo() {
        int curPlayPos = getCurPlayPos();
        if (curPlayPos == -1) {
            return null;
        }else {
            return app.mUserLesList.get(curPlayPos);
        }
    }

    /**
     * 提供用户课程列表
     */
    public void provideUserLessonList(List<LisLesDetailItemBean> userLesList, ArrayList<String> musicList) {
        app.mUserLesList.clear();
        app.mUserLesList.addAll(userLesList);
        app.mMusicList.clear();
        app.mMusicList.addAll(musicList);
    }
}
