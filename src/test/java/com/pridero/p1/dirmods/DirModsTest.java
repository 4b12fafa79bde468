/*
 * Opens each of the three course directory screens the way DirLoad does: DirLoad downloads the
 * course from the stub server and starts a directory activity, and the test rebuilds that activity
 * from the captured intent. Rows are found by their text, and a row counts as locked when it shows
 * VIP. Tapping a free row must start StudyLoad with the course, unit and module. Tapping a locked
 * row must instead open the VIP popup listing what can be bought, and writing a registration file
 * then unlocks rows. d3 also keeps a daily minutes allowance in shared preferences, which d3Course
 * seeds before the screen opens.
 */
package com.pridero.p1.dirmods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridero.p1.Device;
import com.pridero.p1.DirLoad;
import com.pridero.p1.R;
import com.pridero.p1.StudyLoad;
import com.pridero.p1.app;
import com.pridero.p1.canshu;
import com.pridero.p1.chengji;
import com.pridero.p1.loadDirP2;
import com.pridero.p1.sdcard;
import com.pridero.p1.shellmods.k3_mod;
import com.pridero.stub.StubServer;
import com.pridero.zcw.ui.view.TypicalDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static com.pridero.p1.Device.find;
import static com.pridero.p1.Device.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new course directories d1, d2, d3 as DirLoad opens them, with the courses of stubs/server/data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DirModsTest {
	/**
	 * The app's main folder on the added volume, where downloaded course files are checked.
	 */
	private File root;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		root = new File(Device.addVolume(), canshu.Path_Main);
		// app.isLocked is static and the d3 tests leave it true, so each test starts from false.
		app.isLocked = false;
	}

	/** DirLoad downloads the course and starts its directory, which is run with the intent DirLoad made until it shows the first row. */
	private <T extends Activity> T open(String cid, Class<T> cls, String firstRow) {
		DirLoad load = Robolectric.buildActivity(DirLoad.class, new Intent().putExtra("Cid", cid).putExtra("verInfo", "")).setup().get();
		// Peeking leaves the intent queued, so the next line can take it and nothing else consumes
		// it first.
		Device.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		Intent started = shadowOf(load).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// The directory receives the exact intent DirLoad built, so the extras it reads are
		// DirLoad's own.
		T dir = Robolectric.buildActivity(cls, started).setup().get();
		Device.until(() -> find(dir.getWindow().getDecorView(), firstRow) != null);
		return dir;
	}

	/** The row holding a text: its parent view. */
	private static View row(Activity a, String text) {
		View tv = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, tv);
		return (View) tv.getParent();
	}

	private static boolean locked(View row) {
		ArrayList<View> out = new ArrayList<View>();
		// The flag counts if any visible descendant has VIP in its content description; otherwise,
		// plain VIP text in the row also counts.
		row.findViewsWithText(out, "VIP", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View v : out) if (v.getVisibility() == View.VISIBLE) return true;
		return Device.texts(row).contains("VIP");
	}

	private static void assertStudyLoad(Activity dir, String uid, String cid, String module) {
		// getNextStartedActivity removes the intent from the queue, so each call checks a new
		// start and the next test step begins with an empty queue.
		Intent it = shadowOf(dir).getNextStartedActivity();
		assertEquals(StudyLoad.class.getName(), it.getComponent().getClassName());
		assertEquals(uid, it.getStringExtra("Uid"));
		assertEquals(cid, it.getStringArrayListExtra("NowClass").get(0));
		// UnitInfo holds the unit id at index 0 and the module at index 2, for example 1 and k1
		// for d1's first lesson.
		assertEquals(Arrays.asList(uid, module), Arrays.asList(it.getStringArrayListExtra("UnitInfo").get(0), it.getStringArrayListExtra("UnitInfo").get(2)));
		assertEquals("", it.getStringExtra("verInfo"));
	}

	/** The VIP box is open, offering the course's products. */
	private static void assertVipBox(String cid) {
		PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		ListView list = (ListView) w.getContentView().findViewById(R.id.vip_listview);
		// The first item is the course id for d1 and d2, but the product id s1 for d3.
		assertEquals(cid, list.getAdapter().getItem(0));
		w.dismiss();
	}

	@Test
	public void d1ShowsLessonsOpensThemAndShowsProgressOnReturn() throws Throwable {
		d1_mod d1 = open("830", d1_mod.class, "Lesson 1");
		assertTrue(texts(d1.getWindow().getDecorView()).contains("Unit 1"));
		View free = row(d1, "Lesson 1"), paid = row(d1, "Lesson 2");
		assertEquals(Arrays.asList("Lesson 1", "Excuse me!\n对不起！", "未下载", "0%"), texts(free));
		assertFalse(locked(free));
		assertTrue(locked(paid));

		free.performClick();
		// The intent is peeked before assertStudyLoad consumes it, because receiveResult needs the
		// original request to route the result back to d1.
		Intent study = shadowOf(d1).peekNextStartedActivityForResult().intent;
		assertStudyLoad(d1, "1", "830", "k1");
		// the card shell records the unit's score, then the study page returns
		new chengji(new sdcard(d1).GetInitDir()).setUnitCJ(830, 1, 80);
		shadowOf(d1).receiveResult(study, Activity.RESULT_OK, new Intent());
		Device.run(100);
		assertTrue(texts(row(d1, "Lesson 1")).contains("80%"));
		assertNotNull(find(d1.getWindow().getDecorView(), "总进度 40%"));

		row(d1, "Lesson 2").performClick();
		// A locked row starts nothing; the assertion on the next line expects the VIP popup to be
		// open instead.
		assertNull(shadowOf(d1).getNextStartedActivity());
		assertVipBox("830");

		// 121 from a study page goes up to DirLoad
		row(d1, "Lesson 1").performClick();
		// Result code 121 makes d1 finish itself with the same code, passing it up to DirLoad.
		shadowOf(d1).receiveResult(shadowOf(d1).getNextStartedActivity(), 121, new Intent());
		assertTrue(d1.isFinishing());
		assertEquals(121, shadowOf(d1).getResultCode());

		// a title holding quotes or a backslash stays one string of the JSON that d1 reads
		String title = "Unit \"1\" \\ A";
		// The plist array is turned into JSON whose key a holds objects with the string under s;
		// the quotes and backslash must be escaped for JSONObject to read the title back
		// unchanged.
		loadDirP2 p2 = new loadDirP2(new ByteArrayInputStream(("<plist><array><string>" + title + "</string></array></plist>")
				.getBytes(StandardCharsets.UTF_8)), new Handler(Looper.getMainLooper()));
		assertEquals(title, new JSONObject(p2.JsonStr).getJSONArray("a").getJSONObject(0).getString("s"));
	}

	@Test
	public void d2LockRuleAndDownloadBar() {
		d2_mod d2 = open("831", d2_mod.class, "Morning news");
		View bar = d2.findViewById(R.id.rl_download_bar);
		// the bar was shown before its first layout; the list still ends above it
		assertTrue(d2.findViewById(R.id.fl_zlv_container).getBottom() <= bar.getTop());
		View free = row(d2, "Morning news"), paid = row(d2, "Evening news");
		// A d2 row reads as the two-digit unit number, the title and its progress.
		assertEquals(Arrays.asList("01", "Morning news", "0%"), texts(free));
		assertFalse(locked(free));
		assertTrue(locked(paid));
		paid.performClick();
		assertNull(shadowOf(d2).getNextStartedActivity());
		assertVipBox("831");
		free.performClick();
		assertStudyLoad(d2, "1", "831", "k1");

		// the bar downloads the free unit only, then hides
		assertEquals(View.VISIBLE, bar.getVisibility());
		find(bar, "下载").performClick();
		// The download runs off the main thread, so the test waits until the bar hides rather than
		// checking at once.
		Device.until(() -> bar.getVisibility() == View.GONE);
		assertTrue(new File(root, "831/abb/1/1.xml").isFile());
		// Only unit 1's folder exists afterwards, because locked units are left out of the
		// download.
		assertFalse(new File(root, "831/abb/2").exists());
		assertEquals("下载完毕", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		// a registered course opens every unit, so the bar is back for the one not downloaded
		canshu.WriteRegFile("831", new sdcard(d2).GetInitDir());
		d2.CheckUnitVipStatus();
		Device.run(100);
		assertFalse(locked(row(d2, "Evening news")));
		assertEquals(View.VISIBLE, bar.getVisibility());
		row(d2, "Evening news").performClick();
		assertStudyLoad(d2, "2", "831", "k1");
	}

	private void d3Course(long currTime5, int previousDay, long previousTime) {
		// Course 840 is listed under the name the top bar must show.
		canshu.writeStrToFile("{\"kn\":[{\"id\":\"840\",\"name\":\"核心词汇\"}]}", root + "/home/dblist/dc.db");
		Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		// Clearing first drops values written by an earlier test, so only the three seeded keys
		// decide the allowance.
		ctx.getSharedPreferences("voca_counter", Context.MODE_PRIVATE).edit().clear()
				.putLong("currTime5", currTime5).putInt("previousDay", previousDay).putLong("previousTime", previousTime).commit();
	}

	private static int today() {
		// Only the day of the month is compared, so d3NewDayGivesTheMinutesBack moves previousDay
		// to another day number.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void d3ShowsGroupsMinutesAndProgressOnReturn() {
		// 180 seconds left shows in the top bar as 03:00, matched through a content description.
		d3Course(180, today(), -1);
		d3_mod d3 = open("840", d3_mod.class, "第1组");
		View top = d3.findViewById(R.id.rl_tab);
		assertTrue(texts(top).contains("核心词汇"));
		ArrayList<View> minutes = new ArrayList<View>();
		top.findViewsWithText(minutes, "03:00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, minutes.size());
		View g1 = row(d3, "第1组");
		assertEquals(Arrays.asList("第1组", "4个单词", "0%", "未下载"), texts(g1));
		assertTrue(locked(row(d3, "第2组")));

		row(d3, "第2组").performClick();
		assertVipBox("s1");
		g1.performClick();
		Intent study = shadowOf(d3).peekNextStartedActivityForResult().intent;
		assertStudyLoad(d3, "1", "840", "k3");
		// the word shell saves the group's progress and hands back the minutes left
		d3.getSharedPreferences(k3_mod.class.getName(), Context.MODE_PRIVATE).edit().putString("840progJsonString1", "{\"prog\":0.5}").commit();
		// The returned currTime5 of 60 seconds replaces the allowance, so the bar now reads 01:00.
		shadowOf(d3).receiveResult(study, 100, new Intent().putExtra("uid", "1").putExtra("currTime5", 60L));
		Device.run(100);
		assertTrue(texts(row(d3, "第1组")).contains("50%"));
		minutes.clear();
		top.findViewsWithText(minutes, "01:00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, minutes.size());

		// a product the course sells (the full vocabulary) opens its locked groups
		canshu.WriteRegFile("s1", new sdcard(d3).GetInitDir());
		d3.CheckUnitVipStatus();
		Device.run(100);
		assertFalse(locked(row(d3, "第2组")));
	}

	@Test
	public void d3WithTheMinutesUsedUpShowsTheWaitingDialog() {
		// With no seconds left and the last study one hour (60*60*1000 ms) ago on the same day,
		// the screen locks, and the dialog text expected names 23 hours.
		d3Course(0, today(), System.currentTimeMillis() - 60 * 60 * 1000);
		d3_mod d3 = open("840", d3_mod.class, "第1组");
		assertTrue(app.isLocked);
		row(d3, "第1组").performClick();
		assertNull(shadowOf(d3).getNextStartedActivity());
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof TypicalDialog && dlg.isShowing());
		assertTrue(Device.texts(dlg.getWindow().getDecorView()).toString(),
				Device.texts(dlg.getWindow().getDecorView()).contains("太棒了，已完成今日5分钟学习，23小时后开始新的学习。"));
		// "获取更多时间" opens the VIP box
		find(dlg.getWindow().getDecorView(), "获取更多时间").performClick();
		assertVipBox("s1");
	}

	@Test
	public void d3NewDayGivesTheMinutesBack() {
		// Yesterday's day number is used, or 2 when today is the 1st, so previousDay always
		// differs from today and the allowance goes back to 05:00.
		d3Course(0, today() == 1 ? 2 : today() - 1, System.currentTimeMillis() - 60 * 60 * 1000);
		d3_mod d3 = open("840", d3_mod.class, "第1组");
		assertFalse(app.isLocked);
		ArrayList<View> minutes = new ArrayList<View>();
		d3.findViewById(R.id.rl_tab).findViewsWithText(minutes, "05:00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, minutes.size());
		row(d3, "第1组").performClick();
		assertStudyLoad(d3, "1", "840", "k3");
	}
}
