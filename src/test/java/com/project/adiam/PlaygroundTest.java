/*
 * Robolectric tests that drive the app through its screens as a user would: log in, pick a Main
 * tab, open an ad's room from the playground list, view the ad, answer its quiz, then check the
 * backend record and the texts shown. Every test starts from backend data reset in seed, so
 * balances and ad states begin from the same numbers, such as an available balance of 31500. The
 * private helpers build on each other: login feeds playground, which feeds open and content.
 * first, background and icon find views that carry no text, while group and scroll move through
 * expandable lists.
 */
package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.project.adiam.activity.AdActivity;
import com.project.adiam.activity.FrontAdActivity;
import com.project.adiam.activity.MainActivity;
import com.project.adiam.activity.MyPageActivity;
import com.project.adiam.activity.PlaygroundActivity;
import com.project.adiam.activity.SetActivity;
import com.project.adiam.activity.StoreActivity;
import com.project.adiam.activity.WebViewActivity;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.fragment.CPQFragment;
import com.project.adiam.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundTest {

	/**
	 * Account that every test logs in with; the backend's user record is read back by this key.
	 */
	private static final String TESTER = "tester@example.com";

	@Before
	public void seed() {
		// Runs before each test so that one test's purchases, replies or installs cannot shift
		// another test's expected balances and ad statuses.
		Device.backend().reset();
	}

	@Test
	public void mainTabsStartTheirScreensAndRefuseAllButSettingsWithoutUser() {
		Activity main = login();
		// The wrapper must be in place before the username is cleared, because each refused tab
		// then switches to the first tab and that switch reaches the listener again.
		asOnTheDevice((TabHost) main.findViewById(android.R.id.tabhost));
		assertEquals(PlaygroundActivity.class, Device.tab(main, "playground").getClass());
		assertEquals(MyPageActivity.class, Device.tab(main, "MyPage").getClass());
		assertEquals(StoreActivity.class, Device.tab(main, "Store").getClass());
		assertEquals(SetActivity.class, Device.tab(main, "Settings").getClass());
		LoginInfo.username = ""; // no user logged in
		// With an empty username the Store and MyPage tabs give back the playground screen, while
		// Settings still opens.
		assertEquals(PlaygroundActivity.class, Device.tab(main, "Store").getClass());
		assertEquals(SetActivity.class, Device.tab(main, "Settings").getClass());
		assertEquals(PlaygroundActivity.class, Device.tab(main, "MyPage").getClass());
	}

	@Test
	public void adListShowsFourGroupsWithCountsAndARowOpensItsRoom() {
		final Activity pg = playground(login());
		// The first three texts of the screen are the title and the two badge counts; the wait
		// gives the list time to load.
		assertTrue(Device.waitFor(() -> Device.texts(Device.root(pg)).subList(0, 3).equals(Arrays.asList("놀이터", "4", "1")), 10)); // badges
		pg.findViewById(101).performClick(); // news cloud, then back to the ad cloud
		assertTrue(Device.waitForText(pg, "이벤트 (1)", 5));
		// Back on the ad cloud, the header counts four earnable ads, matching the first badge.
		pg.findViewById(100).performClick();
		assertTrue(Device.waitForText(pg, "적립 가능한 광고 (4)", 10));
		Activity room = open(pg, "봄 신상 컬렉션 퀴즈");
		// An ad row opens its room with request code 1 and the ad number 102 as its key.
		assertEquals(1, room.getIntent().getIntExtra("requestCode", -1));
		assertEquals(102, room.getIntent().getIntExtra("key", -1));
		assertTrue(Device.waitForText(room, "광고 보고 적립금 받기!", 5));
		// Scrolling to the last ad collects every group header and row passed on the way;
		// containsAll checks that they are present, not their order.
		Set<String> seen = scroll(pg, "겨울 세일 퀴즈");
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("설치 확인하고 적립 (1)", "퍼즐킹 설치하고 적립",
				"적립 가능한 광고 (4)", "쇼핑몰 앱 설치하기", "이미 적립한 광고 (2)", "건강음료 퀴즈", "가을 여행 퀴즈",
				"이미 소진된 광고 (1)", "겨울 세일 퀴즈")));
	}

	@Test
	public void newsListIsAnAccordionOfTenRowsAtATimeAndARowOpensItsRoom() {
		Activity pg = playground(login());
		pg.findViewById(101).performClick(); // the news cloud
		assertTrue(Device.waitForText(pg, "[이벤트] 출석 퀴즈", 5)); // first group open
		// Opening the notices group closes the event group, which is why the event row is then
		// gone.
		group(pg, "공지사항 (11)");
		assertNull(Device.find(Device.root(pg), "[이벤트] 출석 퀴즈"));
		Set<String> seen = scroll(pg, "[공지] 추천인 보너스 지급 안내");
		assertTrue(seen.containsAll(Arrays.asList("[공지] 신규 제휴처 오픈", "[공지] 앱 업데이트 안내")));
		assertFalse(seen.contains("[공지] 연말 이벤트 당첨자 발표")); // the eleventh waits
		// More loads the next rows, so the eleventh notice can now be reached.
		Device.tap(pg, "더보기");
		assertTrue(scroll(pg, "[공지] 연말 이벤트 당첨자 발표").contains("[공지] 연말 이벤트 당첨자 발표"));
		Activity room = open(pg, "[공지] 연말 이벤트 당첨자 발표");
		// A news room is opened with request code 5, unlike an ad row.
		assertEquals(5, room.getIntent().getIntExtra("requestCode", -1));
		assertTrue(Device.waitForText(room, "광고보기!", 5));
	}

	@Test
	public void installCheckOpensTheMarketUntilInstalledThenPays() {
		Activity main = login();
		Activity room = open(playground(main), "퍼즐킹 설치하고 적립");
		assertTrue(Device.waitForText(room, "설치확인하고 적립금 받기!", 5));
		Device.tap(room, "설치확인하고 적립금 받기!");
		// On the first tap the package is missing, so a dialog asks whether to install; confirming
		// it starts the market page for that package.
		assertNotNull(Device.find(Device.root(room), "아직 설치되지 않았습니다\n재설치 하시겠습니까?"));
		Device.tap(room, "확인");
		Intent market = shadowOf(room).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzleking", market.getDataString());
		// Registering the package with the shadow package manager is what the second check finds.
		install("com.example.puzzleking");
		Device.tap(room, "설치확인하고 적립금 받기!");
		// 300 added to the seeded 31500 gives the 31800 that is checked both on the backend and on
		// the MyPage tab.
		assertTrue(Device.waitForText(room, "300원이 적립되었습니다", 10));
		JsonObject me = Device.backend().user(TESTER);
		assertEquals("31800", me.get("availpoint").getAsString());
		// Ad 101's status becomes 2 here, while an app installed before the room opened leaves it
		// at 3 and pays nothing.
		assertEquals(2, me.getAsJsonObject("ad_status").get("101").getAsInt());
		Activity myPage = Device.tab(main, "MyPage");
		assertTrue(Device.waitForText(myPage, "31800", 5));
	}

	@Test
	public void appInstalledBeforeTheRoomOpenedEarnsNothing() {
		Activity pg = playground(login());
		// Installed before the room opens, so the check finds the app already present.
		install("com.example.puzzleking");
		Activity room = open(pg, "퍼즐킹 설치하고 적립");
		assertTrue(Device.waitForText(room, "설치확인하고 적립금 받기!", 5));
		Device.tap(room, "설치확인하고 적립금 받기!");
		assertTrue(Device.waitForText(room, "앱이 이미 설치되어 있습니다", 10));
		JsonObject me = Device.backend().user(TESTER);
		// The balance stays at the seeded 31500.
		assertEquals("31500", me.get("availpoint").getAsString());
		assertEquals(3, me.getAsJsonObject("ad_status").get("101").getAsInt());
	}

	@Test
	public void imageAdPagesThenQuizPaysOnTheRightAnswerAfterTwoWrongOnes() {
		FragmentActivity ad = content("봄 신상 컬렉션 퀴즈");
		final ViewPager pager = first(Device.root(ad), ViewPager.class);
		assertEquals(5, pager.getAdapter().getCount()); // four images and the quiz
		assertTrue(Device.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null, 5)); // unzipped page
		// Choice 1 is wrong and only shows a toast; choice 3, the second wrong answer, asks
		// whether to watch the ad again.
		answer(ad, 1);
		assertEquals("오답입니다", Device.toast());
		answer(ad, 3);
		assertNotNull(Device.find(Device.root(ad), "광고를 다시 보시겠습니까?"));
		// Watching again returns the pager to its first page and closes the question.
		Device.tap(ad, "다시 보기");
		assertEquals(0, pager.getCurrentItem());
		assertNull(Device.find(Device.root(ad), "광고를 다시 보시겠습니까?"));
		answer(ad, 2);
		// 50 points are added: the total goes from 52300 to 52350 and the available balance from
		// 31500 to 31550, and LoginInfo.cash_now follows the available figure.
		assertTrue(Device.waitForText(ad, "50원이 적립되었습니다.", 10));
		JsonObject me = Device.backend().user(TESTER);
		assertEquals("52350", me.get("totalpoint").getAsString());
		assertEquals("31550", me.get("availpoint").getAsString());
		assertEquals(2, me.getAsJsonObject("ad_status").get("102").getAsInt());
		assertEquals("31550", LoginInfo.cash_now);
		Device.tap(ad, "확인");
		assertTrue(ad.isFinishing());
	}

	@Test
	public void videoAdPlaysToTheEndThenTheQuizPays() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a length of 1000 ms and no preparation delay, so the clip is
		// short.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects each player the app creates, so the test can check that playback began.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		final FragmentActivity ad = content("여름 음료 신제품 영상");
		assertTrue(shown(ad) instanceof VideoFragment);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(first(Device.root(ad), SurfaceView.class)).getFakeSurfaceHolder();
		// The fake holder creates no surface on its own, so each callback is told by hand;
		// iterating over a copy keeps the loop safe if a callback adds or removes callbacks while
		// it runs.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		assertTrue(players.get(0).isPlaying());
		// Once playback ends, the quiz fragment is expected to replace the video fragment.
		assertTrue(Device.waitFor(() -> shown(ad) instanceof CPQFragment, 10));
		assertEquals(3, first(Device.root(ad), ViewPager.class).getAdapter().getCount()); // two images and the quiz
		answer(ad, 4);
		assertTrue(Device.waitForText(ad, "100원이 적립되었습니다.\n연결페이지로 이동하시겠습니까?", 10));
		assertEquals(2, Device.backend().user(TESTER).getAsJsonObject("ad_status").get("103").getAsInt());
	}

	@Test
	public void landingAdOpensItsPageWithAdAndMemberAfterTheQuiz() {
		FragmentActivity ad = content("카드 발급 이벤트");
		// A right answer on this ad finishes the ad screen and opens the landing page, whose
		// address carries ad number 104 and member id 1 as query parameters.
		answer(ad, 1);
		assertTrue(ad.isFinishing());
		Activity web = Device.follow(ad);
		assertEquals(WebViewActivity.class, web.getClass());
		final String url = "http://ad.adservice.example/landing/104.html?ad_nb=104&member_id=1";
		assertEquals(url, web.getIntent().getStringExtra("content"));
		// The WebView must actually load the same address, not just receive it as the extra.
		assertTrue(Device.waitFor(() -> url.equals(shadowOf(first(Device.root(web), WebView.class)).getLastLoadedUrl()), 5));
	}

	@Test
	public void replyThreadListsTheBestFirstAndIsClosedUntilTheAdIsViewed() {
		Activity room = open(playground(login()), "봄 신상 컬렉션 퀴즈");
		// Before the ad is viewed, the room says replies open after earning and offers no post
		// button.
		assertTrue(Device.waitForText(room, "* 적립 완효 후 댓글 달기가 가능합니다", 10));
		assertNull(Device.find(Device.root(room), "올리기"));
		List<String> texts = Device.texts(Device.root(room));
		// Positions in the flat list of texts fix the order: best before second, and both before
		// the third. A missing text gives -1 and fails the check.
		int best = texts.indexOf("퀴즈가 쉬워서 바로 맞혔어요 ㅎㅎ"), second = texts.indexOf("다음 컬렉션도 기대할게요");
		assertTrue(texts.toString(), best > 0 && second > best && texts.indexOf("광고 이미지가 예쁘네요") > second);
		// Expanding the best reply shows its answers further down the list.
		group(room, "퀴즈가 쉬워서 바로 맞혔어요 ㅎㅎ");
		assertTrue(scroll(room, "[To 친구하나] 저도요! 색상 보면 바로 나와요").contains("[To 친구하나] 저도요! 색상 보면 바로 나와요"));
	}

	@Test
	public void viewerWritesRepliesRecommendsAndReportsOnce() {
		Activity pg = playground(login());
		// The earned ad sits further down, so the list is scrolled until its row exists before it
		// is tapped.
		scroll(pg, "건강음료 퀴즈");
		Activity room = open(pg, "건강음료 퀴즈"); // earned: replies open
		assertTrue(Device.waitForText(room, "올리기", 10));
		// An empty post is refused with a toast.
		Device.tap(room, "올리기");
		assertEquals("댓글을 입력해 주세요", Device.toast());
		Device.type(room, "댓글을 입력하세요", "맛있어 보여요");
		Device.tap(room, "올리기");
		assertTrue(Device.waitForText(room, "맛있어 보여요", 10));
		icon(room, R.drawable.adroom_icon_comment).performClick(); // reply to the best one
		EditText input = first(Device.root(room), EditText.class);
		// Replying prefills the input with the addressee's name in brackets; after the post, the
		// input is cleared.
		assertEquals("[To 테스터] ", input.getText().toString());
		input.append("고마워요");
		Device.tap(room, "올리기");
		assertTrue(Device.waitFor(() -> input.getText().length() == 0, 10));
		// Recommending the best reply raises its shown count to 3.
		icon(room, R.drawable.adroom_icon_like).performClick();
		assertTrue(Device.waitForText(room, "3", 10));
		// The same reply is reported twice: the first report succeeds and the second is refused,
		// each with its own toast.
		for (String answer : new String[] { "신고되었습니다", "이미 신고하였습니다" }) {
			icon(room, R.drawable.adroom_icon_112).performClick();
			Device.tap(room, "확인");
			assertTrue(Device.waitFor(() -> answer.equals(Device.toast()), 10));
		}
		// The new answer appears under the best reply's group.
		group(room, "벌써 적립 완료!");
		assertTrue(scroll(room, "[To 테스터] 고마워요").contains("[To 테스터] 고마워요"));
	}

	@Test
	public void frontAdStaysAwayForTheDayOnlyWhenTicked() {
		// Logging in through the form leads to the front ad; closing it without ticking the box
		// lets it show again on the next automatic login.
		Activity front = Device.follow(loginForm());
		assertEquals(FrontAdActivity.class, front.getClass());
		Device.tap(front, "닫기");
		assertTrue(front.isFinishing());
		front = Device.follow(autoLogin());
		assertEquals(FrontAdActivity.class, front.getClass());
		first(Device.root(front), CheckBox.class).performClick(); // 오늘 하루 보지 않기
		Device.tap(front, "닫기");
		// With the box ticked, the next automatic login goes straight to MainActivity.
		assertEquals(MainActivity.class, Device.follow(autoLogin()).getClass());
	}

	@Test
	public void frontAdLinksOpenTheDialerAndSurviveAMissingApp() {
		Activity front = Device.follow(loginForm());
		WebView view = first(Device.root(front), WebView.class);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A telephone link is taken over and starts the dialer.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0212345678"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(front).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
		// With no app to take the mail link, the client returns false and does not throw.
		assertFalse(client.shouldOverrideUrlLoading(view, "mailto:contact@company.example"));
	}

	@Test
	public void roomAndAdScreensShowTheSameAfterARecreate() {
		Activity pg = playground(login());
		Activity first = open(pg, "봄 신상 컬렉션 퀴즈");
		Device.waitForText(first, "광고방", 5);
		tapThrough(first, R.drawable.tutorial3, R.drawable.tutorial4); // the tutorials are not what is recreated here
		// The recreated room must keep its title and its earn button.
		Activity room = Device.recreate(first);
		assertTrue(Device.waitForText(room, "광고 보고 적립금 받기!", 5));
		assertNotNull(Device.find(Device.root(room), "봄 신상 컬렉션 퀴즈"));
		Device.tap(room, "광고 보고 적립금 받기!");
		assertTrue(Device.waitFor(() -> room.isFinishing(), 10));
		// The ad screen is recreated right after it opens and must keep the image quiz fragment
		// with all five pages.
		FragmentActivity ad = (FragmentActivity) Device.recreate(Device.follow(room));
		ShadowLooper.idleMainLooper();
		assertTrue(shown(ad) instanceof CPQFragment);
		assertEquals(5, first(Device.root(ad), ViewPager.class).getAdapter().getCount());

		Activity videoRoom = open(pg, "여름 음료 신제품 영상");
		assertTrue(Device.waitForText(videoRoom, "광고 보고 적립금 받기!", 5));
		Device.tap(videoRoom, "광고 보고 적립금 받기!");
		assertTrue(Device.waitFor(() -> videoRoom.isFinishing(), 10));
		// The recreated video ad must still show the video fragment and its surface.
		FragmentActivity video = (FragmentActivity) Device.recreate(Device.follow(videoRoom));
		ShadowLooper.idleMainLooper();
		assertTrue(shown(video) instanceof VideoFragment);
		assertNotNull(first(Device.root(video), SurfaceView.class));
	}

	@Test
	public void aRefusedRecommendationKeepsTheRepliesShown() {
		Activity pg = playground(login());
		scroll(pg, "건강음료 퀴즈");
		Activity room = open(pg, "건강음료 퀴즈");
		assertTrue(Device.waitForText(room, "올리기", 10));
		icon(room, R.drawable.adroom_icon_like).performClick();
		assertTrue(Device.waitForText(room, "3", 10));
		icon(room, R.drawable.adroom_icon_like).performClick();
		// A second recommendation of the same reply is refused; the expanded group below shows
		// that the replies stay listed.
		assertTrue(Device.waitFor(() -> "이미 추천한 댓글입니다.".equals(Device.toast()), 10));
		group(room, "벌써 적립 완료!");
		assertTrue(scroll(room, "[To 테스터] 축하해요~").contains("[To 테스터] 축하해요~"));
	}

	@Test
	public void tutorialsShowOnTheFirstVisitOnly() {
		Activity main = login();
		Activity pg = playground(main);
		tapThrough(pg, R.drawable.tutorial1, R.drawable.tutorial2);
		// After both playground tutorial pages are tapped, opening the playground tab again shows
		// no tutorial.
		assertNull(background(Device.root(playground(main)), R.drawable.tutorial1));
		Activity room = open(pg, "봄 신상 컬렉션 퀴즈");
		Device.waitForText(room, "광고방", 5);
		tapThrough(room, R.drawable.tutorial3, R.drawable.tutorial4);
		// A second visit to the same room shows no room tutorial.
		room = open(pg, "봄 신상 컬렉션 퀴즈");
		Device.waitForText(room, "광고방", 5);
		assertNull(background(Device.root(room), R.drawable.tutorial3));
	}

	// ---- the user's way there

	private static Activity loginForm() {
		Activity loading = Device.login(TESTER, "test1234");
		// Once login has moved on, the loading screen must be finishing.
		assertTrue(loading.isFinishing());
		return loading;
	}

	private static Activity autoLogin() {
		final Activity loading = Device.launch();
		// Without the form, the launch depends on the stored login; the loading screen must finish
		// within the limit.
		assertTrue(Device.waitFor(() -> loading.isFinishing(), 10));
		return loading;
	}

	/** Logs in through the form, closes the front ad and returns MainActivity. */
	private static Activity login() {
		Activity loading = loginForm();
		// The screen first reached from loading is the front ad; after its close button is tapped,
		// the next one reached is MainActivity.
		Device.tap(Device.follow(loading), "닫기");
		return Device.follow(loading);
	}

	/**
	 * The device's TabHost does not tell its listener of a change to the tab already shown (Robolectric's
	 * does, so MainActivity's refusal, which switches to the first tab, would call itself for ever).
	 */
	private static void asOnTheDevice(TabHost tabs) {
		// Reads the app's own listener from the shadow through reflection, because TabHost offers
		// no getter for it.
		final TabHost.OnTabChangeListener app = ReflectionHelpers.getField(shadowOf(tabs), "listener");
		// A one-element array lets the lambda update the last tab passed on.
		final String[] shown = { tabs.getCurrentTabTag() };
		tabs.setOnTabChangedListener(tabId -> {
			// Only a change to a different tab reaches the app; selecting the tab already shown
			// does nothing.
			if (!tabId.equals(shown[0])) {
				shown[0] = tabId;
				app.onTabChanged(tabId);
			}
		});
	}

	private static Activity playground(Activity main) {
		Activity pg = Device.tab(main, "playground");
		// Waits for the ad group header, so callers always get a loaded list.
		assertTrue(Device.waitForText(pg, "적립 가능한 광고 (4)", 10));
		return pg;
	}

	private static Activity open(Activity list, String title) {
		// Taps the row by its title and returns the screen that the tap opened.
		Device.tap(list, title);
		return Device.follow(list);
	}

	/** Opens the ad's room from the list and its content with the room's button. */
	private static FragmentActivity content(String title) {
		final Activity room = open(playground(login()), title);
		assertTrue(Device.waitForText(room, "광고 보고 적립금 받기!", 5));
		Device.tap(room, "광고 보고 적립금 받기!");
		// The room finishes itself once the ad screen starts.
		assertTrue(Device.waitFor(() -> room.isFinishing(), 10));
		Activity ad = Device.follow(room);
		assertEquals(AdActivity.class, ad.getClass());
		// Runs pending main-thread work so the ad's fragment is attached before the tests look for
		// it.
		ShadowLooper.idleMainLooper();
		return (FragmentActivity) ad;
	}

	private static void answer(Activity ad, int choice) {
		ViewPager pager = first(Device.root(ad), ViewPager.class);
		// The quiz is the pager's last page (index 4 of 5 for the image ad), so an answer works
		// from whatever page is shown.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		// choice is a view id inside the quiz page; these tests use 1 to 4.
		pager.findViewById(choice).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		// A PackageInfo with only the package name is enough for the shadow package manager to
		// list the app as installed.
		info.packageName = packageName;
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static Fragment shown(FragmentActivity activity) {
		// The ad fragments are placed in android.R.id.content, so this returns the one currently
		// attached, or null.
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps a group header of the list that shows {@code text}, as a finger would. */
	private static void group(Activity activity, String text) {
		// Waits for layout first, so the header's view exists and positions are current.
		laidOut(first(Device.root(activity), ExpandableListView.class));
		View row = Device.find(Device.root(activity), text);
		// Climbs from the text view to the row that is a direct child of the list. The text must
		// be shown, or find returns null and the loop fails.
		while (!(row.getParent() instanceof ExpandableListView)) {
			row = (View) row.getParent();
		}
		ExpandableListView list = (ExpandableListView) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick with the row's flat position runs the list's own expand or collapse,
		// then the list is left to lay out again.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		laidOut(list);
	}

	/** Scrolls the list down until {@code text} shows; returns every text seen on the way. */
	private static Set<String> scroll(Activity activity, String text) {
		ExpandableListView list = first(Device.root(activity), ExpandableListView.class);
		// Keeps insertion order and drops duplicates, so a text seen on several passes appears
		// once.
		Set<String> seen = new LinkedHashSet<String>(Device.texts(list));
		// Selects each position in turn until the text appears or every position has been tried;
		// an empty list returns only the texts seen at the start.
		for (int i = 0; i < list.getCount() && Device.find(list, text) == null; i++) {
			list.setSelection(i);
			laidOut(list);
			seen.addAll(Device.texts(list));
		}
		return seen;
	}

	private static void laidOut(final View view) {
		// Fails the test if layout is still pending when the wait ends.
		assertTrue(Device.waitFor(() -> !view.isLayoutRequested(), 5));
	}

	private static void tapThrough(Activity activity, int... pages) {
		for (int page : pages) {
			View tutorial = background(Device.root(activity), page);
			assertNotNull(tutorial);
			tutorial.performClick();
			ShadowLooper.idleMainLooper();
		}
		// After the last page is tapped, that tutorial must be gone.
		assertNull(background(Device.root(activity), pages[pages.length - 1]));
	}

	// ---- finding views without text

	private static <T> T first(View view, Class<T> type) {
		// Depth-first, parent before children: the view itself wins if it matches, else the first
		// match in child order, else null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View background(View view, int resource) {
		List<View> found = Device.drawn(view, resource);
		// The first view drawn from the resource, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first shown icon drawn from {@code resource}, once the list shows one. */
	private static View icon(final Activity activity, final int resource) {
		final View[] found = new View[1];
		// The lambda stores each try's result in the array, so the view found on the successful
		// try is returned.
		assertTrue("no icon " + resource, Device.waitFor(() -> (found[0] = icon(Device.root(activity), resource)) != null, 10));
		return found[0];
	}

	private static View icon(View view, int resource) {
		for (View found : Device.drawn(view, resource)) {
			// Only ImageViews that are shown count.
			if (found instanceof ImageView && found.isShown()) {
				return found;
			}
		}
		return null;
	}
}
