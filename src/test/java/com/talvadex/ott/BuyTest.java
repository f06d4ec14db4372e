/*
 * Robolectric tests of the purchase paths. They cover the phone payment page reached from the
 * order screen, its error path for a grade with no product, the SDK pay screen reached from the
 * user centre, and a second phone page started without a stored grade. The tests follow started
 * Intents through next and use Screens.waitFor for data from the server. Some set up state first:
 * a grade saved in FinalDb, an account on PayServer that SdkHost signs in with, or a purchase
 * recorded on the school server.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.act.AboutOrderActivity;
import com.talvadex.ott.act.CopyOfNewProductBuyActivity;
import com.talvadex.ott.act.GradeActivity;
import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.NewProductBuyActivity;
import com.talvadex.ott.act.ProductBuyActivity;
import com.talvadex.ott.act.UserCenterActivity;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.ProductVo;
import com.telledex.sdk.SdkHost;
import com.telledex.sdk.pay.ui.activity.PayActivity;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.PayServer;
import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuyTest {
	@Before
	public void setUp() {
		SchoolServer.start();
		SchoolServer.reset();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Sets up the started activity with the exact Intent, so extras such as prod reach it.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	static boolean picture(ImageView view) {
		// An image counts as loaded only when it holds a BitmapDrawable; null or any other
		// drawable type does not count.
		return view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void phonePurchasePage() {
		MainActivity home = PlayerTest.home();
		home.findViewById(R.id.aboutOrderBtn).performClick();
		AboutOrderActivity order = next(home, AboutOrderActivity.class);
		order.findViewById(R.id.product_xiaoxue_id).performClick();
		Screens.waitFor(() -> !PlayerTest.loading());
		// The neutral button of the latest AlertDialog leads to the phone page. The main looper is
		// then idled so the click's posted work runs before the started Intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NewProductBuyActivity page = next(order, NewProductBuyActivity.class);
		TextView url = page.findViewById(R.id.wap_dialog_id);
		ImageView qr = page.findViewById(R.id.wap_pic_id);
		Screens.waitFor(() -> url.getText().length() > 0 && picture(qr));
		// The product name has two leading spaces, and assertEquals compares them exactly.
		assertEquals("  小学全科同步课程", ((TextView) page.findViewById(R.id.wap_product_id)).getText().toString());
		// The link carries the product id and this device's id from Tools.getUUID, so the expected
		// string is built with the same call.
		assertEquals("http://shop.example/wap/pay.do?entityid=p-xx&userId=" + Tools.getUUID(page), url.getText().toString());

		// Clearing the image makes the next wait show that find_wap_url_id reloads the code, not
		// that the first image simply stayed.
		qr.setImageDrawable(null);
		page.findViewById(R.id.find_wap_url_id).performClick();
		Screens.waitFor(() -> picture(qr));
		assertEquals("如果二维码不显示，请重新点击获取", ShadowToast.getTextOfLatestToast());

		// Success opens the primary grade with its id and title and finishes the page.
		page.findViewById(R.id.product_button_success).performClick();
		Intent grade = shadowOf(page).getNextStartedActivity();
		assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
		assertEquals(PlayerTest.XIAOXUE, grade.getStringExtra("gradeid"));
		assertEquals("小学", grade.getStringExtra("title"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void phonePurchaseOfUnsoldGradeAndCancel() {
		// a grade the school server sells nothing for: findWapUrl answers error 10001
		GradeVo grade = new GradeVo();
		// GradeVo fields are set by reflection. The record is saved before the page opens, so a
		// stored grade exists for g-none.
		ReflectionHelpers.setField(grade, "gradeid", "g-none");
		ReflectionHelpers.setField(grade, "gradename", "学前");
		MainActivity home = PlayerTest.home();
		FinalDb.create(home).save(grade);
		ProductVo prod = new ProductVo();
		// The discount field carries the grade id on this path, matching the saved record.
		prod.setDiscount("g-none");
		prod.setEntityname("学前课程");
		NewProductBuyActivity page = Robolectric.buildActivity(NewProductBuyActivity.class,
				new Intent().putExtra("prod", prod)).setup().get();
		// Waiting on the exact toast text ties the test to the page's empty-id message.
		Screens.waitFor(() -> "用户id或者年级id为空".equals(ShadowToast.getTextOfLatestToast()));
		// Cancel must still close the page after the error.
		page.findViewById(R.id.product_button_cancel).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void productPurchaseOpensTheSdkPayScreen() {
		SdkHost.reset();
		// The account is added to PayServer before SdkHost signs in with the same number and
		// password.
		PayServer.addUser("13800138000", "demo123");
		SdkHost.signIn("13800138000", "demo123");
		MainActivity home = PlayerTest.home();
		// Records a purchase of the primary grade for this device's id, so the list below has
		// exactly one item.
		SchoolServer.purchase(Tools.getUUID(home), PlayerTest.XIAOXUE);
		home.findViewById(R.id.userCenterBtn).performClick();
		UserCenterActivity centre = next(home, UserCenterActivity.class);
		// reachageView fills the bought-items list inside the same activity.
		centre.findViewById(R.id.reachageView).performClick();
		ListView bought = centre.findViewById(R.id.buyResListView);
		Screens.waitFor(() -> bought.getCount() == 1);
		// Clicks the only entry with its row view; the product page then shows that product's
		// name.
		bought.performItemClick(bought.getChildAt(0), 0, 0);
		ProductBuyActivity buy = next(centre, ProductBuyActivity.class);
		assertEquals("产品名称：小学全科同步课程", ((TextView) buy.findViewById(R.id.cpTextView)).getText().toString());
		buy.findViewById(R.id.buyBtn).performClick();
		PayActivity pay = next(buy, PayActivity.class);
		TextView name = pay.findViewById(com.telledex.sdk.pay.R.id.tv_app_name);
		// Waits until the name view is visible before reading the name and the price.
		Screens.waitFor(() -> name.isShown());
		assertEquals("小学全科同步课程", name.getText().toString());
		// The price is shown with one decimal place and the yuan sign, as in 198.0元.
		assertEquals("198.0元", ((TextView) pay.findViewById(com.telledex.sdk.pay.R.id.tv_product_price)).getText().toString());
	}

	@Test
	public void phonePaymentDoneWithoutAStoredGrade() {
		ProductVo prod = new ProductVo();
		prod.setEntityid("p-none");
		prod.setDiscount("g-none"); // no grade record has this id
		CopyOfNewProductBuyActivity page = Robolectric.buildActivity(CopyOfNewProductBuyActivity.class,
				new Intent().putExtra("prod", prod)).setup().get();
		// With no grade record, this page shows the same empty-id toast as the one above.
		Screens.waitFor(() -> "用户id或者年级id为空".equals(ShadowToast.getTextOfLatestToast()));
		// ok closes the page even after the error.
		page.findViewById(R.id.ok).performClick();
		assertTrue(page.isFinishing());
	}
}
