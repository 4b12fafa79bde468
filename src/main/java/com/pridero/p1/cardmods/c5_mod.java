/*
 * Builds and runs one speaking-practice card inside a ShellBasicClass host activity. Once the
 * activity exists, it reads a JSON file named c5.set from the host's storage, loads seven icons on
 * a background thread, and then inflates the card and the bottom button bar. It fills them from
 * the "pdata" map in the fragment arguments. The host does the recording and playback: this class
 * gives it the audio path and time range, starts and ends recording from touches on ll_record, and
 * gets the score back through recordPingFen, which shows the answer area and enables tv_next.
 * initView must run before initData, because initData and prepareRecorder write into views that
 * initView looks up.
 */
package com.pridero.p1.cardmods;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.HintWordEdgeIndex;
import com.pridero.zcw.domain.c5_config;
import com.pridero.zcw.utils.Constants;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.ImageLoader;
import com.pridero.zcw.utils.TimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener for iv_sound and ll_record, but onClick has a case only for
 * iv_sound.
 */
public class c5_mod extends CardBasicClass implements View.OnClickListener {
    private FrameLayout fl_parent;
    private FrameLayout fl_bottom;
    private RelativeLayout rl_table;
    private TextView tv_title;
    private TextView tv_en_hint;
    private TextView tv_cn_hint;
    private ImageView iv_sound;
    private ImageView iv_head_speak;
    private RelativeLayout rl_correct_or_not;
    private TextView tv_correct_or_not;
    private ImageView iv_correct_or_not;
    private TextView tv_src_sentence;
    private TextView tv_cn;
    private LinearLayout ll_answer;
    private ImageView iv_correct;
    private LinearLayout ll_record;
    private TextView tv_next;
    /**
     * Time strings taken from the "yp" and "yped" items in initData and turned into whole seconds
     * through TimeUtils.getsyMiliSecond. They start empty, and resetPlayer loads nothing while
     * either one is empty.
     */
    private String ypStr = "";
    private String ypedStr = "";
    /**
     * tienStr goes to RecInfo along with the recording path and is shown in tv_src_sentence after
     * scoring; yiStr is shown in tv_cn after scoring.
     */
    private String tienStr = "";
    private String yiStr = "";
    /**
     * Set only in onPostExecute, from the result list in the same order the paths were passed to
     * execute.
     */
    private Bitmap bitmapTrumpetIcon;
    private Bitmap bitmapRecordingIcon;
    public Bitmap bitmapNoIcon;
    public Bitmap bitmapNoBigHeadIcon;
    public Bitmap bitmapYesIcon;
    public Bitmap bitmapYesBigHeadIcon;
    public Bitmap bitmapCorrectIcon;
    private TextView tv_hint;
    /**
     * Written in onDestroy and read in onPostExecute, both under the lock on c5_mod.class, so a
     * task result that arrives after destruction is flagged builds no views.
     */
    private boolean isUIDestroyed = false;

    /**
     * Parsed from c5.set and holds every colour and icon file name the card uses. It stays null if
     * Gson produces no object from the file content.
     */
    private c5_config c5_config;

    private static final int start_record = 43;
    private static final int over_record = 44;

    /**
     * Both are built once in initView and shared by ll_record and tv_next. setRecordingBg and
     * setNextBg choose between them from each view's enabled state.
     */
    private GradientDrawable unableBg;
    private StateListDrawable enableBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container. The card's content is added later into fl_parent and fl_bottom.
        return inflater.inflate(R.layout.k1_fragment_common, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because initConfig casts getActivity() to ShellBasicClass and reads NowClass
        // and NowSdPath from it, so the activity must already exist.
        initConfig();
    }

    private void initConfig() {

        // The first entry of NowClass names the folder under NowSdPath that holds this card's mod
        // files.
        String cid = ((ShellBasicClass) getActivity()).NowClass.get(0);
        String versionName = Constants.getVersionName(getActivity());
        // The version-specific folder is tried first. For example, cid A and version name B give
        // /A/mod/set_B/c5.set; if CheckFilePath returns an empty string for that path,
        // /A/mod/set/c5.set is tried instead.
        String relativePath = "/" + cid + "/mod/set_" + versionName + "/";
        String configPath = relativePath + "c5.set";
        String configFilePath = canshu.CheckFilePath(configPath, ((ShellBasicClass) getActivity()).NowSdPath);
        if (TextUtils.isEmpty(configFilePath)) {
            relativePath = "/" + cid + "/mod/set/";
            configPath = relativePath + "c5.set";
            configFilePath = canshu.CheckFilePath(configPath, ((ShellBasicClass) getActivity()).NowSdPath);
        }
        // relativePath keeps whichever folder was chosen, so the icon names in the config are
        // resolved in the same folder as c5.set.
        String jsContent = FileUtils.getStringByPath(configFilePath);
        Gson gson = new Gson();
        c5_config = gson.fromJson(jsContent, c5_config.class);

        String trumpetIcon = "";
        String recordingIcon = "";
        String yesIcon = "";
        String noIcon = "";
        String yesBigHeadIcon = "";
        String noBigHeadIcon = "";
        String correctIcon = "";
        String trumpetIconLocalPath = "";
        String recordingIconLocalPath = "";
        String yesIconLocalPath = "";
        String noIconLocalPath = "";
        String yesBigHeadIconLocalPath = "";
        String noBigHeadIconLocalPath = "";
        String correctIconLocalPath = "";
        // If the config file is missing or unparsable, every icon path stays empty and the task
        // below still runs. initView reads c5_config without a check, so the task builds the UI
        // only with a non-null config.
        if (c5_config != null) {
            trumpetIcon = c5_config.getTrumpetIcon();
            trumpetIconLocalPath = canshu.CheckFilePath(relativePath + trumpetIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            recordingIcon = c5_config.getRecordingIcon();
            recordingIconLocalPath = canshu.CheckFilePath(relativePath + recordingIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            yesIcon = c5_config.getYesIcon();
            yesIconLocalPath = canshu.CheckFilePath(relativePath + yesIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            noIcon = c5_config.getNoIcon();
            noIconLocalPath = canshu.CheckFilePath(relativePath + noIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            yesBigHeadIcon = c5_config.getYesBigHeadIcon();
            yesBigHeadIconLocalPath = canshu.CheckFilePath(relativePath + yesBigHeadIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            noBigHeadIcon = c5_config.getNoBigHeadIcon();
            noBigHeadIconLocalPath = canshu.CheckFilePath(relativePath + noBigHeadIcon, ((ShellBasicClass) getActivity()).NowSdPath);
            correctIcon = c5_config.getCorrectIcon();
            correctIconLocalPath = canshu.CheckFilePath(relativePath + correctIcon, ((ShellBasicClass) getActivity()).NowSdPath);
        }

        // The seven paths go in a fixed order, and onPostExecute reads result indices 0 to 6 in
        // that same order, so adding or moving an icon means changing both places.
        new LocalIconAsyncTask().execute(trumpetIconLocalPath, recordingIconLocalPath, yesIconLocalPath, noIconLocalPath,
                yesBigHeadIconLocalPath, noBigHeadIconLocalPath, correctIconLocalPath);
    }

    /**
     * Decodes the icon files off the main thread, then builds the card on the main thread in
     * onPostExecute.
     */
    class LocalIconAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
        @Override
        protected List<Bitmap> doInBackground(String... params) {
            List<Bitmap> bitmapList = new ArrayList<>();
            // Every icon is requested with the same 300 by 300 size arguments.
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[0], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[1], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[2], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[3], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[4], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[5], 300, 300));
            bitmapList.add(ImageLoader.getBitmapFromLocal(params[6], 300, 300));
            return bitmapList;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            super.onPostExecute(result);
            // Takes the class-object lock that onDestroy also takes, so checking isUIDestroyed and
            // building the views cannot interleave with it being set.
            synchronized (c5_mod.class) {
                // The fragment may have been destroyed, or its view removed, while the icons
                // loaded, or no c5.set was parsed (the views take their colours from it). In
                // those cases the results are dropped and nothing is built.
                if (isUIDestroyed || getView() == null || c5_config == null) {
                    return;
                }
                bitmapTrumpetIcon = result.get(0);
                bitmapRecordingIcon = result.get(1);
                bitmapYesIcon = result.get(2);
                bitmapNoIcon = result.get(3);
                bitmapYesBigHeadIcon = result.get(4);
                bitmapNoBigHeadIcon = result.get(5);
                bitmapCorrectIcon = result.get(6);
                // initView has to come first: initData writes to tv_title, tv_cn_hint, tv_en_hint
                // and ll_record, which are found only in initView.
                initView();
                initData();
            }
        }
    }

    /**
     * Inflates c5_layout into fl_parent and c5_layout_record_bottom into fl_bottom, sizing
     * children in dp through canshu.dip2px and colouring them from c5_config. Color.parseColor
     * throws on a string it cannot parse, so each colour field read here must hold a valid colour
     * in c5.set.
     */
    private void initView() {
        fl_parent = (FrameLayout) getView().findViewById(R.id.fl_parent);
        fl_bottom = (FrameLayout) getView().findViewById(R.id.fl_bottom);

        String backColor = c5_config.getBackgroundColor();
        View layout_tongue_tip = View.inflate(getActivity(), R.layout.c5_layout, null);
        tv_hint = (TextView) layout_tongue_tip.findViewById(R.id.tv_hint);

        // The card, the bottom bar and the text of both bottom buttons all use the same background
        // colour.
        layout_tongue_tip.setBackgroundColor(Color.parseColor(backColor));
        fl_bottom.setBackgroundColor(Color.parseColor(backColor));

        LinearLayout ll_c5 = (LinearLayout) layout_tongue_tip.findViewById(R.id.ll_c5);
        LinearLayout.LayoutParams c5Lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        c5Lp.setMargins(canshu.dip2px(getActivity(), 35), canshu.dip2px(getActivity(), 12), canshu.dip2px(getActivity(), 35), 0);
        ll_c5.setLayoutParams(c5Lp);

        LinearLayout ll_horn = (LinearLayout) layout_tongue_tip.findViewById(R.id.ll_horn);
        LinearLayout.LayoutParams llHornLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llHornLp.setMargins(0, canshu.dip2px(getActivity(), 25), 0, canshu.dip2px(getActivity(), 5));
        ll_horn.setLayoutParams(llHornLp);
        rl_table = (RelativeLayout) layout_tongue_tip.findViewById(R.id.rl_table);
        // The table has a fixed height of 211 dp; recordPingFen later swaps its background for the
        // yes or no colours.
        LinearLayout.LayoutParams rlTableLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                canshu.dip2px(getActivity(), 211)
        );
        rlTableLp.setMargins(0, canshu.dip2px(getActivity(), 22), 0, 0);
        rl_table.setLayoutParams(rlTableLp);

        // Starting box colours with a 1 px edge and 5 dp corners; recordPingFen replaces this
        // drawable with one of the same shape.
        GradientDrawable tableBg = new GradientDrawable();
        tableBg.setColor(Color.parseColor(c5_config.getBoxBackgroundColor()));
        tableBg.setStroke(1, Color.parseColor(c5_config.getBoxEdgeColor()));
        tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
        rl_table.setBackgroundDrawable(tableBg);

        tv_title = (TextView) layout_tongue_tip.findViewById(R.id.tv_title);

        tv_en_hint = (TextView) layout_tongue_tip.findViewById(R.id.tv_en_hint);
        LinearLayout.LayoutParams enLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        enLp.setMargins(canshu.dip2px(getActivity(), 15), 0, 0, 0);
        // The underlined hint words are drawn in the theme colour.
        tv_en_hint.setTextColor(Color.parseColor(c5_config.getThemeColor()));

        tv_cn_hint = (TextView) layout_tongue_tip.findViewById(R.id.tv_cn_hint);

        iv_sound = (ImageView) layout_tongue_tip.findViewById(R.id.iv_sound);
        LinearLayout.LayoutParams soundLp = new LinearLayout.LayoutParams(
                canshu.dip2px(getActivity(), 15),
                canshu.dip2px(getActivity(), 15)
        );
        iv_sound.setLayoutParams(soundLp);
        // A tap on iv_sound goes through onClick to playSentence.
        iv_sound.setImageBitmap(bitmapTrumpetIcon);
        iv_sound.setOnClickListener(this);

        iv_head_speak = (ImageView) layout_tongue_tip.findViewById(R.id.iv_head_speak);

        rl_correct_or_not = (RelativeLayout) layout_tongue_tip.findViewById(R.id.rl_correct_or_not);
        tv_correct_or_not = (TextView) layout_tongue_tip.findViewById(R.id.tv_correct_or_not);
        iv_correct_or_not = (ImageView) layout_tongue_tip.findViewById(R.id.iv_correct_or_not);

        // The same params object is set on both tv_src_sentence and tv_cn, so changing it affects
        // both views.
        LinearLayout.LayoutParams cnLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        cnLp.setMargins(canshu.dip2px(getActivity(), 25), 0, 0, canshu.dip2px(getActivity(), 5));

        tv_src_sentence = (TextView) layout_tongue_tip.findViewById(R.id.tv_src_sentence);
        tv_src_sentence.setLayoutParams(cnLp);

        tv_cn = (TextView) layout_tongue_tip.findViewById(R.id.tv_cn);
        tv_cn.setLayoutParams(cnLp);

        ll_answer = (LinearLayout) layout_tongue_tip.findViewById(R.id.ll_answer);
        LinearLayout.LayoutParams llAnsLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llAnsLp.setMargins(0, canshu.dip2px(getActivity(), 17), 0, 0);
        ll_answer.setLayoutParams(llAnsLp);

        iv_correct = (ImageView) layout_tongue_tip.findViewById(R.id.iv_correct);
        LinearLayout.LayoutParams corLp = new LinearLayout.LayoutParams(
                canshu.dip2px(getActivity(), 20),
                canshu.dip2px(getActivity(), 16)
        );
        corLp.setMargins(0, 0, canshu.dip2px(getActivity(), 3), 0);
        iv_correct.setLayoutParams(corLp);

        // The card joins the fragment's view tree only at this point.
        fl_parent.addView(layout_tongue_tip);

        String themeClickColor = c5_config.getThemeClickColor();
        String themeColor = c5_config.getThemeColor();
        GradientDrawable btnPressedBg = new GradientDrawable();
        btnPressedBg.setColor(Color.parseColor(themeClickColor));
        // The 80 radius is in pixels, not dp, and the same value is used for every button
        // background here.
        btnPressedBg.setCornerRadius(80.0f);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor(themeColor));
        btnBg.setCornerRadius(80.0f);
        enableBg = new StateListDrawable();
        // The pressed state must be added first. StateListDrawable uses the first matching entry,
        // and a pressed view is also enabled, so with the order reversed the pressed colour would
        // never show.
        enableBg.addState(new int[]{android.R.attr.state_pressed}, btnPressedBg);
        enableBg.addState(new int[]{android.R.attr.state_enabled}, btnBg);

        String butttnBackgroundColor = c5_config.getButttnBackgroundColor();
        String buttonEdgeColor = c5_config.getButtonEdgeColor();
        // Used for disabled buttons: the button background colour with a 1 px edge in the button
        // edge colour.
        unableBg = new GradientDrawable();
        unableBg.setColor(Color.parseColor(butttnBackgroundColor));
        unableBg.setStroke(1, Color.parseColor(buttonEdgeColor));
        unableBg.setCornerRadius(80.0f);

        View bottomView = View.inflate(getActivity(), R.layout.c5_layout_record_bottom, null);
        ll_record = (LinearLayout) bottomView.findViewById(R.id.ll_record);
        ll_record.setPadding(canshu.dip2px(getActivity(), 15), canshu.dip2px(getActivity(), 10),
                canshu.dip2px(getActivity(), 15), canshu.dip2px(getActivity(), 10));
        TextView tv_record = (TextView) bottomView.findViewById(R.id.tv_record);
        tv_record.setTextColor(Color.parseColor(backColor));
        ImageView iv_record = (ImageView) bottomView.findViewById(R.id.iv_record);
        iv_record.setImageBitmap(bitmapRecordingIcon);
        // onClick has no case for ll_record's id. Recording is driven by the touch listener that
        // prepareRecorder sets.
        ll_record.setOnClickListener(this);

        tv_next = (TextView) bottomView.findViewById(R.id.tv_next);
        tv_next.setPadding(canshu.dip2px(getActivity(), 15), canshu.dip2px(getActivity(), 10),
                canshu.dip2px(getActivity(), 15), canshu.dip2px(getActivity(), 10));
        tv_next.setTextColor(Color.parseColor(backColor));
        // tv_next stays disabled, so its click handler does not fire, until recordPingFen enables
        // it after a score arrives.
        tv_next.setEnabled(false);

        FrameLayout.LayoutParams bottomTabLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        bottomTabLp.setMargins(canshu.dip2px(getActivity(), 35), canshu.dip2px(getActivity(), 10),
                canshu.dip2px(getActivity(), 35), canshu.dip2px(getActivity(), 10));
        bottomTabLp.gravity = Gravity.CENTER;
        bottomView.setLayoutParams(bottomTabLp);
        fl_bottom.addView(bottomView);

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to switch pages through CardMsg with the keys opr and msg. How the
                // values 1 and 2 are handled is up to ShellBasicClass.
                HashMap<String, Object> pageSwitchInfo = new HashMap<>();
                pageSwitchInfo.put("opr", 1);
                pageSwitchInfo.put("msg", 2);
                ((ShellBasicClass) getActivity()).CardMsg(pageSwitchInfo);
            }
        });

        // Gives each button its starting background from its current enabled state.
        setRecordingBg();
        setNextBg();
    }

    /**
     * Must be called again after ll_record's enabled state changes, because the background does
     * not follow the state by itself.
     */
    private void setRecordingBg() {
        if (ll_record.isEnabled()) {
            ll_record.setBackgroundDrawable(enableBg);
        } else {
            ll_record.setBackgroundDrawable(unableBg);
        }
    }

    /**
     * recordPingFen calls this right after enabling tv_next so the button switches from unableBg
     * to enableBg.
     */
    private void setNextBg() {
        if (tv_next.isEnabled()) {
            tv_next.setBackgroundDrawable(enableBg);
        } else {
            tv_next.setBackgroundDrawable(unableBg);
        }
    }

    /**
     * Reads the "pdata" map from the arguments. It holds "count", a title under "t", and items
     * "n0" to "n(count-1)", each with a "name" label and a "str" value. Every "tip" item is
     * appended with a trailing space so the tips form one line; for each other label, a later item
     * overwrites an earlier one.
     */
    private void initData() {
        StringBuilder sBuilder = new StringBuilder();
        String tipCn = "";
        HashMap<String, Object> tongueTipMap = (HashMap<String, Object>) getArguments().getSerializable("pdata");
        // "count" must be an Integer, and each "n" + i key up to count - 1 must be present; a
        // missing entry makes the unboxing or the item lookup throw NullPointerException.
        int count = (int) tongueTipMap.get("count");
        String title = (String) tongueTipMap.get("t");
        tv_title.setText(title);
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> tongueTipItemMap = (HashMap<String, Object>) tongueTipMap.get("n" + i);
            String labelName = (String) tongueTipItemMap.get("name");
            if ("tip".equals(labelName)) {
                sBuilder.append(tongueTipItemMap.get("str") + " ");
            } else if ("ti".equals(labelName)) {
                tipCn = (String) tongueTipItemMap.get("str");
            } else if ("yp".equals(labelName)) {
                ypStr = (String) tongueTipItemMap.get("str");
            } else if ("yped".equals(labelName)) {
                ypedStr = (String) tongueTipItemMap.get("str");
            } else if ("tien".equals(labelName)) {
                tienStr = (String) tongueTipItemMap.get("str");
            } else if ("yi".equals(labelName)) {
                yiStr = (String) tongueTipItemMap.get("str");
            }
        }
        // Called after the loop because it reads ypStr, ypedStr and tienStr, which the loop sets.
        prepareRecorder();
        tv_cn_hint.setText(tipCn);
        // Trimming removes the space after the last tip, so it does not end up inside the last
        // word's span.
        String en_hint_trim = sBuilder.toString().trim();
        int start = 0;
        List<HintWordEdgeIndex> edgeIndexs = new ArrayList<>();
        // Records a start-inclusive, end-exclusive range for each run of non-space characters. For
        // "ab  cd" with two spaces: i=0 starts a word at 0; i=2 is a space after b, so range 0 to
        // 2 is added; i=4 starts a word at 4; i=5 is the last index, so range 4 to 6 is added. An
        // empty hint gives no ranges.
        for (int i = 0; i < en_hint_trim.length(); i++) {
            char alpha = en_hint_trim.charAt(i);
            boolean isSwitchFromSpace = false;
            boolean isSwitchFromWord = false;
            if (i == 0) {
                isSwitchFromSpace = true;
            } else {
                char previousAlpha = en_hint_trim.charAt(i - 1);
                if (alpha != ' ' && previousAlpha == ' ') {
                    isSwitchFromSpace = true;
                } else if (alpha == ' ' && previousAlpha != ' ') {
                    isSwitchFromWord = true;
                }
            }
            if (isSwitchFromSpace) {
                start = i;
            }
            int end = i;
            // At a space, end is the space's own index, which the exclusive end leaves out. At the
            // last character, end + 1 is used so that the character is included; a one-letter hint
            // "a" gives range 0 to 1.
            if (isSwitchFromWord || i == en_hint_trim.length() - 1) {
                HintWordEdgeIndex edgeIndex = new HintWordEdgeIndex();
                edgeIndex.setStart(start);
                edgeIndex.setEnd(i == en_hint_trim.length() - 1 ? end + 1 : end);
                edgeIndexs.add(edgeIndex);
            }
        }
        SpannableString spannableString = new SpannableString(en_hint_trim);
        for (HintWordEdgeIndex edgeIndex : edgeIndexs) {
            // Each word gets its own UnderlineSpan, so the spaces between words stay plain.
            spannableString.setSpan(new UnderlineSpan(), edgeIndex.getStart(), edgeIndex.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_en_hint.setText(spannableString);
    }

    /**
     * Registers the recording target with the host before any touch can start a recording. The
     * times are cut to whole seconds, so 2500 ms becomes 2.
     */
    private void prepareRecorder() {
        int ypLong = (int) (TimeUtils.getsyMiliSecond(ypStr) / 1000);
        int ypedLong = (int) (TimeUtils.getsyMiliSecond(ypedStr) / 1000);
        int NowUid = ((ShellBasicClass) getActivity()).NowUid;
        // NowUid appears three times in the path: NowUid 7 gives abb/7/7/7, and .mp3 is added when
        // the path is passed on. resetPlayer builds the same path for playback.
        String audioPath = "abb/" + NowUid + "/" + NowUid + "/" + NowUid;
        ((ShellBasicClass) getActivity()).RecInfo(audioPath + ".mp3", tienStr, false, true, ypLong, ypedLong);
        ll_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ShellBasicClass) getActivity()).Record_Start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((ShellBasicClass) getActivity()).Record_End();
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch event, so the view's own click handling does
                // not run for ll_record. Recording starts on press and ends on release, or when a
                // parent takes the gesture over (cancel).
                return true;
            }
        });
    }

    /**
     * All view changes are posted through runOnUiThread, so they run on the main thread whichever
     * thread delivers the score.
     */
    @Override
    public void recordPingFen(List<HashMap<String, String>> array, final float zongfen) {
        super.recordPingFen(array, zongfen);
        Log.i("record", "record callback");
        // The per-item maps are only logged; the outcome depends on zongfen alone.
        for (HashMap<String, String> itemHashMap : array) {
            for (Map.Entry<String, String> entry : itemHashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Log.i("record", "key=" + key + "  ,value=" + value);
            }
        }
        Log.i("record", "total=" + zongfen);
        // Once the card is detached, getActivity() is null and nothing is shown.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A total of 80 or more counts as correct: 80 gives the yes icons and colours, and
                // 79.9 gives the no ones.
                if (zongfen >= 80) {
                    iv_head_speak.setImageBitmap(bitmapYesBigHeadIcon);
                    tv_correct_or_not.setText("正确");
                    tv_correct_or_not.setTextColor(Color.parseColor(c5_config.getYesTitleColor()));
                    iv_correct_or_not.setImageBitmap(bitmapYesIcon);
                    GradientDrawable tableBg = new GradientDrawable();
                    tableBg.setColor(Color.parseColor(c5_config.getYesViewColor()));
                    tableBg.setStroke(1, Color.parseColor(c5_config.getYesViewEdgeColor()));
                    tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
                    rl_table.setBackgroundDrawable(tableBg);
                } else {
                    iv_head_speak.setImageBitmap(bitmapNoBigHeadIcon);
                    tv_correct_or_not.setText("错误");
                    tv_correct_or_not.setTextColor(Color.parseColor(c5_config.getNoTitleColor()));
                    iv_correct_or_not.setImageBitmap(bitmapNoIcon);
                    GradientDrawable tableBg = new GradientDrawable();
                    tableBg.setColor(Color.parseColor(c5_config.getNoViewColor()));
                    tableBg.setStroke(1, Color.parseColor(c5_config.getNoViewEdgeColor()));
                    tableBg.setCornerRadius(canshu.dip2px(getActivity(), 5));
                    rl_table.setBackgroundDrawable(tableBg);
                }
                // Both outcomes show the same answer area, the tienStr sentence and the yiStr
                // text, enable tv_next and clear tv_hint.
                iv_head_speak.setVisibility(View.VISIBLE);
                rl_correct_or_not.setVisibility(View.VISIBLE);
                tv_src_sentence.setText(tienStr);
                tv_src_sentence.setVisibility(View.VISIBLE);
                tv_cn.setText(yiStr);
                tv_cn.setVisibility(View.VISIBLE);

                iv_correct.setImageBitmap(bitmapCorrectIcon);
                ll_answer.setVisibility(View.VISIBLE);
                tv_next.setEnabled(true);
                setNextBg();
                tv_hint.setText("");
                tv_hint.setHint("");
            }
        });
    }



    @Override
    public void ShellMsg(HashMap<String, Object> map) {
    }

    /**
     * Only iv_sound has a case here; any other id, ll_record included, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sound:
                playSentence();
                break;
        }
    }

    /**
     * Points the host player at the clip again before starting it, and keeps iv_sound disabled
     * until PlayStop or PlayPause enables it.
     */
    private void playSentence() {
        resetPlayer();
        ((ShellBasicClass) getActivity()).LongPlay_play();
        iv_sound.setEnabled(false);
    }

    private void resetPlayer() {
        // Loads the clip only when both time strings are non-empty. Before initData has set them,
        // as in an onResume that runs before the icon task finishes, nothing is loaded. It uses
        // the same path and second values as prepareRecorder.
        if (ypStr != null && ypStr.length() != 0 && ypedStr != null && ypedStr.length() != 0) {
            int ypLong = (int) (TimeUtils.getsyMiliSecond(ypStr) / 1000);
            int ypedLong = (int) (TimeUtils.getsyMiliSecond(ypedStr) / 1000);
            int nowUid = ((ShellBasicClass) getActivity()).NowUid;
            ((ShellBasicClass) getActivity()).longPlayFile("abb/" + nowUid + "/" + nowUid + "/" + nowUid + ".mp3",
                    false, ypLong, ypedLong);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the clip into the host player again each time the card comes back to the
        // foreground.
        resetPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses host playback when the card leaves the foreground; any exception from this call
        // is caught and ignored.
        try{
        ((ShellBasicClass) getActivity()).LongPlay_pause();
        }catch (Exception e){
        }
    }


    /**
     * Playback callbacks from the host: PlayStart disables iv_sound, and PlayStop and PlayPause
     * enable it. Each is posted to the main thread and skipped once getActivity() returns null.
     */
    @Override
    public void PlayStart() {
        super.PlayStart();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_sound.setEnabled(false);
                }
            });
        }
    }

    @Override
    public void PlayStop() {
        super.PlayStop();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (iv_sound != null) {
                        iv_sound.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void PlayPause() {
        super.PlayPause();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_sound.setEnabled(true);
                }
            });
        }
    }

    /**
     * Sets the flag under the same class lock that onPostExecute takes, so an icon task that
     * finishes after this drops its results instead of building views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (c5_mod.class) {
            isUIDestroyed = true;
        }
    }
}
