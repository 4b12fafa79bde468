package com.pridero.zcw.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 听力的播放服务：按 musicList 和 position 播放，播放状态变化时通知观察者
 * (9 切换，10 播放，11 暂停，12 停止)，播放中定时回报进度。
 * 一课播完接着播下一课，最后一课播完即停止。
 */
public class MediaService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/** 播放中回报进度的间隔(毫秒) */
	private static final int PROGRESS_INTERVAL = 500;
	private final PlayObservable playObservable = new PlayObservable();
	private final MyBinder myBinder = new MyBinder();
	private OnPlayProgressCallbackListener onPlayProgressCallbackListener;
	private int playState = 12;
	private int curPlayPos = -1;
	private ArrayList<String> musicList = new ArrayList<String>();
	private MediaPlayer mediaPlayer;
	/** 当前音频已准备好(可取时长、可跳转) */
	private boolean prepared = false;
	private final Handler progressHandler = new Handler();
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (playState == 10) {
				reportProgress();
				progressHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("musicList");
			int position = intent.getIntExtra("position", -1);
			if (list != null && position >= 0 && position < list.size()) {
				musicList = new ArrayList<String>(list);
				playAt(position);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onDestroy() {
		progressHandler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/** 切到列表第 pos 项并开始准备，准备好后自动播放 */
	private void playAt(int pos) {
		progressHandler.removeCallbacks(progressTask);
		curPlayPos = pos;
		prepared = false;
		setState(9);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setDataSource(musicList.get(pos));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			setState(12);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		setState(10);
		progressHandler.post(progressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (curPlayPos + 1 < musicList.size()) {
			playAt(curPlayPos + 1);
		} else {
			progressHandler.removeCallbacks(progressTask);
			reportProgress();
			prepared = false;
			setState(12);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		progressHandler.removeCallbacks(progressTask);
		prepared = false;
		mp.reset();
		setState(12);
		return true;
	}

	private void setState(int state) {
		playState = state;
		playObservable.notifyState(state);
	}

	private void reportProgress() {
		if (onPlayProgressCallbackListener != null) {
			onPlayProgressCallbackListener.onPlayProgressCallback(myBinder.getCurrentPosition(), myBinder.getDuration());
		}
	}

	private static class PlayObservable extends Observable {
		void notifyState(Object state) {
			setChanged();
			notifyObservers(state);
		}
	}

	public class MyBinder extends Binder {

		public void addObserver(Observer observer) {
			playObservable.addObserver(observer);
		}

		public void deleteObserver(Observer observer) {
			playObservable.deleteObserver(observer);
		}

		public void notifyObservers(Object state) {
			playObservable.notifyState(state);
		}

		public void setOnPlayProgressCallbackListener(OnPlayProgressCallbackListener listener) {
			onPlayProgressCallbackListener = listener;
		}

		public int getPlayState() {
			return playState;
		}

		public int getCurrentPosition() {
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}

		public int getDuration() {
			return prepared ? mediaPlayer.getDuration() : 0;
		}

		/** 暂停中继续播放；已停止时从头重播当前课 */
		public void playPlayer() {
			if (playState == 11) {
				mediaPlayer.start();
				setState(10);
				progressHandler.post(progressTask);
			} else if (playState == 12 && curPlayPos != -1) {
				playAt(curPlayPos);
			}
		}

		public void pausePlayer() {
			if (playState == 10) {
				mediaPlayer.pause();
				progressHandler.removeCallbacks(progressTask);
				setState(11);
				reportProgress();
			}
		}

		public void seekToTrackedProgress(int trackedTime) {
			if (prepared) {
				mediaPlayer.seekTo(Math.max(0, Math.min(trackedTime, mediaPlayer.getDuration())));
				reportProgress();
			}
		}

		/**
		 * tag -1 上一课，1 下一课；第一课没有上一课，最后一课没有下一课。
		 */
		public void playNext(int tag) {
			int pos = curPlayPos + tag;
			if (curPlayPos != -1 && pos >= 0 && pos < musicList.size()) {
				playAt(pos);
			}
		}

		/** bySecond 为正前进、为负后退，不越过开头和结尾 */
		public void skipBySecond(int bySecond) {
			if (prepared) {
				seekToTrackedProgress(mediaPlayer.getCurrentPosition() + bySecond * 1000);
			}
		}

		/**
		 * 正在播放的是列表第几项，没有时为 -1。
		 */
		public int getCurPlayPos() {
			return curPlayPos;
		}
	}

	public interface OnPlayProgressCallbackListener {
		void onPlayProgressCallback(int currPos, int totalTime);
	}
}
