/*
 * Base activity for a learning shell. It reads the course and unit ids from the intent, gives
 * subclasses the unit XML, and serves the current card NowCard with clip playback and voice
 * recording. Playback plays one segment of an audio file; a 50 ms polling runnable stops and
 * rewinds it at the segment end. Recording writes an AMR file, and on stop it is scored with
 * PingFen against the text and span set by RecInfo. Card requests arrive through CardMsg, and
 * results go back to the caller through GoBack.
 */
package com.pridero.p1.basicclass;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;
import com.pridero.pingfen.PingFen;

import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 学习外壳（shellmods.*_mod）的基类：装载卡片（CardBasicClass），为卡片播放音频、录音评分，转交卡片的消息。
 */
public class ShellBasicClass extends FragmentActivity {
	public List<String> NowClass = new ArrayList<String>();
	public List<String> NowSdPath = new ArrayList<String>();
	public int NowUid;
	protected int NowCid;
	/** 当前显示的卡片 */
	protected CardBasicClass NowCard;
	/** 最近一次录音的总分，没有录音时为 -1 */
	protected float NowPingFen = -1;

	private MediaPlayer longPlayer;
	/**
	 * Segment bounds in milliseconds, set by longPlayFile.
	 */
	private long playStart, playEnd;
	private Handler playHandler = new Handler();
	private MediaRecorder recorder;
	private long recBegin;
	private String recText = "";
	/**
	 * Reference segment in seconds from RecInfo; Record_End turns the span into milliseconds for
	 * scoring.
	 */
	private int recStart, recEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		NowClass = intent.getStringArrayListExtra("NowClass");
		// Element 0 of NowClass is the course id and element 0 of UnitInfo is the unit id.
		List<String> UnitInfo = intent.getStringArrayListExtra("UnitInfo");
		NowCid = Integer.parseInt(NowClass.get(0));
		NowUid = Integer.parseInt(UnitInfo.get(0));
		NowSdPath = new sdcard(this).GetInitDir();
	}

	/** 单元文件 <cid>/abb/<uid>/<uid>.xml 中名为 tag 的元素；没有文件或读不了时为 null */
	protected NodeList UnitNodes(String tag) {
		String path = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".xml", NowSdPath);
		if (path == "") {
			return null;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			return dbf.newDocumentBuilder().parse(new File(path)).getElementsByTagName(tag);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 卡片发给外壳的消息，opr 为操作；opr 9 返回 */
	public void CardMsg(HashMap<String, Object> info) {
		Object opr = info.get("opr");
		// opr must be an Integer when present, or the cast throws.
		if (opr != null && (Integer) opr == 9) {
			GoBack(RESULT_OK);
		}
	}

	/** 关闭外壳，结果经 StudyLoad 交回目录；目录读 data，所以总带一个 Intent */
	protected void GoBack(int resultCode) {
		setResult(resultCode, ResultData());
		finish();
	}

	protected Intent ResultData() {
		Intent it = new Intent();
		it.putExtra("uid", String.valueOf(NowUid));
		return it;
	}

	@Override
	public void onBackPressed() {
		// Back becomes the card message opr 9, so a subclass that overrides CardMsg decides what
		// back does.
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("opr", 9);
		CardMsg(info);
	}

	/** 准备录音：参考音频 path 及其文本，参考片段从 start 到 end 秒 */
	public void RecInfo(String path, String text, boolean b1, boolean b2, int start, int end) {
		recText = text == null ? "" : text;
		recStart = start;
		recEnd = end;
	}

	public void Record_Start() {
		// A second start while recording is ignored, and playback is paused before recording
		// begins.
		if (recorder != null) {
			return;
		}
		LongPlay_pause();
		// Needs a root with at least 1 MB free, or nothing is recorded; each recording overwrites
		// rec.amr in that root.
		String root = canshu.GetWriteSdCard(NowSdPath, 1);
		if (root == "") {
			return;
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(root, "rec.amr").getPath());
			recorder.prepare();
			recorder.start();
			recBegin = SystemClock.uptimeMillis();
		} catch (Exception e) {
			// On any setup failure the recorder is released and cleared, so a later start can try
			// again.
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/** 结束录音，交评分，每词的分数和总分交给卡片的 recordPingFen */
	public void Record_End() {
		if (recorder == null) {
			return;
		}
		// Held time runs from the uptime stamp taken at start and is measured before stop.
		long held = SystemClock.uptimeMillis() - recBegin;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会抛异常，按原样评分
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Example: RecInfo with start 3 and end 7 gives a 4000 ms reference, scored against the
		// time the recording was held.
		PingFen pf = PingFen.score(recText, held, (recEnd - recStart) * 1000L);
		NowPingFen = Math.max(NowPingFen, pf.total);
		if (NowCard != null) {
			NowCard.recordPingFen(pf.words, pf.total);
		}
	}

	/** 装入要播放的音频（相对课程目录），从 start 到 end 秒 */
	public void longPlayFile(String path, boolean autoPlay, float start, float end) {
		// The previous player is released first, so at most one clip is loaded; a missing file
		// leaves none loaded.
		StopLongPlayer();
		String file = canshu.CheckFilePath("/" + NowCid + "/" + path, NowSdPath);
		if (file == "") {
			return;
		}
		// Seconds become milliseconds: start 1.5 gives 1500, which the player seeks to now and
		// PlayEnd rewinds to.
		playStart = (long) (start * 1000.0);
		playEnd = (long) (end * 1000.0);
		longPlayer = new MediaPlayer();
		try {
			longPlayer.setDataSource(file);
			longPlayer.prepare();
			longPlayer.seekTo((int) playStart);
		} catch (Exception e) {
			e.printStackTrace();
			longPlayer.release();
			longPlayer = null;
			return;
		}
		// Reaching the end of the file before playEnd also goes through PlayEnd.
		longPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				PlayEnd();
			}
		});
		if (autoPlay) {
			LongPlay_play();
		}
	}

	public void LongPlay_play() {
		if (longPlayer == null || longPlayer.isPlaying()) {
			return;
		}
		longPlayer.start();
		playHandler.post(playWatch);
		if (NowCard != null) {
			NowCard.PlayStart();
		}
	}

	public void LongPlay_pause() {
		if (longPlayer == null || !longPlayer.isPlaying()) {
			return;
		}
		longPlayer.pause();
		playHandler.removeCallbacks(playWatch);
		if (NowCard != null) {
			NowCard.PlayPause();
		}
	}

	/** 播到片段终点时停下 */
	private Runnable playWatch = new Runnable() {
		@Override
		public void run() {
			if (longPlayer == null) {
				return;
			}
			// Polls every 50 ms while playing, so the stop can pass the end by up to about that
			// much; once paused, polling stops until LongPlay_play posts it again.
			if (longPlayer.getCurrentPosition() >= playEnd) {
				PlayEnd();
			} else if (longPlayer.isPlaying()) {
				playHandler.postDelayed(this, 50);
			}
		}
	};

	private void PlayEnd() {
		playHandler.removeCallbacks(playWatch);
		if (longPlayer == null) {
			return;
		}
		if (longPlayer.isPlaying()) {
			longPlayer.pause();
		}
		// Rewinding to the segment start makes the next play repeat the same clip.
		longPlayer.seekTo((int) playStart);
		if (NowCard != null) {
			NowCard.PlayStop();
		}
	}

	private void StopLongPlayer() {
		playHandler.removeCallbacks(playWatch);
		if (longPlayer != null) {
			longPlayer.release();
			longPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and the recorder so neither stays held after the activity ends.
		StopLongPlayer();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
