/*
 * Drives the SDK's login screen the way a user would, through SdkHost.open("login") against
 * PayServer. The tests type into fields by id, click, and wait with Screens.waitFor for server
 * answers before they assert anything. Each test starts from SdkHost.reset and a new
 * LoginActivity. Registration moves through a ViewFlipper from page 0 to page 3. PayServer.fail
 * makes a chosen endpoint answer with an error status, or not answer at all, so the error paths
 * and the retry paths can be checked.
 */
package com.telledex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talvadex.ott.Screens;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.model.LoginModel;
import com.telledex.sdk.pay.ui.FindPwdFragment;
import com.telledex.sdk.pay.ui.LoginFragment;
import com.telledex.sdk.pay.ui.RegisterFragment;
import com.telledex.sdk.pay.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import stubs.PayServer;

/** Login, register and find password, through StorePay.login against the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginTest {
	/**
	 * The SDK screen under test. setUp opens a new one, and the recreation test replaces it with
	 * the recreated instance, so the helpers always look up views on the current screen.
	 */
	private LoginActivity login;

	@Before
	public void setUp() {
		// Clears PayServer, the SDK's stored user and token, and the last result, so no test sees
		// a sign-in or an account left behind by another test.
		SdkHost.reset();
		login = SdkHost.open("login");
	}

	@Test
	public void loginStoresUserAndHandsModelToCaller() {
		// The account must exist on PayServer before the login click, or the server refuses it, as
		// in the wrong-password test.
		PayServer.addUser("13800138000", "secret1");
		type(R.id.ext_username, "13800138000");
		type(R.id.ext_pwd, "secret1");
		click(R.id.btn_login);
		Screens.waitFor(login::isFinishing);
		// SdkHost.result is filled by the host's callback; for a login it holds a LoginModel.
		LoginModel model = (LoginModel) SdkHost.result;
		assertEquals("13800138000", model.getBean().getUsername());
		// The token handed to the caller is the same one the SDK keeps process-wide in
		// Constants.TV_TOKEN, which must now be set.
		assertEquals(model.getTv_token(), Constants.TV_TOKEN);
		assertNotNull(Constants.TV_TOKEN);
		assertEquals("13800138000", EasySharePreference.getInstance(login).getString("pay_user_name", null));
		// 101 is the result code the login screen finishes with after a successful sign-in.
		assertEquals(101, shadowOf(login).getResultCode());
		// Opening login again reads the stored name back: the username field is prefilled and the
		// password field stays empty.
		LoginActivity again = SdkHost.open("login");
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.ext_username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.ext_pwd)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsFailureAndStaysOpen() {
		PayServer.addUser("13800138000", "secret1");
		type(R.id.ext_username, "13800138000");
		type(R.id.ext_pwd, "wrong");
		click(R.id.btn_login);
		// With a wrong password the error label becomes visible with the server's message. The
		// screen keeps running and the host callback is not called, so result stays null.
		TextView error = (TextView) login.findViewById(R.id.tv_error);
		Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("登录名或密码不正确", error.getText().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, SdkHost.result);
	}

	@Test
	public void registerThenSignInWithTheNewAccount() {
		ShadowBuild.setModel("MiBOX 3 Pro"); // the code request sends the TV's model name
		// The registration flipper moves from 0 (phone) to 1 (SMS code) to 2 (password) to 3
		// (success). Page 1 repeats the phone number in txt_code.
		ViewFlipper pages = registerPhone("13900139000");
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 1);
		assertEquals("13900139000", ((TextView) login.findViewById(R.id.txt_code)).getText().toString());
		// PayServer.smsCode returns the code generated for this number by the request just made.
		type(R.id.ext_smscode, PayServer.smsCode("13900139000"));
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 2);
		type(R.id.ext_pwd, "newpass1");
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 3);
		assertTrue(Screens.texts(Screens.window(login)).contains("注册成功！请使用手机号码和密码登录。"));
		// Confirming the success page returns to the login fragment, where the new account signs
		// in like any other.
		click(R.id.btn_sure);
		Screens.waitFor(() -> shown() instanceof LoginFragment);
		type(R.id.ext_username, "13900139000");
		type(R.id.ext_pwd, "newpass1");
		click(R.id.btn_login);
		Screens.waitFor(login::isFinishing);
		assertEquals("13900139000", ((LoginModel) SdkHost.result).getBean().getUsername());
	}

	@Test
	public void findPasswordShowsHowAndGoesBack() {
		// The find-password page only shows instructions. Cancelling must bring back the login
		// fragment with its login button visible.
		click(R.id.btn_foget);
		Screens.waitFor(() -> shown() instanceof FindPwdFragment);
		assertTrue(Screens.texts(Screens.window(login)).contains("2. 点击“忘记密码”，按提示用注册手机号重设密码；"));
		click(R.id.btn_cancel);
		Screens.waitFor(() -> shown() instanceof LoginFragment);
		assertTrue(login.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void registerRefusesTakenPhoneAndWrongCode() {
		PayServer.addUser("13800138000", "secret1");
		click(R.id.btn_register);
		EditText phone = (EditText) login.findViewById(R.id.ext_phone);
		TextView error = (TextView) login.findViewById(R.id.tv_error);
		ViewFlipper pages = (ViewFlipper) login.findViewById(R.id.view_flipper);
		// The phone number is checked on the server when the field loses focus, so clearFocus
		// triggers the check.
		phone.setText("13800138000");
		phone.clearFocus();
		Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("该手机号已注册", error.getText().toString());
		// With a number that is already taken, confirming goes no further: no dialog is left
		// showing and the flipper stays on page 0.
		click(R.id.btn_sure);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, pages.getDisplayedChild());

		// Focus is taken back first. clearFocus on a view that has no focus changes nothing, so
		// without this step the new number would not be checked again.
		phone.requestFocus();
		phone.setText("13900139000");
		phone.clearFocus();
		Screens.waitFor(() -> error.getVisibility() == View.INVISIBLE);
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 1);
		String code = PayServer.smsCode("13900139000");
		// Picks a code that is wrong in every case: 111111 if the server generated 000000, and
		// 000000 otherwise.
		type(R.id.ext_smscode, code.equals("000000") ? "111111" : "000000");
		click(R.id.btn_sure);
		TextView smsError = (TextView) login.findViewById(R.id.tv_sms_error);
		Screens.waitFor(() -> smsError.getVisibility() == View.VISIBLE);
		assertEquals("激活码错误", smsError.getText().toString());
		assertEquals(1, pages.getDisplayedChild());
	}

	/**
	 * The SDK places its login, register and find-password fragments in the container with id
	 * 1000.
	 */
	private Object shown() {
		return login.getSupportFragmentManager().findFragmentById(1000);
	}

	/**
	 * Waits until the latest dialog, the loading one, has closed. A dialog must have been shown
	 * first, because getLatestDialog is null before that.
	 */
	private void waitLoaded() {
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens registration and enters a new phone number, checked by the server when the field loses focus. */
	private ViewFlipper registerPhone(String number) {
		click(R.id.btn_register);
		EditText phone = (EditText) login.findViewById(R.id.ext_phone);
		phone.setText(number);
		phone.clearFocus();
		// Waiting for the loading dialog lets the phone check finish before the caller clicks on.
		waitLoaded();
		return (ViewFlipper) login.findViewById(R.id.view_flipper);
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
		Screens.waitFor(() -> true);
	}

	@Test
	public void signInIsKeptWhenAnotherPreferenceObjectIsCollected() throws InterruptedException {
		PayServer.addUser("13800138000", "secret1");
		// Makes a second EasySharePreference and drops it. The loop asks for garbage collection up
		// to 100 times, 10 ms apart, until the weak reference clears, and runFinalization lets any
		// finalizer run before the login starts.
		WeakReference<EasySharePreference> other = new WeakReference<EasySharePreference>(new EasySharePreference(login));
		for (int i = 0; i < 100 && other.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		System.runFinalization();
		type(R.id.ext_username, "13800138000");
		type(R.id.ext_pwd, "secret1");
		click(R.id.btn_login);
		Screens.waitFor(login::isFinishing);
		// The sign-in must still be stored through the singleton after the other instance has been
		// collected.
		assertEquals("13800138000", EasySharePreference.getInstance(login).getString("pay_user_name", null));
	}

	@Test
	public void loginScreenWorksAfterRecreation() {
		PayServer.addUser("13800138000", "secret1");
		// recreate() rebuilds the screen as a rotation does, and get() returns the new instance.
		// That instance replaces login so the helpers use it.
		login = SdkHost.<LoginActivity>start("login").recreate().get();
		click(R.id.btn_register);
		Screens.waitFor(() -> shown() instanceof RegisterFragment);
		login.onBackPressed();
		Screens.waitFor(() -> shown() instanceof LoginFragment);
		type(R.id.ext_username, "13800138000");
		type(R.id.ext_pwd, "secret1");
		click(R.id.btn_login);
		Screens.waitFor(login::isFinishing);
		assertEquals("13800138000", ((LoginModel) SdkHost.result).getBean().getUsername());
	}

	@Test
	public void phoneCheckWithoutAnAnswerShowsATimeout() {
		// A status of 0 leaves the phone check without an answer, so the screen shows its
		// network-timeout message.
		PayServer.fail("usercenter/checkPhoneExist", 0);
		registerPhone("13900139000");
		TextView error = (TextView) login.findViewById(R.id.tv_error);
		Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("网络超时，请检查您的网络！", error.getText().toString());
	}

	@Test
	public void failedCodeRequestStaysOnItsPage() {
		ViewFlipper pages = registerPhone("13900139000");
		TextView error = (TextView) login.findViewById(R.id.tv_error);
		// A 500 answer to the code request shows the send-failed message and keeps the flipper on
		// page 0.
		PayServer.fail("usercenter/generateSMSCode", 500);
		click(R.id.btn_sure);
		Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("激活码发送失败，请重试！", error.getText().toString());
		assertEquals(0, pages.getDisplayedChild());
		// With no answer, the loading dialog closes but the flipper still stays on page 0. Passing
		// null then restores normal answers, and the request moves on to page 1.
		PayServer.fail("usercenter/generateSMSCode", 0);
		click(R.id.btn_sure);
		waitLoaded();
		assertEquals(0, pages.getDisplayedChild());
		PayServer.fail("usercenter/generateSMSCode", null);
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 1);

		TextView smsError = (TextView) login.findViewById(R.id.tv_sms_error);
		// On page 1, a failed resend shows the SMS error label and keeps the page. After the
		// failure is cleared, the current code from PayServer still moves on to the password page.
		PayServer.fail("usercenter/generateSMSCode", 500);
		click(R.id.btn_resend);
		Screens.waitFor(() -> smsError.getVisibility() == View.VISIBLE);
		assertEquals(1, pages.getDisplayedChild());
		PayServer.fail("usercenter/generateSMSCode", null);
		type(R.id.ext_smscode, PayServer.smsCode("13900139000"));
		click(R.id.btn_sure);
		Screens.waitFor(() -> pages.getDisplayedChild() == 2);
	}
}
