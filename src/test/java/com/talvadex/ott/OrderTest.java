/*
 * Drives the order page, the product list, About and Help under Robolectric against the
 * SchoolServer stub, which every test starts and resets first. Each test clicks a screen, takes
 * the intent that click started and either builds that activity from it or checks its class and
 * the ProductVo it carries under "prod". Screens.waitFor runs the main looper between checks,
 * because the server's answers reach the app from other threads.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.act.AboutActivity;
import com.talvadex.ott.act.AboutActivityNew;
import com.talvadex.ott.act.AboutOrderActivity;
import com.talvadex.ott.act.HelpActivity;
import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.NewProductBuyActivity;
import com.talvadex.ott.act.ProductBuyActivity;
import com.talvadex.ott.vo.ProductVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SchoolServer;

/** Order page, product list, About and Help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OrderTest {
	@Before
	public void server() {
		SchoolServer.start();
		// Reset after start, so purchases or records one test leaves do not reach the next.
		SchoolServer.reset();
	}

	@Test
	public void gradeButtonLoadsProductAndOffersThePhonePayment() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records a started activity, so the test takes the intent and builds
		// AboutOrderActivity from it by hand.
		home.findViewById(R.id.aboutOrderBtn).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		AboutOrderActivity order = Robolectric.buildActivity(AboutOrderActivity.class, it).setup().get();
		order.findViewById(R.id.product_chuzhong_id).performClick();

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is itself an AlertDialog, so the latest alert dialog right after the
		// click is the loading one. No payment choice may appear before the grade's product has
		// loaded.
		assertTrue(shown instanceof ProgressDialog); // only the loading dialog: no choice before the grade's product is there
		ProgressDialog waiting = (ProgressDialog) shown;
		Screens.waitFor(() -> !waiting.isShowing()); // the grade's product has arrived
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pay.isShowing());
		assertEquals("手机扫描支付方式购买！", shadowOf(pay).getMessage().toString());
		assertEquals("手机扫描支付", pay.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		pay.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The purchase screen may start only after more work on the looper. peek waits without
		// consuming the intent, so getNextStartedActivity below still returns it.
		Screens.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent buy = shadowOf(order).getNextStartedActivity();
		assertEquals(NewProductBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("p-cz", ((ProductVo) buy.getSerializableExtra("prod")).getEntityid());
	}

	@Test
	public void productListShowsProductsAndOpensPurchase() {
		AboutActivityNew list = Robolectric.buildActivity(AboutActivityNew.class).setup().get();
		ListView products = list.findViewById(R.id.productListView);
		// The adapter can be set before its five rows are drawn, so the visible name is waited on
		// separately.
		Screens.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 5);
		Screens.waitFor(() -> Screens.texts(Screens.window(list)).contains("初中全科同步课程"));
		assertTrue(Screens.texts(Screens.window(list)).contains("298元"));

		// Position 1, the second row, is expected to be the p-cz product. The view argument is
		// null, so the click depends only on the position.
		products.performItemClick(null, 1, 1);
		Intent buy = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("p-cz", ((ProductVo) buy.getSerializableExtra("prod")).getEntityid());
	}

	@Test
	public void aboutAndHelpShowTheirTexts() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.aboutBtn).performClick();
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertTrue(Screens.texts(Screens.window(a)).contains("关于我们"));

		home.findViewById(R.id.helpBtn).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView items = help.findViewById(R.id.helpListView);
		assertEquals(5, items.getCount());
		// Position 4 is the last of the five help items, whose text is the customer-service line.
		items.performItemClick(null, 4, 4);
		assertEquals("客服电话：400-000-0000。", ((TextView) help.findViewById(R.id.helpTextView)).getText().toString());
	}
}
