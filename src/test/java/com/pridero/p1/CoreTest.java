/*
 * Tests canshu's volume and file helpers, its registration keys, chengji's unit scores and
 * downfile's package downloads, each on a fresh primary volume with 1024 MB free. Downloads run
 * through the download helper. It collects every what code downfile sends to a main-looper handler
 * and stops at the first code below 1000, while codes from 1000 up arrive as the transfer runs.
 */
package com.pridero.p1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridero.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Files on the device's volumes, registration keys, unit scores, and package downloads (course, product list, failure). */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private File vol;
	/**
	 * GetInitDir's list alternates a volume path with that volume's free space in MB.
	 */
	private List<String> sd;

	@Before
	public void setUp() throws Exception {
		vol = Device.addVolume();
		sd = new sdcard().GetInitDir();
	}

	@Test
	public void checkFilePathFindsAFileOnEitherVolume() throws Exception {
		File card = Device.addSecondVolume();
		sd = new sdcard().GetInitDir();
		// The second volume follows the first, and the registered stats show as 1024 and 64.
		assertEquals(Arrays.asList(vol.getPath(), "1024", card.getPath(), "64"), sd);
		// A missing file gives the literal empty string itself, which assertSame checks.
		assertSame("", canshu.CheckFilePath("/no_err", sd));
		assertSame("", canshu.getStrFromFile(sd, "/no_err"));

		canshu.writeStrToFile("42", card + canshu.Path_Main + "/no_err");
		assertEquals(card + canshu.Path_Main + "/no_err", canshu.CheckFilePath("/no_err", sd));
		// getUserId reads the same /no_err file, found here on the card.
		assertEquals("42", com.pridero.global.projectInfo.ProjectInfo.getUserId());
		canshu.writeStrToFile("7", vol + canshu.Path_Main + "/no_err");
		// Once the file is on both volumes, the first volume in the list wins.
		assertEquals(vol + canshu.Path_Main + "/no_err", canshu.CheckFilePath("/no_err", sd));

		// 写入：第一个空间足够的卷，都不够时为 ""
		assertEquals(card + canshu.Path_Main, canshu.GetWriteSdCard(Arrays.asList(vol.getPath(), "5", card.getPath(), "64"), 10));
		assertSame("", canshu.GetWriteSdCard(sd, 2048));
	}

	@Test
	public void checkifregOnlyWithAWrittenKey() {
		assertFalse(canshu.checkifreg("801", sd));
		canshu.WriteRegFile("801", sd);
		canshu.WriteRegFile("s1", sd);
		// Writing 801 again adds no second line, as the file content below shows.
		canshu.WriteRegFile("801", sd);
		assertTrue(canshu.checkifreg("801", sd));
		assertTrue(canshu.checkifreg("s1", sd));
		// A key matches only as a whole line: 80 is not found even though 801 starts with it.
		assertFalse(canshu.checkifreg("80", sd));
		assertFalse(canshu.checkifreg("s2", sd));
		assertEquals("801\ns1\n", canshu.getStrFromFile(sd, "/tmp.f"));

		// 注销时 setting 删除 /tmp.f
		assertTrue(new File(canshu.CheckFilePath("/tmp.f", sd)).delete());
		assertFalse(canshu.checkifreg("801", sd));
		assertFalse(canshu.checkifreg("s1", sd));
	}

	@Test
	public void scoresReadWhatTheWriterStored() {
		chengji cj = new chengji(sd);
		assertEquals(0, cj.getCJarray(900).size());
		assertEquals(0, cj.fenTongji(900, 4), 0);
		cj.setUnitCJ(900, 1, 80);
		cj.setUnitCJ(900, 2, 50);
		cj.setUnitCJ(900, 1, 100);
		List<chengji.cj_u_INFO> list = new chengji(sd).getCJarray(900);
		assertEquals(2, list.size());
		// Rewriting unit 1 moves it after unit 2 and replaces 80 with 100; a new chengji reads
		// this back from the volume.
		assertEquals(2, list.get(0).uid);
		assertEquals(50, list.get(0).value);
		assertEquals(1, list.get(1).uid);
		assertEquals(100, list.get(1).value);
		// fenTongji divides the sum by 100 per unit of the course: (50 + 100) / (4 × 100) = 0.375.
		assertEquals(150 / 400.0, cj.fenTongji(900, 4), 1e-9);
		assertEquals(0, cj.fenTongji(901, 4), 0);
	}

	@Test
	public void coursePackageDownloadsOnceWithProgressAndMarker() throws Exception {
		StubServer.ensureRunning();
		String root = vol + canshu.Path_Main;
		List<Integer> got = download(1, 801, 0);
		// 21 ends a package that was downloaded; the progress codes before it rise from 1000 to
		// 1100.
		assertEquals(21, (int) got.get(got.size() - 1));
		assertEquals(1000, (int) got.get(0));
		assertEquals(1100, (int) got.get(got.size() - 2));
		for (int i = 1; i < got.size() - 1; i++) assertTrue(got.get(i) >= got.get(i - 1));
		assertEquals("801\n", canshu.getStrFromFile(sd, "/801/mod/pay"));
		assertTrue(new File(root + "/801/mod/dir.p").isFile());
		assertTrue(new File(root + "/801_0_").isFile());
		assertEquals(Arrays.asList("801"), canshu.Get_PayID_List("801", sd));

		// 第二次：包已存在，不再下载
		new File(root + "/801/mod/pay").delete();
		// With the marker present only 22 is sent and nothing is rewritten, so the deleted pay
		// file stays gone.
		assertEquals(Arrays.asList(22), download(1, 801, 0));
		assertFalse(new File(root + "/801/mod/pay").exists());

		// 单元包有自己的标记
		assertEquals(21, (int) last(download(1, 801, 1)));
		assertTrue(new File(root + "/801/abb/1/1.xml").isFile());
		assertTrue(new File(root + "/801_1_").isFile());
	}

	@Test
	public void serverStoppedSendsMinus11AndLeavesNoMarker() throws Exception {
		StubServer.stop();
		try {
			// With the server down only -11 arrives, and no marker is left.
			assertEquals(Arrays.asList(-11), download(1, 801, 1));
			assertSame("", canshu.CheckFilePath("/801_1_", sd));
		} finally {
			StubServer.ensureRunning();
		}
		// 服务器上没有的包同样是 -11
		assertEquals(Arrays.asList(-11), download(1, 999, 0));
	}

	@Test
	public void productListDownloadsEveryTimeAndSends23() throws Exception {
		StubServer.ensureRunning();
		assertEquals(23, (int) last(download(2, 0, 0)));
		assertTrue(canshu.getStrFromFile(sd, "/product.pay").contains("<string>801</string>"));
		// The product list leaves no marker, so the second call downloads it again.
		assertSame("", canshu.CheckFilePath("/0_0_", sd));
		assertEquals(23, (int) last(download(2, 0, 0)));
	}

	/** Runs downfile as its callers do and returns the messages its handler got, up to the last one. */
	private List<Integer> download(int type, int cid, int uid) {
		final List<Integer> got = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		new downfile(act, sd, type, cid, uid, "", handler, "1.0").execute("");
		// Waits until the newest code is below 1000, which ends the run.
		Device.until(() -> !got.isEmpty() && last(got) < 1000);
		return got;
	}

	private static Integer last(List<Integer> list) {
		return list.get(list.size() - 1);
	}
}
