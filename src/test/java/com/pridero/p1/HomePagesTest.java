/*
 * Drives the home screen and the screens it opens through Robolectric against the running stub
 * server, checking what a user sees and what lands in the app folder on the added volume. Each
 * test builds a fresh HomePagesActivity through home(), then finds bundle pages by their "index"
 * argument and clicks bundle headers in the horizontal strip. Some tests swap StubServer.DATA,
 * stop the server or install a security manager, and each puts these back in a finally block so
 * later tests start from the shared state. Score posts are checked through the per-user files
 * under HomeAnswers.SCORES.
 */
package com.pridero.p1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.pridero.global.tools.ChengjiManager;
import com.pridero.global.tools.HttpRequestTool;
import com.pridero.index.activity.HomePagesActivity;
import com.pridero.p1.ad.adActivity;
import com.pridero.stub.HomeAnswers;
import com.pridero.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home pages as a user meets them: bundles, course rows, audit, "me", settings, today, the ad page and the exit. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
	/**
	 * The app's main folder on the added volume; write() and the file assertions resolve their
	 * paths against it.
	 */
	File root;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		root = new File(Device.volume, canshu.Path_Main);
	}

	/**
	 * Plain string concatenation with root, so rel must begin with "/".
	 */
	private void write(String rel, String text) throws Exception {
		canshu.writeStrToFile(text, root + rel);
	}

	/** The home screen, once the home data it downloads on start has rebuilt its pages. */
	private HomePagesActivity home() {
		HomePagesActivity act = Robolectric.buildActivity(HomePagesActivity.class).setup().get();
		Device.settle();
		return act;
	}

	/** The page of bundle index i. */
	private View page(FragmentActivity act, int i) {
		// Takes the activity's first fragment as the home fragment. Bundle pages are its child
		// fragments, told apart by their "index" argument, and a page not yet built gives null.
		Fragment home = act.getSupportFragmentManager().getFragments().get(0);
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f.getArguments().getInt("index") == i) return f.getView();
		}
		return null;
	}

	private void clickBundle(Activity act, int i) {
		// The strip's single child holds one header per bundle, and the header's first child takes
		// the click.
		ViewGroup heads = (ViewGroup) ((HorizontalScrollView) act.findViewById(R.id.hs_scrollView)).getChildAt(0);
		((ViewGroup) heads.getChildAt(i)).getChildAt(0).performClick();
	}

	@Test
	public void homeShowsBundlesAndFirstCourseList() {
		HomePagesActivity act = home();
		ViewGroup heads = (ViewGroup) ((HorizontalScrollView) act.findViewById(R.id.hs_scrollView)).getChildAt(0);
		// Three headers, one for each bundle in the shared stub data.
		assertEquals(3, heads.getChildCount());
		List<String> texts = Device.texts(page(act, 0));
		assertEquals("入门", texts.get(0));
		assertTrue(texts.toString(), texts.containsAll(List.of("进阶", "经典英语入门")));
		// The tag file records the id of the set being shown, here "1" for the first bundle.
		assertEquals("1", canshu.getStrFromFile(List.of(Device.volume.getPath(), "100"), "/taocan/tag"));
	}

	@Test
	public void homeDataDownloadedOnStartRebuildsTheBundles() throws Exception {
		File data = StubServer.DATA;
		// Points the server at an empty temp folder for this test only, so just the two files
		// written below make up its home data.
		StubServer.DATA = Files.createTempDirectory("data").toFile();
		// the server's home data names bundles 3 and 1; 3's set is neither on the device nor in the app yet
		canshu.writeStrToFile("{\"com.pridero.p1\":[\"3\",\"1\"]}", StubServer.DATA + "/home/db.tmp/kuaijie.txt");
		canshu.writeStrToFile(HttpRequestTool.readFromAsset("home/db.tmp/canbiao"), StubServer.DATA + "/home/db.tmp/canbiao");
		HomePagesActivity act;
		try {
			act = home();
		} finally {
			// Restored even when home() throws, because DATA is static and every later test reads
			// from it.
			StubServer.DATA = data;
		}
		// The download on start leaves the marker file "0_0_" under root.
		assertTrue(new File(root, "0_0_").exists());
		ViewGroup heads = (ViewGroup) ((HorizontalScrollView) act.findViewById(R.id.hs_scrollView)).getChildAt(0);
		// Two headers, one per name in the downloaded list, instead of the three from the shared
		// data.
		assertEquals(2, heads.getChildCount());
		// The list order is 3 then 1, so index 1 is bundle 1, whose page carries the course row.
		assertTrue(Device.texts(page(act, 1)).contains("经典英语入门"));
	}

	@Test
	public void homePageBuiltAgainKeepsOneHeaderAndPagePerBundle() {
		HomePagesActivity act = home();
		Fragment home = act.getSupportFragmentManager().getFragments().get(0);
		// Detaching and reattaching the home fragment rebuilds its view. The count below shows
		// that the headers are replaced, not added a second time (6).
		act.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		act.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		ViewGroup heads = (ViewGroup) ((HorizontalScrollView) act.findViewById(R.id.hs_scrollView)).getChildAt(0);
		assertEquals(3, heads.getChildCount());
		clickBundle(act, 1);
		Device.settle();
		// Clicking header 1 must still open the right page after the rebuild.
		assertTrue(Device.texts(page(act, 1)).contains("核心词汇"));
	}

	@Test
	public void sectionTabScrollsToItsSection() {
		HomePagesActivity act = home();
		View p = page(act, 0);
		View tab = ((ViewGroup) p.findViewById(R.id.id_gallery)).getChildAt(1);
		tab.performClick();
		Device.run(100);
		assertTrue(tab.isSelected());
		// Tab 1 of the section gallery selects list row 3, where its section starts.
		assertEquals(3, ((android.widget.ListView) p.findViewById(R.id.home_list)).getSelectedItemPosition());
	}

	@Test
	public void otherBundleDownloadsItsSetAndRetriesAfterANetworkError() throws Exception {
		HomePagesActivity act = home();
		// With the server down, the click on bundle 2 fails to download that bundle's set, and the
		// page shows its network-error image.
		StubServer.stop();
		try {
			clickBundle(act, 2);
			// The page may still be null just after the click, so the condition checks that first.
			Device.until(() -> page(act, 2) != null && page(act, 2).findViewById(R.id.download_neterr_img).getVisibility() == View.VISIBLE);
		} finally {
			// Started again before the retry so the second download can succeed.
			StubServer.ensureRunning();
		}
		View p = page(act, 2);
		assertEquals(View.VISIBLE, p.findViewById(R.id.downloading_page).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.download_neterr_img).getVisibility());
		p.findViewById(R.id.download_restar).performClick();
		// The retry hides the error image and shows the progress and loading text at once, before
		// any reply arrives.
		assertEquals(View.GONE, p.findViewById(R.id.download_neterr_img).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.download_progress).getVisibility());
		assertEquals("正在加载课程中...", ((TextView) p.findViewById(R.id.download_text)).getText().toString());
		Device.until(() -> p.findViewById(R.id.downloading_page).getVisibility() == View.GONE);
		assertEquals(List.of("会话", "会话", "口语卡片", "跟读评分"), Device.texts(p));
		// Bundle index 2 is set 3. Its set file is now on the device and the tag switches to "3".
		assertTrue(new File(root, "taocan/3/set").exists());
		assertEquals("3", canshu.getStrFromFile(List.of(Device.volume.getPath(), "100"), "/taocan/tag"));
	}

	@Test
	public void courseRowOpensDirLoad() {
		HomePagesActivity act = home();
		((View) Device.find(page(act, 0), "新概念英语自学").getParent().getParent()).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DirLoad.class.getName(), next.getComponent().getClassName());
		assertEquals("830", next.getStringExtra("Cid"));
	}

	@Test
	public void auditOpensAuditCourseOnlyForAVersionUnderReview() throws Exception {
		// The marker is written before start, so this test does not depend on the home-data
		// download to create it.
		write("/0_0_", "");
		HomePagesActivity act = home();
		Device.settle(); // the audit answer is in
		// With the default version, audit starts nothing and the home screen stays open.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());

		// data/audit lists this package's version 2.0 as under review
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.pridero.p1").versionName = "2.0";
		// Changing versionName in the shadow package manager makes the new home screen report
		// version 2.0. It then opens DirLoad for course 801 and closes itself.
		HomePagesActivity review = home();
		Device.until(() -> shadowOf(review).peekNextStartedActivity() != null);
		Intent next = shadowOf(review).getNextStartedActivity();
		assertEquals(DirLoad.class.getName(), next.getComponent().getClassName());
		assertEquals("801", next.getStringExtra("Cid"));
		assertTrue(review.isFinishing());
	}

	@Test
	public void meOpensLoginWithoutUserAndSettingsWithOne() throws Exception {
		HomePagesActivity act = home();
		act.findViewById(R.id.ll_me).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("urltype"));

		// no_err holds the user id and tu_err the user name, which is how the next click finds a
		// logged-in user and passes both to settings.
		write("/no_err", "u7");
		write("/tu_err", "小明");
		act.findViewById(R.id.ll_me).performClick();
		next = shadowOf(act).getNextStartedActivity();
		assertEquals(setting.class.getName(), next.getComponent().getClassName());
		assertEquals("u7", next.getStringExtra("userid"));
		assertEquals("小明", next.getStringExtra("user"));
	}

	/**
	 * Sets up two courses from kn.txt. Course 801 has a 20000-character file, listed as 0.02 M,
	 * two score lines, and the markers 801_0_ and 801_1_. Course 802 has a single character,
	 * listed as 0.00 M. A non-null user adds the user files and the intent extras that settings
	 * receive from the home screen.
	 */
	private setting settings(String user) throws Exception {
		write("/home/db.tmp/kn.txt", "{\"kn\":[{\"id\":\"801\",\"name\":\"第一册\",\"count\":\"4\"},{\"id\":\"802\",\"name\":\"第二册\",\"count\":\"4\"}]}");
		write("/801/mod/p", new String(new char[20000]));
		write("/801/cj", "1 80\n2 60\n");
		write("/801_0_", "");
		write("/801_1_", "");
		write("/802/mod/p", "x");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), setting.class);
		if (user != null) {
			write("/no_err", user);
			write("/tu_err", "小明");
			write("/tmp.f", "801\n");
			in.putExtra("user", "小明").putExtra("userid", user);
		}
		setting s = Robolectric.buildActivity(setting.class, in).setup().get();
		Device.run(100);
		return s;
	}

	@Test
	public void settingsListsAndDeletesACourse() throws Exception {
		setting s = settings("u7");
		List<String> texts = Device.texts(s.findViewById(R.id.list1));
		assertTrue(texts.toString(), texts.containsAll(List.of("第一册", "0.02 M", "第二册", "0.00 M")));
		((View) Device.find(s.findViewById(R.id.list1), "第一册").getParent()).findViewById(R.id.btn_clear).performClick();
		Device.run(100);
		// Deleting a course removes its folder and both of its markers, and leaves course 802
		// untouched.
		assertFalse(new File(root, "801").exists());
		assertFalse(new File(root, "801_0_").exists());
		assertFalse(new File(root, "801_1_").exists());
		assertTrue(new File(root, "802/mod/p").exists());
		// Only 802's row remains, with its size and its clear button.
		assertEquals(List.of("第二册", "0.00 M", "清除"), Device.texts(s.findViewById(R.id.list1)));
	}

	@Test
	public void settingsRepairsAll() throws Exception {
		setting s = settings("u7");
		// Repair deletes the folders of all courses and shows its dialog.
		s.findViewById(R.id.btn2).performClick();
		assertFalse(new File(root, "801").exists());
		assertFalse(new File(root, "802").exists());
		assertEquals("修复课程", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void logoutDeletesUserFilesAndPostsScores() throws Exception {
		File store = new File(HomeAnswers.SCORES, "u7");
		// Cleared so that waiting for a non-empty file below sees only this logout's post.
		store.delete();
		setting s = settings("u7");
		s.findViewById(R.id.btn1).performClick();
		// Logout deletes the id, name and tmp.f files. After that, course 801 no longer counts as
		// registered.
		for (String f : new String[] { "/no_err", "/tu_err", "/tmp.f" }) assertFalse(f, new File(root + f).exists());
		assertFalse(canshu.checkifreg("801", List.of(Device.volume.getPath(), "100")));
		assertEquals("未登录", ((TextView) s.findViewById(R.id.classname)).getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.btn1).getVisibility());
		Device.until(() -> store.length() > 0);
		// Each score line in 801/cj is posted with the course id in front, so "1 80" arrives as
		// "801 1 80".
		assertEquals(List.of("801 1 80", "801 2 60"), Files.readAllLines(store.toPath()));
	}

	@Test
	public void scoresWithoutUserAreNotPosted() throws Exception {
		final String[] got = new String[1];
		// No user files are written here, so the failure callback fires with the not-logged-in
		// message and nothing is posted.
		ChengjiManager.postChengji(new ChengjiManager.scoreCallBack() {
			public void successCallback(String result) { got[0] = "ok " + result; }
			public void failureCallback(String errMsg) { got[0] = "err " + errMsg; }
		});
		Device.until(() -> got[0] != null);
		assertEquals("err 未登录", got[0]);
	}

	@Test
	public void settingsOpensRestoreAndAdPage() throws Exception {
		setting s = settings("u7");
		s.findViewById(R.id.btn_restore).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(huifu_pay.class.getName(), next.getComponent().getClassName());
		// Restore opens the purchase-restore screen with the user id as "uid".
		assertEquals("u7", next.getStringExtra("uid"));
		s.findViewById(R.id.btn_ad).performClick();
		assertEquals(adActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// Without a user, restore first asks through a dialog. Its positive button opens Login
		// with urltype "1", whereas the me button sends "0".
		s = settings(null);
		assertEquals("未登录", ((TextView) s.findViewById(R.id.classname)).getText().toString());
		s.findViewById(R.id.btn_restore).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.run(100);
		next = shadowOf(s).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("urltype"));
	}

	@Test
	public void adPageShowsAndBackClosesIt() {
		adActivity ad = Robolectric.buildActivity(adActivity.class).setup().get();
		assertTrue(shadowOf(findWeb(ad.getWindow().getDecorView())).getLastLoadedUrl()
				.startsWith("http://www.app-host.example/Public/cf2/ad/ad.htm"));
		// Back on the ad page finishes it.
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ad.isFinishing());
	}

	/**
	 * Depth-first search for the first WebView in the view tree. It gives null when the tree has
	 * none.
	 */
	private static WebView findWeb(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWeb(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	/** today, after its page sent the command through its pridero interface. */
	private static today todayAfter(String command) throws Exception {
		// Builds today with a verInfo extra, then runs the command as if the page had sent it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), today.class).putExtra("verInfo", "1.0");
		today t = Robolectric.buildActivity(today.class, in).setup().get();
		Object js = shadowOf((WebView) t.findViewById(R.id.webView1)).getJavascriptInterface("pridero");
		java.lang.reflect.Method cmd = js.getClass().getMethod("jsCMD", String.class);
		// setAccessible lets the reflective call reach jsCMD even when the interface object's
		// class is not public.
		cmd.setAccessible(true);
		cmd.invoke(js, command);
		return t;
	}

	@Test
	public void todayShowsItsPageAndClassCommandOpensDir() throws Exception {
		// A command of the form _class_<id> opens Dir with that id as Cid and closes today.
		today t = todayAfter("http://_class_816");
		assertEquals("http://www.app-host.example/Public/cf2/today/today.htm", shadowOf((WebView) t.findViewById(R.id.webView1)).getLastLoadedUrl());
		Intent next = shadowOf(t).getNextStartedActivity();
		assertEquals(Dir.class.getName(), next.getComponent().getClassName());
		assertEquals("816", next.getStringExtra("Cid"));
		assertTrue(t.isFinishing());
	}

	@Test
	public void todayBackCommandClosesIt() throws Exception {
		// The _back_ command only closes today and starts nothing.
		today t = todayAfter("http://_back_");
		assertTrue(t.isFinishing());
		assertNull(shadowOf(t).getNextStartedActivity());
	}

	/** Turns the app's System.exit into an exception the test can see. */
	static class ExitTrap extends SecurityManager {
		/**
		 * Empty, so every permission check passes, including the one on removing this manager in
		 * the test's finally block. Only exit is blocked.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Raised inside the app's exit call. It ends the click and reaches the test's catch
			// with the message "exit".
			throw new SecurityException("exit");
		}
	}

	@Test
	public void backAsksThenPostsScoresAndExits() throws Exception {
		File store = new File(HomeAnswers.SCORES, "u9");
		// Cleared so the assertion at the end sees only this exit's post.
		store.delete();
		write("/home/db.tmp/kn.txt", "{\"kn\":[{\"id\":\"801\",\"name\":\"第一册\",\"count\":\"4\"}]}");
		write("/801/cj", "3 90\n");
		write("/no_err", "u9");
		HomePagesActivity act = home();
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出学习吗？", shadowOf(ask).getMessage());
		// The negative answer keeps the activity open and starts no exit.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.run(100);
		assertFalse(act.isFinishing());

		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.setSecurityManager(new ExitTrap());
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Leaves the app up to 20 s to post scores and exit. Reaching fail means exit was
			// never called.
			Device.run(20000);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit", e.getMessage());
		} finally {
			// Removed in every case, so an exit in a later test is not caught by this trap.
			System.setSecurityManager(null);
		}
		assertTrue(act.isFinishing());
		// The score "3 90" of course 801 is posted for user u9 before the app exits.
		assertEquals(List.of("801 3 90"), Files.readAllLines(store.toPath()));
	}
}
