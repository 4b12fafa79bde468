/*
 * Runs a yes/no meaning check: it shows the target word's English text with one Chinese meaning
 * taken at random from either the target or a distractor, and the learner answers whether they
 * belong together. judge scores the tap against which word supplied that meaning and sends the
 * result to the hosting ShellBasicClass activity through CardMsg. Two seconds after setup a Timer
 * fades in a cover image on the UI thread, and once that fade ends, tapping the cover fades it out
 * again. initView runs before initData, which fills the views it finds.
 */
package com.pridero.p1.cardmods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.VocaBean;
import com.pridero.zcw.utils.RandomUtils;
import com.pridero.zcw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class c14_mod extends CardBasicClass implements View.OnClickListener, app.OnAutoPerformListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_en;
    /**
     * Cover image faded in by the timer and out by a tap.
     */
    private ImageView iv_blur;
    private TextView tv_cn;
    private ProgressBar pb_prog;
    private TextView tv_prog;
    private VocaBean vocaBean;
    /**
     * Fires the cover fade-in once; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Either the target or the distractor; which one decides the correct answer.
     */
    private VocaBean testWord;
    /**
     * Meaning shown to the learner, taken from testWord.
     */
    private String realCn;
    private float prog;
    /**
     * A meaning of the target, sent in place of realCn when the distractor's meaning was shown.
     */
    private String corrCn;

    @Override
    public void ShellMsg(HashMap<String, Object> info) {

    }

    public c14_mod() {
        // Starts empty rather than null until initData picks a meaning.
        corrCn = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c14_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void playSound() {
        String path = vocaBean.getPath();
        int nowUid = ((ShellBasicClass) getActivity()).NowUid;
        ((ShellBasicClass) getActivity()).longPlayFile("abb/" + nowUid + "/" + path + ".mp3", false, 0, Integer.MAX_VALUE);
        ((ShellBasicClass) getActivity()).LongPlay_play();
    }

    private void initData() {
        tv_title.setText("第" + ((ShellBasicClass) getActivity()).NowUid + "组");

        Bundle arguments = getArguments();
        vocaBean = (VocaBean) arguments.getSerializable("vocaBean");
        ArrayList<VocaBean> errorVocaList = (ArrayList<VocaBean>) arguments.getSerializable("errorVocaList");
        VocaBean errorVocaBean = errorVocaList.get(0);

        // nextInt(2) returns 0 or 1 with equal odds, so about half the cards show the distractor's
        // meaning.
        int isError = new Random().nextInt(2);
        if (isError == 0) testWord = errorVocaBean;
        else testWord = vocaBean;

        // The English text always comes from the target, whichever word testWord is.
        tv_en.setText(vocaBean.getEn());

        String cn = testWord.getCn();
        // getRandomItem picks one item from the getCnByString result for testWord's meaning; only
        // this value is trimmed.
        realCn = RandomUtils.getRandomItem(StringUtils.getCnByString(cn)).trim();

        // Picked from the target's meaning even when testWord is the target.
        corrCn = RandomUtils.getRandomItem(StringUtils.getCnByString(vocaBean.getCn()));

        // Shows realCn in tv_cn through setLimitCountChar with a limit of 5.
        StringUtils.setLimitCountChar(tv_cn, realCn, 5);

        prog = arguments.getFloat("prog");
        pb_prog.setProgress((int) (prog * 100));

        int count = arguments.getInt("count");
        int learnedCount = arguments.getInt("learnedCount");
        tv_prog.setText("共有" + count + "词，已学" + learnedCount + "词：" + (int) (prog * 100) + "%");

        timer = new Timer();
        // TimerTask runs on the timer's own thread, so the view work is posted back with
        // runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_blur.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(200);
                        // Fill-after keeps the cover fully opaque once the fade ends.
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The cover becomes tappable only after the fade-in finishes, so
                                // earlier taps do nothing.
                                iv_blur.setOnClickListener(c14_mod.this);
                            }
                        });
                        iv_blur.startAnimation(alphaAnimation);
                    }
                });
            }
        }, 2000);
        app.startAutoPerform(this);
    }

    private void initView() {
        ImageView iv_bg = (ImageView) getView().findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.c14_bg, iv_bg, app.getCustomDisplayImageOptions(R.drawable.c14_bg));

        iv_back = (ImageView) getView().findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 40), canshu.dip2px(getActivity(), 80));
        iv_back.setLayoutParams(backLp);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, canshu.dip2px(getActivity(), 27), 0, 0);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_title.setLayoutParams(titleLp);

        tv_en = (TextView) getView().findViewById(R.id.tv_en);

        iv_blur = (ImageView) getView().findViewById(R.id.iv_blur);

        tv_cn = (TextView) getView().findViewById(R.id.tv_cn);

        pb_prog = (ProgressBar) getView().findViewById(R.id.pb_prog);
        RelativeLayout.LayoutParams progLLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 174), canshu.dip2px(getActivity(), 7));
        progLLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pb_prog.setLayoutParams(progLLp);
        pb_prog.setProgressDrawable(getResources().getDrawable(R.drawable.c11_prog_bg));

        tv_prog = (TextView) getView().findViewById(R.id.tv_prog);

        ImageView iv_no = (ImageView) getView().findViewById(R.id.iv_no);
        // One 54-by-54 params object is shared by the no and yes buttons.
        RelativeLayout.LayoutParams noLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 54), canshu.dip2px(getActivity(), 54));
        iv_no.setLayoutParams(noLp);
        iv_no.setOnClickListener(this);

        ImageView iv_yes = (ImageView) getView().findViewById(R.id.iv_yes);
        iv_yes.setLayoutParams(noLp);
        iv_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back sends opr 9, the cover fades out, and the two answer buttons call judge with the
        // learner's choice.
        switch (v.getId()) {
            case R.id.iv_back:
                HashMap<String, Object> pageSwitchInfo = new HashMap<>();
                pageSwitchInfo.put("opr", 9);
                ((ShellBasicClass) getActivity()).CardMsg(pageSwitchInfo);
                break;
            case R.id.iv_blur:
                blurDisappear();
                break;
            case R.id.iv_no:
                judge(false);
                break;
            case R.id.iv_yes:
                judge(true);
                break;
        }
    }

    /**
     * Fades the cover to alpha 0 and keeps it there. The listener is swapped for an empty one so
     * later taps on the still-visible view do nothing.
     */
    private void blurDisappear() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        iv_blur.startAnimation(alphaAnimation);
        iv_blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Scores the learner's answer as a match between their yes/no and whether testWord shares the
     * target's English text. With target "dog" and distractor "cat" shown, the match is false, so
     * tapping no gives false == false, true, and tapping yes gives false. A distractor with the
     * same English text as the target counts as a match.
     */
    private void judge(boolean result) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("opr", 7);
        info.put("id", vocaBean.getId());//回答的单词索引
        info.put("result", result == testWord.getEn().equals(vocaBean.getEn()));//系统判定结果对错
        info.put("type", 3);
        // Sends the shown meaning when it belongs to the target, otherwise a meaning of the
        // target.
        info.put("realCn", testWord.getEn().equals(vocaBean.getEn()) ? realCn : corrCn);
        ((ShellBasicClass) getActivity()).CardMsg(info);
    }

    /**
     * Same message as judge but always marked correct; onAutoPerform calls it.
     */
    private void judgeDebug() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("opr", 7);
        info.put("id", vocaBean.getId());
        info.put("result", true);
        info.put("type", 3);
        info.put("realCn", testWord.getEn().equals(vocaBean.getEn()) ? realCn : corrCn);
        ((ShellBasicClass) getActivity()).CardMsg(info);
    }

    @Override
    public void onAutoPerform() {
        judgeDebug();
    }

    /**
     * Cancelling the timer drops the fade-in if it has not yet fired; a task already running is
     * not interrupted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
