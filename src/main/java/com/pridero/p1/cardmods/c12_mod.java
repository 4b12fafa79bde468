/*
 * A vocabulary card fragment shows one randomly chosen Chinese meaning of a word, hosts a
 * MagicView built from the English spelling, and reports the user's result to the hosting
 * ShellBasicClass activity. onActivityCreated runs initView to bind and size the views, then
 * initData to read the arguments, fill the title and progress text, add the MagicView and register
 * this class for result and auto-perform callbacks. Success, failure and auto-perform all go
 * through submitAnswer, which sends an opr 7 map through CardMsg, while the back button sends opr
 * 9. A looping palm hint runs after the first layout only while a SharedPreferences flag is unset,
 * and again whenever the tips icon is tapped; the MagicView touch callback stops it.
 */
package com.pridero.p1.cardmods;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.pridero.zcw.ui.view.MagicView;
import com.pridero.zcw.utils.RandomUtils;
import com.pridero.zcw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class c12_mod extends CardBasicClass implements MagicView.OnPutResultListener, app.OnAutoPerformListener, View.OnClickListener {
    /**
     * Fraction of progress from the "prog" argument; multiplying by 100 gives the bar value and
     * the percent text.
     */
    private float prog;
    private VocaBean vocaBean;
    /**
     * The single meaning picked at random from the split cn text; it is displayed in tv_cn and
     * also sent as "realCn" in every submitted answer.
     */
    private String realCn;
    private ImageView iv_tips_icon;
    private MagicView magicView;
    private ProgressBar pb_prog;
    private TextView tv_title;
    private RelativeLayout rl_custom1;
    private TextView tv_cn;
    private TextView tv_prog;
    private ImageView iv_tips_palm;
    /**
     * Non-null only while the palm hint is running; palmSwipeAnim, the MagicView touch callback
     * and onDestroy all cancel it and reset it to null.
     */
    private AnimatorSet animatorSet;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c12_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initData writes into tv_title, tv_cn, pb_prog and
        // rl_custom1, which would still be null otherwise.
        initView();
        initData();
    }

    private void playSound() {
        ((ShellBasicClass) getActivity()).LongPlay_play();
    }

    //重置播放器
    private void resetPlayer() {
        // Builds the audio path from the group id and the word's path, e.g. NowUid 3 and path
        // "apple" give "abb/3/apple.mp3".
        String path = vocaBean.getPath();
        int nowUid = ((ShellBasicClass) getActivity()).NowUid;

        ((ShellBasicClass) getActivity()).longPlayFile("abb/" + nowUid + "/" + path + ".mp3", false, 0.00f, Integer.MAX_VALUE);
    }

    private void initData() {
        // The group number shown in the title is the shell's NowUid, e.g. 3 gives "第3组".
        tv_title.setText("第" + ((ShellBasicClass) getActivity()).NowUid + "组");

        Bundle arguments = getArguments();
        // The arguments bundle must carry a serializable "vocaBean"; without a bundle the
        // getSerializable call throws NullPointerException.
        vocaBean = (VocaBean) arguments.getSerializable("vocaBean");
        String cn = vocaBean.getCn();
        List<String> resultList = StringUtils.getCnByString(cn);
        realCn = RandomUtils.getRandomItem(resultList).trim();

        StringUtils.setLimitCountChar(tv_cn, realCn, 5);

        prog = arguments.getFloat("prog", 0);
        // The cast truncates rather than rounds, e.g. prog 0.459 gives 45.
        pb_prog.setProgress((int) (prog * 100));

        int count = arguments.getInt("count", 0);
        int learnedCount = arguments.getInt("learnedCount", 0);
        // The percent comes from prog, not from learnedCount divided by count, e.g. count 20,
        // learnedCount 9 and prog 0.45 give "共有20词，已学9词：45%".
        tv_prog.setText("共有" + count + "词，已学" + learnedCount + "词：" + (int) (prog * 100) + "%");


        // The MagicView is created in code from the English word and fills rl_custom1; this
        // fragment receives its success and failure through OnPutResultListener.
        magicView = new MagicView(getActivity(), vocaBean.getEn());
        RelativeLayout.LayoutParams mvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        magicView.setLayoutParams(mvLp);
        rl_custom1.addView(magicView);

        magicView.setOnMagicViewTouchListener(new MagicView.OnMagicViewTouchListener() {
            @Override
            public void onMagicViewTouch() {
                // Only the first touch during a running hint does anything; it stops the animation
                // and hides the palm, and later touches find animatorSet null.
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                    if (iv_tips_palm.getVisibility() == View.VISIBLE) {
                        iv_tips_palm.setVisibility(View.GONE);
                    }
                }
            }
        });

        magicView.setOnPutResultListener(this);

        // Child positions are only known after layout, so the hint coordinates are read in a
        // one-shot global layout listener that removes itself on its first call.
        magicView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                //注册全局布局监听器，当组件显示时就可以获取到尺寸位置等坐标
                magicView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // At least two children are needed to give distinct start and end points; with
                // fewer, no hint is shown.
                if (magicView.getChildCount() > 1) {
                    View childFirst = magicView.getChildAt(0);
                    View childLast = magicView.getChildAt(magicView.getChildCount() - 1);
                    int[] cFirstLocs = new int[2];
                    int[] cLastLocs = new int[2];
                    childFirst.getLocationOnScreen(cFirstLocs);
                    childLast.getLocationOnScreen(cLastLocs);

                    // Each point is the centre of a child on screen, e.g. a child at left 100 with
                    // width 60 gives x 130.
                    int startX = cFirstLocs[0] + childFirst.getWidth() / 2;
                    int startY = cFirstLocs[1] + childFirst.getHeight() / 2;
                    int endX = cLastLocs[0] + childLast.getWidth() / 2;
                    int endY = cLastLocs[1] + childLast.getHeight() / 2;

                    SharedPreferences sp = getActivity()
                            .getSharedPreferences("cPageShow", Activity.MODE_PRIVATE);
                    boolean isShown = sp.getBoolean(c12_mod.class.getName(), false);
                    if (!isShown) {//没出现过提示动画
                        // The flag, keyed by this class name, is committed before the animation
                        // starts, so the automatic hint appears only while it is unset.
                        sp.edit().putBoolean(c12_mod.class.getName(), true).commit();
                        palmSwipeAnim(startX, startY, endX, endY);
                    }

                }
            }
        });

        // Registers this card for auto-perform; onAutoPerform submits a correct answer.
        app.startAutoPerform(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child animators repeat forever, so the set is cancelled here to stop it outliving
        // the fragment.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void palmSwipeAnim(int startX, int startY, int endX, int endY) {
        iv_tips_palm.setVisibility(View.VISIBLE);

        // Cancelling any earlier set keeps repeated taps on the tips icon from running several
        // palm animations at once.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();

        // Each axis goes from start to end and back to start, so the palm sweeps from the first
        // child to the last and returns.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(iv_tips_palm, "x", startX, endX, startX);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(iv_tips_palm, "y", startY, endY, startY);
        xAnim.setInterpolator(new DecelerateInterpolator());
        yAnim.setInterpolator(new DecelerateInterpolator());
        xAnim.setRepeatCount(ValueAnimator.INFINITE);
        yAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The 2000 ms duration is applied to both child animators; because both repeat infinitely,
        // the set only stops through cancel.
        animatorSet.setDuration(2000);
        animatorSet.playTogether(xAnim, yAnim);

        animatorSet.start();
    }


    private void initView() {
        ImageView iv_bg = (ImageView) getView().findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.c12_bg, iv_bg, app.getCustomDisplayImageOptions(R.drawable.c12_bg));

        iv_back = (ImageView) getView().findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 40), canshu.dip2px(getActivity(), 80));
        iv_back.setLayoutParams(backLp);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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
                // The same centre calculation as in the layout listener, recomputed on each tap so
                // the current child positions are used.
                if (magicView.getChildCount() > 1) {
                    View childFirst = magicView.getChildAt(0);
                    View childLast = magicView.getChildAt(magicView.getChildCount() - 1);
                    int[] cFirstLocs = new int[2];
                    int[] cLastLocs = new int[2];
                    childFirst.getLocationOnScreen(cFirstLocs);
                    childLast.getLocationOnScreen(cLastLocs);

                    int startX = cFirstLocs[0] + childFirst.getWidth() / 2;
                    int startY = cFirstLocs[1] + childFirst.getHeight() / 2;
                    int endX = cLastLocs[0] + childLast.getWidth() / 2;
                    int endY = cLastLocs[1] + childLast.getHeight() / 2;
                    palmSwipeAnim(startX, startY, endX, endY);
                }
            }
        });


        rl_custom1 = (RelativeLayout) getView().findViewById(R.id.rl_custom1);

        tv_cn = (TextView) getView().findViewById(R.id.tv_cn);
        tv_cn.setSingleLine();

        pb_prog = (ProgressBar) getView().findViewById(R.id.pb_prog);
        RelativeLayout.LayoutParams progLLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 174), canshu.dip2px(getActivity(), 7));
        progLLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pb_prog.setLayoutParams(progLLp);
        pb_prog.setProgressDrawable(getResources().getDrawable(R.drawable.c11_prog_bg));

        tv_prog = (TextView) getView().findViewById(R.id.tv_prog);
        // The colour is white with alpha 0x4d out of 0xff, so the progress text is mostly
        // transparent.
        tv_prog.setTextColor(Color.parseColor("#4dffffff"));

        iv_tips_palm = (ImageView) getView().findViewById(R.id.iv_tips_palm);
        RelativeLayout.LayoutParams palmLp = new RelativeLayout.LayoutParams(canshu.dip2px(getActivity(), 60), canshu.dip2px(getActivity(), 60));
        iv_tips_palm.setLayoutParams(palmLp);


    }

    @Override
    public void onResultSuccess() {
        submitAnswer(true);
    }

    /**
     * Success, failure and auto-perform all build this map; only the "result" value differs
     * between them.
     */
    private void submitAnswer(boolean result) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("opr", 7);
        info.put("id", vocaBean.getId());
        info.put("result", result);
        info.put("realCn", realCn);
        info.put("type", 1);
        ((ShellBasicClass) getActivity()).CardMsg(info);
    }

    @Override
    public void onResultFailure() {
        submitAnswer(false);
    }

    @Override
    public void onAutoPerform() {
        submitAnswer(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                HashMap<String, Object> pageSwitchInfo = new HashMap<>();
                // Only "opr" 9 is sent for the back button, with no card data.
                pageSwitchInfo.put("opr", 9);

                ((ShellBasicClass) getActivity()).CardMsg(pageSwitchInfo);
                break;

        }
    }

    @Override
    public void ShellMsg(HashMap<String, Object> info) {

    }
}
