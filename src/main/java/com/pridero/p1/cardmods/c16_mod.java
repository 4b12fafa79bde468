/*
 * A spelling card that shows vocaBean's English text, reads the learner's typed word and reports
 * whether the two match. onActivityCreated binds the views in initView and then, in initData,
 * fills the word, the progress bar and the percent text. A tap on btn_judge compares the input and
 * sends a result map to the host activity's CardMsg. onAutoPerform sends a correct result the same
 * way.
 */
package com.pridero.p1.cardmods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.zcw.domain.VocaBean;

import java.util.HashMap;

public class c16_mod extends CardBasicClass implements View.OnClickListener, app.OnAutoPerformListener {

    private TextView tv_en;
    private EditText et_word;
    private ProgressBar pb_prog;
    private TextView tv_prog;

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
        return inflater.inflate(R.layout.c16_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Plays "abb/<NowUid>/<vocaBean path>.mp3" through the host activity's long-play methods.
     */
    private void playSound() {
        String path = vocaBean.getPath();
        int nowUid = ((ShellBasicClass) getActivity()).NowUid;
        ((ShellBasicClass) getActivity()).longPlayFile("abb" + "/" + nowUid + "/" + path + ".mp3", false, 0f, Integer.MAX_VALUE);
        ((ShellBasicClass) getActivity()).LongPlay_play();
    }

    private float prog;
    private void initData() {
        Bundle arguments = getArguments();
        vocaBean = (VocaBean) arguments.getSerializable("vocaBean");
        tv_en.setText(vocaBean.getEn());
        prog = arguments.getFloat("prog");
        pb_prog.setProgress((int) (prog * 100));
        // prog is shown as a truncated percent, so 0.999 shows as "99%".
        tv_prog.setText((int) (prog * 100) + "%");
        // Hands this fragment, as an OnAutoPerformListener, to app.startAutoPerform; onAutoPerform
        // below is its callback.
        app.startAutoPerform(this);
    }

    private void initView() {
        tv_en = (TextView) getView().findViewById(R.id.tv_en);
        et_word = (EditText) getView().findViewById(R.id.et_word);
        getView().findViewById(R.id.btn_judge).setOnClickListener(this);
        pb_prog = (ProgressBar) getView().findViewById(R.id.pb_prog);
        tv_prog = (TextView) getView().findViewById(R.id.tv_prog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_judge:
                // Leading and trailing spaces are trimmed and case is ignored, so " Apple "
                // matches "apple"; an empty input matches only an empty word.
                boolean result = et_word.getText().toString().trim().equalsIgnoreCase(vocaBean.getEn());
                HashMap<String, Object> information = new HashMap<>();
                information.put("opr", 7);
                information.put("id", vocaBean.getId());
                information.put("result", result);
                // This card sends type 5, where c15_mod sends 4 for the same opr.
                information.put("type", 5);
                ((ShellBasicClass) getActivity()).CardMsg(information);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAutoPerform() {
        // Unlike a button press, this map carries no "type" key and reports true without reading
        // the input.
        HashMap<String, Object> information = new HashMap<>();
        information.put("opr", 7);
        information.put("id", vocaBean.getId());
        information.put("result", true);
        ((ShellBasicClass) getActivity()).CardMsg(information);
    }
}
