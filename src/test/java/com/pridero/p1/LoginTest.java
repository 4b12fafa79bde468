/*
 * Runs Login the way a paid order sends a user to it, with an order number and urltype "1". The
 * server's order file then shows whether a login binds the order. Each test first asks the stub
 * server for a code, which the server writes into its data, and then types either that code or a
 * different one. The order file is written before the screen starts and deleted after each test.
 */
package com.pridero.p1;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pridero.stub.StubServer;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by phone and the code the server sends, as HomePagesActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The folders sdcard reports, which the canshu helpers use to find the user files.
	 */
	private List<String> sd;
	private Login login;
	private File order;

	@Before
	public void start() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		sd = new sdcard().GetInitDir();
		// as Dir opens it after a paid order (bangAlert): the order is bound to the user who logs in
		order = new File(StubServer.DATA, "accounts/run/orders/PLOGIN77");
		order.getParentFile().mkdirs();
		// Written as paid, so a successful login only has to add the user id to it.
		Files.write(order.toPath(), Arrays.asList("pkey=801", "paid=1"));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("outTradeNo", "PLOGIN77").putExtra("urltype", "1");
		login = Robolectric.buildActivity(Login.class, it).setup().get();
		// Waits until the screen is ready to use, shown by its login button becoming visible.
		Device.until(() -> login.findViewById(R.id.btn_WX).getVisibility() == android.view.View.VISIBLE);
	}

	@After
	public void dropOrder() {
		// Deleted so the order does not stay in the shared server data for later tests.
		order.delete();
	}

	/** Asks the server for a code (the "SMS" it keeps in its data) and returns it. */
	static String askCode(Activity a, String phone) throws Exception {
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		// Cleared so the wait below ends on this click's toast and not on an older one.
		ShadowToast.reset();
		a.findViewById(R.id.login_getcode).performClick();
		Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// Reads the code the server stored for this phone number, as sent.
		return new String(Files.readAllBytes(new File(StubServer.DATA, "accounts/run/codes/" + phone).toPath()), "UTF-8");
	}

	@Test
	public void phoneLoginWritesUserFilesAndReturnsLoginST1() throws Exception {
		String code = askCode(login, "13900000077");
		((EditText) login.findViewById(R.id.login_code)).setText(code);
		login.findViewById(R.id.login_btn).performClick();
		Device.until(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A successful login returns RESULT_OK with loginST 1 to the screen that opened Login.
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("loginST", -1));
		String uid = canshu.getStrFromFile(sd, "/no_err");
		// The user id written to no_err is all digits, and the same id is appended to the order as
		// "uid=".
		assertTrue(uid.matches("\\d+"));
		assertTrue(Files.readAllLines(order.toPath()).contains("uid=" + uid));
		// The default name ends with the last four digits of the phone number: 13900000077 gives
		// 0077.
		assertEquals("用户0077", canshu.getStrFromFile(sd, "/tu_err"));
		// The avatar saved at im_err matches the server's avatar byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "accounts/avatar.png").toPath()),
				Files.readAllBytes(new File(canshu.CheckFilePath("/im_err", sd)).toPath()));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String code = askCode(login, "13900000078");
		((EditText) login.findViewById(R.id.login_code)).setText(code.equals("1234") ? "4321" : "1234");
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// No user id file is written, so CheckFilePath gives an empty string.
		assertEquals("", canshu.CheckFilePath("/no_err", sd));
		// The order is unchanged and gets no uid line.
		assertEquals(Arrays.asList("pkey=801", "paid=1"), Files.readAllLines(order.toPath()));
	}
}
