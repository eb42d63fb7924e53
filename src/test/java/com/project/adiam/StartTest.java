package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.project.adiam.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoadingScreen() {
		Activity screen = Device.launch();
		assertEquals(LoadingActivity.class, screen.getClass());
		assertNotNull(screen.findViewById(R.id.LoadingLayout));
	}
}
