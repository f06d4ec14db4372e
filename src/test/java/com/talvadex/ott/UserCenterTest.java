/*
 * Tests the user centre: the box number, purchase records with the product in use, play records,
 * the automatic re-login when no session is stored, and the line shown when nothing is bought.
 * session() reads the JSESSIONID the app keeps in its "3jidi" preferences. watched() sends that
 * session as a cookie to record a view, as the player does after a video starts. Server data is
 * set through SchoolServer.purchase before the relevant tab is clicked, and each list is waited on
 * because answers arrive off the main thread.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.PlayerActivity;
import com.talvadex.ott.act.ProductBuyActivity;
import com.talvadex.ott.act.UserCenterActivity;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.ProductVo;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.SchoolServer;

/** User centre: box number, purchase records, play records, and the re-login when the session is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UserCenterTest {
	/**
	 * Grade id bought in these tests; its product is shown as the elementary all-subject course.
	 */
	static final String XIAOXUE = "84500042-a0a3-498a-a523-e8a9d010cc2c";

	@Before
	public void server() {
		SchoolServer.start();
		SchoolServer.reset();
	}

	static String session(Context c) {
		// Empty string when the app has not logged in yet.
		return c.getSharedPreferences("3jidi", Context.MODE_PRIVATE).getString("JSESSIONID", "");
	}

	/** What the player sends after a video starts: a view record under the app's session. */
	static void watched(String session, String videoid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://shop.example/course/course!saveViewRecord.do?videoid=" + videoid).openConnection();
		c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		// A status other than 200 fails the test here instead of later as a missing play record.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void showsBoxNumberPurchasesAndPlayRecords() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen logs in on start; the session must be stored before it can be used for
		// the view record.
		Screens.waitFor(() -> session(home).length() > 0);
		String userId = Tools.getUUID(home);
		SchoolServer.purchase(userId, XIAOXUE);
		watched(session(home), "v101");

		home.findViewById(R.id.userCenterBtn).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class, it).setup().get();
		// The box number shown is the same device id the purchase was stored under.
		assertTrue(((TextView) user.findViewById(R.id.userInfoResView)).getText().toString().contains("您的机顶盒编号为：" + userId));

		user.findViewById(R.id.reachageView).performClick();
		TextView inUse = user.findViewById(R.id.palyNoRecordView);
		// The line's text is filled in after the purchase answer arrives, so both its visibility
		// and its content are waited on.
		Screens.waitFor(() -> inUse.isShown() && inUse.getText().length() > 0);
		assertEquals("你目前正在使用的产品：小学全科同步课程；", inUse.getText().toString());
		// 198 is the bought product's price in the purchase list.
		Screens.waitFor(() -> Screens.texts(Screens.window(user)).contains("198"));
		assertTrue(Screens.texts(Screens.window(user)).contains("小学全科同步课程"));
		ListView buys = user.findViewById(R.id.buyResListView);
		// Row 0 is the only purchase, whose product is p-xx.
		buys.performItemClick(null, 0, 0);
		Intent buy = shadowOf(user).getNextStartedActivity();
		assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("p-xx", ((ProductVo) buy.getSerializableExtra("prod")).getEntityid());

		user.findViewById(R.id.playRecordView).performClick();
		Screens.waitFor(() -> Screens.texts(Screens.window(user)).contains("古诗两首"));
		assertTrue(Screens.texts(Screens.window(user)).contains("语文"));
		((ListView) user.findViewById(R.id.playResListView)).performItemClick(null, 0, 0);
		Intent play = shadowOf(user).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v101", play.getStringExtra("vid"));
	}

	@Test
	public void callWithoutSessionLogsInAgainAndRepeats() {
		// Opened directly, without the home screen, so no login has happened yet and the stored
		// session is empty.
		UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("", session(user));
		SchoolServer.purchase(Tools.getUUID(user), XIAOXUE);

		// The purchase call is made without a session; the screen must log in, store the new
		// session and repeat the call.
		user.findViewById(R.id.reachageView).performClick();
		ListView buys = user.findViewById(R.id.buyResListView);
		Screens.waitFor(() -> buys.getAdapter() != null && buys.getAdapter().getCount() == 1);
		// A non-empty session proves the re-login stored its answer.
		assertTrue(session(user).length() > 0);
		assertEquals("你目前正在使用的产品：小学全科同步课程；",
				((TextView) user.findViewById(R.id.palyNoRecordView)).getText().toString());
	}

	@Test
	public void noPurchaseShowsTheNoCourseLine() {
		UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		user.findViewById(R.id.reachageView).performClick();
		TextView none = user.findViewById(R.id.palyYesRecordView);
		// Without a purchase, the no-course line is shown in place of the in-use line, and the
		// purchase list stays empty.
		Screens.waitFor(none::isShown);
		assertEquals("您暂无已订购的课程", none.getText().toString());
		assertTrue(!user.findViewById(R.id.palyNoRecordView).isShown());
		assertEquals(0, ((ListView) user.findViewById(R.id.buyResListView)).getCount());
	}
}
