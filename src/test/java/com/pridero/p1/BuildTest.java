/*
 * Smoke tests of the app's start: the application object fills its static fields, and every layout
 * in R.layout inflates.
 */
package com.pridero.p1;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void applicationStarts() {
		assertSame(RuntimeEnvironment.getApplication(), app.mContext);
		assertNotNull(app.oss);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (Field f : R.layout.class.getFields()) {
			// Each R.layout field is read by reflection for its layout id. Inflating against a
			// throwaway parent without attaching gives the root its layout params, and the field
			// name labels any layout that fails.
			View v = inflater.inflate(f.getInt(null), new FrameLayout(RuntimeEnvironment.getApplication()), false);
			assertNotNull(f.getName(), v);
		}
	}
}
