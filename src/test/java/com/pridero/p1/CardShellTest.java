/*
 * Each test gets card course 820 from the stub server onto a fresh volume. It then runs the k1
 * shell either through StudyLoad, which downloads the unit and starts k1_mod, or directly on a
 * unit XML the test writes itself. A card is driven by clicks, by timed touches on the record
 * button and by the shell's CardMsg page message. It is read through its hint spans, the texts on
 * screen and the score file cj. Playback and recording are timed by advancing the main looper's
 * clock against a reference clip registered as 1000 ms long.
 */
package com.pridero.p1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.shellmods.k1_mod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StudyLoad downloads a card unit of course 820 and opens k1_mod; c5/c7 play, record, score and move on. */
@RunWith(RobolectricTestRunner.class)
public class CardShellTest {
	private File course;

	@Before
	public void setUp() throws Exception {
		com.pridero.stub.StubServer.ensureRunning();
		// Points at the course folder; its parent, the app folder, receives the download markers.
		course = new File(Device.addVolume(), canshu.Path_Main + "/820");
		// the course package (its set/ configs), as the directory downloads it before a unit
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Type 1 with cid 820 and uid 0 fetches the course package, and the next line waits for
		// its marker file 820_0_ beside the course folder.
		new downfile(a, new sdcard(a).GetInitDir(), 1, 820, 0, "", new android.os.Handler(), "").execute("");
		Device.until(() -> new File(course.getParentFile(), "820_0_").exists());
		// Without this registration the shadow media player cannot prepare the clip. Its 1000 ms
		// duration is what the sound icon and the record holds are timed against.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(course, "abb/1/1/1.mp3").getPath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private Intent unitIntent() {
		// The third UnitInfo entry, k1, picks the module StudyLoad opens; the unknown-module test
		// swaps it for k9.
		return new Intent().putExtra("Uid", "1").putExtra("verInfo", "")
				.putStringArrayListExtra("NowClass", new ArrayList<String>(Arrays.asList("820", "口语卡片")))
				.putStringArrayListExtra("UnitInfo", new ArrayList<String>(Arrays.asList("1", "说一说", "k1", "", "1")));
	}

	private k1_mod openShell() {
		ActivityController<StudyLoad> load = Robolectric.buildActivity(StudyLoad.class, unitIntent().setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), StudyLoad.class)).setup();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
		// on the next line.
		Device.until(() -> shadowOf(load.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(load.get()).getNextStartedActivity();
		assertEquals(k1_mod.class.getName(), next.getComponent().getClassName());
		// StudyLoad has downloaded the unit file by the time it starts the shell.
		assertTrue(new File(course, "abb/1/1.xml").exists());
		k1_mod shell = Robolectric.buildActivity(k1_mod.class, next).setup().get();
		shows(shell, "I  like apples");
		return shell;
	}

	/** Waits while the card loads its icons in the background, until the text is on screen. */
	private static void shows(Activity a, String text) {
		Device.until(() -> Device.texts(a.getWindow().getDecorView()).contains(text));
	}

	/** Holds the view for ms, then lifts the finger (ACTION_UP) or loses the gesture to a parent (ACTION_CANCEL). */
	private static void hold(View v, long ms, int end) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// idleFor advances the looper clock, so ms passes in SystemClock between the two events
		// and delayed work runs as it would on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, end, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card's message that moves the shell on to the next page. */
	private static void nextPage(k1_mod shell) {
		// An anonymous HashMap subclass filled in its initializer, with opr 1 and msg 2.
		shell.CardMsg(new java.util.HashMap<String, Object>() {{ put("opr", 1); put("msg", 2); }});
	}

	private static String ranges(TextView tv) {
		Spanned s = (Spanned) tv.getText();
		StringBuilder b = new StringBuilder();
		// Each underline is written as [start,end) in the order getSpans returns them; with no
		// spans the result is the empty string.
		for (UnderlineSpan u : s.getSpans(0, s.length(), UnderlineSpan.class)) {
			b.append("[").append(s.getSpanStart(u)).append(",").append(s.getSpanEnd(u)).append(")");
		}
		return b.toString();
	}

	@Test
	public void unitIsPlayedRecordedScoredAndStored() throws Exception {
		k1_mod shell = openShell();
		// c5: the hint "I  like apples" with each word underlined
		TextView hint = shell.findViewById(R.id.tv_en_hint);
		assertEquals("I  like apples", hint.getText().toString());
		assertEquals("[0,1)[3,7)[8,14)", ranges(hint));
		// the sound icon plays the span and comes back at PlayStop
		View sound = shell.findViewById(R.id.iv_sound);
		sound.performClick();
		assertFalse(sound.isEnabled());
		// 1200 ms is past the 1000 ms clip, so playback has ended and the icon is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(sound.isEnabled());
		// holding the record button as long as the reference clip, until the pager takes the gesture over: 正确, Next enabled
		View next = shell.findViewById(R.id.tv_next);
		assertFalse(next.isEnabled());
		// A hold as long as the clip, 1000 ms, still counts as a finished recording when it ends
		// in ACTION_CANCEL.
		hold(shell.findViewById(R.id.ll_record), 1000, MotionEvent.ACTION_CANCEL);
		assertEquals("正确", ((TextView) shell.findViewById(R.id.tv_correct_or_not)).getText().toString());
		assertTrue(next.isEnabled());
		next.performClick();
		// c7: a short hold scores below 80
		shows(shell, "Yes it is");
		// 300 ms against the 1000 ms clip gives the 22.5 that is averaged in at the end.
		hold(shell.findViewById(R.id.ll_record), 300, MotionEvent.ACTION_UP);
		assertEquals("错误", ((TextView) shell.findViewById(R.id.tv_correct_or_not)).getText().toString());
		shell.findViewById(R.id.tv_next).performClick();
		// the last page closes the shell, storing the unit's score (mean of 100 and 22.5)
		assertTrue(shell.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shell).getResultCode());
		// cj holds the unit id and its score: (100 + 22.5) / 2 = 61.25, written as 61.
		assertEquals("1 61", new String(Files.readAllBytes(new File(course, "cj").toPath()), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void aUnitOfAnUnknownModuleOpensNothing() {
		// Only the module entry differs from unitIntent, so the download still happens and only
		// the start of a shell should be missing.
		Intent unit = unitIntent().putStringArrayListExtra("UnitInfo", new ArrayList<String>(Arrays.asList("1", "说一说", "k9", "", "1")));
		StudyLoad load = Robolectric.buildActivity(StudyLoad.class, unit.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), StudyLoad.class)).setup().get();
		Device.until(() -> new File(course, "abb/1/1.xml").exists());
		// Waits for the background tasks queued after the download, so any late start would
		// already be recorded before the check.
		Device.settle();
		assertNull(shadowOf(load).getNextStartedActivity());
	}

	@Test
	public void aCardWithoutItsConfigStaysEmpty() {
		// The delete must succeed, which shows the course package ships c7.set; without it the
		// second page has no config.
		assertTrue(new File(course, "mod/set/c7.set").delete());
		k1_mod shell = openShell();
		nextPage(shell);
		Device.settle();
		assertFalse(Device.texts(shell.getWindow().getDecorView()).contains("Yes it is"));
	}

	@Test
	public void aScoreArrivingAfterTheCardWasLeftIsDropped() throws Exception {
		File xml = new File(course, "abb/1/1.xml");
		xml.getParentFile().mkdirs();
		// A two-page unit written straight to disk: a c7 card titled t0 with answer Yes and a
		// one-second clip, then a c5 card titled t1.
		Files.write(xml.toPath(), ("<unit><page mod=\"c7\" t=\"t0\"><n name=\"da\">Yes</n><n name=\"yp\">00:00:00.0</n>"
				+ "<n name=\"yped\">00:00:01.0</n><n name=\"tien\">Yes.</n><n name=\"yi\">是。</n></page>"
				+ "<page mod=\"c5\" t=\"t1\"><n name=\"tip\">go</n></page></unit>").getBytes(StandardCharsets.UTF_8));
		// k1_mod is built directly, without StudyLoad or a download, so it reads the file just
		// written.
		k1_mod shell = Robolectric.buildActivity(k1_mod.class, unitIntent().setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), k1_mod.class)).setup().get();
		shows(shell, "t0");
		// Keeps the first card so its score callback can be called after the shell has moved on.
		CardBasicClass card = (CardBasicClass) shell.getSupportFragmentManager().findFragmentById(R.id.fl_card);
		nextPage(shell);
		shows(shell, "t1");
		// No assertion follows this call; the test passes as long as the late score returns
		// without throwing.
		card.recordPingFen(new ArrayList<java.util.HashMap<String, String>>(), 90f);
	}

	@Test
	public void hintWordRanges() throws Exception {
		File xml = new File(course, "abb/1/1.xml");
		xml.getParentFile().mkdirs();
		StringBuilder b = new StringBuilder("<unit>");
		// The tips cover one word, words split by runs of spaces, and an empty tip.
		String[] tips = {"apple", "go   to  school", ""};
		for (int i = 0; i < tips.length; i++) {
			b.append("<page mod=\"c5\" t=\"t" + i + "\"><n name=\"tip\">").append(tips[i]).append("</n></page>");
		}
		Files.write(xml.toPath(), b.append("</unit>").toString().getBytes(StandardCharsets.UTF_8));
		k1_mod shell = Robolectric.buildActivity(k1_mod.class, unitIntent().setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), k1_mod.class)).setup().get();
		// For "go   to  school": go is [0,2), then three spaces, to is [5,7), then two spaces,
		// school is [9,15). The empty tip has no spans.
		String[] expected = {"[0,5)", "[0,2)[5,7)[9,15)", ""};
		for (int i = 0; i < expected.length; i++) {
			shows(shell, "t" + i);
			assertEquals(expected[i], ranges((TextView) shell.findViewById(R.id.tv_en_hint)));
			nextPage(shell);
		}
		// Moving on from the last of the three pages closes the shell.
		assertTrue(shell.isFinishing());
	}
}
