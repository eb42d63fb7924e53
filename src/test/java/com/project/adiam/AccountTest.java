/*
 * Runs the app's account flows under Robolectric against a test backend that is reset before each
 * test. The flows are launch and version check, form and saved login, sign-up, finding the email
 * and password, the tutorial, shared image loading and push messages. Helpers open the login,
 * sign-up and find-password screens, type into fields named by their hint or text, and capture the
 * toast caused by a single tap. Each test then checks the screens reached, the preferences, the
 * static login data and the backend's records.
 */
package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.activity.FindPassActivity;
import com.project.adiam.activity.FrontAdActivity;
import com.project.adiam.activity.LoadingActivity;
import com.project.adiam.activity.MainActivity;
import com.project.adiam.activity.SignupActivity;
import com.project.adiam.dto.DeviceInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.SettingInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import kr.ralvato.HttpRequest;

/** Issue 4: launch, version check, login, auto-login, sign-up, find ID/password, tutorial, image cache, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * These must stay equal to the hints that SignupActivity passes to addInput, because the tests
	 * pass them to Device.type to pick the field.
	 */
	private static final String SIGNUP_EMAIL = "이메일 (ID@EMAIL.COM)";
	private static final String SIGNUP_PASS = "비밀번호 (6~12자리 알파벳, 숫자)";
	private static final String SIGNUP_NICK = "닉네임 (1~10자)";
	private static final String SIGNUP_PHONE = "휴대폰 번호";

	@Before
	public void seed() {
		// Resets the backend before each test, so accounts changed by one test, such as a new
		// sign-up or a new password, do not leak into the next.
		Device.backend().reset();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static Activity loginForm() {
		Activity loading = Device.launch();
		assertTrue(Device.waitForText(loading, "로그인", 10));
		return loading;
	}

	/** Types into the login form and taps "로그인"; true when the screen moved on to the main screen. */
	private static boolean login(final Activity loading, String email, String pass) {
		Device.type(loading, "ID@EMAIL.COM", email);
		Device.type(loading, "PASSWORD", pass);
		// Clears old toasts first, so the wait below ends on this tap's result and not on an
		// earlier message.
		ShadowToast.reset();
		Device.tap(loading, "로그인");
		Device.waitFor(() -> loading.isFinishing() || Device.toast() != null, 10);
		return loading.isFinishing();
	}

	/** The "Help" picker button beside the password field (an image without text). */
	private static void openPicker(Activity loading) {
		// Takes the first view drawn with login_pickerbutton, so a second view using that drawable
		// above it would change which one is tapped.
		Device.drawn(Device.root(loading), R.drawable.login_pickerbutton).get(0).performClick();
	}

	private static String toastAfterTap(Activity activity, String button) {
		// Clearing first makes the returned toast the one this tap produced. If no toast appears
		// in time, the result is null.
		ShadowToast.reset();
		Device.tap(activity, button);
		Device.waitFor(() -> Device.toast() != null, 10);
		return Device.toast();
	}

	@Test
	public void launchMeasuresRegistersInitsTrackerAndOpensLoading() {
		Activity loading = Device.launch();
		assertEquals(LoadingActivity.class, loading.getClass());
		assertTrue(ViewInfo.deviceWidth > 0);
		// The ratios are device size over the 640x920 design size. For example, a 1280 px width
		// gives widthRatio 2.0, and the height side must also be saved in the preferences.
		assertEquals((float) ViewInfo.deviceWidth / 640, ViewInfo.widthRatio, 0.0001f);
		assertEquals(ViewInfo.deviceHeight, prefs().getInt("deviceHeight", 0));
		assertEquals((float) ViewInfo.deviceHeight / 920, prefs().getFloat("heightRatio", 0), 0.0001f);
		assertEquals("YOUR_GCM_SENDER_ID", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("senderIds", null));
		assertTrue(Device.waitFor(() -> Device.backend().trackerEvents().contains("MobileTracerEncode activityId=init"), 10));
		assertTrue(Device.waitForText(loading, "로그인", 10));
	}

	@Test
	public void newerServerVersionAsksForTheUpdateAndOpensTheMarket() {
		// Makes the server's version newer, so launch must show the update dialog instead of the
		// login form and then open the store page.
		Device.backend().setVersion("playstore", "1.0.1");
		Activity loading = Device.launch();
		assertTrue(Device.waitForText(loading, "돈버는놀이터가 업데이트 되었습니다.\n업데이트 하시겠습니까?", 10));
		assertNotNull(Device.find(Device.root(loading), "업데이트"));
		assertNull(Device.find(Device.root(loading), "ID@EMAIL.COM"));
		Device.tap(loading, "확인");
		Intent market = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.project.adiam", market.getDataString());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void loginFormReachesMainWithTheUsersData() {
		final Activity loading = loginForm();
		assertTrue(login(loading, "tester@example.com", "test1234"));
		// With a front ad seeded, the ad screen opens above the main screen and is followed first.
		assertEquals(FrontAdActivity.class, Device.follow(loading).getClass()); // seeded front ad, on top
		assertEquals(MainActivity.class, Device.follow(loading).getClass());
		assertEquals("테스터", LoginInfo.username);
		assertEquals("31500", LoginInfo.cash_now);
		assertEquals(2, LoginInfo.friend_num);
		assertEquals("tester@example.com", prefs().getString("email", null));
		// After a form login the preferences hold the email and the SHA-1 digest of the password,
		// never the typed text.
		assertEquals(Global.digestSHA1("test1234"), prefs().getString("pass", null));
	}

	@Test
	public void loginFormNamesAnEmptyFieldOrTheServersMessage() {
		Activity loading = loginForm();
		// The empty email is reported before the password, and the server's own text is shown for
		// a wrong password.
		assertEquals("Email을 입력하세요.", toastAfterTap(loading, "로그인"));
		Device.type(loading, "ID@EMAIL.COM", "tester@example.com");
		assertEquals("비밀번호를 입력하세요.", toastAfterTap(loading, "로그인"));
		assertFalse(login(loading, "tester@example.com", "wrong99"));
		assertEquals("비밀번호가 일치하지 않습니다.", Device.toast());
		assertEquals("", prefs().getString("email", null)); // not saved: still as the start left it
	}

	@Test
	public void savedLoginGoesStraightToMainWithTheReferralTiers() {
		prefs().edit().putString("email", "Friend1@example.com").putString("pass", Global.digestSHA1("friend123")).commit();
		// The lists are emptied first, so the tier values below prove this login filled them.
		SettingInfo.numberOfFriend.clear();
		SettingInfo.moneyOfReward.clear();
		final Activity loading = Device.launch();
		assertTrue(Device.waitFor(() -> loading.isFinishing(), 10));
		assertNull(Device.find(Device.root(loading), "ID@EMAIL.COM"));
		assertEquals(FrontAdActivity.class, Device.follow(loading).getClass());
		assertEquals(MainActivity.class, Device.follow(loading).getClass());
		assertEquals("친구하나", LoginInfo.username);
		assertEquals(Arrays.asList(1, 2, 5), SettingInfo.numberOfFriend);
		assertEquals(Arrays.asList(500, 1000, 3000), SettingInfo.moneyOfReward);
	}

	@Test
	public void savedLoginThatFailsShowsTheMessageAndTheForm() {
		prefs().edit().putString("email", "friend1@example.com").putString("pass", Global.digestSHA1("oldpass1")).commit();
		Activity loading = Device.launch();
		assertTrue(Device.waitForText(loading, "로그인", 10));
		assertEquals("비밀번호가 일치하지 않습니다.", Device.toast());
		// A failed saved login clears both stored values. The second launch then shows the form
		// with no toast, because the emptied login is not retried.
		assertEquals("", prefs().getString("email", null));
		assertEquals("", prefs().getString("pass", null));
		assertFalse(loading.isFinishing());
		ShadowToast.reset();
		assertTrue(Device.waitForText(Device.launch(), "로그인", 10)); // the emptied login is not tried again
		assertNull(Device.toast());
	}

	@Test
	public void launchWithoutADeviceIdStillOpensTheLoginForm() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With a null device id the launch must still reach the form and leave DeviceInfo.IMEI as
		// an empty string.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		Activity loading = Device.follow(Robolectric.buildActivity(EmptyActivity.class).setup().windowFocusChanged(true).get());
		assertTrue(Device.waitForText(loading, "로그인", 10));
		assertEquals("", DeviceInfo.IMEI);
	}

	@Test
	public void mainRebuildsItsTabBarAfterAProcessRestore() {
		Activity main = Device.main("tester@example.com", "test1234");
		ViewInfo.deviceWidth = ViewInfo.deviceHeight = 0; // a new process: only the saved preferences remain
		ViewInfo.scaledDensity = ViewInfo.widthRatio = ViewInfo.heightRatio = 0;
		// The tabs must be sized from the saved widthRatio because the static ratios were zeroed.
		// With a saved ratio of 2.0 each indicator is 160 * 2.0 = 320 px wide.
		TabHost tabs = (TabHost) Device.recreate(main).findViewById(android.R.id.tabhost);
		for (String tab : new String[] {"playground", "MyPage", "Store", "Settings"}) {
			View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tab)).getIndicatorAsView();
			assertEquals((int) (160 * prefs().getFloat("widthRatio", 0)), indicator.getLayoutParams().width);
		}
		assertTrue(ViewInfo.heightRatio > 0);
	}

	private static Activity signupForm(Activity loading, String email, String pass, String nick, String phone, String recomm) {
		Device.tap(loading, "회원가입");
		Activity signup = Device.follow(loading);
		assertEquals(SignupActivity.class, signup.getClass());
		Device.type(signup, SIGNUP_EMAIL, email);
		Device.type(signup, SIGNUP_PASS, pass);
		Device.type(signup, SIGNUP_NICK, nick);
		Device.type(signup, SIGNUP_PHONE, phone);
		// This types into the recommender field, which SignupActivity builds only when
		// SettingInfo.RecOn is set, so these tests rely on that setting.
		Device.type(signup, "추천인 닉네임 (선택)", recomm);
		return signup;
	}

	@Test
	public void signupCreatesTheAccountThatThenLogsIn() {
		Activity loading = loginForm();
		Activity signup = signupForm(loading, "new@example.com", "abc123", "새사람", "010-5555-6666", "테스터");
		Device.tap(signup, "가입");
		assertTrue(Device.waitForText(signup, "회원가입이 완료되었습니다.\n로그인해 주세요.", 10));
		Device.tap(signup, "확인");
		assertTrue(signup.isFinishing());
		JsonObject user = Device.backend().user("new@example.com");
		assertEquals("새사람", user.get("nickname").getAsString());
		// The dashes typed in the phone number are removed, and the recommender given by nickname
		// is stored as that user's email.
		assertEquals("01055556666", user.get("phone").getAsString());
		assertEquals("tester@example.com", user.get("recommender").getAsString());
		// The recommender's friend count rises from the 2 seen at login to 3.
		assertEquals(3, Device.backend().user("tester@example.com").get("friends").getAsInt());
		assertTrue(login(loading, "new@example.com", "abc123"));
		assertEquals("새사람", LoginInfo.username);
	}

	@Test
	public void signupNamesTheWrongField() {
		Activity loading = loginForm();
		// The order of messages follows SignupActivity's checks: email, password, then phone. The
		// recommender and duplicate-nickname messages are server replies shown through
		// onProgressUpdate.
		Activity signup = signupForm(loading, "new@example", "abc123", "새사람", "01055556666", "");
		assertEquals("이메일 형식이 올바르지 않습니다.", toastAfterTap(signup, "가입"));
		Device.type(signup, SIGNUP_EMAIL, "new@example.com");
		Device.type(signup, SIGNUP_PASS, "abc");
		assertEquals("비밀번호는 6~12자리의 알파벳과 숫자만 가능합니다.", toastAfterTap(signup, "가입"));
		Device.type(signup, SIGNUP_PASS, "abc123");
		Device.type(signup, SIGNUP_PHONE, "0105555");
		assertEquals("휴대폰 번호를 정확히 입력해 주세요.", toastAfterTap(signup, "가입"));
		Device.type(signup, SIGNUP_PHONE, "01055556666");
		Device.type(signup, "추천인 닉네임 (선택)", "없는사람");
		assertEquals("추천인을 찾을 수 없습니다.", toastAfterTap(signup, "가입"));
		Device.type(signup, "추천인 닉네임 (선택)", "");
		Device.type(signup, SIGNUP_NICK, "테스터");
		assertEquals("이미 사용 중인 닉네임입니다.", toastAfterTap(signup, "가입"));
		assertFalse(signup.isFinishing());
		// After every refusal the screen stays open and no account exists for the email.
		assertNull(Device.backend().user("new@example.com"));
	}

	@Test
	public void findEmailPutsTheAccountOfThePhoneIntoTheIdField() {
		Activity loading = loginForm();
		openPicker(loading);
		Device.tap(loading, "이메일 찾기");
		assertEquals("핸드폰 번호를 입력해주세요", toastAfterTap(loading, "확인"));
		Device.type(loading, "휴대폰 번호 입력", "01099998888");
		Device.tap(loading, "확인");
		// An unknown number closes the dialog with no new toast, which is why the toast from the
		// empty attempt is still current at the end.
		assertNull(Device.find(Device.root(loading), "ID(이메일)찾기"));
		openPicker(loading);
		Device.tap(loading, "이메일 찾기");
		Device.type(loading, "휴대폰 번호 입력", "01023456789");
		Device.tap(loading, "확인");
		assertTrue(Device.waitForText(loading, "friend1@example.com", 10));
		assertEquals("핸드폰 번호를 입력해주세요", Device.toast()); // the unknown number was answered silently
	}

	private static Activity findPassForm(Activity loading) {
		openPicker(loading);
		Device.tap(loading, "비밀번호 찾기");
		Activity find = Device.follow(loading);
		assertEquals(FindPassActivity.class, find.getClass());
		assertTrue(Device.waitForText(find, "인증받기", 10));
		return find;
	}

	@Test
	public void findPasswordSetsANewPasswordThatThenLogsIn() {
		Activity loading = loginForm();
		final Activity find = findPassForm(loading);
		Device.type(find, "실제 유효한 이메일", "tester@example.com");
		find.findViewById(200).performClick(); // KT
		Device.type(find, "휴대폰 번호 입력", "010-1234-5678");
		assertEquals("인증번호가 발송되었습니다.", toastAfterTap(find, "인증받기"));
		// The sent code is read from the last HTTP response's item member.
		String code = JsonParser.parseString(HttpRequest._last_response).getAsJsonObject().get("item").getAsString(); // the SMS
		Device.type(find, "인증번호 입력", code);
		Device.tap(find, "인증 확인");
		assertTrue(Device.waitForText(find, "새 비밀번호 확인", 10));
		Device.type(find, "새 비밀번호 입력(알파벳, 숫자조합 6-12자)", "newpass7");
		Device.type(find, "새 비밀번호 확인", "newpass7");
		Device.tap(find, "변경");
		assertTrue(Device.waitFor(() -> find.isFinishing(), 10));
		assertEquals("비밀번호가 변경되었습니다", Device.toast());
		assertEquals(Global.digestSHA1("newpass7"), Device.backend().user("tester@example.com").get("pass").getAsString());
		assertTrue(login(loading, "tester@example.com", "newpass7"));
	}

	@Test
	public void findPasswordChecksCarrierCodeAndRepeat() {
		Activity find = findPassForm(loginForm());
		Device.type(find, "실제 유효한 이메일", "tester@example.com");
		Device.type(find, "휴대폰 번호 입력", "01012345678");
		// Without a carrier chosen, the request is refused before anything is sent.
		assertEquals("통신사를 선택해 주세요", toastAfterTap(find, "인증받기"));
		find.findViewById(100).performClick(); // SK
		Device.tap(find, "인증받기");
		assertTrue(Device.waitFor(() -> "인증번호가 발송되었습니다.".equals(Device.toast()), 10));
		Device.type(find, "인증번호 입력", "1");
		assertEquals("인증번호가 다릅니다", toastAfterTap(find, "인증 확인"));
		String code = JsonParser.parseString(HttpRequest._last_response).getAsJsonObject().get("item").getAsString();
		Device.type(find, "인증번호 입력", code);
		Device.tap(find, "인증 확인");
		assertTrue(Device.waitForText(find, "새 비밀번호 확인", 10));
		Device.type(find, "새 비밀번호 입력(알파벳, 숫자조합 6-12자)", "newpass7");
		Device.type(find, "새 비밀번호 확인", "newpass8");
		assertEquals("새 비밀번호와 비밀번호 확인이 다릅니다", toastAfterTap(find, "변경"));
		// A mismatched repeat must not change the stored password, which stays the digest of
		// test1234.
		assertEquals(Global.digestSHA1("test1234"), Device.backend().user("tester@example.com").get("pass").getAsString());
	}

	@Test
	public void findPasswordShowsTheServersRefusalAndForgetsAnExpiredCode() {
		Activity find = findPassForm(loginForm());
		find.findViewById(100).performClick(); // SK
		Device.type(find, "휴대폰 번호 입력", "123");
		assertEquals("휴대폰 번호를 정확히 입력해 주세요.", toastAfterTap(find, "인증받기"));
		Device.type(find, "휴대폰 번호 입력", "010-1234-5678");
		assertEquals("인증번호가 발송되었습니다.", toastAfterTap(find, "인증받기"));
		Device.type(find, "인증번호 입력", JsonParser.parseString(HttpRequest._last_response).getAsJsonObject().get("item").getAsString());
		Device.type(find, "실제 유효한 이메일", "friend1@example.com");
		assertEquals("가입 정보와 휴대폰 번호가 일치하지 않습니다.", toastAfterTap(find, "인증 확인"));
		Device.type(find, "실제 유효한 이메일", "tester@example.com");
		// Advancing the main looper by five minutes lets the code's expiry run. After that, even
		// the code that was typed earlier is rejected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("재인증이 필요합니다.", Device.toast());
		assertEquals("인증번호가 다릅니다", toastAfterTap(find, "인증 확인"));
	}

	@Test
	public void tutorialAndNewPasswordStepCloseWithBackAndComeBackWhenRecreated() {
		Activity loading = loginForm();
		openPicker(loading);
		Device.tap(loading, "튜토리얼 보기");
		FragmentActivity again = (FragmentActivity) Device.recreate(loading);
		// After recreation the tutorial fragment is still on the back stack. Back pops it without
		// finishing the activity.
		assertEquals(1, again.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(1, Device.drawn(Device.root(again), R.drawable.tutorial1).size());
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.waitFor(() -> again.getSupportFragmentManager().getBackStackEntryCount() == 0, 5));
		assertFalse(again.isFinishing());

		Activity find = findPassForm(loading);
		Device.type(find, "실제 유효한 이메일", "tester@example.com");
		find.findViewById(100).performClick(); // SK
		Device.type(find, "휴대폰 번호 입력", "01012345678");
		assertEquals("인증번호가 발송되었습니다.", toastAfterTap(find, "인증받기"));
		Device.type(find, "인증번호 입력", JsonParser.parseString(HttpRequest._last_response).getAsJsonObject().get("item").getAsString());
		Device.tap(find, "인증 확인");
		assertTrue(Device.waitForText(find, "새 비밀번호 확인", 10));
		// The new-password step must survive recreation and still change the stored password.
		Activity step2 = Device.recreate(find);
		Device.type(step2, "새 비밀번호 입력(알파벳, 숫자조합 6-12자)", "newpass7");
		Device.type(step2, "새 비밀번호 확인", "newpass7");
		Device.tap(step2, "변경");
		assertTrue(Device.waitFor(() -> step2.isFinishing(), 10));
		assertEquals(Global.digestSHA1("newpass7"), Device.backend().user("tester@example.com").get("pass").getAsString());
	}

	@Test
	public void tutorialShowsEachImageOneTapEachThenCloses() {
		Activity loading = loginForm();
		openPicker(loading);
		Device.tap(loading, "튜토리얼 보기");
		Device.waitFor(() -> ((FragmentActivity) loading).getSupportFragmentManager().getBackStackEntryCount() == 1, 5);
		ViewGroup content = (ViewGroup) loading.findViewById(android.R.id.content);
		View page = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		int[] images = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3,
				R.drawable.tutorial4, R.drawable.tutorial5, R.drawable.tutorial6};
		// Each tap advances one image, and the tap on the sixth closes the tutorial and returns to
		// the login form.
		for (int image : images) {
			assertEquals(image, shadowOf(page.getBackground()).getCreatedFromResId());
			page.performClick();
		}
		assertTrue(Device.waitFor(() -> ((FragmentActivity) loading).getSupportFragmentManager().getBackStackEntryCount() == 0, 5));
		assertNotNull(Device.find(Device.root(loading), "로그인"));
	}

	@Test
	public void twoViewsWaitingForOneImageBothGetIt() {
		loginForm();
		final int[] got = new int[2];
		for (final int view : new int[] {0, 1}) {
			// Both requests use the same URL, and each callback must fire exactly once.
			PhotoCache.inst().photo("http://cdn.adservice.example/thumb/101.png", 123, 77, new Global.Response() {
				@Override
				public void onSuccess() {
					got[view]++;
				}

				@Override
				public void onFail() {
				}
			});
		}
		assertTrue(Device.waitFor(() -> got[0] == 1 && got[1] == 1, 10));
	}

	@Test
	public void pushRegistrationIsSentAtLoginAndMessagesNotifyWhenOn() {
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class).create().get();
		gcm.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG123"));
		assertEquals("REG123", prefs().getString("dev_id", null));
		assertTrue(login(loginForm(), "tester@example.com", "test1234"));
		// The dev_id saved at registration reaches the backend as its Base64 form, which ends with
		// a newline under Base64.DEFAULT.
		assertEquals("UkVHMTIz\n", Device.backend().user("tester@example.com").get("device").getAsString());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		prefs().edit().putBoolean("PushIsOn", false).commit();
		gcm.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "새 광고"));
		// With PushIsOn false the message posts no notification. With PushIsOn true it posts one
		// whose tap opens EmptyActivity with from set to push.
		assertEquals(0, shadowOf(nm).size());
		prefs().edit().putBoolean("PushIsOn", true).commit();
		gcm.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "새 광고가 도착했습니다"));
		Notification note = shadowOf(nm).getNotification(0);
		assertEquals("새 광고가 도착했습니다", note.tickerText.toString());
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(EmptyActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("push", tap.getStringExtra("from"));
		Device.start(tap);
		assertEquals(0, shadowOf(nm).size()); // EmptyActivity clears it
	}
}
