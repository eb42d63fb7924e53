package com.project.adiam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.project.adiam.activity.SetActivity;
import com.project.adiam.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Settings tab's jobs: push toggle, inquiry, new question, SNS, version, terms pages, contact. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The action of a GCM push intent, handed straight to the service.
	 */
	private static final String GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Before
	public void seed() {
		Device.backend().reset();
	}

	/** Launch, log in as tester through the form, then open MainActivity's "Settings" tab. */
	private static Activity settings() {
		// The test logs in as the same user the backend's seeded questions belong to.
		Activity set = Device.tab(Device.main("tester@example.com", "test1234"), "Settings");
		assertEquals(SetActivity.class, set.getClass());
		return set;
	}

	/**
	 * Matches come depth-first, the view itself before its children; the tests index into this
	 * order, so it follows the layout.
	 */
	private static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
	}

	private static List<String> texts(Activity activity) {
		return Device.texts(Device.root(activity));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static int pushNotifications(GCMIntentService gcm) {
		// onHandleIntent is called directly, without a broadcast. The result counts all
		// notifications posted so far, not just this push.
		gcm.onHandleIntent(new Intent(GCM_RECEIVE).putExtra("msg", "새 광고가 도착했어요"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).size();
	}

	@Test
	public void pushToggleTurnsGcmNotificationsOffAndOn() {
		Activity set = settings();
		// The toggle is the first ImageView in the row that holds the label.
		ImageView toggle = all((View) Device.find(Device.root(set), "알림설정").getParent(), ImageView.class).get(0);
		assertEquals(R.drawable.round_toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// One service handles both pushes; with the count being cumulative, 0 then 1 shows that
		// only the push made while on was posted.
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class).create().get();

		Device.tap(set, "알림설정");
		// The default is the opposite of the expected value, so a missing key fails the assertion.
		assertFalse(prefs().getBoolean("PushIsOn", true));
		assertEquals(R.drawable.round_toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		assertEquals(0, pushNotifications(gcm));

		Device.tap(set, "알림설정");
		assertTrue(prefs().getBoolean("PushIsOn", false));
		assertEquals(R.drawable.round_toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		assertEquals(1, pushNotifications(gcm));
	}

	private static final String FAQ1 = "Q. 적립금은 언제 들어오나요?\nA. 퀴즈를 맞히거나 설치 확인을 마치면 바로 적립됩니다.";

	/** Waits until the inquiry screen's FAQ tab has loaded user/getDirectQuestion (both lists). */
	private static void faqLoaded(Activity set) {
		// FAQ1 appears only after the load has finished.
		assertTrue(Device.waitFor(() -> texts(set).contains(FAQ1), 10));
	}

	@Test
	public void inquiryListsFaqAndMyQuestionsWithTheirBadges() {
		Activity set = settings();
		Device.tap(set, "문의하기");
		faqLoaded(set);
		assertTrue(texts(set).contains("Q. 친구 초대 보너스는 어떻게 받나요?\nA. 가입할 때 추천인으로 내 닉네임을 입력한 친구 수에 따라 받을 수 있습니다."));

		Device.tap(set, "1:1 문의");
		assertTrue(Device.waitForText(set, "대기", 10));
		List<String> shown = texts(set);
		int first = shown.indexOf("광고를 봤는데 적립금이 들어오지 않았어요.");
		// Each of the user's questions is followed by its status badge.
		assertEquals(Arrays.asList("광고를 봤는데 적립금이 들어오지 않았어요.", "완료", "쿠폰 문자를 지웠는데 다시 받을 수 있나요?", "대기"),
				shown.subList(first, first + 4));
		assertFalse(shown.contains("닉네임을 바꾸고 싶어요.")); // another user's question
	}

	private static Activity askDetail() {
		Activity set = settings();
		Device.tap(set, "문의하기");
		faqLoaded(set);
		Device.tap(set, "문의");
		assertTrue(Device.waitForText(set, "등록하기", 10));
		return set;
	}

	@Test
	public void newQuestionIsSavedAndListedAsWaiting() {
		final Activity set = askDetail();
		// Index 5 in layout order is the box beside the last category.
		all(Device.root(set), CheckBox.class).get(5).performClick(); // the box beside "기타"
		all(Device.root(set), EditText.class).get(0).setText("회원 탈퇴는 어디서 하나요?");
		Device.tap(set, "등록하기");
		// After saving, the app returns to the inquiry screen and reloads it.
		assertTrue(Device.waitFor(() -> "등록되었습니다".equals(Device.toast()), 10));
		faqLoaded(set); // back on the inquiry screen, reloaded

		Device.tap(set, "1:1 문의");
		assertTrue(Device.waitForText(set, "회원 탈퇴는 어디서 하나요?", 10));
		List<String> shown = texts(set);
		// A new question starts as waiting.
		assertEquals("대기", shown.get(shown.indexOf("회원 탈퇴는 어디서 하나요?") + 1));
	}

	@Test
	public void newQuestionNeedsACategoryAndText() {
		Activity set = askDetail();
		all(Device.root(set), EditText.class).get(0).setText("적립이 안 돼요");
		Device.tap(set, "등록하기");
		// The category is checked before the text.
		assertEquals("분류를 선택해 주세요", Device.toast());

		all(Device.root(set), CheckBox.class).get(2).performClick(); // "적립"
		// Text of only spaces counts as empty.
		all(Device.root(set), EditText.class).get(0).setText("   ");
		Device.tap(set, "등록하기");
		assertEquals("문의사항을 적어주세요", Device.toast());
		assertTrue(texts(set).contains("등록하기")); // still on the form
	}

	@Test
	public void questionAnsweredAfterBackKeepsTheInquiryScreen() {
		Activity set = askDetail();
		all(Device.root(set), CheckBox.class).get(5).performClick();
		all(Device.root(set), EditText.class).get(0).setText("회원 탈퇴는 어디서 하나요?");
		((View) Device.find(Device.root(set), "등록하기").getParent()).performClick();
		set.onBackPressed(); // before the server's answer arrives
		// Leaving before the answer arrives must still give the toast and the reloaded inquiry
		// screen.
		assertTrue(Device.waitFor(() -> "등록되었습니다".equals(Device.toast()), 10));
		faqLoaded(set);
	}

	@Test
	public void settingsShowAgainWhenRecreatedAfterTheInquiryScreenWasLeft() {
		Activity set = settings();
		Device.tap(set, "문의하기");
		faqLoaded(set);
		set.onBackPressed();
		assertTrue(Device.waitForText(set, "SNS 연동", 10));
		// A recreate after leaving the inquiry screen shows the settings list again.
		assertTrue(Device.waitForText(Device.recreate(set), "문의하기", 10));
	}

	@Test
	public void snsRowsFlipFacebookAndTwitter() {
		Activity set = settings();
		Device.tap(set, "SNS 연동");
		assertTrue(Device.waitForText(set, "FACEBOOK", 10));
		Device.tap(set, "FACEBOOK");
		Device.tap(set, "TWITTER");
		assertTrue(prefs().getBoolean("facebookOn", false));
		assertTrue(prefs().getBoolean("twitterOn", false));
		Device.tap(set, "FACEBOOK");
		// Each row flips only its own preference.
		assertFalse(prefs().getBoolean("facebookOn", true));
		assertTrue(prefs().getBoolean("twitterOn", false));
	}

	private static Activity version() {
		Activity set = settings();
		Device.tap(set, "버전정보");
		assertTrue(Device.waitForText(set, "업데이트", 10));
		return set;
	}

	@Test
	public void versionShowsLocalAndServerAndSaysCurrent() {
		Activity set = version();
		List<String> shown = texts(set);
		assertEquals("1.0.0", shown.get(shown.indexOf("현재버전") + 1));
		assertEquals("1.0.0", shown.get(shown.indexOf("최신버전") + 1));
		Device.tap(set, "업데이트");
		assertEquals("현재 최신버전 입니다", Device.toast());
		// When the versions match, nothing is started.
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void newerServerVersionUpdateOpensTheMarket() {
		// "1.1" passes the start's check (11 is not above 100), so the app reaches the settings.
		Device.backend().setVersion("playstore", "1.1");
		Activity set = version();
		List<String> shown = texts(set);
		assertEquals("1.1", shown.get(shown.indexOf("최신버전") + 1));
		Device.tap(set, "업데이트");
		Intent market = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.project.adiam", market.getDataString());
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The page must be served with status 200; bytes are decoded as UTF-8 so the Korean text
		// can be matched.
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Taps the link on the version screen; the WebViewActivity it opens, with its title and URL checked. */
	private static Activity page(Activity set, String link, String url) throws Exception {
		Device.tap(set, link);
		Activity web = Device.follow(set);
		assertEquals(WebViewActivity.class, web.getClass());
		// The page screen's title is the link's own text.
		assertTrue(Device.waitForText(web, link, 10));
		assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
		return web;
	}

	private static WebView webView(Activity web) {
		return all(Device.root(web), WebView.class).get(0);
	}

	@Test
	public void termsAndPrivacyLinksOpenTheirPages() throws Exception {
		Activity set = version();
		page(set, "이용약관", "http://ad.adservice.example/TermsOfUse.html");
		assertTrue(get("http://ad.adservice.example/TermsOfUse.html").contains("제1조 (목적)"));
		page(set, "개인정보취급방침", "http://ad.adservice.example/PrivacyPolicy.html");
		assertTrue(get("http://ad.adservice.example/PrivacyPolicy.html").contains("회원 탈퇴 시 지체 없이 파기"));
	}

	@Test
	public void pageLinksFollowTheWebViewRules() throws Exception {
		Activity web = page(version(), "이용약관", "http://ad.adservice.example/TermsOfUse.html");
		WebView view = webView(web);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Links on the same site load inside the WebView.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://ad.adservice.example/PrivacyPolicy.html")); // stays in the page
		assertNull(shadowOf(web).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0212345678"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:contact@company.example"));
		Intent mail = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@company.example", mail.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(view, "sms:01012345678"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
		// Other schemes open with ACTION_VIEW as browsable, tagged with the app's id.
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example.puzzleking"));
		Intent other = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("com.project.adiam", other.getStringExtra(Browser.EXTRA_APPLICATION_ID));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
		// When no app takes the link, the client returns false.
		assertFalse(client.shouldOverrideUrlLoading(view, "intent://nothing"));
	}

	@Test
	public void pageSendsOtherSitesOutSurvivesAMissingAppAndARecreateAndClosesOnBack() throws Exception {
		Activity web = page(version(), "이용약관", "http://ad.adservice.example/TermsOfUse.html");
		WebView view = webView(web);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A link to another host is handed to an outside viewer.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://www.example.com/")); // another site: the browser
		assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
		assertFalse(client.shouldOverrideUrlLoading(view, "mailto:contact@company.example"));

		Activity again = Device.recreate(web);
		assertTrue(Device.waitForText(again, "이용약관", 10));
		// A recreate leaves exactly one WebView on the screen.
		assertEquals(1, all(Device.root(again), WebView.class).size());
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void companyAddressOpensTheEmailChooser() {
		Activity set = settings();
		Device.tap(set, "회사정보 및 제휴문의");
		assertTrue(Device.waitForText(set, "contact@company.example", 10));
		Device.tap(set, "contact@company.example");
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("이메일을 선택하세요", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the send intent that carries the address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"contact@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
