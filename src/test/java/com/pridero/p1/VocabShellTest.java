/*
 * Drives the vocabulary shell k3_mod for unit 1 of course 840. The unit is loaded through
 * StudyLoad, and the intent it produces is reused to open the shell as often as a test needs. Each
 * word passes through five card types, and each card type has its own gesture for a right or a
 * wrong answer; answer() picks the gesture from the current card's class. Other tests check the
 * progress saved under d3's key, the daily countdown in the voca_counter preferences, and how the
 * registration state changes which counter runs.
 */
package com.pridero.p1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridero.p1.shellmods.k3_mod;
import com.pridero.zcw.domain.VocaBean;
import com.pridero.zcw.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vocabulary shell k3_mod on course 840: each card's answer rule, progress under d3's key, the daily countdown. */
@RunWith(RobolectricTestRunner.class)
public class VocabShellTest {
	/**
	 * Holds the countdowns currTime5 and currTime15 and the value previousTime, in seconds.
	 */
	private SharedPreferences counter;
	/**
	 * Kept so a test can shut down a shell before opening the next one.
	 */
	private org.robolectric.android.controller.ActivityController<k3_mod> last;

	@Before
	public void setUp() throws Exception {
		com.pridero.stub.StubServer.ensureRunning();
		Device.addVolume();
		// Reset because the countdown test leaves the lock set.
		app.isLocked = false;
		counter = RuntimeEnvironment.getApplication().getSharedPreferences("voca_counter", Context.MODE_PRIVATE);
	}

	private static Intent unit(Class<?> c) {
		// The extras StudyLoad needs: user 1, course 840 with its name, and unit 1 with shell code
		// k3.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("Uid", "1").putExtra("verInfo", "")
				.putStringArrayListExtra("NowClass", new ArrayList<String>(Arrays.asList("840", "核心词汇")))
				.putStringArrayListExtra("UnitInfo", new ArrayList<String>(Arrays.asList("1", "第1组", "k3", "", "1")));
	}

	/** StudyLoad downloads unit 1 and opens k3_mod, as d3's lesson list does. */
	private k3_mod open() {
		return open(load());
	}

	/**
	 * Waits for StudyLoad to finish downloading and start k3_mod, then returns that intent.
	 */
	private Intent load() {
		Activity load = Robolectric.buildActivity(StudyLoad.class, unit(StudyLoad.class)).setup().get();
		Device.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(k3_mod.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private k3_mod open(Intent next) {
		last = Robolectric.buildActivity(k3_mod.class, next).setup();
		k3_mod shell = last.get();
		settle();

		return shell;
	}

	private static void settle() {
		// Advances the main looper by 100 ms so posted card changes take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View card(k3_mod shell) {
		Fragment f = shell.getSupportFragmentManager().findFragmentById(R.id.fl_card);
		return f.getView();
	}

	private static void touch(View v, int action, View at) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are the centre of the target view, relative to its parent. Each caller
		// passes that parent as v, so the event lands on the target.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0));
	}

	/** Swipes the letter tiles in word order, or backwards. */
	private static void spell(View card, VocaBean word, boolean inOrder) {
		// Checks that the tiles spell the word in order before swiping, so the test never relies
		// on a card that is laid out wrong.
		ViewGroup mv = (ViewGroup) ((ViewGroup) card.findViewById(R.id.rl_custom1)).getChildAt(0);
		int n = mv.getChildCount();
		StringBuilder letters = new StringBuilder();
		for (int k = 0; k < n; k++) letters.append(((TextView) mv.getChildAt(k)).getText());
		assertEquals(word.getEn(), letters.toString());
		for (int k = 0; k < n; k++) {
			// A backwards swipe gives a wrong answer. With 3 tiles, in order is DOWN 0, MOVE 1,
			// MOVE 2 and UP on 2; backwards is DOWN 2, MOVE 1, MOVE 0 and UP on 0.
			View tile = mv.getChildAt(inOrder ? k : n - 1 - k);
			touch(mv, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, tile);
		}
		touch(mv, MotionEvent.ACTION_UP, mv.getChildAt(inOrder ? n - 1 : 0));
	}

	/** Drags the word onto a meaning of its own, or onto another word's. */
	private static void match(View card, VocaBean word, boolean right) {
		ViewGroup jv = (ViewGroup) ((ViewGroup) card.findViewById(R.id.rl_judge)).getChildAt(0);
		// The last child is the word to drag. The children before it are meanings.
		View target = jv.getChildAt(jv.getChildCount() - 1);
		assertEquals(word.getEn(), ((TextView) target).getText().toString());
		List<String> own = StringUtils.getCnByString(word.getCn());
		for (int i = 0; i < jv.getChildCount() - 1; i++) {
			// Drags onto the first meaning whose ownership matches the wanted answer. If no
			// meaning qualifies, nothing is dragged.
			if (own.contains(((TextView) jv.getChildAt(i)).getText().toString()) == right) {
				touch(jv, MotionEvent.ACTION_DOWN, target);
				touch(jv, MotionEvent.ACTION_UP, jv.getChildAt(i));
				return;
			}
		}
	}

	private static void answer(k3_mod shell, VocaBean word, boolean right) {
		View c = card(shell);
		String name = shell.getSupportFragmentManager().findFragmentById(R.id.fl_card).getClass().getSimpleName();
		if (name.equals("c12_mod")) {
			assertTrue(StringUtils.getCnByString(word.getCn()).contains(((TextView) c.findViewById(R.id.tv_cn)).getText().toString()));
			spell(c, word, right);
		} else if (name.equals("c14_mod")) {
			assertEquals(word.getEn(), ((TextView) c.findViewById(R.id.tv_en)).getText().toString());
			boolean own = StringUtils.getCnByString(word.getCn()).contains(((TextView) c.findViewById(R.id.tv_cn)).getText().toString());
			// To give a wrong answer it presses the opposite of the correct button for the meaning
			// shown.
			c.findViewById(own == right ? R.id.iv_yes : R.id.iv_no).performClick();
		} else if (name.equals("c16_mod")) {
			assertEquals(word.getEn(), ((TextView) c.findViewById(R.id.tv_en)).getText().toString());
			((EditText) c.findViewById(R.id.et_word)).setText(right ? " " + word.getEn().toUpperCase() + " " : word.getEn().substring(1));
			c.findViewById(R.id.btn_judge).performClick();
		} else {
			// The remaining card types are answered by dragging the word onto a meaning.
			match(c, word, right);
		}
		settle();
	}

	@Test
	public void wordsGoThroughEachCardAndProgressIsSaved() {
		k3_mod shell = open();
		// Unit 1 holds 4 words.
		assertEquals(4, shell.Words.size());
		String[] cards = {"c12_mod", "c13_mod", "c14_mod", "c15_mod", "c16_mod"};
		for (int w = 0; w < 2; w++) {
			for (int k = 0; k < 5; k++) {
				assertEquals(cards[k], shell.getSupportFragmentManager().findFragmentById(R.id.fl_card).getClass().getSimpleName());
				// Word 0 is answered right on every card and word 1 wrong on every card.
				answer(shell, shell.Words.get(w), w == 0);
				// Results gets one entry per card in order, so card k of word w is entry w*5+k;
				// card 2 of word 1 is entry 7.
				HashMap<String, Object> r = shell.Results.get(w * 5 + k);
				assertEquals(7, r.get("opr"));
				assertEquals(shell.Words.get(w).getId(), r.get("id"));
				assertEquals(cards[k] + " word " + w, w == 0, r.get("result"));
			}
		}
		assertEquals(10, shell.Results.size());
		// d3_mod's key: NowCid + "progJsonString" + uid in k3_mod's preferences
		String json = shell.getSharedPreferences(k3_mod.class.getName(), Context.MODE_PRIVATE).getString("840progJsonString1", "");
		// The saved progress after two words is 0.5.
		assertEquals("{\"prog\":0.5}", json);
		// back on the card: result 100 with the uid and the time left
		card(shell).findViewById(R.id.iv_back).performClick();
		assertTrue(shell.isFinishing());
		// The back button on the card ends the shell with result 100 and returns the uid and the
		// time left.
		assertEquals(100, shadowOf(shell).getResultCode());
		assertEquals("1", shadowOf(shell).getResultIntent().getStringExtra("uid"));
		assertTrue(shadowOf(shell).getResultIntent().getLongExtra("currTime5", -1) > 0);
	}

	@Test
	public void inDebugModeTheCardsAnswerThemselves() {
		// Always reset in finally, because the flag is static and would make the cards in later
		// tests answer themselves.
		app.isDebug = true;
		try {
			k3_mod shell = open();
			// The first result is already recorded right after open, without any answer from the
			// test.
			assertEquals(shell.Words.get(0).getId(), shell.Results.get(0).get("id"));
			assertEquals(true, shell.Results.get(0).get("result"));
		} finally {
			app.isDebug = false;
		}
	}

	@Test
	public void dailyMinutesRunOutWithoutVip() throws Exception {
		Intent next = load();
		// Starts the day with 20 seconds left, set before open so the shell reads it.
		counter.edit().putLong("currTime5", 20).commit();
		k3_mod shell = open(next);
		// the host's clock moves while the screen starts: count from what is left now
		long left = counter.getLong("currTime5", -1);
		assertTrue(left > 1 && left < 20);
		// Idles until one second remains, then checks that nothing has closed yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((left - 1) * 1000));
		assertEquals(1, counter.getLong("currTime5", -1));
		assertFalse(shell.isFinishing());
		assertFalse(app.isLocked);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// At zero the shell finishes with result 111, sets the lock and stores previousTime.
		assertTrue(shell.isFinishing());
		assertTrue(app.isLocked);
		assertEquals(111, shadowOf(shell).getResultCode());
		assertEquals(0, shadowOf(shell).getResultIntent().getLongExtra("currTime5", -1));
		assertTrue(counter.getLong("previousTime", -1) > 0);
		// used up: the next open closes at once
		app.isLocked = false;
		// The counter is now at zero, so a new shell closes at once even with the lock cleared.
		k3_mod again = Robolectric.buildActivity(k3_mod.class, next).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(111, shadowOf(again).getResultCode());
	}

	@Test
	public void trialCountsItsOwnMinutesAndFullVersionNone() throws Exception {
		Intent next = load();
		// Sets currTime5 and currTime15 to different values, so it is clear which one runs.
		counter.edit().putLong("currTime5", 2).putLong("currTime15", 600).commit();
		// With registration "s2", 3 s take 3 off currTime15 and leave currTime5 at 2.
		canshu.WriteRegFile("s2", new sdcard(Robolectric.buildActivity(Activity.class).get()).GetInitDir());
		k3_mod trial = open(next);
		long left = counter.getLong("currTime15", -1);
		assertTrue(left < 600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(left - 3, counter.getLong("currTime15", -1));
		assertEquals(2, counter.getLong("currTime5", -1));
		assertFalse(trial.isFinishing());
		// Shuts down the trial shell so its timer stops before the next shell opens.
		last.pause().stop().destroy();

		// With registration "s1", neither counter changes and the shell stays open and unlocked.
		canshu.WriteRegFile("s1", new sdcard(Robolectric.buildActivity(Activity.class).get()).GetInitDir());
		k3_mod full = open(next);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(left - 3, counter.getLong("currTime15", -1));
		assertEquals(2, counter.getLong("currTime5", -1));
		assertFalse(full.isFinishing());
		assertFalse(app.isLocked);
	}
}
