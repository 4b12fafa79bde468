/*
 * Shell activity for vocabulary units. Every word passes through five cards in a fixed order, and
 * a single counter, step, picks both the word (step / 5) and the card (step % 5). Each answer
 * returned with opr 7 is logged, advances step, saves progress to SharedPreferences and shows the
 * next card; after the last card the shell closes with 110. Unless s1 is registered, a Runnable
 * counts down a daily allowance of seconds in voca_counter while the activity is resumed, and
 * reaching zero locks the app and closes with 111.
 */
package com.pridero.p1.shellmods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.p1.canshu;
import com.pridero.zcw.domain.LogVocaBean;
import com.pridero.zcw.domain.VocaBean;
import com.pridero.zcw.domain.k3ProgressBean;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 单词外壳；进度记在以本类名为名的 SharedPreferences 中（d3_mod 读取）。
 * 单词在 <cid>/abb/<uid>/<uid>.xml：&lt;w id="" en="" cn="" path=""/&gt;(path 为读音 mp3，相对单元目录，不带 .mp3)。
 * 每个单词依次过 c12..c16 各一张卡。没有 s1 时按 voca_counter 倒数每日学习时间，到零锁住并关闭。
 * 关闭时的结果：100 返回，110 学完，111 时间用完；附 uid 和剩余秒数 currTime5/currTime15。
 */
public class k3_mod extends ShellBasicClass {
	private static final String[] CARDS = {"c12", "c13", "c14", "c15", "c16"};
	public List<VocaBean> Words = new ArrayList<VocaBean>();
	/** 各张卡以 opr 7 交回的作答 */
	public List<HashMap<String, Object>> Results = new ArrayList<HashMap<String, Object>>();
	private int step;
	private SharedPreferences counter;
	/** 计时的键 currTime5 / currTime15，有 s1 时为 null(不计时) */
	private String timeKey;
	private long timeLeft;
	private Handler timeHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k1_activity);
		counter = getSharedPreferences("voca_counter", MODE_PRIVATE);
		if (!canshu.checkifreg("s1", NowSdPath)) {
			boolean isS2 = canshu.checkifreg("s2", NowSdPath);
			timeKey = isS2 ? "currTime15" : "currTime5";
			// s2 gives 15 minutes and otherwise the allowance is 5, counted in seconds; a value
			// already saved under the key takes precedence over these defaults.
			timeLeft = counter.getLong(timeKey, isS2 ? 15 * 60 : 5 * 60);
			if (timeLeft <= 0) {
				TimeUp();
				return;
			}
		}
		LoadWords();
		float prog = SavedProg();
		int total = Words.size() * CARDS.length;
		// The unit resumes at the card matching the saved fraction, and a saved progress of 1 or
		// more starts over at 0. Example: 8 words give 40 cards, so a saved 0.5 resumes at step
		// 20, which is word 4 on card c12.
		step = prog < 1 ? (int) (prog * total) : 0;
		ShowCard();
	}

	private void LoadWords() {
		NodeList ws = UnitNodes("w");
		if (ws == null) {
			return;
		}
		for (int i = 0; i < ws.getLength(); i++) {
			Element w = (Element) ws.item(i);
			VocaBean bean = new VocaBean();
			bean.setId(w.getAttribute("id"));
			bean.setEn(w.getAttribute("en"));
			bean.setCn(w.getAttribute("cn"));
			bean.setPath(w.getAttribute("path"));
			Words.add(bean);
		}
	}

	private String ProgKey() {
		return NowCid + "progJsonString" + NowUid;
	}

	private float SavedProg() {
		String json = getSharedPreferences(k3_mod.class.getName(), MODE_PRIVATE).getString(ProgKey(), "");
		// With no stored entry, the default "" yields 0.
		return json.length() == 0 ? 0 : new Gson().fromJson(json, k3ProgressBean.class).getProg();
	}

	/** 记下进度(学过的卡数/全部卡数)，不低于已记的 */
	private void SaveProg() {
		k3ProgressBean bean = new k3ProgressBean();
		// Taking the max keeps stored progress from moving backwards when a unit is replayed from
		// the start.
		bean.setProg(Math.max(SavedProg(), (float) step / (Words.size() * CARDS.length)));
		getSharedPreferences(k3_mod.class.getName(), MODE_PRIVATE).edit()
				.putString(ProgKey(), new Gson().toJson(bean)).commit();
	}

	/** 第 step 张卡：单词 step/5，卡 c12..c16 中的 step%5 */
	private void ShowCard() {
		if (step >= Words.size() * CARDS.length) {
			GoBack(110);
			return;
		}
		VocaBean word = Words.get(step / CARDS.length);
		// The remaining words are passed in a fresh random order as errorVocaList.
		ArrayList<VocaBean> others = new ArrayList<VocaBean>(Words);
		others.remove(word);
		Collections.shuffle(others);
		Bundle args = new Bundle();
		args.putSerializable("vocaBean", word);
		args.putSerializable("errorVocaList", others);
		args.putFloat("prog", (float) step / (Words.size() * CARDS.length));
		args.putInt("count", Words.size());
		args.putInt("learnedCount", step / CARDS.length);
		try {
			Fragment card = (Fragment) Class.forName(getPackageName() + ".cardmods." + CARDS[step % CARDS.length] + "_mod").newInstance();
			card.setArguments(args);
			// 换卡前停下播放，PlayPause 交给旧卡
			LongPlay_pause();
			NowCard = (CardBasicClass) card;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_card, card).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void CardMsg(HashMap<String, Object> info) {
		Object opr = info.get("opr");
		if (opr == null || isFinishing()) {
			return;
		}
		if ((Integer) opr == 7) {
			Results.add(info);
			// The bounds check guards the word lookup in case step has already passed the last
			// word.
			String en = step / CARDS.length < Words.size() ? Words.get(step / CARDS.length).getEn() : "";
			app.addLogBean(new LogVocaBean(String.valueOf(info.get("id")), en, Boolean.TRUE.equals(info.get("result"))));
			step++;
			SaveProg();
			ShowCard();
		} else if ((Integer) opr == 9) {
			GoBack(100);
		}
	}

	@Override
	protected Intent ResultData() {
		Intent it = super.ResultData();
		if (timeKey != null) {
			it.putExtra(timeKey, timeLeft);
		}
		return it;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the callback first keeps a repeated resume from starting a second tick loop.
		timeHandler.removeCallbacks(tick);
		if (timeKey != null) {
			timeHandler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		timeHandler.removeCallbacks(tick);
	}

	/** 每秒减一，记入 voca_counter；到零锁住 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			timeLeft--;
			// Each second is committed at once, so the remaining time survives the activity being
			// closed or killed.
			counter.edit().putLong(timeKey, timeLeft).commit();
			if (timeLeft <= 0) {
				TimeUp();
			} else {
				timeHandler.postDelayed(this, 1000);
			}
		}
	};

	private void TimeUp() {
		timeHandler.removeCallbacks(tick);
		timeLeft = 0;
		// previousTime records when the allowance ran out, next to a zero balance.
		counter.edit().putLong(timeKey, 0).putLong("previousTime", System.currentTimeMillis()).commit();
		app.isLocked = true;
		GoBack(111);
	}

	@Override
	protected void GoBack(int resultCode) {
		// Every close through GoBack stops the timer and writes the word log before the base class
		// closes the shell.
		timeHandler.removeCallbacks(tick);
		app.writeLogBeans(this);
		super.GoBack(resultCode);
	}
}
