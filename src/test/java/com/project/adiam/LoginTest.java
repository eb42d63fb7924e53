package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.project.adiam.activity.FrontAdActivity;
import com.project.adiam.activity.MainActivity;
import com.project.adiam.dto.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void seed() {
		Device.backend().reset();
	}

	@Test
	public void loginFormReachesMainWithTheUsersData() {
		final Activity loading = Device.launch();
		assertTrue(Device.waitForText(loading, "로그인", 5));
		Device.type(loading, "ID@EMAIL.COM", "tester@example.com");
		Device.type(loading, "PASSWORD", "test1234");
		Device.tap(loading, "로그인");
		assertTrue(Device.waitFor(() -> loading.isFinishing(), 10));
		assertEquals(FrontAdActivity.class, Device.follow(loading).getClass()); // seeded front ad, on top
		assertEquals(MainActivity.class, Device.follow(loading).getClass());
		assertEquals("테스터", LoginInfo.username);
		assertEquals("31500", LoginInfo.cash_now);
		assertEquals(2, LoginInfo.friend_num);
	}
}
