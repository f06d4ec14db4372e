/*
 * Robolectric tests of the home screen against the school server helper. @Before builds
 * MainActivity and waits until every panel the tests read has data: the right-hand texts, the
 * video list, the bottom grid, the ticker lines, the family text, and a grade record written to
 * FinalDb. The tests then read views through the list, grid and text helpers, click items and read
 * the started Intents, answer the exit dialog, or pass short answers straight to taskCallBack.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvadex.ott.act.GradeActivity;
import com.talvadex.ott.act.HelpActivity;
import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.PlayerActivity;
import com.talvadex.ott.act.ZtActivity;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.vo.GradeVo;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTest {
	/**
	 * Rebuilt for every test in open().
	 */
	private MainActivity home;

	@Before
	public void open() {
		SchoolServer.start();
		SchoolServer.reset();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// All the conditions must hold at the same time. The last one needs the grade record in
		// the local database, which homeIsFilledFromTheServer reads back.
		Screens.waitFor(() -> text(R.id.kecheng4Text).length() > 0 && list().getCount() > 0
				&& grid().getCount() > 0 && text(R.id.buyRecordTextView05).length() > 0
				&& text(R.id.ftfamliyTextView).length() > 0
				&& FinalDb.create(home).findById("031d09bc-4f28-11e2-9cd6-0edd75db562b", GradeVo.class) != null);
	}

	@Test
	public void homeIsFilledFromTheServer() {
		// Six video rows; each row item is a map keyed by lvw_custom_name.
		assertEquals(6, list().getCount());
		assertEquals("小学语文：古诗两首", ((java.util.Map<?, ?>) list().getItemAtPosition(0)).get("lvw_custom_name"));
		assertEquals("草船借箭精读", text(R.id.kecheng1Text));
		assertEquals("高考冲刺专题", text(R.id.kecheng4Text));
		// The right picture is not covered by the @Before condition, so it has its own wait.
		Screens.waitFor(() -> ((ImageView) home.findViewById(R.id.rightPic)).getDrawable() instanceof BitmapDrawable);
		assertEquals(7, grid().getCount());
		assertEquals("关注人数：126580", text(R.id.guangzhusText));
		// Only the start is checked; as the last test shows, a ticker line is area and user
		// followed by time and content.
		assertTrue(text(R.id.buyRecordTextView01).startsWith("北京市王**"));
		assertEquals("高考", FinalDb.create(home).findById("031d09bc-4f28-11e2-9cd6-0edd75db562b", GradeVo.class)
				.getGradename());
	}

	@Test
	public void clicksOpenTheirScreens() {
		// Each click's Intent is read straight after the click, because started Intents come back
		// in order.
		list().performItemClick(null, 0, 0);
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("v101", player.getStringExtra("vid"));

		// Grid position 3 opens ZtActivity with topic zhzt-1.
		grid().performItemClick(null, 3, 3);
		Intent topic = shadowOf(home).getNextStartedActivity();
		assertEquals(ZtActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("zhzt-1", topic.getStringExtra("zt_id"));

		// The high-school button passes the grade id saved during @Before, plus a MAIN extra.
		home.findViewById(R.id.gaokaoBtn).performClick();
		Intent grade = shadowOf(home).getNextStartedActivity();
		assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
		assertEquals("031d09bc-4f28-11e2-9cd6-0edd75db562b", grade.getStringExtra("gradeid"));
		assertEquals("CK_ITV_ZT_GK_MAIN", grade.getStringExtra("MAIN"));

		home.findViewById(R.id.helpBtn).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// Back shows a confirm dialog instead of leaving.
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Negative must keep the screen open, and positive below then finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(() -> true);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true);
		assertTrue(home.isFinishing());
	}

	private ListView list() {
		return (ListView) home.findViewById(R.id.lvw_simple);
	}

	private GridView grid() {
		return (GridView) home.findViewById(R.id.bottom_Gird);
	}

	private String text(int id) {
		// Returns the view text as a String; a view with no text gives an empty string.
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void shortAnswersKeepTheScreen() {
		// one right-panel entry for four places, one message for five ticker lines
		home.taskCallBack("{\"result\":[{\"title\":\"古诗词专题\",\"kind\":\"zhzt\",\"entityId\":\"zhzt-1\","
				+ "\"baseinfo\":{\"zhztinfoid\":\"zhzt-1\"},\"picture\":\"http://api.sample-school.example/pic/ad2-2.png\"}]}", Constans.REQ_HOME_RIGHT);
		// Feeds a one-message answer directly to the callback with the message request code, so no
		// network request is involved.
		home.taskCallBack("{\"result\":[{\"area\":\"南京市\",\"user\":\"周**\",\"time\":\"1分钟前\","
				+ "\"content\":\"订购了初中全科同步课程\"}]}", Constans.REQ_findMessage);
		// The single right-panel entry fills the first place. The ticker line joins area, user,
		// four spaces, time and content.
		assertEquals("古诗词专题", text(R.id.kecheng1Text));
		assertEquals("南京市周**    1分钟前订购了初中全科同步课程", text(R.id.buyRecordTextView01));
		// the rotation reaches the panel's second place, which has no entry now
		Screens.waitFor(() -> ((RadioButton) home.findViewById(R.id.kecheng1Text)).isSelected());
		// The first place is awaited before the second, so this wait sees the rotation move
		// forward rather than its starting state.
		Screens.waitFor(() -> ((RadioButton) home.findViewById(R.id.kecheng2Text)).isSelected());
		// Reaching an empty place must not close the screen.
		assertFalse(home.isFinishing());
	}
}
