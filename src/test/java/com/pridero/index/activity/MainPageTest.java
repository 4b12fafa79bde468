/*
 * Drives the main page against the stub server. setUp builds MainActivity on a fresh storage
 * volume and lets its background loading post back, then each test reads views straight from the
 * activity. The helpers read a bar's background colour and the resource an icon was made from,
 * click with a gap after the last click, list a ListView's row texts through its adapter, and tap
 * a row while taking the activity it started. Every course row is checked with assertOpensDir,
 * which expects DirLoad with the row's Cid and the app's version name.
 */
package com.pridero.index.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridero.index.fragment.B_fragment;
import com.pridero.index.fragment.C_fragment;
import com.pridero.index.fragment.D_fragment;
import com.pridero.p1.Device;
import com.pridero.p1.DirLoad;
import com.pridero.p1.R;
import com.pridero.p1.canshu;
import com.pridero.stub.StubServer;
import com.pridero.zcw.activity.ListeningMainCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private MainActivity act;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		// Overwritten with a path that is not the default, so the first test can show that
		// building MainActivity sets Path_Main back to the app's own folder.
		canshu.Path_Main = "/elsewhere";
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the page's background loading post its results to the main looper before any test
		// reads the lists.
		Device.run(300);
		// pages made afterwards for another version leave these pages their own
		B_fragment.newInstance("0.9");
		C_fragment.newInstance("0.9");
		D_fragment.newInstance("0.9");
	}

	/**
	 * Works only for views whose background is a ColorDrawable, which is what the bar colours are
	 * checked against.
	 */
	private int color(int id) {
		return ((ColorDrawable) act.findViewById(id).getBackground()).getColor();
	}

	private int icon(int id) {
		// Returns the drawable resource id Robolectric recorded when the image was created, so
		// icons compare directly with R.drawable ids.
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** 点一下(xUtils 的 @Event 不理 300 毫秒内的连点) */
	private void click(int id) throws InterruptedException {
		Thread.sleep(350);
		act.findViewById(id).performClick();
		// Runs what the click posted, so the pager, colours and icons have changed before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表各行的文字 */
	private List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row fresh from the adapter with no convertView instead of reading
			// laid-out children, so rows that are not on screen are counted too.
			out.addAll(Device.texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	/** 点一行，返回打开的页面 */
	private Intent tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own start.
		return shadowOf(act).getNextStartedActivity();
	}

	private void assertOpensDir(Intent intent, String cid) {
		assertEquals(DirLoad.class.getName(), intent.getComponent().getClassName());
		assertEquals(cid, intent.getStringExtra("Cid"));
		assertEquals(canshu.getVersionName(), intent.getStringExtra("verInfo"));
	}

	@Test
	public void opensOnPageOneAndTabsSwitchPageColourAndIcons() throws Exception {
		assertEquals("/Android/data/" + act.getPackageName(), canshu.Path_Main);
		ViewPager pager = act.findViewById(R.id.main_viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0xff45a3f5, color(R.id.tar));
		assertEquals(R.drawable.home_0_index_img_synl, icon(R.id.index_one));

		// Clicks tabs two, three, four and then one again. pages, colours and icons are parallel
		// arrays indexed by the click, and icons[t] holds the expected image of each of the four
		// tabs after click t.
		int[] tabs = {R.id.index_two, R.id.index_three, R.id.index_four, R.id.index_one};
		int[] pages = {1, 2, 3, 0};
		int[] colours = {0xfffbc460, 0xff27cf80, 0xffb748a3, 0xff45a3f5};
		int[][] icons = {
				{R.drawable.img_synl, R.drawable.index_img_enghlish, R.drawable.home_0_img_2_sgn, R.drawable.home_0_img_ys},
				{R.drawable.img_synl, R.drawable.home_0_img_enghlish, R.drawable.index_img_xgn, R.drawable.home_0_img_ys},
				{R.drawable.img_synl, R.drawable.home_0_img_enghlish, R.drawable.home_0_img_2_sgn, R.drawable.index_img_ys},
				{R.drawable.home_0_index_img_synl, R.drawable.home_0_img_enghlish, R.drawable.home_0_img_2_sgn, R.drawable.home_0_img_ys}};
		for (int t = 0; t < tabs.length; t++) {
			click(tabs[t]);
			assertEquals(pages[t], pager.getCurrentItem());
			assertEquals(colours[t], color(R.id.tar));
			// Both the title bar and the view group behind the pager take the tab's colour.
			assertEquals(colours[t], color(R.id.viewgroup));
			assertEquals(icons[t][0], icon(R.id.index_one));
			assertEquals(icons[t][1], icon(R.id.index_two));
			assertEquals(icons[t][2], icon(R.id.index_three));
			assertEquals(icons[t][3], icon(R.id.index_four));
		}
	}

	@Test
	public void pageOneListsItsCoursesAndOpensThem() {
		ListView lv = act.findViewById(R.id.fa_listview);
		assertEquals(List.of("英语阅读 第一级", "英语阅读 第二级", "英语阅读 第三级"), rows(lv));
		String[] cids = {"701", "702", "703"};
		for (int i = 0; i < cids.length; i++) {
			assertOpensDir(tapRow(lv, i), cids[i]);
		}
	}

	@Test
	public void newConceptBooksOpen801To804() {
		ListView lv = act.findViewById(R.id.fb_listview);
		assertEquals(List.of("新概念英语第一册", "新概念英语第二册", "新概念英语第三册", "新概念英语第四册"), rows(lv));
		for (int i = 0; i < 4; i++) {
			assertOpensDir(tapRow(lv, i), String.valueOf(801 + i));
		}
	}

	@Test
	public void ieltsGroupsOpenTheEntrysCid() {
		ListView lv = act.findViewById(R.id.fc_listview);
		// Here the texts come from the list's laid-out children: two group rows, each with a
		// title, a target and four skills.
		assertEquals(List.of("雅 思 基 础 课 程", "目标6分", "听力", "口语", "阅读", "写作",
				"雅 思 高 分 课 程", "目标9分", "听力", "口语", "阅读", "写作"), Device.texts(lv));
		// One row of Cids per group, given in the grid's item order.
		String[][] cids = {{"403", "404", "402", "401"}, {"405", "407", "408", "406"}};
		for (int g = 0; g < 2; g++) {
			// getChildAt(g) depends on both group rows being laid out as children of the list.
			GridView grid = lv.getChildAt(g).findViewById(R.id.fc_item_grid);
			for (int i = 0; i < 4; i++) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				assertOpensDir(shadowOf(act).getNextStartedActivity(), cids[g][i]);
			}
		}
	}

	@Test
	public void pagesComeBackWhenTheMainPageIsBuiltAgain() {
		Fragment src = act.getSupportFragmentManager().findFragmentById(R.id.fl_main);
		// Detaching and reattaching with commitNow destroys and recreates the fragment's view at
		// once, as when the main page is built again.
		act.getSupportFragmentManager().beginTransaction().detach(src).commitNow();
		act.getSupportFragmentManager().beginTransaction().attach(src).commitNow();
		// Gives the recreated page time to refill its list before it is read.
		Device.run(100);
		ListView lv = act.findViewById(R.id.fa_listview);
		assertTrue(lv.isShown());
		assertEquals(List.of("英语阅读 第一级", "英语阅读 第二级", "英语阅读 第三级"), rows(lv));
	}

	@Test
	public void listeningPageOpensListeningAnd816() throws Exception {
		// The first image opens the listening activity, and the fourth opens course 816 through
		// DirLoad.
		click(R.id.f1_img);
		assertEquals(ListeningMainCompatActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		click(R.id.f4_img);
		assertOpensDir(shadowOf(act).getNextStartedActivity(), "816");
	}
}
