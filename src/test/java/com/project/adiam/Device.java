package com.project.adiam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: plays the device's part for Robolectric (start, focus, follow, wait, tap, screenshot). */
public final class Device {

	private Device() {
	}

	/** The stand-in backend, started once for the JVM. */
	public static BackendServer backend() {
		// Every test reaches the backend through this call, so MyPageTest's per-test reset and its
		// account checks use what startDefault returns.
		return BackendServer.startDefault();
	}

	/** Starts the app as the launcher does: IMEI set, EmptyActivity with window focus, then the activity it opens. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the device ID is set, because reading the device ID on
		// the platform requires READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// setup() does not give the window focus, so it is delivered here; anything EmptyActivity
		// starts on focus is then queued before follow() reads it.
		Activity empty = Robolectric.buildActivity(EmptyActivity.class).setup().windowFocusChanged(true).get();
		return follow(empty);
	}

	/** Launches the app and logs in through its form; returns the LoadingActivity once it moved on or showed a toast. */
	public static Activity login(String email, String pass) {
		final Activity loading = launch();
		// The form may show only after an automatic login with saved credentials is refused, so
		// this waits instead of looking once.
		if (!waitForText(loading, "로그인", 10)) {
			throw new AssertionError("no login form: " + texts(root(loading)));
		}
		type(loading, "ID@EMAIL.COM", email);
		type(loading, "PASSWORD", pass);
		// The toast is cleared so that a toast from an earlier step cannot end the wait below at
		// once.
		ShadowToast.reset();
		tap(loading, "로그인");
		// The wait's result is ignored; callers check isFinishing() or toast() themselves.
		waitFor(() -> loading.isFinishing() || toast() != null, 10);
		return loading;
	}

	/** Logs in and returns MainActivity, passing by the front ad that the login starts on top of it. */
	public static Activity main(String email, String pass) {
		Activity loading = login(email, pass);
		// The first intent is the front ad and is dropped. Order matters because each follow()
		// uses up one queued intent.
		follow(loading);
		Activity main = follow(loading);
		if (!(main instanceof MainActivity)) {
			throw new AssertionError("login did not reach MainActivity: " + toast());
		}
		return main;
	}

	/** Starts, as the device would, the activity that {@code from} last asked for; null if none. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity() removes the intent from the queue, so repeated calls walk the
		// started activities in order and give null once they run out.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Starts the current tab's activity of a TabActivity, as the device's TabHost would. */
	public static Activity tab(Activity host, String tag) {
		TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
		if (tag != null) {
			tabs.setCurrentTabByTag(tag);
		}
		// Robolectric's TabHost does not start tab activities, so each call builds a new instance
		// from the tab's intent. A revisit is therefore a fresh activity.
		return start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The store's home tab with the hot list loaded (the first visit loads the catalogue). */
	public static Activity storeHome(Activity main) {
		Activity home = tab(tab(main, "Store"), "storehome");
		if (!waitForText(home, "4500원", 10)) {
			throw new AssertionError("no hot list: " + texts(root(home)));
		}
		return home;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent needs an explicit component; an implicit one fails at getComponent().
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds the activity anew from the state it saved, as the device does after a rotation or a process restore. */
	public static Activity recreate(Activity activity) {
		Bundle state = new Bundle();
		// performSaveInstanceState is not public API, so it is called by reflection to fill the
		// bundle as the system would.
		ReflectionHelpers.callInstanceMethod(activity, "performSaveInstanceState", ClassParameter.from(Bundle.class, state));
		return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
	}

	/** Lets the main looper and the app's background tasks run until {@code done} holds or {@code seconds} pass. */
	public static boolean waitFor(Callable<Boolean> done, int seconds) {
		// The deadline is wall-clock time because background tasks run on real threads, while
		// idleFor moves only the looper's clock.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Each round advances the main looper 100 ms so delayed posts run. The real 50 ms
			// sleep below gives worker threads time.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// A condition that throws counts as not met yet, so one that always throws just times
			// out and returns false.
			try {
				if (done.call()) {
					return true;
				}
			} catch (Exception e) {
				// not there yet
			}
			// The condition is checked at least once, even with seconds at 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static boolean waitForText(final Activity activity, final String text, int seconds) {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root(activity), text) != null;
			}
		}, seconds);
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The texts shown on screen (an empty field shows its hint in brackets). */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			if (text.length() == 0 && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			// Texts of only whitespace are left out.
			if (text.trim().length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The shown TextView whose text (or hint) is {@code text}; null if none. */
	public static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Matching the hint as well lets type() find a field by its hint even after it has
			// been filled.
			if (text.equals(tv.getText().toString()) || (tv.getHint() != null && text.equals(tv.getHint().toString()))) {
				return tv;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched last to first, so a view added later and drawn on top, such as
			// a dialog or an overlay, wins over the page below it.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The views, in tree order, whose background or image is drawn from the drawable resource {@code res}. */
	public static List<View> drawn(View view, int res) {
		List<View> out = new ArrayList<View>();
		drawn(view, res, out);
		return out;
	}

	private static void drawn(View view, int res, List<View> out) {
		// Unlike find and texts, this does not check visibility.
		if (from(view.getBackground(), res) || (view instanceof ImageView && from(((ImageView) view).getDrawable(), res))) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				drawn(group.getChildAt(i), res, out);
			}
		}
	}

	private static boolean from(Drawable drawable, int res) {
		return drawable != null && shadowOf(drawable).getCreatedFromResId() == res;
	}

	/** Taps the text as a finger would: the nearest clickable view that holds it gets the click. */
	public static void tap(Activity activity, String text) {
		View view = find(root(activity), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on screen: " + texts(root(activity)));
		}
		// The search climbs to the first clickable ancestor. If none is clickable, the root
		// receives a click that does nothing.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Idling here lets the click's posted work run before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, String field, String value) {
		TextView view = find(root(activity), field);
		if (view == null) {
			throw new AssertionError("no field \"" + field + "\" on screen: " + texts(root(activity)));
		}
		// The text is set directly, so no key events are sent.
		view.setText(value);
	}

	public static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** Draws the screen into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = root(activity);
		// createBitmap throws on a zero size, which a view that has not been laid out reports; the
		// size is therefore at least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory, and the result of mkdirs is not checked.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
