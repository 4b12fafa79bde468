/*
 * Plays lessons from the listening catalogue on the stub server through
 * ListeningMainCompatActivity and a MediaService created by the test. The test binds the service's
 * binder in place of the system and hands over the start intent by hand, and Robolectric's media
 * player shadow gives each lesson file a 60-second length. The tests check the category list, the
 * lesson list, the player page and the bottom bar, and follow the play state and position through
 * the binder. The last test stops the server, and tearDown starts it again for the tests after it.
 */
package com.pridero.zcw.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridero.p1.Device;
import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.stub.StubServer;
import com.pridero.zcw.service.MediaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
	/**
	 * Base of the audio addresses; each lesson file under it is registered with the media shadow
	 * in setUp.
	 */
	private static final String AUDIO = "http://cp.app-server.example/App_down/listening/";
	private Application ctx;
	private MediaService service;
	private MediaService.MyBinder binder;
	private ActivityController<ListeningMainCompatActivity> controller;
	private ListeningMainCompatActivity act;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		ctx = RuntimeEnvironment.getApplication();
		// Both lists are static, so items from an earlier test would otherwise add to this one's
		// lessons.
		app.mUserLesList.clear();
		app.mMusicList.clear();
		// 系统的角色：绑定时交出服务的 binder，startService 的 intent 由测试交给服务
		service = Robolectric.buildService(MediaService.class).create().get();
		binder = (MediaService.MyBinder) service.onBind(null);
		shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, MediaService.class), binder);
		for (String f : new String[]{"1/1.mp3", "1/2.mp3", "1/3.mp3"}) {
			// Each file reports a 60000 ms duration and a preparation delay of 0, which is why the
			// total reads 01:00 and playback can run out after 61 seconds of idling.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + f), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	@After
	public void tearDown() throws Exception {
		// Restarts the server after serverStoppedSaysCatalogueCannotLoad stops it, since later
		// tests need the catalogue.
		StubServer.ensureRunning();
	}

	private void start() {
		controller = Robolectric.buildActivity(ListeningMainCompatActivity.class).setup();
		act = controller.get();
		Device.until(() -> ((ListView) act.findViewById(R.id.lv_lis_cats)).getAdapter() != null);
	}

	private List<String> screen() {
		// Pending main-thread work runs first, so the texts reflect every update already posted.
		shadowOf(Looper.getMainLooper()).idle();
		return Device.texts(act.getWindow().getDecorView());
	}

	private void tapRow(int listId, String text) {
		ListView lv = act.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items are compared with the row's text, so a title that is not in the list
			// ends in the AssertionError below.
			if (lv.getAdapter().getItem(i).equals(text)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private void click(int id) {
		View v = act.getWindow().getDecorView().findViewById(id);
		// performClick returns true only when a click listener is set, so this also checks that
		// the view is wired.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 服务端：系统把 startService 的 intent 交给服务 */
	private void deliverStart() {
		Intent started = shadowOf(ctx).getNextStartedService();
		assertEquals(MediaService.class.getName(), started.getComponent().getClassName());
		// Start id 1 stands for the service's first start.
		service.onStartCommand(started, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesLessonsPlayerAndBack() {
		start();
		assertEquals(List.of("日常会话 Daily Talk", "新闻英语 News English", "未在播放", "播放"), screen());

		tapRow(R.id.lv_lis_cats, "日常会话 Daily Talk");
		List<String> dir = screen();
		assertEquals("日常会话 Daily Talk", dir.get(0));
		assertTrue(dir.containsAll(List.of("Lesson 1 问路 Asking the Way", "Lesson 2 点餐 Ordering Food", "Lesson 3 购物 Shopping")));
		assertFalse(dir.contains("新闻英语 News English"));

		tapRow(R.id.lv_lis_les, "Lesson 2 点餐 Ordering Food");
		deliverStart();
		// State 10 goes with the play button reading 暂停; 11 goes with 播放, and 12 is reached when
		// the last lesson ends.
		assertEquals(10, binder.getPlayState());
		assertEquals(1, binder.getCurPlayPos());
		assertEquals("Lesson 2 点餐 Ordering Food", text(R.id.tv_lis_player_title));
		assertEquals("暂停", text(R.id.btn_lis_play));
		assertEquals(View.GONE, act.findViewById(R.id.fl_bottom).getVisibility());

		// After 5200 ms of looper time the position is at least 4500 ms, and the current time
		// shows as 00:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
		SeekBar sb = act.findViewById(R.id.sb_lis);
		assertEquals(60000, sb.getMax());
		assertTrue(sb.getProgress() >= 4500);
		assertEquals("00:05", text(R.id.tv_lis_cur));
		assertEquals("01:00", text(R.id.tv_lis_total));

		click(R.id.btn_lis_play);
		assertEquals(11, binder.getPlayState());
		assertEquals("播放", text(R.id.btn_lis_play));
		assertEquals("播放", text(R.id.btn_float_play));
		click(R.id.btn_lis_play);
		assertEquals(10, binder.getPlayState());
		assertEquals("暂停", text(R.id.btn_float_play));

		// 拖动进度条
		SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(sb);
		sb.setProgress(30000);
		l.onStopTrackingTouch(sb);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, binder.getCurrentPosition());
		click(R.id.btn_lis_fwd15);
		// Each skip moves the position 15000 ms: 30000 becomes 45000, and back again to 30000.
		assertEquals(45000, binder.getCurrentPosition());
		click(R.id.btn_lis_back15);
		assertEquals(30000, binder.getCurrentPosition());

		// Position 1 is Lesson 2, so next goes to position 2 and both titles follow it.
		click(R.id.btn_lis_next);
		assertEquals(2, binder.getCurPlayPos());
		assertEquals("Lesson 3 购物 Shopping", text(R.id.tv_lis_player_title));
		assertEquals("Lesson 3 购物 Shopping", text(R.id.tv_float_title));
		assertEquals(10, binder.getPlayState());
		click(R.id.btn_lis_prev);
		assertEquals(1, binder.getCurPlayPos());
		assertEquals("Lesson 2 点餐 Ordering Food", text(R.id.tv_lis_player_title));
		assertEquals(app.mUserLesList.get(1), app.mlisLesDetailItemBean);

		// 返回：播放页 → 课目录(底部条跟着当前课) → 课程列表 → 离开
		act.onBackPressed();
		List<String> back = screen();
		assertTrue(back.contains("Lesson 1 问路 Asking the Way"));
		assertFalse(back.contains("-15秒"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.fl_bottom).getVisibility());
		assertEquals(List.of("Lesson 2 点餐 Ordering Food", "暂停"), back.subList(back.size() - 2, back.size()));
		act.onBackPressed();
		assertEquals(List.of("日常会话 Daily Talk", "新闻英语 News English", "Lesson 2 点餐 Ordering Food", "暂停"), screen());

		// 底部条：暂停，再点课名回到播放页
		click(R.id.btn_float_play);
		assertEquals(11, binder.getPlayState());
		click(R.id.tv_float_title);
		assertEquals("Lesson 2 点餐 Ordering Food", text(R.id.tv_lis_player_title));
		assertEquals("播放", text(R.id.btn_lis_play));
		act.onBackPressed();
		act.onBackPressed();
		assertTrue(act.isFinishing());
		// once the screen is gone, the service no longer calls it
		controller.pause().stop().destroy();
		// In lessonEndPlaysTheNextAndTheLastStops, state 12 hides the bottom bar; here it stays
		// visible, so the destroyed screen was not updated.
		binder.notifyObservers(12);
		assertEquals(View.VISIBLE, act.findViewById(R.id.fl_bottom).getVisibility());
	}

	@Test
	public void lessonEndPlaysTheNextAndTheLastStops() {
		start();
		tapRow(R.id.lv_lis_cats, "日常会话 Daily Talk");
		tapRow(R.id.lv_lis_les, "Lesson 2 点餐 Ordering Food");
		deliverStart();
		act.onBackPressed();
		// 61 seconds pass the 60-second length, so Lesson 2 ends and position 2 starts playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(2, binder.getCurPlayPos());
		assertEquals(10, binder.getPlayState());
		assertEquals("Lesson 3 购物 Shopping", text(R.id.tv_float_title));
		// Position 2 is the last lesson, so its end leaves state 12 and hides the bottom bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(12, binder.getPlayState());
		assertEquals(View.GONE, act.findViewById(R.id.fl_bottom).getVisibility());
		// 停止后点播放：从头重播当前课
		binder.playPlayer();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, binder.getPlayState());
		assertEquals(2, binder.getCurPlayPos());
		// Under 1000 ms shows that the replay started from the beginning, not from the end where
		// it stopped.
		assertTrue(binder.getCurrentPosition() < 1000);
	}

	@Test
	public void switchAndSkipStopAtTheEnds() {
		start();
		tapRow(R.id.lv_lis_cats, "日常会话 Daily Talk");
		tapRow(R.id.lv_lis_les, "Lesson 1 问路 Asking the Way");
		deliverStart();
		click(R.id.btn_lis_prev);
		// Previous at position 0 stays at 0 and keeps playing; back 15 at 0 ms stays at 0.
		assertEquals(0, binder.getCurPlayPos());
		assertEquals(10, binder.getPlayState());
		click(R.id.btn_lis_back15);
		assertEquals(0, binder.getCurrentPosition());
		click(R.id.btn_lis_next);
		click(R.id.btn_lis_next);
		click(R.id.btn_lis_next);
		// Three nexts from position 0 stop at the last index, 2.
		assertEquals(2, binder.getCurPlayPos());
		assertEquals("Lesson 3 购物 Shopping", text(R.id.tv_lis_player_title));
		// After 50 of 60 seconds, a 15-second skip would pass 60, so fwd15 goes to the end and the
		// last lesson finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		// 离结尾不足 15 秒时快进到结尾，最后一课随之播完
		click(R.id.btn_lis_fwd15);
		assertEquals(12, binder.getPlayState());
		assertEquals(2, binder.getCurPlayPos());
	}

	@Test
	public void leavingWithoutPlayingUnbindsNothing() {
		// With this set, any unbindService call throws, so a clean destroy shows that leaving
		// without playing unbinds nothing.
		shadowOf(ctx).setUnbindServiceShouldThrowIllegalArgument(true);
		start();
		act.onBackPressed();
		assertTrue(act.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void serverStoppedSaysCatalogueCannotLoad() {
		// The catalogue cannot load, so only the failure text and the idle bottom bar appear.
		StubServer.stop();
		start();
		assertEquals(List.of("听力目录加载失败，请检查网络后重试", "未在播放", "播放"), screen());
	}
}
