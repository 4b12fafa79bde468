/*
 * Exercises the classic course flow against the stub server on a fresh volume per test. The
 * WebView shadow does not run pages, so the tests call the JavaScript bridge registered as pridero
 * and the WebView client's callbacks by hand. They then take started intents from the activity
 * shadows and hand results back with receiveResult. The checks look at files under the app folder,
 * at registration through canshu.checkifreg, at the URLs the WebViews were told to load, and at
 * the latest dialog or popup window.
 */
package com.pridero.p1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridero.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classic course: DirLoad, the web directory Dir, the unit page Study, the VIP box and PlanChengji. */
@RunWith(RobolectricTestRunner.class)
public class ClassicCourseTest {
	private File root;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		root = new File(Device.addVolume(), canshu.Path_Main);
	}

	private static Intent cid(Class<?> c, String cid) {
		// verInfo is fixed at 1.0 here; Cid selects the course.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("Cid", cid).putExtra("verInfo", "1.0");
	}

	/** Dir of course 801 with its page loaded. */
	private Dir openDir() {
		Dir dir = Robolectric.buildActivity(Dir.class, cid(Dir.class, "801")).setup().get();
		WebView web = dir.findViewById(R.id.webView1);
		Device.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Calls onPageFinished itself so Dir runs its end-of-load code; the short run lets that
		// code post back.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Device.run(50);
		return dir;
	}

	private static String lastUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Study as Dir starts it for the page's http://_xu_<uid>; the page's link (if any) is followed, the result handed to Dir. */
	private Intent study(Dir dir, String uid, String link) {
		((Dir.JsOPR) shadowOf((WebView) dir.findViewById(R.id.webView1)).getJavascriptInterface("pridero")).jsCMD("http://_xu_" + uid);
		// Dir starts Study for a result, so the intent comes from the for-result queue.
		Intent started = shadowOf(dir).getNextStartedActivityForResult().intent;
		Study study = Robolectric.buildActivity(Study.class, started).setup().get();
		if (link != null) {
			Device.until(() -> lastUrl(study) != null);
			WebView web = study.findViewById(R.id.webView1);
			// Routes the link through Study's WebView client, the way a tap on the page would
			// reach it.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		}
		// With no link, Study must have finished on its own; the locked-unit tests depend on this.
		assertTrue(study.isFinishing());
		// Passes Study's result to Dir so Dir's result handling runs before the caller checks
		// anything.
		shadowOf(dir).receiveResult(started, shadowOf(study).getResultCode(), shadowOf(study).getResultIntent());
		return shadowOf(study).getResultIntent();
	}

	private static PopupWindow vipBox() {
		// The application shadow records the last popup window shown anywhere, which is how the
		// VIP box is found.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void dirLoadDownloadsTheCourseThenOpensItFromLocalFiles() throws Exception {
		DirLoad load = Robolectric.buildActivity(DirLoad.class, cid(DirLoad.class, "801")).setup().get();
		Device.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		// The 100% progress text shows the download ran to the end before Dir was started.
		assertTrue(Device.texts(load.getWindow().getDecorView()).contains("正在加载课程：100%"));
		Intent dir = shadowOf(load).getNextStartedActivity();
		assertEquals(Dir.class.getName(), dir.getComponent().getClassName());
		assertEquals("801", dir.getStringExtra("Cid"));
		assertTrue(new File(root, "801/mod/dir.htm").exists());

		// With the server down, a second DirLoad for the same course must still start Dir, this
		// time from the files already on the volume.
		StubServer.stop();
		try {
			DirLoad again = Robolectric.buildActivity(DirLoad.class, cid(DirLoad.class, "801")).setup().get();
			Device.until(() -> shadowOf(again).peekNextStartedActivity() != null);
			assertEquals(Dir.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restarts the server even when an assert fails, since the other tests expect it
			// running.
			StubServer.ensureRunning();
		}
	}

	@Test
	public void dirLoadTakesACourseParameterWholeWhenItsTextComesInPieces() {
		// a course on the device whose title holds an escaped character
		canshu.writeStrToFile("<plist><array><string>831</string><string>新闻 &amp; 时事</string><string>0</string><string>1</string>"
				+ "<string>d2</string></array></plist>", root + "/831/mod/p");
		// Both files of course 831 are already on the volume, so nothing is downloaded. Its title
		// in p holds the escaped ampersand, which must reach NowClass as one whole string.
		canshu.writeStrToFile("<plist></plist>", root + "/831/mod/dir.p");
		DirLoad load = Robolectric.buildActivity(DirLoad.class, cid(DirLoad.class, "831")).setup().get();
		Device.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		// Index 1 of NowClass is the course title, unescaped and in one piece.
		assertEquals("新闻 & 时事", shadowOf(load).getNextStartedActivity().getStringArrayListExtra("NowClass").get(1));
	}

	@Test
	public void aCourseOrUnitThatCannotBeDownloadedShowsTheNetworkDialog() {
		// Course 899 is not on the stub server, so its package cannot be fetched.
		DirLoad load = Robolectric.buildActivity(DirLoad.class, cid(DirLoad.class, "899")).setup().get();
		Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络故障", shadowOf(dlg).getTitle().toString());
		assertNull(shadowOf(load).getNextStartedActivity());

		// Unit 9 of course 801 cannot be fetched either, so Study shows a new network dialog and
		// loads no page.
		Intent unit = new Intent(RuntimeEnvironment.getApplication(), Study.class).putExtra("name", "9")
				.putExtra("Cid", "801").putExtra("ifReg", true);
		Study study = Robolectric.buildActivity(Study.class, unit).setup().get();
		// Waits for a dialog other than the first, so the check sees Study's own.
		Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != dlg);
		assertEquals("网络故障", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(lastUrl(study));
	}

	@Test
	public void aFreeUnitIsStudiedAndItsScoreShowsInDirAndPlanChengji() throws Exception {
		Dir dir = openDir();
		((Dir.JsOPR) shadowOf((WebView) dir.findViewById(R.id.webView1)).getJavascriptInterface("pridero")).jsCMD("http://_xu_1");
		Intent started = shadowOf(dir).getNextStartedActivityForResult().intent;
		assertEquals("1", started.getStringExtra("name"));
		assertEquals("801", started.getStringExtra("Cid"));
		// Because the default is true, this check fails unless Dir passes ifReg false explicitly.
		assertFalse(started.getBooleanExtra("ifReg", true));
		Study study = Robolectric.buildActivity(Study.class, started).setup().get();
		Device.until(() -> lastUrl(study) != null);
		File page = new File(root, "801/abb/1/1.htm");
		// Study loads the unit page from the downloaded file, not from the server.
		assertEquals("file://" + page.getPath(), lastUrl(study));
		assertTrue(page.exists());

		WebView web = study.findViewById(R.id.webView1);
		((Study.JsOPR) shadowOf(web).getJavascriptInterface("pridero")).setCJ(80);
		// After setCJ(80) on the bridge, the _back_ link finishes Study with a result that carries
		// nextPage 1.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://_back_");
		assertTrue(study.isFinishing());
		assertEquals(1, shadowOf(study).getResultIntent().getIntExtra("nextPage", -1));
		shadowOf(dir).receiveResult(started, Activity.RESULT_OK, shadowOf(study).getResultIntent());
		// Dir hands the returned score to its page as a pushUnitfen call with the unit and the
		// score.
		assertEquals("javascript:pushUnitfen(1,80);", lastUrl(dir));

		// an entry with an empty id is skipped
		canshu.writeStrToFile("{\"kn\":[{\"id\":\"\",\"name\":\"?\",\"count\":\"2\"},{\"id\":\"801\",\"name\":\"经典英语入门\",\"count\":\"2\"}]}", root + "/home/db.tmp/kn.txt");
		// PlanChengji reads the course list in kn.txt. Course 801 counts 2 units, so its one score
		// of 80 gives 80 / (2 × 100) = 40.0%.
		PlanChengji plan = Robolectric.buildActivity(PlanChengji.class).setup().get();
		ListView list = plan.findViewById(R.id.list1);
		assertEquals("[经典英语入门, 40.0%]", Device.texts(list.getAdapter().getView(0, null, list)).toString());
	}

	@Test
	public void theDownloadBarDownloadsEveryUnitForAMember() {
		// Registers key 801 before Dir opens, so the download bar is shown.
		canshu.WriteRegFile("801", new sdcard().GetInitDir());
		Dir dir = openDir();
		View bar = dir.findViewById(R.id.Down_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		dir.findViewById(R.id.Down_btn).performClick();
		Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// This dialog title marks the end of the download; by then both unit files are on the
		// volume, and the bar hides afterwards.
		assertEquals("下载完毕", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new File(root, "801/abb/1/1.xml").exists());
		assertTrue(new File(root, "801/abb/2/2.xml").exists());
		Device.until(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void withoutVipTheDownloadBarOffersTheVipBoxAndDownloadsNothing() {
		Dir dir = openDir();
		dir.findViewById(R.id.Down_btn).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Without a key the button only asks first; its positive button leads to the VIP box.
		assertEquals("离线学习", shadowOf(dlg).getTitle().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.until(() -> vipBox() != null && vipBox().isShowing());
		// No unit folder was created.
		assertFalse(new File(root, "801/abb").exists());
	}

	@Test
	public void aLockedUnitOpensTheVipBoxWithPricesAndOnlyAPaidOrderUnlocks() {
		Dir dir = openDir();
		// A locked unit makes Study finish at once with nextPage 2 and nothing downloaded.
		assertEquals(2, study(dir, "2", null).getIntExtra("nextPage", -1));
		assertFalse(new File(root, "801/abb/2").exists());
		PopupWindow box = vipBox();
		assertTrue(box.isShowing());
		ListView rows = box.getContentView().findViewById(R.id.vip_listview);
		ListAdapter adapter = rows.getAdapter();
		// The price arrives in the background, so the row is rebuilt until it shows it.
		Device.until(() -> Device.texts(adapter.getView(0, null, rows)).contains("￥68"));
		assertEquals(1, adapter.getCount());
		assertEquals("[经典英语入门 全部单元, ￥68]", Device.texts(adapter.getView(0, null, rows)).toString());

		// Clicking the only row starts paysel for a result with the course key, price, name and
		// numeric cid.
		rows.performItemClick(null, 0, 0);
		Intent pay = shadowOf(dir).getNextStartedActivityForResult().intent;
		assertEquals(paysel.class.getName(), pay.getComponent().getClassName());
		assertEquals("801", pay.getStringExtra("pkey"));
		assertEquals("68", pay.getStringExtra("pjiage"));
		assertEquals("经典英语入门 全部单元", pay.getStringExtra("pname"));
		assertEquals(801, pay.getIntExtra("cid", -1));

		// payStatus 0 leaves the course unregistered and the unit still locked.
		shadowOf(dir).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payStatus", 0).putExtra("payKey", "801"));
		assertFalse(canshu.checkifreg("801", new sdcard().GetInitDir()));
		assertEquals(2, study(dir, "2", null).getIntExtra("nextPage", -1));

		// a paid order (paysel's payStatus 12) registers its key and the unit opens
		shadowOf(dir).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payStatus", 12).putExtra("payKey", "801"));
		assertTrue(canshu.checkifreg("801", new sdcard().GetInitDir()));
		((Dir.JsOPR) shadowOf((WebView) dir.findViewById(R.id.webView1)).getJavascriptInterface("pridero")).jsCMD("http://_xu_2");
		Intent unit = shadowOf(dir).getNextStartedActivityForResult().intent;
		assertTrue(unit.getBooleanExtra("ifReg", false));
		// With the key written, the unit intent carries ifReg true and Study stays open.
		assertFalse(Robolectric.buildActivity(Study.class, unit).setup().get().isFinishing());
	}

	@Test
	public void thePayLinksOfDirAndOfAUnitPageOpenTheVipBox() throws Exception {
		Dir dir = openDir();
		// the page's script calls the bridge on a thread of the WebView's own
		Dir.JsOPR js = (Dir.JsOPR) shadowOf((WebView) dir.findViewById(R.id.webView1)).getJavascriptInterface("pridero");
		// The bridge is called off the main thread and joined. The box is then awaited while
		// Device.until runs the main looper.
		Thread bridge = new Thread(() -> js.jsCMD("http://_pay_"));
		bridge.start();
		bridge.join();
		Device.until(() -> vipBox() != null && vipBox().isShowing());
		PopupWindow first = vipBox();
		first.dismiss();
		// A unit page's _pay_ link finishes Study with nextPage 2 and opens a new box, not the
		// dismissed one.
		assertEquals(2, study(dir, "1", "http://_pay_").getIntExtra("nextPage", -1));
		assertTrue(vipBox() != first && vipBox().isShowing());
	}
}
