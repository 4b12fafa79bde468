/*
 * Runs a two-choice word card: it reads the target word, one distractor and progress figures from
 * the fragment arguments, shuffles the two choices into a TwoJudgeView, and reports the outcome to
 * the hosting ShellBasicClass activity through CardMsg. onActivityCreated calls initView before
 * initData because initData writes into the views that initView looks up. After the first layout,
 * a palm image is animated from the judge view's last child to the child holding the correct
 * choice. This hint plays on its own only while a SharedPreferences flag is unset, and again
 * whenever the tips icon is tapped. The shared animatorSet field is cancelled by touches on the
 * judge view and by onDestroy.
 */
package com.pridero.p1.cardmods;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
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
import com.pridero.zcw.ui.view.TwoJudgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Receives TwoJudgeView results, auto-perform callbacks and clicks, and turns each into a message
 * to the activity.
 */
public class c13_mod extends CardBasicClass implements app.OnAutoPerformListener, TwoJudgeView.OnPutResultListener, View.OnClickListener {

    private ImageView iv_tips_icon;
    private RelativeLayout rl_judge;
    private ImageView iv_back;
    private TextView tv_title;
    private ProgressBar pb_prog;
    private TextView tv_prog;
    /**
     * Target word for this card; its id goes into every submitted answer.
     */
    private VocaBean vocaBean;
    private ImageView iv_tips_palm;
    private TwoJudgeView twoJudgeView;
    /**
     * The two choices in shuffled order followed by the target word; null until initData runs,
     * which the tips icon checks.
     */
    private VocaBean[] wordsDisordered;
    /**
     * Running hint animation, or null when none runs; every path that stops it also cancels it and
     * clears it to null.
     */
    private AnimatorSet animatorSet;
    /**
     * Progress value from the arguments, multiplied by 100 for the bar and the label.
     */
    private float prog;

    @Override
    public void ShellMsg(HashMap<String, Object> info) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root view gets no layout params from a
        // parent here.
        return inflater.inflate(R.layout.c15_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData uses tv_title, pb_prog, rl_judge and the other views assigned in
        // initView.
        initView();
        initData();
    }

    private void playSound() {
        String path = vocaBean.getPath();
        int nowUid = ((ShellBasicClass) getActivity()).NowUid;
        ((ShellBasicClass) getActivity()).longPlayFile("abb/" + nowUid + "/"  + path + ".mp3", false, 0, Integer.MAX_VALUE);
        ((ShellBasicClass) getActivity()).LongPlay_play();
    }

    private void initData() {
        // Title shows the activity's NowUid as the group number.
        tv_title.setText("第" + ((ShellBasicClass) getActivity()).NowUid + "组");

        Bundle arguments = getArguments();
        vocaBean = (VocaBean) arguments.getSerializable("vocaBean");
        ArrayList<VocaBean> errorVocaList = (ArrayList<VocaBean>) arguments.getSerializable("errorVocaList");
        // Only the first distractor is used; an empty list throws IndexOutOfBoundsException here.
        VocaBean errorVocaBean = errorVocaList.get(0);

        prog = arguments.getFloat("prog");
        // The int cast truncates, so a prog of 0.375 sets the bar to 37.
        pb_prog.setProgress((int) (prog * 100));

        int count = arguments.getInt("count");
        int learnedCount = arguments.getInt("learnedCount");
        tv_prog.setText("共有"+ count + "词，已学" + learnedCount + "词：" + (int) (prog * 100) + "%");

        //用VocaBean承载随机的词汇
        VocaBean[] words = {vocaBean, errorVocaBean, vocaBean};
        // The target sits both at index 0 and at the end; shuffling touches only the first two
        // slots, so the last slot always holds the target that the layout listener and the tips
        // icon compare against.
        wordsDisordered = disorderArrayWithoutLast(words);
        twoJudgeView = new TwoJudgeView(getActivity(), wordsDisordered);
        RelativeLayout.LayoutParams judgeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        twoJudgeView.setLayoutParams(judgeLp);
        // Answers come back through onResultSuccess and onResultFailure.
        twoJudgeView.setOnPutResultListener(this);
        rl_judge.addView(twoJudgeView);
        // Any touch on the judge view stops a running hint and hides the palm; with no hint
        // running, the palm is left as it is.
        twoJudgeView.setOnTwoJudgeViewTouchListener(new TwoJudgeView.OnTwoJudgeViewTouchListener() {
            @Override
            public void onTwoJudgeViewTouch() {
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                    if (iv_tips_palm.getVisibility() == View.VISIBLE)
                        iv_tips_palm.setVisibility(View.GONE);
                }
            }
        });

        // Waits for layout because child sizes and screen positions are not yet known while
        // initData runs.
        twoJudgeView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // removeOnGlobalLayoutListener needs API 16, hence the annotation.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // 记得移除监听器，以免 ViewTreeObserver 变为流浪观察者
                        twoJudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        //首先判定根据wordsDisordered，哪一个是对的
                        int corrIndex = 0;
                        // Scans only the two choices, not the trailing target, and takes the first
                        // whose English text matches; if both match, index 0 wins, and if neither
                        // matches it stays 0.
                        for (int i = 0; i < wordsDisordered.length - 1; i++) {
                            if (wordsDisordered[i].getEn().equals(wordsDisordered[wordsDisordered.length - 1].getEn())) {
                                corrIndex = i;
                                break;
                            }
                        }

                        //然后开始做手势动画
                        View corChild = twoJudgeView.getChildAt(corrIndex);//正确View
                        // The judge view's last child is the hint's starting point.
                        View lastChild = twoJudgeView.getChildAt(twoJudgeView.getChildCount() - 1);
                        final int[] lastChildLocs = new int[2];
                        int[] corChildLocs = new int[2];
                        lastChild.getLocationOnScreen(lastChildLocs);
                        corChild.getLocationOnScreen(corChildLocs);
                        // Centre is left edge plus half the width, e.g. left 100 and width 200
                        // give x 200.
                        final int startX = lastChildLocs[0] + lastChild.getWidth() / 2;//起始x
                        final int startY = lastChildLocs[1] + lastChild.getHeight() / 2;//起始y
                        final int endX = corChildLocs[0] + corChild.getWidth() / 2;//结束x
                        final int endY = corChildLocs[1] + corChild.getHeight() / 2;//结束y
                        // The flag is stored in "cPageShow" under this class's name, and commit
                        // writes it synchronously before the hint starts.
                        SharedPreferences sp = getActivity().getSharedPreferences("cPageShow", Context.MODE_PRIVATE);
                        boolean isShown = sp.getBoolean(c13_mod.class.getName(), false);
                        if (!isShown) {
                            sp.edit().putBoolean(c13_mod.class.getName(), true).commit();
                            palmSwipeAnim(startX, startY, endX, endY);
                        }
                    }
                });

        // Registers this card with app; the auto-perform callback submits a correct answer.
        app.startAutoPerform(this);
    }

    /**
     * Moves the palm from the start point to the end point and back, repeating until cancelled.
     * Any earlier set is cancelled first so two animations never drive the palm at once. Setting x
     * and y places the view's top-left corner, not its centre, on those points.
     */
    private void palmSwipeAnim(int startX, int startY, int endX, int endY) {
        iv_tips_palm.setVisibility(View.VISIBLE);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(iv_tips_palm, "x", startX, endX, startX);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(iv_tips_palm, "y", startY, endY, startY);
        xAnim.setInterpolator(new DecelerateInterpolator());
        yAnim.setInterpolator(new DecelerateInterpolator());
        xAnim.setRepeatCount(ValueAnimator.INFINITE);
        yAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration is applied to both child animators, so each out-and-back cycle takes
        // 2000 ms.
        animatorSet.setDuration(2000);
        animatorSet.playTogether(xAnim, yAnim);
        animatorSet.start();
    }

    /**
     * Stops the endlessly repeating hint so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Shuffles every element except the last, which stays in place. Random indices below length -
     * 1 are drawn and repeats are rejected until each has been taken once. For three words, draws
     * of 1, 1, 0 give the order [words[1], words[0], words[2]].
     */
    private VocaBean[] disorderArrayWithoutLast(VocaBean[] words) {
        VocaBean[] disordered = new VocaBean[words.length];
        int count = words.length - 1;
        List<Integer> disorderedIndexList = new ArrayList<>();
        Random rand = new Random();
        // With a one-element array count starts at 0 and the loop is skipped; an empty array gives
        // count -1, and nextInt(-1) throws.
        while (count != 0) {
            int randIndex = rand.nextInt(words.length - 1);
            if (!disorderedIndexList.contains(randIndex)) {
                disorderedIndexList.add(randIndex);
                count--;
            }
        }
        for (int i = 0; i < disorderedIndexList.size(); i++)
            disordered[i] = words[disorderedIndexList.get(i)];
        // Copies the last element unchanged into the last slot.
        disordered[words.length - 1] = words[words.length - 1];
        return disordered;
    }

    /**
     * Looks up the card's views and gives them sizes computed with canshu.dip2px; initData fills
     * in their content afterwards.
     */
    private void initView() {
        ImageView iv_bg = (ImageView) getView().findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.c15_bg, iv_bg, app.getCustomDisplayImageOptions(R.drawable.c15_bg));

        iv_back = (ImageView) getView().findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 40), canshu.dip2px(getActivity(), 80));
        iv_back.setLayoutParams(backLp);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, canshu.dip2px(getActivity(), 27), 0, 0);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_title.setLayoutParams(titleLp);

        iv_tips_icon = (ImageView) getView().findViewById(R.id.iv_tips_icon);
        RelativeLayout.LayoutParams tipsIconLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 20), canshu.dip2px(getActivity(), 20));
        tipsIconLp.setMargins(0, canshu.dip2px(getActivity(), 17), canshu.dip2px(getActivity(), 45), 0);
        tipsIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_tips_icon.setLayoutParams(tipsIconLp);
        iv_tips_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before initData has built the choices does nothing.
                if (wordsDisordered == null) return;
                // Repeats the layout listener's search and centre maths, but replays the hint on
                // every tap without checking the shown flag.
                int corrIndex = 0;
                for (int i = 0; i < wordsDisordered.length - 1; i++) {
                    if (wordsDisordered[i].getEn().equals(wordsDisordered[wordsDisordered.length - 1].getEn())) {
                        corrIndex = i;
                        break;
                    }
                }

                //然后开始做手势动画
                View corChild = twoJudgeView.getChildAt(corrIndex);
                View lastChild = twoJudgeView.getChildAt(twoJudgeView.getChildCount() - 1);
                final int[] lastChildLocs = new int[2];
                int[] corChildLocs = new int[2];
                lastChild.getLocationOnScreen(lastChildLocs);
                corChild.getLocationOnScreen(corChildLocs);
                final int startX = lastChildLocs[0] + lastChild.getWidth() / 2;
                final int startY = lastChildLocs[1] + lastChild.getHeight() / 2;
                final int endX = corChildLocs[0] + corChild.getWidth() / 2;
                final int endY = corChildLocs[1] + corChild.getHeight() / 2;
                palmSwipeAnim(startX, startY, endX, endY);
            }
        });

        // Container that initData fills with the TwoJudgeView.
        rl_judge = (RelativeLayout) getView().findViewById(R.id.rl_judge);

        pb_prog = (ProgressBar) getView().findViewById(R.id.pb_prog);
        RelativeLayout.LayoutParams progLLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 174), canshu.dip2px(getActivity(), 7));
        progLLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pb_prog.setLayoutParams(progLLp);
        pb_prog.setProgressDrawable(getResources().getDrawable(R.drawable.c11_prog_bg));

        tv_prog = (TextView) getView().findViewById(R.id.tv_prog);
        // The #AARRGGBB string gives white at alpha 0x4d, about 30% opacity.
        tv_prog.setTextColor(Color.parseColor("#4dffffff"));

        iv_tips_palm = (ImageView) getView().findViewById(R.id.iv_tips_palm);
        // Only the palm's size is set here; its position comes from the hint animation.
        RelativeLayout.LayoutParams palmLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 60), canshu.dip2px(getActivity(), 60));
        iv_tips_palm.setLayoutParams(palmLp);
    }

    @Override
    public void onAutoPerform() {
        // Submits a correct answer with "debug" as the meaning.
        submitAnswer(true, "debug");
    }

    @Override
    public void onResultSuccess(String realCn) {
        // Both TwoJudgeView outcomes pass the meaning it supplies straight through.
        submitAnswer(true, realCn);
    }

    @Override
    public void onResultFailure(String realCn) {
        submitAnswer(false, realCn);
    }

    /**
     * Sends an answer message with opr 7; type 2 separates this card's answers from c14_mod's type
     * 3.
     */
    private void submitAnswer(boolean result, String realCn) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("opr", 7);
        info.put("id", vocaBean.getId());//回答的单词索引
        info.put("result", result);
        info.put("type", 2);
        info.put("realCn", realCn);
        ((ShellBasicClass) getActivity()).CardMsg(info);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it sends opr 9 with no other keys.
        switch (v.getId()) {
            case R.id.iv_back:
                HashMap<String, Object> pageSwitchInfo = new HashMap<>();
                pageSwitchInfo.put("opr", 9);
                ((ShellBasicClass) getActivity()).CardMsg(pageSwitchInfo);
                break;
        }
    }
}
