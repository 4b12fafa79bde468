package com.pridero.zcw.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Observable;
import java.util.Observer;

/**
 * 听力的播放服务：按 musicList 和 position 播放，播放状态变化时通知观察者
 * (9 切换，10 播放，11 暂停，12 停止)，播放中定时回报进度。
 */
public class MediaService extends Service {
	private final PlayObservable playObservable = new PlayObservable();
	private final MyBinder myBinder = new MyBinder();
	private OnPlayProgressCallbackListener onPlayProgressCallbackListener;
	private int playState = 12;
	private int curPlayPos = -1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// TODO(listening) 取 musicList 和 position，开始播放
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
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

		public void notifyObservers(Object state) {
			playObservable.notifyState(state);
		}

		public void setOnPlayProgressCallbackListenerS(OnPlayProgressCallbackListener listener) {
			onPlayProgressCallbackListener = listener;
		}

		public int getPlayState() {
			return playState;
		}

		public int getCurrentPosition() {
			// TODO(listening) 当前播放到的毫秒数
			return 0;
		}

		public int getDuration() {
			// TODO(listening) 当前音频的总毫秒数
			return 0;
		}

		public void playPlayer() {
			// TODO(listening) 继续播放
		}

		public void pausePlayer() {
			// TODO(listening) 暂停
		}

		public void seekToTrackedProgress(int trackedTime) {
			// TODO(listening) 跳到 trackedTime
		}

		public void playNext(int tag) {
			// TODO(listening) 按 tag 切到上一首或下一首
		}

		public void skipBySecond(int bySecond) {
			// TODO(listening) 前进或后退 bySecond 秒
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
