package com.pridero.p1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the server stand-in and the app in its host as a user would, prints the texts on screen and writes
 * target/screenshot.png of the last screen it opened. -Dactivity=class[;class...] (default the launcher; several open in turn),
 * -Dextras=key=value,key=value (a value with | is a list: NowClass=820|口语卡片).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		com.pridero.stub.StubServer.ensureRunning();
		Device.addVolume();
		String name = null;
		Intent intent = new Intent();
		for (String kv : System.getProperty("extras", "").split(",")) {
			if (!kv.contains("=")) continue;
			String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
			if (value.contains("|")) intent.putStringArrayListExtra(key, new ArrayList<String>(Arrays.asList(value.split("\\|"))));
			else intent.putExtra(key, value);
		}
		Activity act = null;
		// screens named one after another open in turn on the same device, as a user goes on from one to the next
		for (String screen : System.getProperty("activity", "com.pridero.index.activity.HomePagesActivity").split(";")) {
			name = screen;
			intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
			act = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			Device.run(Long.getLong("wait", 3000));
			// a screen that opens another (DirLoad opens the course's directory) shows the one it opened
			for (Intent next; (next = shadowOf(act).getNextStartedActivity()) != null && next.getComponent() != null; ) {
				name = next.getComponent().getClassName();
				act = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
				Device.run(Long.getLong("wait", 3000));
			}
		}
		View root = act.getWindow().getDecorView();
		System.out.println("screen of " + name + ": " + Device.texts(root));
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
