/*
 * Drives purchase restore for user 10001, whose shop record holds no purchases. An empty account
 * is refused with a toast before anything is sent. With an account typed in, the AsyncTasks are
 * held in a list and run by hand to check that the search starts exactly two requests. After they
 * finish, zero records are shown and the bind button stays disabled. Cancel returns HuifuST 0.
 */
package com.pridero.p1;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridero.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Restore purchases as settings open it for a logged-in user: the shop knows none. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
	@Test
	public void listsNoPurchaseAndRefusesAnEmptyAccount() throws Exception {
		StubServer.ensureRunning();
		Device.addVolume();
		// the requests wait until the search is started too, as on a slow network
		List<Runnable> pending = new ArrayList<Runnable>();
		// Collects each AsyncTask body instead of running it, so the requests stay pending until
		// they are run below.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		final huifu_pay page = Robolectric.buildActivity(huifu_pay.class,
				new Intent(RuntimeEnvironment.getApplication(), huifu_pay.class).putExtra("uid", "10001")).setup().get();
		// Picks the account-type option before searching.
		page.findViewById(R.id.ali_re).performClick();
		ShadowToast.reset();
		page.findViewById(R.id.search_btn).performClick();
		// An empty account field is refused at once with a toast.
		assertEquals("支付宝账户不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.ali_input)).setText("buyer@example.com");
		page.findViewById(R.id.search_btn).performClick();
		// Puts the normal executor back before the held tasks run, so any task they start runs
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The search started exactly two requests.
		assertEquals(2, pending.size());
		pending.forEach(Runnable::run);
		final TextView info = (TextView) page.findViewById(R.id.search_info);
		Device.until(() -> info.getText().length() > 0 && page.findViewById(R.id.wx_re).getVisibility() == View.VISIBLE);
		assertEquals("找到0条购买记录", info.getText().toString());
		// With zero records there is nothing to bind, so the bind button stays disabled.
		assertFalse(page.findViewById(R.id.bang_btn).isEnabled());

		page.findViewById(R.id.cancel).performClick();
		// Cancel sets the result extra HuifuST to 0, and course 801 stays unregistered.
		assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("HuifuST", -1));
		assertFalse(canshu.checkifreg("801", new sdcard().GetInitDir()));
	}
}
