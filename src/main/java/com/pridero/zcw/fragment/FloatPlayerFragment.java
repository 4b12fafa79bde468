/*
 * Mini player bar that forwards its two clicks to the hosting ListeningMainCompatActivity and is
 * redrawn by that activity's notify calls for play, pause, lesson switch and progress. A button
 * tap toggles playback based on getPlayState, and a tap on the title reopens the player page at
 * getCurPlayPos. Each view update first checks that the views exist.
 */
package com.pridero.zcw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.zcw.activity.ListeningMainCompatActivity;
import com.pridero.zcw.domain.LisLesDetailItemBean;

import java.util.HashMap;

/**
 * 听力底部的小播放条：当前课、播放/暂停和进度；点课名打开播放页。
 */
public class FloatPlayerFragment extends Fragment {
	private TextView tv_float_title;
	private Button btn_float_play;
	private ProgressBar pb_float;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_float_player, container, false);
		tv_float_title = (TextView) v.findViewById(R.id.tv_float_title);
		btn_float_play = (Button) v.findViewById(R.id.btn_float_play);
		pb_float = (ProgressBar) v.findViewById(R.id.pb_float);
		btn_float_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When getPlayState returns 10, the tap pauses; any other value starts playback.
				if (lisActivity().getPlayState() == 10) {
					lisActivity().pauseAudio();
				} else {
					lisActivity().playAudio();
				}
			}
		});
		tv_float_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = lisActivity().getCurPlayPos();
				// A value of -1 from getCurPlayPos makes the tap do nothing; otherwise the player
				// page opens at that position.
				if (pos != -1) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("position", pos);
					lisActivity().skipToPlayer(params);
				}
			}
		});
		return v;
	}

	private ListeningMainCompatActivity lisActivity() {
		// The cast is unchecked, so this fragment must be hosted by ListeningMainCompatActivity.
		return (ListeningMainCompatActivity) getActivity();
	}

	private void showPlayState(boolean playing) {
		if (btn_float_play == null) {
			return;
		}
		btn_float_play.setText(playing ? R.string.lis_pause : R.string.lis_play);
		btn_float_play.setBackgroundResource(playing ? R.drawable.lis_btn_pause : R.drawable.lis_btn_play);
		// Every play-state change also refreshes the title from the activity's current lesson. The
		// title is left unchanged when the current lesson is null.
		showTitle();
	}

	private void showTitle() {
		LisLesDetailItemBean cur = lisActivity().getCurLesInfo();
		if (tv_float_title != null && cur != null) {
			tv_float_title.setText(cur.getTitle());
		}
	}

	public void notifyAudioPlay() {
		showPlayState(true);
	}

	public void notifyAudioPause() {
		showPlayState(false);
	}

	public void notifyAudioSwitch() {
		// A switch shows the play button and empties the bar until progress for the new lesson
		// arrives.
		showPlayState(false);
		notifyPlayProgressCallBack(0, 0);
	}

	public void notifyPlayProgressCallBack(int currPos, int totalTime) {
		if (pb_float != null) {
			// The maximum is set first because ProgressBar clamps progress to the current maximum.
			pb_float.setMax(totalTime);
			pb_float.setProgress(currPos);
		}
	}
}
