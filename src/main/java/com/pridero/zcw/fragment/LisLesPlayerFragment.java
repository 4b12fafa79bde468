/*
 * Player page whose controls call into the hosting ListeningMainCompatActivity and whose display
 * is pushed back through its notify methods. On creation it shows the title for the "position"
 * argument. Only if that lesson is the one now playing does it copy the current play state and
 * progress. The tracking flag links the seek bar listener and notifyPlayProgressCallBack: while
 * the user drags, incoming progress is ignored and the time label follows the finger. On release,
 * the chosen millisecond position is sent to skipToTrackedProgress.
 */
package com.pridero.zcw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.zcw.activity.ListeningMainCompatActivity;
import com.pridero.zcw.domain.LisLesDetailItemBean;
import com.pridero.zcw.utils.TimeUtils;

import java.util.HashMap;

/**
 * 听力的播放页(参数 "params"，其中 "position" 是要播的课在 app.mUserLesList 的序号)：
 * 标题、进度条、播放/暂停、切换和快进快退。
 */
public class LisLesPlayerFragment extends Fragment implements View.OnClickListener {
	/** 快进快退的秒数 */
	private static final int SKIP_SECONDS = 15;
	private TextView tv_lis_player_title, tv_lis_cur, tv_lis_total;
	private SeekBar sb_lis;
	private Button btn_lis_play;
	/** 正在拖进度条时不随播放进度更新 */
	private boolean tracking = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lis_les_player, container, false);
		tv_lis_player_title = (TextView) v.findViewById(R.id.tv_lis_player_title);
		tv_lis_cur = (TextView) v.findViewById(R.id.tv_lis_cur);
		tv_lis_total = (TextView) v.findViewById(R.id.tv_lis_total);
		sb_lis = (SeekBar) v.findViewById(R.id.sb_lis);
		btn_lis_play = (Button) v.findViewById(R.id.btn_lis_play);
		btn_lis_play.setOnClickListener(this);
		v.findViewById(R.id.btn_lis_prev).setOnClickListener(this);
		v.findViewById(R.id.btn_lis_next).setOnClickListener(this);
		v.findViewById(R.id.btn_lis_back15).setOnClickListener(this);
		v.findViewById(R.id.btn_lis_fwd15).setOnClickListener(this);
		sb_lis.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Progress is in milliseconds, so a drag to 95000 shows the text for 95
					// seconds.
					tv_lis_cur.setText(TimeUtils.getMMssTimeBySecond(progress / 1000));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Cleared before seeking so that progress updates resume once the activity jumps.
				tracking = false;
				lisActivity().skipToTrackedProgress(seekBar.getProgress());
			}
		});

		HashMap params = (HashMap) getArguments().getSerializable("params");
		// position must be present as an Integer; unboxing a missing value throws.
		int position = (Integer) params.get("position");
		tv_lis_player_title.setText(app.mUserLesList.get(position).getTitle());
		// For any other lesson, the button keeps its layout default and the bar stays empty.
		if (lisActivity().getCurPlayPos() == position) {
			showPlayState(lisActivity().getPlayState() == 10);
			notifyPlayProgressCallBack(lisActivity().getCurPos(), lisActivity().getDuration());
		}
		return v;
	}

	private ListeningMainCompatActivity lisActivity() {
		return (ListeningMainCompatActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_lis_play:
				// Same toggle as the mini player: state 10 pauses, and anything else plays.
				if (lisActivity().getPlayState() == 10) {
					lisActivity().pauseAudio();
				} else {
					lisActivity().playAudio();
				}
				break;
			case R.id.btn_lis_prev:
				// playSwitch receives -1 from the previous button and 1 from the next button.
				lisActivity().playSwitch(-1);
				break;
			case R.id.btn_lis_next:
				lisActivity().playSwitch(1);
				break;
			case R.id.btn_lis_back15:
				lisActivity().skipBySecond(-SKIP_SECONDS);
				break;
			case R.id.btn_lis_fwd15:
				lisActivity().skipBySecond(SKIP_SECONDS);
				break;
		}
	}

	/** 播放中按钮显示“暂停”，否则显示“播放” */
	private void showPlayState(boolean playing) {
		btn_lis_play.setText(playing ? R.string.lis_pause : R.string.lis_play);
		btn_lis_play.setBackgroundResource(playing ? R.drawable.lis_btn_pause : R.drawable.lis_btn_play);
	}

	public void notifyAudioPlay() {
		// Does nothing until onCreateView has found the button.
		if (btn_lis_play != null) {
			showPlayState(true);
		}
	}

	public void notifyAudioPause() {
		if (btn_lis_play != null) {
			showPlayState(false);
		}
	}

	public void notifyAudioSwitch() {
		LisLesDetailItemBean cur = lisActivity().getCurLesInfo();
		// Title, button and bar are reset only when the view exists and the activity reports a
		// current lesson.
		if (tv_lis_player_title != null && cur != null) {
			tv_lis_player_title.setText(cur.getTitle());
			showPlayState(false);
			notifyPlayProgressCallBack(0, 0);
		}
	}

	public void notifyPlayProgressCallBack(int currPos, int totalTime) {
		// While the user drags, updates are dropped so the thumb is not pulled back under the
		// finger.
		if (sb_lis == null || tracking) {
			return;
		}
		sb_lis.setMax(totalTime);
		sb_lis.setProgress(currPos);
		// Both labels take whole seconds; for example, 125400 ms becomes 125.
		tv_lis_cur.setText(TimeUtils.getMMssTimeBySecond(currPos / 1000));
		tv_lis_total.setText(TimeUtils.getMMssTimeBySecond(totalTime / 1000));
	}
}
