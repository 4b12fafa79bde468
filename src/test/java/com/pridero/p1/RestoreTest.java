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
import org.robolectric.shadows.ShadowToast;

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
		final huifu_pay page = Robolectric.buildActivity(huifu_pay.class,
				new Intent(RuntimeEnvironment.getApplication(), huifu_pay.class).putExtra("uid", "10001")).setup().get();
		Device.until(() -> page.findViewById(R.id.wx_re).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.ali_re).performClick();
		ShadowToast.reset();
		page.findViewById(R.id.search_btn).performClick();
		assertEquals("支付宝账户不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.ali_input)).setText("buyer@example.com");
		page.findViewById(R.id.search_btn).performClick();
		final TextView info = (TextView) page.findViewById(R.id.search_info);
		Device.until(() -> info.getText().length() > 0);
		assertEquals("找到0条购买记录", info.getText().toString());
		assertFalse(page.findViewById(R.id.bang_btn).isEnabled());

		page.findViewById(R.id.cancel).performClick();
		assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("HuifuST", -1));
		assertFalse(canshu.checkifreg("801", new sdcard().GetInitDir()));
	}
}
