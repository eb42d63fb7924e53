/*
 * Tests the MyPage tab of MainActivity end to end: each test logs in through Device, opens the tab
 * and reads the backend's accounts through Device.backend() to check what was saved. Every test
 * starts from a reset backend, so edits to points, phone, password or the account itself never
 * carry over between tests. The private helpers walk the view tree: top() picks the fragment view
 * shown last, images() and all() collect visible drawables and texts, and check() clicks a radio
 * button by id. The app's own static state (MyAdInfo, SettingInfo, LoginInfo) is read or cleared
 * where a test depends on it.
 */
package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.project.adiam.activity.AdroomActivity;
import com.project.adiam.activity.ChangeNumberActivity;
import com.project.adiam.activity.ChangePassActivity;
import com.project.adiam.activity.DeleteIdActivity;
import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.activity.MainActivity;
import com.project.adiam.activity.StoreDetailActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.MyAdInfo;
import com.project.adiam.dto.SettingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The my page jobs (issue 6): profile, point history, ranking, referral bonus, phone, password, log out, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	/**
	 * The seeded account most tests log in with; tester() reads this account's fields back from
	 * the backend.
	 */
	private static final String TESTER = "tester@example.com";

	@Before
	public void seed() {
		// Tests change the accounts (phone, password, points, deletion), so the seed data is
		// restored before each test.
		Device.backend().reset();
	}

	/** The MyPage tab of MainActivity with its first-visit tutorial tapped through. */
	private static Activity myPage(Activity main) {
		// Starting the tab on its first visit puts the tutorial on top; the two clicks below go
		// through its two pages.
		Activity my = Device.tab(main, "MyPage");
		View tutorial = top(my);
		tutorial.performClick();
		tutorial.performClick();
		// Runs the posted work of the second click so the profile view is on top when the activity
		// is returned.
		idle();
		return my;
	}

	/** The fragment view added last over android.R.id.content (the tutorial while it shows). */
	private static View top(Activity my) {
		ViewGroup content = (ViewGroup) my.findViewById(android.R.id.content);
		// Takes the last child of the content frame, then that child's first child; with no child
		// under content, getChildAt(-1) gives null and the cast call throws, so the tab must
		// already have added its fragment view.
		return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean toastIs(String text) {
		// Waits up to 10 seconds for the latest toast to equal the text; a missing toast gives
		// null, which text.equals turns into false rather than an error.
		return Device.waitFor(() -> text.equals(Device.toast()), 10);
	}

	/** A field of the tester's account as the backend holds it. */
	private static String tester(String field) {
		// Throws once the account is gone, since user() then returns null, as the delete test
		// shows; use it only while the tester still exists.
		return Device.backend().user(TESTER).get(field).getAsString();
	}

	/** The shown ImageViews' drawable resources under {@code view}. */
	private static List<Integer> images(View view, List<Integer> out) {
		// An invisible view is skipped together with all its children, so images inside a hidden
		// group are never counted.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
				out.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					images(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	/** Every shown TextView with that text, in screen order. */
	private static List<TextView> all(View view, String text, List<TextView> out) {
		if (view.getVisibility() == View.VISIBLE) {
			// Unlike Device.find this matches the text only, never the hint, and walks children
			// forward, so the list keeps top-to-bottom order and index 0 is the first match.
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				out.add((TextView) view);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					all(((ViewGroup) view).getChildAt(i), text, out);
				}
			}
		}
		return out;
	}

	/**
	 * Ids such as 100, 200 and 300 are the filter buttons' view ids, and idle() lets the click's
	 * work run before the caller checks.
	 */
	private static void check(Activity activity, int radioId) {
		((RadioButton) activity.findViewById(radioId)).performClick();
		idle();
	}

	@Test
	public void profileShowsTheUserWithRankMarkAndTheTutorialOnlyOnTheFirstVisit() {
		Activity main = Device.main(TESTER, "test1234");
		Activity my = Device.tab(main, "MyPage");
		View tutorial = top(my);
		// While the tutorial shows, the profile's name is not in the top view.
		assertNull(Device.find(tutorial, "테스터"));
		assertEquals(R.drawable.tutorial5, shadowOf(tutorial.getBackground()).getCreatedFromResId());
		tutorial.performClick();
		assertEquals(R.drawable.tutorial6, shadowOf(tutorial.getBackground()).getCreatedFromResId());
		tutorial.performClick();
		idle();
		assertTrue(Device.find(top(my), "테스터") != null);
		List<String> texts = Device.texts(Device.root(my));
		// Name, email, total 52300, available 31500 and rank 1 all come from the backend's seed
		// data.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("테스터", TESTER, "52300", "31500", "1")));
		assertTrue(images(Device.root(my), new ArrayList<Integer>()).contains(R.drawable.mypage_ranker_gold));
		// the second visit shows no tutorial
		Activity again = Device.tab(main, "MyPage");
		// On the second visit the top view is already the profile, so no clicks are needed.
		assertTrue(Device.find(top(again), "테스터") != null);
	}

	@Test
	public void userWithoutPointsHasNoRankAndAnEmptyHistory() {
		Activity my = myPage(Device.main("newbie@example.com", "newbie99"));
		assertTrue(Device.texts(Device.root(my)).contains("새내기"));
		// An unranked user must not show the raw rank value.
		assertFalse(Device.texts(Device.root(my)).contains("-1")); // unranked: the ribbon stays blank
		List<Integer> images = images(Device.root(my), new ArrayList<Integer>());
		assertTrue(images.contains(R.drawable.mypage_ranker_xx));
		assertFalse(images.contains(R.drawable.mypage_ranker_gold));
		Device.tap(my, "총");
		assertTrue(Device.waitForText(my, "내 적립금", 10));
		// View id 2 holds the history list; waiting for a child means the answer was drawn before
		// the emptiness check.
		assertTrue(Device.waitFor(() -> my.findViewById(2) != null && ((ViewGroup) my.findViewById(2)).getChildCount() > 0, 10));
		assertTrue(Device.texts(my.findViewById(2)).isEmpty());
		List<String> texts = Device.texts(Device.root(my));
		// Exactly three zeros are expected; any other zero on screen would break the count.
		assertEquals(texts.toString(), 3, texts.stream().filter("0"::equals).count()); // current, earned, used
		assertNull(Device.toast());
	}

	@Test
	public void pointHistoryFiltersAndItsRowsOpenTheAdRoomAndTheRecords() {
		Activity main = Device.main(TESTER, "test1234");
		// A null tag starts the current tab without switching; the test waits for its four ads
		// before moving on.
		Activity playground = Device.tab(main, null); // the device starts the first tab, which loads the ads
		assertTrue(Device.waitForText(playground, "적립 가능한 광고 (4)", 10));
		Activity my = myPage(main);
		Device.tap(my, "총");
		assertTrue(Device.waitForText(my, "건강음료 퀴즈", 10));
		List<String> texts = Device.texts(Device.root(my));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("31500", "52300", "20800", "가을 여행 퀴즈", "아메리카노 (Tall)")));
		check(my, 100); // earned
		assertTrue(Device.waitForText(my, "가을 여행 퀴즈", 5));
		assertNull(Device.find(Device.root(my), "아메리카노 (Tall)"));
		check(my, 200); // used
		assertTrue(Device.waitForText(my, "통신사 할인", 5));
		texts = Device.texts(Device.root(my));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("아메리카노 (Tall)", "바나나우유", "현금 환급", "발송완료")));
		assertFalse(texts.contains("건강음료 퀴즈"));

		Device.tap(my, "아메리카노 (Tall)");
		// Peeking leaves the intent queued, so Device.follow below still starts it and the tr_id
		// can be checked first.
		Intent coupon = shadowOf(my).peekNextStartedActivity();
		assertEquals("TR20261202210500001", coupon.getStringExtra("tr_id"));
		Activity detail = Device.follow(my);
		assertEquals(StoreDetailActivity.class, detail.getClass());
		assertTrue(Device.waitForText(detail, "쿠폰 재발행", 10));
		assertTrue(Device.find(Device.root(detail), "010-1234-5678") != null);
		// The history rows are still on my, so each tap queues one more intent on that activity
		// for follow to start.
		Device.tap(my, "현금 환급");
		assertTrue(Device.waitForText(Device.follow(my), "국민은행", 10));
		Device.tap(my, "통신사 할인");
		assertTrue(Device.waitForText(Device.follow(my), "통신료 할인", 10));

		check(my, 300); // all again
		assertTrue(Device.waitForText(my, "건강음료 퀴즈", 5));
		Device.tap(my, "건강음료 퀴즈");
		Activity room = Device.follow(my);
		assertEquals(AdroomActivity.class, room.getClass());
		assertTrue(Device.waitForText(room, "벌써 적립 완료!", 10));
		assertTrue(Device.find(Device.root(room), "건강음료 퀴즈") != null);
	}

	@Test
	public void pointHistoryLeftBeforeItArrivesKeepsMyPage() {
		Activity my = myPage(Device.main(TESTER, "test1234"));
		((View) Device.find(Device.root(my), "총").getParent()).performClick();
		((FragmentActivity) my).getSupportFragmentManager().executePendingTransactions(); // the request is sent
		my.onBackPressed(); // before its answer arrives
		// The static list filling shows the answer was still handled after the screen was left.
		assertTrue(Device.waitFor(() -> !MyAdInfo.MyAdList.isEmpty(), 10));
		idle();
		assertTrue(Device.find(Device.root(my), "테스터") != null);
		assertNull(((FragmentActivity) my).getSupportFragmentManager().findFragmentById(2)); // its list left with it
	}

	@Test
	public void rankerListsTheCurrentBalancesWithTheTopThreeMarked() {
		// This user buys a 9000 ticket from 12000, so 3000 remains and places third below the 3500
		// account.
		Activity main = Device.main("friend1@example.com", "friend123");
		Activity home = Device.storeHome(main);
		Device.tap(home, "2D 영화 관람권");
		final Activity detail = Device.follow(home);
		Device.tap(detail, "구매하기");
		Device.tap(detail, "010-2345-6789로 구매하기");
		assertTrue(Device.waitFor(() -> detail.isFinishing(), 10)); // 12000 - 9000 leaves 3000
		Activity my = myPage(main);
		Device.tap(my, "랭커보기");
		assertTrue(Device.waitForText(my, "3위", 10));
		List<String> texts = Device.texts(Device.root(my));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
				"1위", "테스터", "31500 원", "2위", "친구둘", "3500 원", "3위", "친구하나", "3000 원")));
		// Each rank text comes directly before its name in tree order, so the pairs show rank and
		// user match.
		assertEquals(texts.indexOf("1위") + 1, texts.indexOf("테스터"));
		assertEquals(texts.indexOf("2위") + 1, texts.indexOf("친구둘"));
		assertEquals(texts.indexOf("3위") + 1, texts.indexOf("친구하나"));
		List<Integer> images = images(Device.root(my), new ArrayList<Integer>());
		assertTrue(images.containsAll(Arrays.asList(R.drawable.mypage_ranker_mini_gold,
				R.drawable.mypage_ranker_mini_silver, R.drawable.mypage_ranker_mini_bronze)));
		assertFalse(images.contains(R.drawable.mypage_ranker_mini_medal));
	}

	@Test
	public void referralBonusShowsTheTiersAfterAManualLoginAndPaysAReachedOne() {
		// Clearing the static tiers means the screen can show them only if the login loaded them
		// again.
		SettingInfo.numberOfFriend.clear(); // as in a fresh process: only the login can load them
		SettingInfo.moneyOfReward.clear();
		Activity my = myPage(Device.main(TESTER, "test1234"));
		Device.tap(my, "추천인 보너스 적립받기");
		assertTrue(Device.waitForText(my, "추천한 친구들", 10));
		List<String> texts = Device.texts(Device.root(my));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2", "500원", "1000원", "5", "3000원")));
		List<TextView> buttons = all(Device.root(my), "적립하기", new ArrayList<TextView>());
		assertEquals(2, buttons.size()); // tiers 1 and 2 reached, 5 not

		((View) buttons.get(0).getParent()).performClick(); // tier 1: claimed already
		assertTrue(toastIs("이미 보상을 받으셨습니다."));
		assertEquals("52300", tester("totalpoint"));

		// Cleared so the check at the end proves the paid claim showed no toast.
		ShadowToast.reset();
		((View) buttons.get(1).getParent()).performClick(); // tier 2: 1000원
		// Tier 2 pays 1000: total 52300 + 1000 = 53300 and available 31500 + 1000 = 32500.
		assertTrue(Device.waitFor(() -> "53300".equals(tester("totalpoint")), 10));
		assertEquals("32500", tester("availpoint"));
		assertTrue(Device.waitFor(() -> "32500".equals(LoginInfo.cash_now), 10)); // the task's re-read of the user
		// Going back shows the profile again, which must show the new totals.
		my.onBackPressed();
		assertTrue(Device.waitForText(my, "53300", 10));
		assertTrue(Device.find(Device.root(my), "32500") != null);
		assertNull(Device.toast());
	}

	@Test
	public void changePhoneRefusesAWrongCodeOrPasswordAndSavesTheVerifiedNumber() throws Exception {
		Activity my = myPage(Device.main(TESTER, "test1234"));
		Device.tap(my, "연락처 변경하기");
		final Activity change = Device.follow(my);
		assertEquals(ChangeNumberActivity.class, change.getClass());
		assertTrue(Device.find(Device.root(change), "010-1234-5678") != null);
		Device.tap(change, "인증받기");
		// The carrier is checked before the number, so no code is sent yet.
		assertEquals("통신사를 선택해 주세요", Device.toast());
		check(change, 200); // KT
		Device.type(change, "휴대폰 번호 입력", "010-5555-6666");
		Device.tap(change, "인증받기");
		assertTrue(toastIs("인증번호가 발송되었습니다."));
		// The sent code is kept in a private field of the fragment at android.R.id.content and
		// read by reflection; a null field becomes the text "null".
		Field field = com.project.adiam.fragment.ChangeNumberFragment.class.getDeclaredField("code");
		field.setAccessible(true);
		String code = String.valueOf(field.get(((FragmentActivity) change).getSupportFragmentManager()
				.findFragmentById(android.R.id.content)));

		// Picks a value that surely differs from the real code.
		Device.type(change, "인증번호 입력", code.equals("123456") ? "654321" : "123456");
		Device.type(change, "비밀번호 입력", "test1234");
		Device.tap(change, "인증 확인");
		// This toast is checked at once without waiting, unlike the password refusal below, which
		// is waited for with toastIs.
		assertEquals("인증번호가 다릅니다", Device.toast());
		Device.type(change, "인증번호 입력", code);
		Device.type(change, "비밀번호 입력", "wrong99");
		Device.tap(change, "인증 확인");
		assertTrue(toastIs("비밀번호가 일치하지 않습니다"));
		// The backend stores the number without dashes, and the refused attempts left it
		// unchanged.
		assertEquals("01012345678", tester("phone"));

		Device.type(change, "비밀번호 입력", "test1234");
		Device.tap(change, "인증 확인");
		assertTrue(Device.waitFor(() -> change.isFinishing(), 10));
		assertEquals("성공적으로 번호가 변경되었습니다", Device.toast());
		assertEquals("01055556666", tester("phone"));
		Device.tap(my, "연락처 변경하기");
		// The change screen opened again shows the saved number with dashes.
		assertTrue(Device.find(Device.root(Device.follow(my)), "010-5555-6666") != null);
	}

	@Test
	public void changePasswordRefusesABadNewOneAndThenOnlyTheNewOneLogsIn() {
		Activity my = myPage(Device.main(TESTER, "test1234"));
		Device.tap(my, "비밀번호 변경하기");
		final Activity change = Device.follow(my);
		assertEquals(ChangePassActivity.class, change.getClass());
		Device.type(change, "현재 비밀번호", "test1234");
		Device.type(change, "새 비밀번호 입력", "abc");
		Device.type(change, "새 비밀번호 다시 입력", "abc");
		Device.tap(change, "변경");
		// The format rule is checked before the current password, so the wrong-length new one is
		// refused first.
		assertEquals("6~12자리의 알파벳과 숫자만 가능합니다", Device.toast());
		Device.type(change, "현재 비밀번호", "wrong99");
		Device.type(change, "새 비밀번호 입력", "newpass77");
		Device.type(change, "새 비밀번호 다시 입력", "newpass77");
		Device.tap(change, "변경");
		assertTrue(toastIs("현재 비밀번호가 다릅니다"));
		// The backend keeps the SHA-1 digest from Global.digestSHA1, so the old password must
		// still be stored.
		assertEquals(Global.digestSHA1("test1234"), tester("pass"));

		Device.type(change, "현재 비밀번호", "test1234");
		Device.tap(change, "변경");
		assertTrue(Device.waitFor(() -> change.isFinishing(), 10));
		assertEquals("비밀번호가 변경되었습니다", Device.toast());
		assertEquals(Global.digestSHA1("newpass77"), tester("pass"));

		// the next start auto-logs in with the saved old password: refused, the form shows
		Activity loading = Device.login(TESTER, "test1234");
		assertFalse(loading.isFinishing());
		assertEquals("비밀번호가 일치하지 않습니다.", Device.toast());
		Device.type(loading, "PASSWORD", "newpass77");
		Device.tap(loading, "로그인");
		assertTrue(Device.waitFor(() -> loading.isFinishing(), 10));
		Device.follow(loading);
		// The first follow passes the front ad that the login starts; the second reaches
		// MainActivity.
		assertEquals(MainActivity.class, Device.follow(loading).getClass());
	}

	@Test
	public void logOutAsksFirstThenClearsTheSavedLoginAndRestarts() {
		Activity my = myPage(Device.main(TESTER, "test1234"));
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(my);
		assertEquals(TESTER, pref.getString("email", null));
		Device.tap(my, "로그아웃");
		assertTrue(Device.find(Device.root(my), "로그아웃 하시겠습니까?") != null);
		// Cancel closes the dialog and leaves the activity running.
		Device.tap(my, "취소");
		assertNull(Device.find(Device.root(my), "로그아웃 하시겠습니까?"));
		assertFalse(my.isFinishing());
		Device.tap(my, "로그아웃");
		Device.tap(my, "확인");
		assertTrue(my.isFinishing());
		assertEquals("로그아웃 되었습니다", Device.toast());
		// Logging out restarts the app from EmptyActivity.
		assertEquals(EmptyActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertNull(pref.getString("email", null));
		assertNull(pref.getString("pass", null));
		Activity loading = Device.launch(); // no auto-login: the form shows with an empty ID
		assertTrue(Device.waitForText(loading, "ID@EMAIL.COM", 10));
	}

	@Test
	public void deleteAccountNeedsConsentAndThePasswordThenTheAccountIsGone() {
		Activity my = myPage(Device.main(TESTER, "test1234"));
		Device.tap(my, "계정삭제");
		final Activity delete = Device.follow(my);
		assertEquals(DeleteIdActivity.class, delete.getClass());
		Device.tap(delete, "계정 삭제");
		// Without the consent tick the delete is refused before any password is asked.
		assertEquals("계정삭제 동의가 필요합니다", Device.toast());
		Device.tap(delete, "위 내용을 모두 읽었으며,\n계정 삭제에 동의합니다.");
		Device.tap(delete, "계정 삭제");
		// Confirming with an empty password is refused by the app itself, without waiting.
		Device.tap(delete, "확인");
		assertEquals("비밀번호를 입력해주세요.", Device.toast());
		Device.type(delete, "비밀번호 입력", "wrong99");
		Device.tap(delete, "확인");
		assertTrue(toastIs("비밀번호가 일치하지 않습니다.")); // the server's message
		// The refused password left the account in place.
		assertTrue(Device.backend().user(TESTER) != null);

		Device.tap(delete, "계정 삭제");
		Device.type(delete, "비밀번호 입력", "test1234");
		Device.tap(delete, "확인");
		assertTrue(Device.waitFor(() -> delete.isFinishing(), 10));
		assertEquals("그동안 서비스를 이용해 주셔서 감사합니다", Device.toast());
		assertEquals(EmptyActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
		assertNull(Device.backend().user(TESTER));
		Activity loading = Device.login(TESTER, "test1234");
		assertFalse(loading.isFinishing());
		// The deleted email is refused at login, so the loading screen stays with the server's
		// toast.
		assertEquals("가입되지 않은 이메일입니다.", Device.toast());
	}
}
