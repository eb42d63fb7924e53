package com.project.adiam;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (README: mvn test -Dtest=Launcher): EmptyActivity from the launcher,
 * then each screen it opens, each written to target/screens/ as a PNG with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity screen = Device.launch();
		Device.waitForText(screen, "로그인", 5);
		show(screen, "1-" + screen.getClass().getSimpleName());
	}

	private static void show(Activity screen, String name) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName() + " -> " + Device.screenshot(screen, name));
		for (String text : Device.texts(Device.root(screen))) {
			System.out.println("   " + text);
		}
		if (Device.toast() != null) {
			System.out.println("   (toast) " + Device.toast());
		}
	}
}
