/*
 * A vocabulary card that shows three words taken from errorVocaList plus the target vocaBean, in
 * shuffled order, in a FourJudgeView, and reports whether the learner matched the target.
 * onActivityCreated runs initView, which binds and sizes the views, and then initData, which fills
 * progress and title, builds the word array, attaches the FourJudgeView and, after its first
 * layout, may start a palm-swipe hint. The hint runs from the centre of the view's last child to
 * the child whose word equals the target. Results from the view's callbacks or from auto-perform
 * pass through submitAnswer to the host activity's CardMsg. animatorSet is shared by the hint, the
 * touch listener and onDestroy.
 */
package com.pridero.p1.cardmods;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.pridero.zcw.ui.view.FourJudgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class c15_mod extends CardBasicClass implements app.OnAutoPerformListener, FourJudgeView.OnPutResultListener, View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_tips_icon;
    private RelativeLayout rl_judge;
    private FourJudgeView fourJudgeView;
    private ProgressBar pb_prog;
    private TextView tv_prog;
    private ImageView iv_back;
    /**
     * The palm hint animation while it runs, or null; it is started by palmSwipeAnim and cancelled
     * by the touch listener, by a new hint or by onDestroy.
     */
    private AnimatorSet animatorSet;
    private ImageView iv_tips_palm;

    @Override
    public void ShellMsg(HashMap<String, Object> information) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private VocaBean vocaBean;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c15_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData writes to the views that initView binds.
        initView();
        initData();
    }

    /**
     * Builds the path "abb/<NowUid>/<vocaBean path>.mp3" and plays it through the host activity's
     * long-play methods.
     */
    private void playSound() {
        String path = vocaBean.getPath();
        int nowUid = ((ShellBasicClass) getActivity()).NowUid;
        ((ShellBasicClass) getActivity()).longPlayFile("abb" + "/" + nowUid + "/" + path + ".mp3", false, 0f, Integer.MAX_VALUE);
        ((ShellBasicClass) getActivity()).LongPlay_play();
    }

    private float prog;
    /**
     * Holds five words: indexes 0 to 3 are the shuffled candidates and the last is the target. It
     * stays null until initData runs, which the tip icon click checks.
     */
    private VocaBean[] wordsDisordered;
    private void initData() {
        Bundle arguments = getArguments();
        vocaBean = (VocaBean) arguments.getSerializable("vocaBean");
        prog = arguments.getFloat("prog");
        // The list must hold at least three entries, or get(2) below throws
        // IndexOutOfBoundsException.
        ArrayList<VocaBean> errorVocaList = (ArrayList<VocaBean>) arguments.getSerializable("errorVocaList");
        // prog is a fraction scaled to percent and truncated; for example 0.456 gives progress 45
        // and "45%" in the text below.
        pb_prog.setProgress((int) (prog * 100));
        tv_title.setText("第" + ((ShellBasicClass)getActivity()).NowUid + "组");
        int count = arguments.getInt("count");
        int learnedCount = arguments.getInt("learnedCount");
        tv_prog.setText("共有" + count + "词，已学" + learnedCount + "词：" + (int) (prog * 100) + "%");

        // vocaBean appears twice: once among the four candidates, and once as the last element,
        // the word to match; disorderArrayWithoutLast shuffles only the first four.
        VocaBean[] words = new VocaBean[]{errorVocaList.get(0), errorVocaList.get(1), errorVocaList.get(2), vocaBean, vocaBean};
        wordsDisordered = disorderArrayWithoutLast(words);
        fourJudgeView = new FourJudgeView(getActivity(), wordsDisordered);
        RelativeLayout.LayoutParams judgeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fourJudgeView.setLayoutParams(judgeLp);
        fourJudgeView.setOnPutResultListener(this);
        rl_judge.addView(fourJudgeView);
        //要想拿到要划到的View，这里必须加onGloballLayout
        fourJudgeView.setOnFourJudgeViewTouchListener(new FourJudgeView.OnFourJudgeViewTouchListener() {
            @Override
            public void onFourJudgeViewTouch() {
                // The learner's first touch stops any running hint and hides the palm, so the hint
                // never competes with a real swipe.
                if(animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                    if(iv_tips_palm.getVisibility() == View.VISIBLE) {
                        iv_tips_palm.setVisibility(View.GONE);
                    }
                }
            }
        });
        fourJudgeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the centres are measured only once, after
                // the first layout pass, when the children have real positions.
                fourJudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This finds the candidate whose English text equals the target's. If one of the
                // error words has the same text, its earlier index wins; if nothing matches, index
                // 0 is used.
                int corrIndex = 0;
                for (int i = 0; i < wordsDisordered.length-1; i++) {
                    if(wordsDisordered[i].getEn().equals(wordsDisordered[wordsDisordered.length-1].getEn())) {
                        corrIndex = i;
                        break;
                    }
                }

                View corChild = fourJudgeView.getChildAt(corrIndex);
                View lastChild = fourJudgeView.getChildAt(fourJudgeView.getChildCount()-1);

                int[] lastChildLocs = new int[2];
                int[] corChildLocs = new int[2];
                lastChild.getLocationOnScreen(lastChildLocs);
                corChild.getLocationOnScreen(corChildLocs);

                // Screen-space centre of the last child; for example, a child at x=100 that is 200
                // wide gives startX=200.
                int startX = lastChildLocs[0] + lastChild.getWidth()/2;
                int startY = lastChildLocs[1] + lastChild.getHeight()/2;

                int endX = corChildLocs[0] + corChild.getWidth()/2;
                int endY = corChildLocs[1] + corChild.getHeight()/2;

                // The flag key is this class's name in the "cPageShow" preferences. Because it is
                // written with commit before the hint starts, the automatic hint plays only while
                // the flag is still unset.
                SharedPreferences sp = getActivity().getSharedPreferences("cPageShow", Context.MODE_PRIVATE);
                boolean isShown = sp.getBoolean(c15_mod.class.getName(), false);
                if(!isShown) {
                    sp.edit().putBoolean(c15_mod.class.getName(), true).commit();
                    palmSwipeAnim(startX, startY, endX, endY);
                }
            }
        });
        // Hands this fragment, as an OnAutoPerformListener, to app.startAutoPerform; onAutoPerform
        // below is its callback.
        app.startAutoPerform(this);
    }

    /**
     * Shows the palm and moves it from the start point to the end point and back, repeating
     * without end until animatorSet is cancelled.
     */
    private void palmSwipeAnim(int startX, int startY, int endX, int endY) {
        iv_tips_palm.setVisibility(View.VISIBLE);
        // Any earlier set is cancelled before it is replaced, so that two infinite hints never
        // drive the same ImageView.
        if(animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(iv_tips_palm , "x", startX, endX, startX);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(iv_tips_palm , "y", startY, endY, startY);
        xAnim.setInterpolator(new DecelerateInterpolator());
        yAnim.setInterpolator(new DecelerateInterpolator());
        xAnim.setRepeatCount(ObjectAnimator.INFINITE);
        yAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // The set's duration is applied to each child animator, so each full start-end-start cycle
        // lasts 2000 ms on both axes.
        animatorSet.setDuration(2000);
        animatorSet.playTogether(xAnim,yAnim);
        animatorSet.start();
    }

    /**
     * Returns a copy in which the first length-1 elements are in random order and the last keeps
     * its place. For five words, four distinct indexes from 0 to 3 are drawn, for example
     * [2,0,3,1], which gives [w2,w0,w3,w1,w4].
     */
    private VocaBean[] disorderArrayWithoutLast(VocaBean[] words) {
        VocaBean[] disordered = new VocaBean[words.length];
        int count = words.length-1;
        List<Integer> disorderedIndexList = new ArrayList<>();
        Random rand = new Random();
        while (count != 0) {
            // The bound length-1 keeps the last index out of the draw; repeated draws are rejected
            // until every one of indexes 0 to length-2 has been taken once.
            int randIndex = rand.nextInt(words.length-1);
            if(disorderedIndexList.contains(randIndex)) {
                continue;
            } else {
                disorderedIndexList.add(randIndex);
                count--;
            }
        }

        for (int i = 0; i < disorderedIndexList.size(); i++) {
            disordered[i] = words[disorderedIndexList.get(i)];
        }

        disordered[words.length-1] = words[words.length-1];

        return disordered;
    }

    /**
     * Binds each view and gives it explicit RelativeLayout params, with sizes passed through
     * canshu.dip2px.
     */
    private void initView() {
        ImageView iv_bg = (ImageView) getView().findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.c15_bg, iv_bg, app.getCustomDisplayImageOptions(R.drawable.c15_bg));
        iv_back = (ImageView) getView().findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 40), canshu.dip2px(getActivity(), 80));
        iv_back.setLayoutParams(backLp);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, canshu.dip2px(getActivity(), 27), 0, 0);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_title.setLayoutParams(titleLp);
        iv_tips_icon = (ImageView) getView().findViewById(R.id.iv_tips_icon);
        RelativeLayout.LayoutParams tipsIconLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 20), canshu.dip2px(getActivity(), 20));
        tipsIconLp.setMargins(0, canshu.dip2px(getActivity(), 17), canshu.dip2px(getActivity(), 45),
                0);
        tipsIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_tips_icon.setLayoutParams(tipsIconLp);
        iv_tips_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before initData has built the words is ignored, because fourJudgeView
                // does not exist yet.
                if(wordsDisordered == null) {
                    return;
                }
                int corrIndex = 0;
                for (int i = 0; i < wordsDisordered.length-1; i++) {
                    if(wordsDisordered[i].getEn().equals(wordsDisordered[wordsDisordered.length-1].getEn())) {
                        corrIndex = i;
                        break;
                    }
                }

                View corChild = fourJudgeView.getChildAt(corrIndex);
                View lastChild = fourJudgeView.getChildAt(fourJudgeView.getChildCount()-1);

                int[] lastChildLocs = new int[2];
                int[] corChildLocs = new int[2];
                lastChild.getLocationOnScreen(lastChildLocs);
                corChild.getLocationOnScreen(corChildLocs);

                int startX = lastChildLocs[0] + lastChild.getWidth()/2;
                int startY = lastChildLocs[1] + lastChild.getHeight()/2;

                int endX = corChildLocs[0] + corChild.getWidth()/2;
                int endY = corChildLocs[1] + corChild.getHeight()/2;
                // Unlike the first-layout path, this replays the hint whenever the icon is tapped,
                // whatever the stored preference flag says.
                palmSwipeAnim(startX, startY, endX, endY);
            }
        });
        rl_judge = (RelativeLayout) getView().findViewById(R.id.rl_judge);
        pb_prog = (ProgressBar) getView().findViewById(R.id.pb_prog);
        RelativeLayout.LayoutParams progLLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 174),canshu.dip2px(getActivity(), 7));
        progLLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pb_prog.setLayoutParams(progLLp);
        pb_prog.setProgressDrawable(getResources().getDrawable(R.drawable.c11_prog_bg));
        tv_prog = (TextView) getView().findViewById(R.id.tv_prog);
        tv_prog.setTextColor(Color.parseColor("#4dffffff"));
        iv_tips_palm = (ImageView) getView().findViewById(R.id.iv_tips_palm);
        RelativeLayout.LayoutParams palmLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 60), canshu.dip2px(getActivity(), 60));
        iv_tips_palm.setLayoutParams(palmLp);
    }

    @Override
    public void onAutoPerform() {
        // Submits a correct result with the fixed text "debuge" in place of a chosen meaning.
        submitAnswer(true, "debuge");
    }

    @Override
    public void onResultSuccess(String realCn) {
        // A correct match from FourJudgeView is forwarded with the meaning the view reports.
        submitAnswer(true, realCn);
    }

    @Override
    public void onResultFailure(String realCn) {
        // A wrong match is forwarded the same way, with result false.
        submitAnswer(false, realCn);
    }

    /**
     * Packs the answer into the map read by the host's CardMsg: opr 7, the word id, the result,
     * type 4 and realCn.
     */
    private void submitAnswer(boolean result, String realCn) {
        HashMap<String, Object> information = new HashMap<>();
        information.put("opr", 7);
        information.put("id", vocaBean.getId());
        information.put("result", result);
        information.put("type", 4);
        information.put("realCn", realCn);
        ((ShellBasicClass) getActivity()).CardMsg(information);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it asks the host for opr 9.
        switch (v.getId()) {
            case R.id.iv_back:
                HashMap<String, Object> pageSwitchInfo = new HashMap<>();
                pageSwitchInfo.put("opr", 9);
                ((ShellBasicClass) getActivity()).CardMsg(pageSwitchInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hint repeats without end, so it is cancelled here so that it does not keep animating
        // after the fragment is destroyed.
        if(animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
