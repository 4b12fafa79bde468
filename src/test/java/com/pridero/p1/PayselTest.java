/*
 * Runs the order screen the way the VIP box opens it, for course 801 priced 30, with an empty user
 * id. Setup presses pay and finds the order the server created by comparing order file names
 * before and after. Because the pay app is reported missing, the order stays unpaid unless a test
 * rewrites its paid line. The order file is deleted after each test.
 */
package com.pridero.p1;

import android.app.Activity;
import android.content.Intent;

import com.pridero.p1.wxapi.WXPayEntryActivity;
import com.pridero.stub.StubServer;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen as Dir's VIP box opens it: the order stays unpaid unless the test marks it paid. */
@RunWith(RobolectricTestRunner.class)
public class PayselTest {
	/**
	 * The folders from sdcard, used to check whether course 801 is registered.
	 */
	private List<String> sd;
	private paysel pay;
	private File order;

	@Before
	public void placeOrder() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		sd = new sdcard().GetInitDir();
		// The extras the order screen reads. p_userid is empty, so the order is placed without a
		// user.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), paysel.class).putExtra("pname", "全部课程")
				.putExtra("pjiage", "30").putExtra("pkey", "801").putExtra("p_userid", "").putExtra("cid", 801);
		pay = Robolectric.buildActivity(paysel.class, it).setup().get();
		File dir = new File(StubServer.DATA, "accounts/run/orders");
		// Names of the orders that already exist, or none if the folder is absent, so the one file
		// added by the click can be identified.
		List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
		ShadowToast.reset();
		paysel.zhifu.performClick();
		Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The one name not in the earlier list is this test's order.
		for (String no : dir.list()) if (!before.contains(no)) order = new File(dir, no);
		assertTrue(Files.readAllLines(order.toPath()).containsAll(Arrays.asList("pkey=801", "paid=0")));
		assertEquals("尚未安装微信！", ShadowToast.getTextOfLatestToast());
		// The pay button is enabled again after the failed pay attempt.
		assertTrue(paysel.zhifu.isEnabled());
	}

	@After
	public void dropOrder() {
		order.delete();
	}

	@Test
	public void orderStaysUnpaidAndNothingIsRegistered() throws Exception {
		ShadowToast.reset();
		// Checking the order with the server while it still reads paid=0 gives the unpaid toast.
		// The screen stays open and nothing is registered.
		paysel.wxPay_ok.performClick();
		Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertFalse(canshu.checkifreg("801", sd));
	}

	@Test
	public void orderMarkedPaidByTheTestReturnsPayStatus12() throws Exception {
		List<String> lines = Files.readAllLines(order.toPath());
		// Marks the order paid directly in the server's data, standing for the payment that never
		// happens here.
		lines.set(lines.indexOf("paid=0"), "paid=1");
		Files.write(order.toPath(), lines);
		// WeChat pay calls back with its answer: the order is checked
		BaseResp resp = new BaseResp() {
			public int getType() {
				return 5;
			}
		};
		// ERR_OK makes the entry activity treat the payment as successful and ask the server about
		// the order.
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("_wxapi_resp", resp)).setup();
		Device.until(() -> pay.isFinishing());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		Intent result = shadowOf(pay).getResultIntent();
		// A paid order closes the order screen with payStatus 12, the course key and the order
		// number.
		assertEquals(12, result.getIntExtra("payStatus", -1));
		assertEquals("801", result.getStringExtra("payKey"));
		assertEquals(order.getName(), result.getStringExtra("outTradeNo"));
	}
}
