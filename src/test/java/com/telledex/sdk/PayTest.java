/*
 * Drives StorePay.pay from order creation through the ledian, Lakala and credit-card payment
 * pages. Each next activity is opened by hand from the intent the previous one started. PayServer
 * holds the users, orders, balances and SMS codes, and the tests read its state after each step;
 * setUp resets it and registers USER. Payments fail until PayServer.allowPayments(true) is called,
 * so several tests first see the failure page, go back and pay again. The helpers wait with
 * Screens.waitFor for views or dialogs to appear, because server answers arrive asynchronously.
 */
package com.telledex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talvadex.ott.Screens;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.db.DBService;
import com.telledex.sdk.pay.entity.OrderResult;
import com.telledex.sdk.pay.ui.activity.BankCardMsgActivity;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.ui.activity.PayByOtherActivity;
import com.telledex.sdk.pay.ui.activity.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.PayServer;

/** StorePay.pay through each payment method, against the pay-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PayTest {
	/**
	 * The phone number used as the login name, the card phone and the payment account in every
	 * test; setUp registers it with the password demo123.
	 */
	static final String USER = "13800138000";

	@Before
	public void setUp() {
		// Resets PayServer and the SDK's stored sign-in, then adds USER. Tests that need a session
		// still call SdkHost.signIn themselves.
		SdkHost.reset();
		PayServer.addUser(USER, "demo123");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		// An id missing from the current layout counts as not shown, instead of failing.
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	static <A extends Activity> A next(Activity from, Class<A> cls) {
		// Robolectric records startActivity instead of launching the activity. This helper takes
		// the recorded intent, checks that it targets cls, and builds that activity through setup
		// with the same intent.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The host calls StorePay.pay (signed in); returns once the created order is shown. */
	static PayActivity order(String price) {
		// Cleared first, so that a later wait on SdkHost.result != null sees only the outcome of
		// this order.
		SdkHost.result = null;
		PayActivity pay = SdkHost.open("pay", "price", price);
		// pay_select_view lists the payment methods; it appears once the server has created the
		// order.
		Screens.waitFor(() -> shown(pay, R.id.pay_select_view));
		return pay;
	}

	/**
	 * Position 0 is the credit card, 1 is ledian points and 2 is Lakala, as the tests below use
	 * them.
	 */
	static void choose(PayActivity pay, int position) {
		((ViewGroup) pay.findViewById(R.id.pay_select_view)).getChildAt(position).performClick();
	}

	/** The latest dialog, once it shows a view with this id. */
	static Dialog dialog(int id) {
		// Matches on the view id because several dialogs can appear one after another; only a
		// showing dialog that holds that id counts.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void clickInDialog(int id) {
		dialog(id).findViewById(id).performClick();
	}

	/** Pay screen -> credit card -> first bank -> card form (expiry from the date dialog) -> bound. */
	static BankCardMsgActivity bindCard(PayActivity pay) {
		choose(pay, 0);
		choose(pay, 0);
		Screens.waitFor(() -> shown(pay, R.id.view_gridview1) && ((GridView) pay.findViewById(R.id.view_gridview1)).getChildCount() > 0);
		GridView grid = pay.findViewById(R.id.view_gridview1);
		assertEquals("请选择信用卡所属银行", text(pay, R.id.tv_temp));
		// The first bank in the grid is the one whose name the card form then shows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		BankCardMsgActivity card = next(pay, BankCardMsgActivity.class);
		assertEquals("招商银行", text(card, R.id.tv_bank_name));
		assertEquals("信用卡", text(card, R.id.tv_bank_sign));
		((TextView) card.findViewById(R.id.et_user_name)).setText("张三");
		((TextView) card.findViewById(R.id.et_user_id)).setText("110101199001011234");
		((TextView) card.findViewById(R.id.et_bank_card_id)).setText("6225880112345678");
		((TextView) card.findViewById(R.id.et_phone_num)).setText(USER);
		// The expiry date is picked in a date dialog. Its confirm fills the field with text
		// containing 年, which is what the wait checks for.
		card.findViewById(R.id.et_effective_data).performClick();
		clickInDialog(R.id.btn_confirm);
		Screens.waitFor(() -> text(card, R.id.et_effective_data).contains("年"));
		// Confirming the form binds the card; the page with the bound phone number appears once
		// the server has answered.
		card.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> shown(card, R.id.tv_user_phone_num));
		return card;
	}

	@Test
	public void orderIsCreatedAndShown() {
		SdkHost.signIn(USER, "demo123");
		PayActivity pay = order("198.00");
		// tv_product_id shows the server's order id, which is used to read the order's state from
		// PayServer.
		String id = text(pay, R.id.tv_product_id);
		assertEquals("UNPAID", PayServer.orderStatus(id));
		assertEquals("小学全科同步课程", text(pay, R.id.tv_app_name));
		// The price string 198.00 is shown as 198.0元. The first order after setUp has no bound
		// card, so tv_bank_name is hidden.
		assertEquals("198.0元", text(pay, R.id.tv_product_price));
		assertTrue(text(pay, R.id.tv_create_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(shown(pay, R.id.tv_bank_name));
	}

	@Test
	public void notSignedInOrRefusedTokenGoesToLogin() {
		// Without a sign-in, pay goes straight to LoginActivity.
		PayActivity pay = SdkHost.open("pay");
		assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		SdkHost.signIn(USER, "demo123");
		// Resetting PayServer after the sign-in drops the session it issued. With the user added
		// back, the SDK's stored token is refused, an expiry dialog appears, and its retry button
		// leads to login.
		PayServer.reset();
		PayServer.addUser(USER, "demo123");
		PayActivity refused = SdkHost.open("pay");
		Dialog error = dialog(R.id.btn_retry);
		assertEquals("用户账号过期，请重新登录！", ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
		clickInDialog(R.id.btn_retry);
		assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payWithLedianPoints() {
		SdkHost.signIn(USER, "demo123");
		// Points are a tenth of the price in fen: 198.00 yuan is 19800 fen, which is shown as 1980
		// points.
		PayServer.setLedianBalance(USER, 5000);
		PayActivity pay = order("198.00");
		String id = text(pay, R.id.tv_product_id);
		choose(pay, 1);
		PayByOtherActivity ledian = next(pay, PayByOtherActivity.class);
		Screens.waitFor(() -> shown(ledian, R.id.tv_user_balance));
		assertEquals("5000乐点", text(ledian, R.id.tv_user_balance));
		assertEquals("1980乐点", text(ledian, R.id.tv_ledian));

		// Before allowPayments(true), the status page shows a failure and the order stays UNPAID.
		ledian.findViewById(R.id.btn_pay_confirm).performClick();
		Screens.waitFor(() -> shown(ledian, R.id.tv_status_msg_1));
		assertEquals("支付失败", text(ledian, R.id.tv_status_msg_1));
		assertEquals("UNPAID", PayServer.orderStatus(id));

		PayServer.allowPayments(true);
		// Back returns from the status page to the balance page for a second try.
		ledian.onBackPressed();
		Screens.waitFor(() -> shown(ledian, R.id.tv_user_balance));
		ledian.findViewById(R.id.btn_pay_confirm).performClick();
		Screens.waitFor(() -> SdkHost.result != null);
		assertEquals("您已成功购买小学全科同步课程，感谢您的支持！", text(ledian, R.id.tv_status_msg_1));
		assertEquals(id, ((OrderResult) SdkHost.result).letvOrderId);
		assertEquals("PAID", PayServer.orderStatus(id));
		// 5000 - 1980 = 3020 points are left.
		assertEquals(3020, PayServer.ledianBalance(USER));
	}

	@Test
	public void priceInYuanIsSentAsExactFen() {
		SdkHost.signIn(USER, "demo123");
		PayServer.setLedianBalance(USER, 5000);
		PayServer.allowPayments(true);
		// 129.90 is not exact as a double, so a truncating conversion could give 12989. The server
		// must receive 12990 fen, and the balance must drop by 1299 points.
		PayActivity pay = order("129.90");
		String id = text(pay, R.id.tv_product_id);
		assertEquals(12990, PayServer.orderPrice(id));
		choose(pay, 1);
		PayByOtherActivity ledian = next(pay, PayByOtherActivity.class);
		Screens.waitFor(() -> shown(ledian, R.id.tv_user_balance));
		ledian.findViewById(R.id.btn_pay_confirm).performClick();
		Screens.waitFor(() -> SdkHost.result != null);
		assertEquals(5000 - 1299, PayServer.ledianBalance(USER));
	}

	@Test
	public void lowLedianBalanceOffersRecharge() {
		SdkHost.signIn(USER, "demo123");
		// 100 points is less than the 1980 the order needs, so confirm only shows the low-balance
		// toast. The recharge intent carries the balance of 100, and the order stays UNPAID.
		PayServer.setLedianBalance(USER, 100);
		PayActivity pay = order("198.00");
		choose(pay, 1);
		PayByOtherActivity ledian = next(pay, PayByOtherActivity.class);
		Screens.waitFor(() -> shown(ledian, R.id.tv_user_balance));
		ledian.findViewById(R.id.btn_pay_confirm).performClick();
		assertEquals("您的乐点余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		ledian.findViewById(R.id.btn_recharge).performClick();
		Intent recharge = shadowOf(ledian).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(100, recharge.getIntExtra("INTENT_DATE_RECHARGE_BALANCE", -1));
		assertEquals("UNPAID", PayServer.orderStatus(text(pay, R.id.tv_product_id)));
	}

	@Test
	public void payByLakalaTerminal() {
		SdkHost.signIn(USER, "demo123");
		PayActivity pay = order("198.00");
		String id = text(pay, R.id.tv_product_id);
		choose(pay, 2);
		PayByOtherActivity lakala = next(pay, PayByOtherActivity.class);
		// The Lakala bill number appears once the server has made it. The SDK stores it in its
		// database, keyed by the order id.
		Screens.waitFor(() -> text(lakala, R.id.tv_lakala_order_id).length() > 0);
		String bill = text(lakala, R.id.tv_lakala_order_id);
		assertEquals(bill, new DBService(lakala).queryLetvOrderId(id));
		((TextView) lakala.findViewById(R.id.et_phone_num)).setText(USER);
		lakala.findViewById(R.id.btn_send_sms).performClick();
		Screens.waitFor(() -> text(lakala, R.id.btn_send_sms).startsWith("重新发送"));
		assertEquals("短信已发送到您的手机，请确认查收！", ShadowToast.getTextOfLatestToast());
		// Completing hands the host a result with isPayByLakala set, while the order stays UNPAID
		// on PayServer.
		lakala.findViewById(R.id.btn_pay_complete).performClick();
		clickInDialog(R.id.confirm);
		Screens.waitFor(() -> lakala.isFinishing());
		assertTrue(((OrderResult) SdkHost.result).isPayByLakala);
		assertEquals(id, ((OrderResult) SdkHost.result).letvOrderId);
		assertEquals("UNPAID", PayServer.orderStatus(id));

		// an order already paid gets no bill (the exit broadcast above signed the user out)
		SdkHost.signIn(USER, "demo123");
		PayActivity paid = order("198.00");
		String paidId = text(paid, R.id.tv_product_id);
		// An order marked as paid gets an error dialog instead of a bill, and nothing is stored
		// for it.
		PayServer.markPaid(paidId);
		choose(paid, 2);
		PayByOtherActivity refused = next(paid, PayByOtherActivity.class);
		assertEquals("拉卡拉订单创建失败", ((TextView) dialog(R.id.btn_retry).findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(null, new DBService(refused).queryLetvOrderId(paidId));
	}

	@Test
	public void bindCreditCardAndPayWithSmsCode() {
		SdkHost.signIn(USER, "demo123");
		PayActivity pay = order("198.00");
		String id = text(pay, R.id.tv_product_id);
		BankCardMsgActivity card = bindCard(pay);
		assertEquals(USER, text(card, R.id.tv_user_phone_num));
		card.findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> shown(card, R.id.et_recharge_num));
		// 198 yuan is above the 50 yuan named in the note, so an SMS code step appears before the
		// payment.
		assertEquals("您的支付金额大于50元，需要验证您收到的短信验证码！", text(card, R.id.tv_note3));
		((TextView) card.findViewById(R.id.et_recharge_num)).setText(PayServer.smsCode(USER));
		card.findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> shown(card, R.id.tv_status_msg_1));
		assertEquals("支付失败", text(card, R.id.tv_status_msg_1));

		PayServer.allowPayments(true);
		// After the failure, back returns to the SMS code page. A fresh code from PayServer is
		// entered, and this time the payment goes through.
		card.onBackPressed();
		Screens.waitFor(() -> shown(card, R.id.et_recharge_num));
		((TextView) card.findViewById(R.id.et_recharge_num)).setText(PayServer.smsCode(USER));
		card.findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> SdkHost.result != null);
		assertEquals("您已成功购买小学全科同步课程，感谢您的支持！", text(card, R.id.tv_status_msg_1));
		assertEquals(id, ((OrderResult) SdkHost.result).letvOrderId);
		assertEquals("PAID", PayServer.orderStatus(id));
	}

	@Test
	public void quickPayWithBoundCardThenUnbind() {
		SdkHost.signIn(USER, "demo123");
		// The card bound during a first order is offered on the next order as a quick-pay line in
		// tv_bank_name.
		bindCard(order("198.00"));
		PayActivity pay = order("30.00");
		assertEquals("支付宝账号：   " + USER, text(pay, R.id.tv_bank_name));
		pay.findViewById(R.id.tv_bank_name).performClick();
		// At 30.00 the payment is confirmed from a dialog alone, with no SMS code entered, unlike
		// the 198.00 card payment.
		clickInDialog(R.id.confirm);
		Screens.waitFor(() -> shown(pay, R.id.tv_status_msg_1));
		assertEquals("支付失败", text(pay, R.id.tv_status_msg_1));

		PayServer.allowPayments(true);
		pay.onBackPressed();
		Screens.waitFor(() -> shown(pay, R.id.tv_bank_name));
		String id = text(pay, R.id.tv_product_id);
		pay.findViewById(R.id.tv_bank_name).performClick();
		clickInDialog(R.id.confirm);
		Screens.waitFor(() -> SdkHost.result != null);
		assertEquals("您已成功购买小学全科同步课程，感谢您的支持！", text(pay, R.id.tv_status_msg_1));
		assertEquals(id, ((OrderResult) SdkHost.result).letvOrderId);
		assertEquals("PAID", PayServer.orderStatus(id));

		// Back from the result page shows the unbind option. Confirming the unbind hides the
		// bound-card line.
		pay.onBackPressed();
		Screens.waitFor(() -> shown(pay, R.id.tv_unbind_bank));
		pay.findViewById(R.id.tv_unbind_bank).performClick();
		clickInDialog(R.id.confirm);
		Screens.waitFor(() -> !shown(pay, R.id.tv_bank_name));
	}

	@Test
	public void ledianScreenShowsOnceAfterRecreation() {
		SdkHost.signIn(USER, "demo123");
		PayActivity pay = order("198.00");
		choose(pay, 1);
		// Built and recreated at once, as a rotation does, to check that the amount label is not
		// added twice.
		PayByOtherActivity ledian = Robolectric.buildActivity(PayByOtherActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().recreate().get();
		Screens.waitFor(() -> shown(ledian, R.id.tv_user_balance));
		assertEquals(1, Collections.frequency(Screens.texts(Screens.window(ledian)), "1980乐点"));
		ledian.findViewById(R.id.btn_pay_confirm).performClick();
		// With no balance set in this test, confirm gives the low-balance toast.
		assertEquals("您的乐点余额不足，请先充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLedianQueryAndLakalaBillAreRetriedOnThePage() {
		SdkHost.signIn(USER, "demo123");
		PayServer.setLedianBalance(USER, 5000);
		PayActivity pay = order("198.00");
		// A 500 answer shows a network-error dialog. A status of 0 fails again and brings up a new
		// retry dialog, distinct from the first. Passing null restores answers, so the next retry
		// loads the balance while the page stays open.
		PayServer.fail("paycenter/queryLedianAccount", 500);
		choose(pay, 1);
		PayByOtherActivity ledian = next(pay, PayByOtherActivity.class);
		Dialog error = dialog(R.id.btn_retry);
		assertEquals("网络异常，请检查您的网络链接！", ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
		PayServer.fail("paycenter/queryLedianAccount", 0);
		clickInDialog(R.id.btn_retry);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry) != null);
		PayServer.fail("paycenter/queryLedianAccount", null);
		clickInDialog(R.id.btn_retry);
		Screens.waitFor(() -> text(ledian, R.id.tv_user_balance).length() > 0);
		assertEquals("5000乐点", text(ledian, R.id.tv_user_balance));
		assertFalse(ledian.isFinishing());

		// The Lakala bill works the same way: a 500 answer shows the bill-failed dialog, and the
		// retry after clearing the failure fills in the bill and stores it.
		PayServer.fail("paycenter/payByLakala", 500);
		choose(pay, 2);
		PayByOtherActivity lakala = next(pay, PayByOtherActivity.class);
		assertEquals("生成拉卡拉订单失败", ((TextView) dialog(R.id.btn_retry).findViewById(R.id.dialog_title)).getText().toString());
		PayServer.fail("paycenter/payByLakala", null);
		clickInDialog(R.id.btn_retry);
		Screens.waitFor(() -> text(lakala, R.id.tv_lakala_order_id).length() > 0);
		assertEquals(text(lakala, R.id.tv_lakala_order_id), new DBService(lakala).queryLetvOrderId(text(pay, R.id.tv_product_id)));
		assertFalse(lakala.isFinishing());
	}

	@Test
	public void resentSmsCodeConfirmsThePayment() {
		SdkHost.signIn(USER, "demo123");
		PayServer.allowPayments(true);
		PayActivity pay = order("198.00");
		String id = text(pay, R.id.tv_product_id);
		BankCardMsgActivity card = bindCard(pay);
		card.findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> shown(card, R.id.et_recharge_num));
		// After the resend toast, the code PayServer now holds for USER completes the payment.
		card.findViewById(R.id.btn_resendsms).performClick();
		Screens.waitFor(() -> "短信验证码已经重新发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) card.findViewById(R.id.et_recharge_num)).setText(PayServer.smsCode(USER));
		card.findViewById(R.id.confirm).performClick();
		Screens.waitFor(() -> SdkHost.result != null);
		assertEquals("您已成功购买小学全科同步课程，感谢您的支持！", text(card, R.id.tv_status_msg_1));
		assertEquals("PAID", PayServer.orderStatus(id));
	}
}
