package com.project.adiam;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (README: mvn test -Dtest=Launcher): the stand-in backend, then
 * EmptyActivity from the launcher and each screen it opens, each written to target/screens/ as a
 * PNG with its texts printed. With -Dlogin=EMAIL:PASSWORD it logs in through the login form and
 * follows on to MainActivity and its first tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Device.backend();
		Activity screen = Device.launch();
		// The result is ignored, so the first PNG shows whatever is on screen after 5 seconds.
		Device.waitForText(screen, "로그인", 5);
		show(screen, "1-" + screen.getClass().getSimpleName());
		// The value is split at its first colon, so the password may itself contain colons.
		String login = System.getProperty("login", "");
		if (login.indexOf(':') < 0) {
			return;
		}
		Device.type(screen, "ID@EMAIL.COM", login.substring(0, login.indexOf(':')));
		Device.type(screen, "PASSWORD", login.substring(login.indexOf(':') + 1));
		Device.tap(screen, "로그인");
		final Activity loading = screen;
		Device.waitFor(() -> loading.isFinishing() || Device.toast() != null, 10);
		int n = 2;
		// Each round follows the login screen, not the previous screen, and takes the next intent
		// that it started.
		for (Activity next = Device.follow(loading); next != null; next = Device.follow(loading)) {
			// A condition that never holds just lets the looper and tasks run for 2 seconds, so
			// the screen loads before the capture.
			Device.waitFor(() -> false, 2);
			show(next, n++ + "-" + next.getClass().getSimpleName());
			if (next.findViewById(android.R.id.tabhost) != null) {
				Activity tab = Device.tab(next, null);
				Device.waitFor(() -> false, 3);
				show(tab, n++ + "-" + tab.getClass().getSimpleName());
			}
		}
		// If n is still 2, the login opened nothing, for example because it was refused, so the
		// login screen is saved with its toast.
		if (n == 2) {
			show(loading, "2-" + loading.getClass().getSimpleName());
		}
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
