/*
 * Tests the pay SDK's recharge and account screens against the PayServer stub, opened through
 * SdkHost as StorePay.recharge, StorePay.query and StorePay.pay would open them. Before each test
 * the host is reset, a user is added and signed in, and the stored result is cleared. recharge()
 * types a card and waits for the result lines, and next() builds whatever activity a click
 * started. clickTab picks either the account screen's tab row or the date tabs nearest a record
 * list. Several tests switch date tabs, delete records or recreate screens to check which records
 * each list keeps.
 */
package com.telledex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.ott.Screens;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.Recharge;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.ui.activity.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.PayServer;

/** StorePay.recharge and StorePay.query: the recharge and account screens against the pay-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccountTest {
	private static final String USER = "13800138000";

	@Before
	public void signIn() {
		SdkHost.reset();
		PayServer.addUser(USER, "demo123");
		SdkHost.signIn(USER, "demo123");
		// Cleared after signing in, so a test sees only the result the screen under test returns.
		SdkHost.result = null;
	}

	/** Enters a card on the recharge screen StorePay.recharge opens; returns when the result screen shows. */
	private static RechargeActivity recharge(String card) {
		RechargeActivity screen = SdkHost.open("recharge");
		((EditText) screen.findViewById(R.id.et_recharge_num)).setText(card);
		screen.findViewById(R.id.btn_confirm).performClick();
		// The status line may not exist until the result view is inflated, so null is checked
		// before isShown.
		Screens.waitFor(() -> screen.findViewById(R.id.tv_status_msg_1) != null
				&& screen.findViewById(R.id.tv_status_msg_1).isShown());
		return screen;
	}

	private static List<String> texts(Activity a) {
		return Screens.texts(Screens.window(a));
	}

	/** Starts the activity the given one has asked for, as the system would. */
	private static <A extends Activity> A next(Activity from, Class<A> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		// Fails early if the click started a different screen than expected.
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/** Clicks a tab: of the account screen, or of the date tabs above the given record list. */
	private static void clickTab(Activity a, View list, int index) {
		View tabs = a.findViewById(R.id.view_tab);
		// With no list, the condition is false at once and the account screen's tab row is used.
		// Otherwise the walk goes up from the list until a view holding view_top_tab is found,
		// which is the nearest date tab row.
		for (View v = list; list != null && (tabs = v.findViewById(R.id.view_top_tab)) == null; ) {
			v = (View) v.getParent();
		}
		((ViewGroup) tabs).getChildAt(index).performClick();
	}

	private static AccountActivity account() {
		AccountActivity a = SdkHost.open("query");
		// The balance only shows once the account answer has been applied.
		Screens.waitFor(() -> a.findViewById(R.id.tv_account_balance).isShown());
		return a;
	}

	@Test
	public void rechargeLoadsTheCardAndCallsTheHostBack() {
		PayServer.loadRechargeCard("LK0001", 50);
		RechargeActivity screen = recharge("LK0001");
		List<String> texts = texts(screen);
		assertTrue(texts.toString(), texts.contains(screen.getString(R.string.recharge_result_note4)));
		// A 50-point card shows "50 乐点", returns chargeLedian "50" to the host and raises the
		// server balance to 50.
		assertTrue(texts.toString(), texts.contains("50 乐点"));
		assertEquals("50", ((Recharge) SdkHost.result).chargeLedian);
		assertEquals(50, PayServer.ledianBalance(USER));
	}

	@Test
	public void rechargeRefusesACardTheServerDoesNotKnow() {
		RechargeActivity screen = recharge("LK9999");
		List<String> texts = texts(screen);
		assertTrue(texts.toString(), texts.contains(screen.getString(R.string.recharge_result_note5)));
		assertTrue(texts.toString(), texts.contains("充值卡卡号无效或已使用"));
		// An unknown card must return no result to the host and leave the balance at 0.
		assertNull(SdkHost.result);
		assertEquals(0, PayServer.ledianBalance(USER));
	}

	@Test
	public void accountShowsDetailsAndQuits() {
		PayServer.loadRechargeCard("LK0002", 120);
		recharge("LK0002");
		AccountActivity a = account();
		List<String> texts = texts(a);
		assertTrue(texts.toString(), texts.contains("120 乐点"));
		// The recharge just made appears under today's date.
		assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		a.findViewById(R.id.btn_charge).performClick();
		// The recharge button passes the current balance, 120, to the recharge screen, with -1 as
		// the missing value.
		assertEquals(120, shadowOf(a).getNextStartedActivity().getIntExtra("INTENT_DATE_RECHARGE_BALANCE", -1));
		a.findViewById(R.id.btn_quit).performClick();
		Screens.waitFor(a::isFinishing);
		// Quitting clears the stored token.
		assertNull(Constants.TV_TOKEN);
	}

	@Test
	public void consumptionRecordsOpenThePayScreenAndDelete() {
		PayActivity pay = SdkHost.open("pay");
		TextView orderId = (TextView) pay.findViewById(R.id.tv_product_id);
		// The order id is filled in once the order is created.
		Screens.waitFor(() -> orderId.getText().length() > 0);
		String order = orderId.getText().toString();
		AccountActivity a = account();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.view_customlist);
		// Account tab 1 holds the consumption list in view_customlist.
		clickTab(a, null, 1);
		for (int tab = 0; tab < 3; tab++) {
			clickTab(a, list, tab);
			Screens.waitFor(() -> list.getChildCount() == 1);
			// The order made today appears under each of the three date tabs, with its name, price
			// and pay action.
			assertTrue(texts(a).containsAll(List.of(order, "小学全科同步课程", "198.0", "支付")));
		}
		list.getChildAt(0).findViewById(R.id.tv_consume_status).performClick();
		PayActivity again = next(a, PayActivity.class);
		TextView againId = (TextView) again.findViewById(R.id.tv_product_id);
		Screens.waitFor(() -> againId.getText().length() > 0);
		// The record's status link reopens the pay screen for the same order.
		assertEquals(order, againId.getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		Screens.waitFor(() -> list.getChildCount() == 0);
		// Deleting the record cancels the order on the server.
		assertEquals("CANCEL", PayServer.orderStatus(order));
	}

	/** Recharges with a new card of 30 points, then opens the recharge records from the result screen. */
	private static AccountActivity rechargeRecords(String card) {
		PayServer.loadRechargeCard(card, 30);
		RechargeActivity screen = recharge(card);
		screen.findViewById(R.id.btn_right).performClick();
		return next(screen, AccountActivity.class);
	}

	@Test
	public void rechargeRecordsFromTheResultScreen() {
		AccountActivity a = rechargeRecords("LK0003");
		ViewGroup list = (ViewGroup) a.findViewById(R.id.list_recharge_records);
		// Tab 0's records load when the screen opens, so only tabs 1 and 2 are clicked.
		for (int tab = 0; tab < 3; tab++) {
			if (tab > 0) {
				clickTab(a, list, tab);
			}
			Screens.waitFor(() -> list.getChildCount() == 1);
			List<String> texts = texts(a);
			assertTrue(texts.toString(), texts.contains("30") && texts.contains("乐卡"));
		}
	}

	@Test
	public void unbindingReleasesTheBoundCard() {
		PayTest.bindCard(PayTest.order("198.00"));
		AccountActivity a = account();
		// Tab 3 shows the bound account and its unbind link.
		clickTab(a, null, 3);
		TextView bank = (TextView) a.findViewById(R.id.tv_bank_name);
		Screens.waitFor(() -> a.findViewById(R.id.tv_unbind_bank).isShown());
		// The bound account is shown by the signed-in user's number.
		assertEquals("支付宝账号：   " + USER, bank.getText().toString());
		a.findViewById(R.id.tv_unbind_bank).performClick();
		// Unbinding asks for confirmation in a dialog first.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> !a.findViewById(R.id.tv_unbind_bank).isShown());
		assertEquals("您还没有已经绑定的银行卡！", bank.getText().toString());
	}

	@Test
	public void titleBarAccountButtonOpensTheAccount() {
		RechargeActivity screen = SdkHost.open("recharge");
		screen.findViewById(R.id.btn_title_accont).performClick();
		AccountActivity a = next(screen, AccountActivity.class);
		Screens.waitFor(() -> a.findViewById(R.id.tv_account_balance).isShown());
		assertTrue(texts(a).contains(USER));
		// The title bar's account button is hidden on the account screen itself.
		assertFalse(a.findViewById(R.id.btn_title_accont).isShown());
	}

	@Test
	public void consumptionRecordsReportAServerItCannotReach() {
		AccountActivity a = account();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.view_customlist);
		// Makes the consumption query fail, so the date tab shows the retry toast.
		PayServer.fail("paycenter/queryConsumption", 0);
		clickTab(a, null, 1);
		clickTab(a, list, 0);
		Screens.waitFor(() -> "当前搜索操作失败，请点击搜索条件重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openingTheAccountAgainStartsNoNewThreadPool() {
		Set<String> before = pools();
		for (int i = 0; i < 3; i++) {
			account();
		}
		Set<String> added = pools();
		added.removeAll(before);
		// Three openings may add at most one new pool. The screens reuse a single pool instead of
		// creating one each time.
		assertTrue(added.toString(), added.size() <= 1);
	}

	/** The thread pools (Executors' default thread names, pool-N-thread-M) that have live threads. */
	private static Set<String> pools() {
		Set<String> out = new HashSet<String>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().matches("pool-\\d+-thread-\\d+")) {
				// Keeps "pool-N", so all threads of one pool count once.
				out.add(t.getName().substring(0, t.getName().indexOf("-thread-")));
			}
		}
		return out;
	}

	@Test
	public void accountAndRechargeScreensWorkAfterRecreation() {
		AccountActivity a = SdkHost.<AccountActivity>start("query").recreate().get();
		Screens.waitFor(() -> texts(a).contains("0 乐点"));
		// After recreation the balance must show once, not from both the old and the new views.
		assertEquals(1, Collections.frequency(texts(a), "0 乐点"));
		clickTab(a, null, 1);
		Screens.waitFor(() -> a.findViewById(R.id.view_customlist).isShown());
		// Switching to the consumption tab hides the balance view.
		assertFalse(a.findViewById(R.id.tv_account_balance).isShown());

		PayServer.loadRechargeCard("LK0006", 60);
		RechargeActivity screen = SdkHost.<RechargeActivity>start("recharge").recreate().get();
		((EditText) screen.findViewById(R.id.et_recharge_num)).setText("LK0006");
		screen.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> screen.findViewById(R.id.tv_status_msg_1) != null
				&& screen.findViewById(R.id.tv_status_msg_1).isShown());
		assertTrue(texts(screen).contains("60 乐点"));
	}

	/** The host calls StorePay.pay (signed in); returns the id of the order created. */
	private static String order(String... extras) {
		// Extras go to SdkHost.open as given, for example "name", "初中数学" for a second product.
		PayActivity pay = SdkHost.open("pay", extras);
		TextView id = (TextView) pay.findViewById(R.id.tv_product_id);
		Screens.waitFor(() -> id.getText().length() > 0);
		return id.getText().toString();
	}

	@Test
	public void deletingARecordLeavesTheOtherDatesRecords() {
		String first = order();
		AccountActivity a = account();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.view_customlist);
		clickTab(a, null, 1);
		Screens.waitFor(() -> list.getChildCount() == 1);
		order("name", "初中数学");
		clickTab(a, list, 2);
		// Tab 2's range shows both orders made today.
		Screens.waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		Screens.waitFor(() -> list.getChildCount() == 1);
		clickTab(a, list, 0);
		// A condition that is true at once just idles the main looper one time.
		Screens.waitFor(() -> true);
		assertEquals(1, list.getChildCount());
		// Deleting the second order under tab 2 leaves the first order under tab 0.
		assertTrue(texts(a).contains(first));
	}

	/** Asks for the 30-day records and goes back to the shown 7-day ones (one record) before the answer. */
	private static void backToTheFirstDateBeforeTheAnswer(AccountActivity a, ViewGroup list) {
		clickTab(a, list, 1);
		// Switches back before the 30-day answer arrives. Once loading ends, the list must still
		// hold the 7-day record, not the late 30-day answer.
		clickTab(a, list, 0);
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getChildCount());
		clickTab(a, list, 1);
		// Asking for tab 1 again then loads both records.
		Screens.waitFor(() -> list.getChildCount() == 2);
	}

	@Test
	public void recordsStayUnderTheDateTabAskedFor() {
		AccountActivity a = rechargeRecords("LK0007");
		ViewGroup list = (ViewGroup) a.findViewById(R.id.list_recharge_records);
		Screens.waitFor(() -> list.getChildCount() == 1);
		PayServer.loadRechargeCard("LK0008", 40);
		// The second recharge comes after the first list was shown, so only the 30-day answer gets
		// two records.
		recharge("LK0008");
		backToTheFirstDateBeforeTheAnswer(a, list);

		order();
		ViewGroup orders = (ViewGroup) a.findViewById(R.id.view_customlist);
		clickTab(a, null, 1);
		Screens.waitFor(() -> orders.getChildCount() == 1);
		order("name", "初中数学");
		backToTheFirstDateBeforeTheAnswer(a, orders);
	}

	@Test
	public void unbindingTabLoadsAgainAfterAFailedLoad() {
		AccountActivity a = account();
		String token = Constants.TV_TOKEN;
		// An expired token makes the unbind tab's load fail; its dialog is closed and the token
		// restored.
		Constants.TV_TOKEN = "expired";
		clickTab(a, null, 3);
		PayTest.clickInDialog(R.id.btn_exit);
		Constants.TV_TOKEN = token;
		// Leaving the tab and coming back must load again, not keep the failed state.
		clickTab(a, null, 0);
		clickTab(a, null, 3);
		TextView bank = (TextView) a.findViewById(R.id.tv_bank_name);
		Screens.waitFor(() -> "您还没有已经绑定的银行卡！".equals(bank.getText().toString()));
	}

	@Test
	public void dateTabClickLoadsItsRecordsOnce() {
		AccountActivity a = account();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.view_customlist);
		clickTab(a, null, 1);
		// Opening the consumption tab loads its first date once and shows the no-records toast.
		Screens.waitFor(() -> ShadowToast.shownToastCount() == 1);
		clickTab(a, list, 1);
		long settled = System.currentTimeMillis() + 1500;
		// Waits 1.5 s so that any second load would have shown a further toast.
		Screens.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals("没有找到相应的消费记录。", ShadowToast.getTextOfLatestToast());
		// One toast for opening the tab and one for the date click, so each click loads exactly
		// once.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
