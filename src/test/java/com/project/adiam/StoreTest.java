/*
 * Robolectric tests for the Store tab and the screens it reaches: the home shelves, the brand and
 * category tabs, item detail, buying and gifting, coupon and record rows in the point history, the
 * special store and the cash refund form. Each test starts from the backend reset in seed and
 * checks results both on screen and in the backend's user record, so point figures follow from a
 * seeded balance of 31500. The helpers follow the usual path, from the main screen to storeHome or
 * store and then to special and cashForm. pickBank, tapTwice, tapRow and recreated act as a finger
 * or a rotation would, and Contacts serves the address book that the phone book screen reads.
 */
package com.project.adiam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.project.adiam.activity.PhoneBookActivity;
import com.project.adiam.activity.SpecialActivity;
import com.project.adiam.activity.SpecialCashActivity;
import com.project.adiam.activity.SpecialPhoneActivity;
import com.project.adiam.activity.StoreDetailActivity;
import com.project.adiam.activity.StoreGiftlActivity;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.activity.StoreRealGiftDetailActivity;
import com.project.adiam.activity.WebViewActivity;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.fragment.StorePhoneFragment;
import com.project.adiam.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Store jobs (issue 7): the Store tab's four tabs, buying, gifting, coupons, special store, cash refund. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Account that most tests log in with; its backend record is read back by this key.
	 */
	private static final String TESTER = "tester@example.com";

	@Before
	public void seed() {
		// Resets the backend before every test, so balances such as 31500 and the history count
		// hold from a known start.
		Device.backend().reset();
	}

	@Test
	public void storeHomeButtonsListTheirShelves() {
		Activity home = Device.storeHome(Device.main(TESTER, "test1234"));
		List<String> hot = Device.texts(Device.root(home));
		// The home shelf lists hot items and must not list the latte, which appears only on other
		// shelves.
		assertTrue(hot.containsAll(Arrays.asList("핫이슈", "아메리카노 (Tall)", "4500원", "생크림 케이크", "2D 영화 관람권")));
		assertFalse(hot.contains("카페라떼 (Tall)"));
		// Buttons 200, 300 and 400 switch the shelf; each shelf must show its label and one item
		// and leave out another.
		assertShelf(home, 200, "초특가", "카페라떼 (Tall)", "아이스티");
		assertShelf(home, 300, "천원상점", "아이스티", "카페라떼 (Tall)");
		assertShelf(home, 400, "상품권", "모바일 상품권 1만원", "아이스티");
	}

	@Test
	public void brandTileListsThatBrandsItemsInTheCategory() {
		Activity main = Device.main(TESTER, "test1234");
		Device.storeHome(main); // the home's first visit loads the catalogue the other tabs show
		Activity brand = Device.tab(store(main), "storebrand");
		assertTrue(Device.waitForText(brand, "베이커리/디저트", 5));
		Device.tap(brand, "편의점");
		List<View> tiles = Device.drawn(Device.root(brand), R.drawable.store_brand);
		assertEquals(2, tiles.size()); // 동네마트24, 늘편의점
		// Tile index 1 is the second convenience brand, so only that brand's items may follow.
		tiles.get(1).performClick();
		assertTrue(Device.waitForText(brand, "모바일 금액권 3천원", 5));
		List<String> shown = Device.texts(Device.root(brand));
		assertTrue(shown.containsAll(Arrays.asList("늘편의점", "2700원")));
		// An item from the other convenience brand must not show.
		assertFalse(shown.contains("바나나우유"));
	}

	@Test
	public void categoryButtonListsItsItems() {
		Activity main = Device.main(TESTER, "test1234");
		Device.storeHome(main);
		Activity cat = Device.tab(store(main), "storecategory");
		assertTrue(Device.waitForText(cat, "아메리카노 (Tall)", 5));
		// Tapping a category replaces the listed items with that category's items.
		Device.tap(cat, "영화/문화");
		assertTrue(Device.waitForText(cat, "팝콘 (M)", 5));
		List<String> shown = Device.texts(Device.root(cat));
		assertTrue(shown.containsAll(Arrays.asList("2D 영화 관람권", "9000원")));
		assertFalse(shown.contains("아메리카노 (Tall)"));
	}

	@Test
	public void buyingAnItemSpendsThePointsAndListsTheCoupon() {
		Activity main = Device.main(TESTER, "test1234");
		Activity home = Device.storeHome(main);
		Device.tap(home, "생크림 케이크");
		final Activity detail = Device.follow(home);
		assertEquals(StoreRealDetailActivity.class, detail.getClass());
		assertTrue(Device.texts(Device.root(detail)).containsAll(Arrays.asList("빵굽는집", "18000원", "구매하기", "선물하기")));
		Device.tap(detail, "구매하기");
		// The purchase button carries the user's phone number; the screen finishes once the server
		// confirms.
		Device.tap(detail, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> detail.isFinishing(), 10));
		assertEquals("구매내역 문자가 발송되었습니다", Device.toast());
		// 18000 spent from the seeded 31500 leaves 13500.
		assertEquals("13500", Device.backend().user(TESTER).get("availpoint").getAsString());
		Activity my = pointHistory(main);
		// The new coupon shows in the point history with its price and its sent state.
		assertTrue(Device.texts(Device.root(my)).containsAll(Arrays.asList("생크림 케이크", "18000원", "발송완료")));
	}

	@Test
	public void buyingWithTooFewPointsShowsTheServersMessage() {
		// This user has too few points, so the server's message is shown as a toast and the screen
		// stays open.
		Activity home = Device.storeHome(Device.main("newbie@example.com", "newbie99"));
		Device.tap(home, "아메리카노 (Tall)");
		final Activity detail = Device.follow(home);
		Device.tap(detail, "구매하기");
		Device.tap(detail, "010-4567-8901로 구매하기");
		assertTrue(Device.waitFor(() -> "포인트가 부족합니다.".equals(Device.toast()), 10));
		assertFalse(detail.isFinishing());
		// A history count of 0 means nothing was recorded.
		assertEquals(0, Device.backend().user("newbie@example.com").get("history").getAsInt());
	}

	@Test
	public void giftCardIsBoughtForMyPhone() {
		Activity home = Device.storeHome(Device.main(TESTER, "test1234"));
		// Button 400 shows the gift card shelf.
		home.findViewById(400).performClick();
		assertTrue(Device.waitForText(home, "모바일 상품권 1만원", 5));
		Device.tap(home, "모바일 상품권 1만원");
		final Activity detail = Device.follow(home);
		assertEquals(StoreRealGiftDetailActivity.class, detail.getClass());
		Device.tap(detail, "구매하기");
		assertTrue(Device.texts(Device.root(detail)).containsAll(Arrays.asList("결 제", "애드아이엠", "10000원")));
		Device.tap(detail, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> detail.isFinishing(), 10));
		assertEquals("구매내역 문자가 발송되었습니다", Device.toast());
		// 10000 taken from 31500 leaves 21500, and the history count goes from 7 to 8.
		assertEquals("21500", Device.backend().user(TESTER).get("availpoint").getAsString());
		assertEquals(8, Device.backend().user(TESTER).get("history").getAsInt());
	}

	@Test
	public void payingTwiceQuicklyBuysOnce() {
		Activity main = Device.main(TESTER, "test1234");
		final Activity form = cashForm(main);
		Device.type(form, "금액을 입력해주세요", "10000");
		pickBank(form, 2, true);
		Device.type(form, "이름", "김테스터");
		Device.type(form, "숫자만 입력해주세요", "110123456789");
		// Every paying button in this test is tapped twice before the first request returns, and
		// each purchase must be charged once.
		tapTwice(form, "환급받기");
		assertTrue(Device.waitFor(() -> form.isFinishing(), 10));
		// 31500 minus the 10000 refund.
		assertPoints("21500");
		Activity home = Device.storeHome(main);
		home.findViewById(400).performClick();
		assertTrue(Device.waitForText(home, "모바일 상품권 5천원", 5));
		Device.tap(home, "모바일 상품권 5천원");
		final Activity card = Device.follow(home);
		Device.tap(card, "구매하기");
		tapTwice(card, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> card.isFinishing(), 10));
		// Minus 5000 for the gift card.
		assertPoints("16500");
		home.findViewById(100).performClick();
		assertTrue(Device.waitForText(home, "아메리카노 (Tall)", 5));
		Device.tap(home, "아메리카노 (Tall)");
		final Activity detail = Device.follow(home);
		Device.tap(detail, "구매하기");
		tapTwice(detail, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> detail.isFinishing(), 10));
		// Minus 4500 for the americano.
		assertPoints("12000");
		Device.tap(home, "녹차라떼");
		Activity tea = Device.follow(home);
		Device.tap(tea, "선물하기");
		final Activity gift = Device.follow(tea);
		Device.type(gift, "받는 분 번호를 입력해주세요.", "01044445555");
		tapTwice(gift, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> gift.isFinishing(), 10));
		// Minus 4800 for the gifted latte; the four charges take the history count from 7 to 11.
		assertPoints("7200");
		assertEquals(11, Device.backend().user(TESTER).get("history").getAsInt());
	}

	@Test
	public void giftGoesToAContactPickedFromThePhoneBook() {
		// Registers Contacts under the contacts authority, so the phone book screen reads these
		// three people.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Activity main = Device.main(TESTER, "test1234");
		Activity home = Device.storeHome(main);
		Device.tap(home, "녹차라떼");
		Activity detail = Device.follow(home);
		Device.tap(detail, "선물하기");
		final Activity gift = Device.follow(detail);
		assertEquals(StoreGiftlActivity.class, gift.getClass());
		Device.tap(gift, "010-1234-5678로 구매하기");
		// Paying before a recipient is chosen is refused first.
		assertEquals("선물받을 번호를 입력해주세요", Device.toast());

		Device.tap(gift, "받는 분 번호를 입력해주세요.");
		// The request is kept so that the phone book's result can be handed back to the gift
		// screen below.
		Intent asked = shadowOf(gift).peekNextStartedActivityForResult().intent;
		Activity book = Device.follow(gift);
		assertEquals(PhoneBookActivity.class, book.getClass());
		// The book shows numbers without separators; for example, 010-2222-3333 shows as
		// 01022223333.
		assertTrue(Device.waitForText(book, "01022223333", 10));
		assertTrue(Device.texts(Device.root(book)).containsAll(Arrays.asList("김동수", "박영희", "01044445555")));
		assertFalse(Device.texts(Device.root(book)).contains("이없음")); // no number
		Device.type(book, "이름을 입력하세요", "ㅂㅇ"); // initial sounds of 박영희
		// A condition that never holds, used as a pause so the filter can apply.
		Device.waitFor(() -> false, 1);
		assertFalse(Device.texts(Device.root(book)).contains("김동수"));
		Device.tap(book, "확인");
		// Confirming without a chosen row is refused.
		assertEquals("선물할 대상을 선택해주세요", Device.toast());
		tapRow(book, "박영희");
		Device.tap(book, "확인");
		assertTrue(book.isFinishing());
		// The result is delivered to the gift screen by hand, with the book's result code and
		// intent.
		shadowOf(gift).receiveResult(asked, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertTrue(Device.waitForText(gift, "01044445555", 5));

		EditText message = (EditText) Device.find(Device.root(gift), "맛나게 먹어! *^^*");
		// Focus first clears the default message, so setText fills an empty field.
		message.requestFocus();
		message.setText("생일 축하해");
		Device.tap(gift, "010-1234-5678로 구매하기");
		assertTrue(Device.waitFor(() -> gift.isFinishing(), 10));
		assertEquals("구매내역 문자가 발송되었습니다", Device.toast());
		// 4800 for the latte leaves 26700 of the 31500.
		assertEquals("26700", Device.backend().user(TESTER).get("availpoint").getAsString());
		Activity my = pointHistory(main);
		Device.tap(my, "녹차라떼");
		Activity coupon = Device.follow(my);
		// The coupon shows the recipient's number in dashed form.
		assertTrue(Device.texts(Device.root(coupon)).contains("010-4444-5555"));
	}

	@Test
	public void giftMessageStaysWhenFocusLeavesAndComesBack() {
		Activity home = Device.storeHome(Device.main(TESTER, "test1234"));
		Device.tap(home, "녹차라떼");
		Activity detail = Device.follow(home);
		Device.tap(detail, "선물하기");
		Activity gift = Device.follow(detail);
		EditText message = (EditText) Device.find(Device.root(gift), "맛나게 먹어! *^^*");
		message.requestFocus();
		assertEquals("", message.getText().toString()); // the default makes room for typing
		message.setText("생일 축하해");
		message.clearFocus();
		assertEquals("생일 축하해", message.getText().toString());
		message.requestFocus();
		assertEquals("생일 축하해", message.getText().toString());
		// A message of only a space is replaced by the default once focus leaves.
		message.setText(" ");
		message.clearFocus();
		assertEquals("맛나게 먹어! *^^*", message.getText().toString());
	}

	@Test
	public void couponFromTheHistoryIsResentAndChecked() {
		Activity my = pointHistory(Device.main(TESTER, "test1234"));
		Device.tap(my, "아메리카노 (Tall)");
		Activity coupon = Device.follow(my);
		assertEquals(StoreDetailActivity.class, coupon.getClass());
		assertTrue(Device.texts(Device.root(coupon)).containsAll(Arrays.asList("커피나무", "4500원", "010-1234-5678")));
		Device.tap(coupon, "쿠폰 재발행");
		assertTrue(Device.waitFor(() -> "발송되었습니다".equals(Device.toast()), 10));
		// Clears earlier toasts, so the check below sees only what the use check shows.
		ShadowToast.reset();
		Device.tap(coupon, "사용확인");
		Device.waitFor(() -> false, 2);
		assertNull(Device.toast()); // unused: nothing to say

		Device.tap(my, "바나나우유");
		Activity used = Device.follow(my);
		assertTrue(Device.texts(Device.root(used)).contains("010-9876-5432"));
		Device.tap(used, "사용확인");
		// A used coupon is refused on both the use check and the resend.
		assertTrue(Device.waitFor(() -> "이미 사용된 쿠폰입니다.".equals(Device.toast()), 10));
		Device.tap(used, "쿠폰 재발행");
		assertTrue(Device.waitFor(() -> "이미 사용된 쿠폰은 재발행할 수 없습니다.".equals(Device.toast()), 10));
	}

	@Test
	public void refundAndPhoneRowsShowTheirRecords() {
		Activity my = pointHistory(Device.main(TESTER, "test1234"));
		ListView list = (ListView) first(Device.root(my), ListView.class);
		// The records sit at the end of the list, so it is scrolled to the last row first.
		list.setSelection(list.getCount() - 1);
		assertTrue(Device.waitForText(my, "통신사 할인", 5));
		Device.tap(my, "현금 환급");
		Activity cash = Device.follow(my);
		// The refund record shows the amount, the bank, the account number, the holder and the
		// request time.
		assertTrue(Device.texts(Device.root(cash)).containsAll(
				Arrays.asList("현금 환급", "10000원", "국민은행", "12345678901234", "김테스터", "요청시간 11.20 15:00")));
		Device.tap(my, "통신사 할인");
		Activity phone = Device.follow(my);
		assertTrue(Device.texts(Device.root(phone)).containsAll(
				Arrays.asList("통신료 할인", "5000원", "SK", "010-1234-5678", "요청시간 11.10 10:20")));
	}

	@Test
	public void specialStoreRowOpensItsPage() {
		Activity special = special(Device.main(TESTER, "test1234"));
		assertTrue(Device.texts(Device.root(special)).containsAll(Arrays.asList("쇼핑 특가몰", "숙소 예약하면 적립금 3% 추가", "꽃배달")));
		Device.tap(special, "여행 예약");
		Activity web = Device.follow(special);
		assertEquals(WebViewActivity.class, web.getClass());
		assertTrue(Device.texts(Device.root(web)).contains("여행 예약"));
		WebView page = (WebView) first(Device.root(web), WebView.class);
		// The page is loaded with ad number 2 and member id 1 added to its address.
		assertEquals("http://ad.adservice.example/special/2.html?ad_nb=2&member_id=1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void specialStoreLoadedWhileItsTabIsHiddenShowsItsRowsAfter() {
		Activity main = Device.main(TESTER, "test1234");
		Device.storeHome(main);
		// The activity is built directly and its content is hidden before start, so the list loads
		// while nothing is shown.
		ActivityController<SpecialActivity> tab = Robolectric.buildActivity(SpecialActivity.class).create();
		View content = tab.get().findViewById(android.R.id.content);
		content.setVisibility(View.GONE); // another tab is shown while the list loads
		tab.start().resume().visible();
		// A pause, since the condition never holds.
		Device.waitFor(() -> false, 2);
		content.setVisibility(View.VISIBLE);
		assertTrue(Device.waitForText(tab.get(), "꽃배달", 5));
		// Once shown again, the rows appear and no loading overlay may remain.
		assertTrue(Device.drawn(Device.root(tab.get()), R.drawable.loading_back_square).isEmpty()); // no loading overlay
	}

	@Test
	public void cashRefundWithABankFromTheWheel() {
		Activity main = Device.main(TESTER, "test1234");
		final Activity form = cashForm(main);
		Device.type(form, "금액을 입력해주세요", "20000");
		assertTrue(Device.texts(Device.root(form)).contains("11500")); // what would remain
		pickBank(form, 2, true);
		assertTrue(Device.texts(Device.root(form)).contains("국민은행"));
		Device.type(form, "이름", "김테스터");
		Device.type(form, "숫자만 입력해주세요", "110123456789");
		Device.tap(form, "환급받기");
		assertTrue(Device.waitFor(() -> form.isFinishing(), 10));
		assertEquals("환급 신청이 완료되었습니다", Device.toast());
		// 20000 from the seeded 31500 leaves 11500, and LoginInfo.cash_now follows it.
		assertEquals("11500", Device.backend().user(TESTER).get("availpoint").getAsString());
		assertEquals("11500", LoginInfo.cash_now);
		Activity my = pointHistory(main);
		assertTrue(Device.texts(Device.root(my)).containsAll(Arrays.asList("현금 환급", "20000원", "신청완료")));
	}

	@Test
	public void cashRefundRefusesWhatTheFormChecks() {
		Activity form = cashForm(Device.main(TESTER, "test1234"));
		// The checks come in a fixed order. Each step removes one cause and expects the next
		// message: empty amount, under 10000 (5000), not a multiple of 10000 (15000), then bank,
		// holder and account.
		refused(form, "환급받을 금액을 입력해주세요");
		Device.type(form, "금액을 입력해주세요", "5000");
		refused(form, "10,000 포인트 이상시 현금환급이 가능합니다");
		Device.type(form, "금액을 입력해주세요", "15000");
		refused(form, "10,000원 단위로만 환급 신청이 가능합니다");
		Device.type(form, "금액을 입력해주세요", "40000");
		refused(form, "거래은행을 선택해주세요");
		pickBank(form, 1, false); // cancelled: still none
		refused(form, "거래은행을 선택해주세요");
		pickBank(form, 1, true);
		refused(form, "예금주를 입력해주세요");
		Device.type(form, "이름", "김테스터");
		refused(form, "계좌번호를 입력해주세요");
		Device.type(form, "숫자만 입력해주세요", "110123456789");
		refused(form, "보유 적립금을 초과하였습니다"); // 40000 > 31500
		Device.waitFor(() -> false, 1);
		assertFalse(form.isFinishing());
		// Nothing was paid.
		assertEquals("31500", Device.backend().user(TESTER).get("availpoint").getAsString());
	}

	@Test
	public void phoneBillDiscountIsAPlaceholder() {
		Activity special = special(Device.main(TESTER, "test1234"));
		Device.tap(special, "통신요금 할인");
		Activity phone = Device.follow(special);
		assertEquals(SpecialPhoneActivity.class, phone.getClass());
		// The screen holds StorePhoneFragment in android.R.id.content and shows no text.
		assertTrue(((FragmentActivity) phone).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof StorePhoneFragment);
		assertTrue(Device.texts(Device.root(phone)).isEmpty());
	}

	@Test
	public void storeScreensShowTheSameAfterRecreation() {
		Activity main = Device.main(TESTER, "test1234");
		Activity home = Device.storeHome(main);
		Device.tap(home, "생크림 케이크");
		// The detail screen must keep its brand, name, price and gift button through recreation.
		Activity detail = recreated(Device.follow(home), "빵굽는집", "생크림 케이크", "18000원", "선물하기");
		Device.tap(detail, "구매하기");
		recreated(detail, "생크림 케이크", "18000원", "010-1234-5678로 구매하기");
		Device.tap(home, "녹차라떼");
		detail = Device.follow(home);
		Device.tap(detail, "선물하기");
		recreated(Device.follow(detail), "녹차라떼", "받는 분 번호를 입력해주세요.", "010-1234-5678로 구매하기");
		home.findViewById(400).performClick();
		assertTrue(Device.waitForText(home, "모바일 상품권 1만원", 5));
		Device.tap(home, "모바일 상품권 1만원");
		detail = recreated(Device.follow(home), "모바일 상품권 1만원", "구매하기");
		Device.tap(detail, "구매하기");
		recreated(detail, "결 제", "애드아이엠", "10000원");

		Activity brand = Device.tab(store(main), "storebrand");
		assertTrue(Device.waitForText(brand, "베이커리/디저트", 5));
		Device.tap(brand, "편의점");
		Device.drawn(Device.root(brand), R.drawable.store_brand).get(1).performClick();
		assertTrue(Device.waitForText(brand, "모바일 금액권 3천원", 5));
		recreated(brand, "늘편의점", "모바일 금액권 3천원", "2700원");

		Activity my = pointHistory(main);
		Device.tap(my, "아메리카노 (Tall)");
		recreated(Device.follow(my), "커피나무", "4500원", "010-1234-5678", "쿠폰 재발행");
		ListView list = (ListView) first(Device.root(my), ListView.class);
		list.setSelection(list.getCount() - 1);
		assertTrue(Device.waitForText(my, "통신사 할인", 5));
		Device.tap(my, "현금 환급");
		recreated(Device.follow(my), "10000원", "국민은행", "12345678901234", "김테스터", "요청시간 11.20 15:00");
		Device.tap(my, "통신사 할인");
		recreated(Device.follow(my), "통신료 할인", "5000원", "SK", "010-1234-5678", "요청시간 11.10 10:20");

		Activity form = cashForm(main);
		Device.tap(form, "선택해주세요");
		form = recreated(form, "현금으로 환급받기", "선택해주세요", "환급받기"); // the open bank picker closes
		// No fragment tagged bankPicker may remain after recreation.
		assertNull(((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("bankPicker"));
		pickBank(form, 2, true);
		assertTrue(Device.texts(Device.root(form)).contains("국민은행"));
	}

	// ---------------------------------------------------------------- the user's way there

	private static Activity store(Activity main) {
		// The Store tab of the main screen.
		return Device.tab(main, "Store");
	}

	private static Activity special(Activity main) {
		// storeHome runs first for the same reason as in
		// brandTileListsThatBrandsItemsInTheCategory.
		Device.storeHome(main);
		// The special store is the tab tagged Coupon; the wait ensures its rows are loaded.
		Activity special = Device.tab(store(main), "Coupon");
		assertTrue(Device.waitForText(special, "꽃배달", 10));
		return special;
	}

	private static Activity cashForm(Activity main) {
		Activity special = special(main);
		Device.tap(special, "현금환급 받기");
		Activity form = Device.follow(special);
		// The refund button must open the cash form.
		assertEquals(SpecialCashActivity.class, form.getClass());
		return form;
	}

	/** My Page tab, then its point panel: the point history list. */
	private static Activity pointHistory(Activity main) {
		Activity my = Device.tab(main, "MyPage");
		assertTrue(Device.waitForText(my, "랭커보기", 10));
		// Opens the point panel through the first point icon drawn.
		Device.drawn(Device.root(my), R.drawable.mypage_point).get(0).performClick();
		assertTrue(Device.waitForText(my, "내 적립금", 5));
		// Waits until the list exists and has at least one row.
		Device.waitFor(() -> first(Device.root(my), ListView.class) != null
				&& ((ListView) first(Device.root(my), ListView.class)).getChildCount() > 0, 10);
		return my;
	}

	/** Opens the bank picker and taps the wheel {@code below} rows under the centre, then confirms or cancels. */
	private static void pickBank(Activity form, int below, boolean confirm) {
		Device.tap(form, "선택해주세요");
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) first(dialog.getWindow().getDecorView(), WheelView.class);
		// A row is taken as a fifth of the wheel's height, so the tap lands that many rows below
		// centre; for example, height 500 and below 2 give y = 250 + 200 = 450.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + below * wheel.getHeight() / 5f;
		// Down and up at the same point, 50 ms apart, make a tap rather than a scroll.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		((AlertDialog) dialog).getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits for the dialog to close after its positive or negative button is clicked.
		Device.waitFor(() -> !dialog.isShowing(), 5);
	}

	/** Builds the activity anew as after a rotation and checks that it shows the same texts. */
	private static Activity recreated(Activity activity, String... shown) {
		Activity again = Device.recreate(activity);
		// A one-second pause before the texts are read.
		Device.waitFor(() -> false, 1);
		List<String> texts = Device.texts(Device.root(again));
		// The message lists every text found, so a failure shows what was there.
		assertTrue(texts + "", texts.containsAll(Arrays.asList(shown)));
		return again;
	}

	/** The tester's balance on the backend once a second request, if one was sent, had time to land. */
	private static void assertPoints(String points) {
		// A pause, since the condition never holds.
		Device.waitFor(() -> false, 2);
		assertEquals(points, Device.backend().user(TESTER).get("availpoint").getAsString());
	}

	/** Two taps on the same button in quick succession, before the first one's request returns. */
	private static void tapTwice(Activity activity, String text) {
		View view = Device.find(Device.root(activity), text);
		// Climbs to the first clickable ancestor, because the label itself may not take clicks;
		// the text must be shown.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		// Both clicks run back to back on the test thread, so no response is handled between them.
		view.performClick();
		view.performClick();
	}

	private static void refused(Activity form, String message) {
		// Clears earlier toasts, so the check reads the toast from this tap.
		ShadowToast.reset();
		Device.tap(form, "환급받기");
		assertEquals(message, Device.toast());
	}

	private static void assertShelf(Activity home, int button, String label, String shown, String notShown) {
		// Button ids pick the shelf: 200, 300 and 400 here, and 100 for the home shelf.
		home.findViewById(button).performClick();
		assertTrue(Device.waitForText(home, label, 5));
		List<String> texts = Device.texts(Device.root(home));
		assertTrue(texts + "", texts.contains(shown));
		assertFalse(texts.contains(notShown));
	}

	/** A list row is tapped through its ListView, as a finger on it would. */
	private static void tapRow(Activity activity, String text) {
		View row = Device.find(Device.root(activity), text);
		// Climbs to the row that is a direct child of the list, as group does in PlaygroundTest.
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		// Clicks through the list with the row's position and id, so the list's item listener
		// runs.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static View first(View view, Class<?> type) {
		// The same depth-first search as first in PlaygroundTest, but returning a plain View that
		// callers cast.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The device's address book: contacts with their numbers, as ContactsContract serves them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each entry holds an id, a name and a number; the third person has no number, and the
		 * second uses spaces instead of dashes.
		 */
		private static final String[][] PEOPLE = {{"1", "김동수", "010-2222-3333"}, {"2", "박영희", "010 4444 5555"}, {"3", "이없음", null}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/data/phones")) { // Phone.CONTENT_URI, "contact_id = N"
				MatrixCursor phones = new MatrixCursor(new String[] {"contact_id", "data1"});
				for (String[] p : PEOPLE) {
					// The selection is compared exactly, so only the form contact_id = N finds a
					// number, and a person with no number never returns a row.
					if (p[2] != null && selection.equals("contact_id = " + p[0])) {
						phones.addRow(new Object[] {p[0], p[2]});
					}
				}
				return phones;
			}
			MatrixCursor people = new MatrixCursor(projection); // _id, display_name, has_phone_number
			for (String[] p : PEOPLE) {
				// Each row has three values, so the projection must name three columns;
				// has_phone_number is 0 only for the person with no number.
				people.addRow(new Object[] {p[0], p[1], p[2] == null ? "0" : "1"});
			}
			return people;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The address book is read-only: no type is given, and insert, delete and update
			// change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
