/*
 * Exercises PlayerActivity: the purchase prompt for a course not yet bought, playback with
 * remote-key seeking, pause and volume, the completion popup, error answers, and buffering of a
 * stream whose length is unknown. boughtHome registers the media URL's length with
 * ShadowMediaPlayer and installs a create listener that keeps the player's MediaPlayer in media.
 * Tests then read its position and playing state directly. openPlayer hands the surface to the
 * player before resuming it. key() sends a key-down and then idles the main looper, so the
 * player's handlers have run before each assertion.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.NewProductBuyActivity;
import com.talvadex.ott.act.PlayerActivity;
import com.talvadex.ott.act.UserCenterActivity;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.ProductVo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerTest {
	/**
	 * Grade id of video v101. It is stored as the bought grade and is expected in the discount
	 * field of the ProductVo passed to the purchase screen.
	 */
	static final String XIAOXUE = "84500042-a0a3-498a-a523-e8a9d010cc2c";
	/**
	 * Set by the create listener when the player builds its MediaPlayer. It stays null until then,
	 * which is why tests wait on media != null first.
	 */
	MediaPlayer media;

	@Before
	public void setUp() {
		SchoolServer.start();
		SchoolServer.reset();
	}

	/** The home screen, once its list shows and its grades are stored. */
	static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = home.findViewById(R.id.lvw_simple);
		// A non-empty list means the home screen's data has arrived.
		Screens.waitFor(() -> list.getCount() > 0);
		return home;
	}

	/** Opens the player from the home list's first video (v101, 小学) and gives it its surface, as the system would. */
	PlayerActivity openPlayer(MainActivity home) {
		ListView list = home.findViewById(R.id.lvw_simple);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(home).getNextStartedActivity()).create();
		// The fake surface holder never creates a surface on its own. Each callback the player
		// registered during create is told by hand, before start and resume, so playback can begin
		// as it would on a device.
		SurfaceView surface = c.get().findViewById(R.id.frameLayout_SurfaceView);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		return c.start().postCreate(null).resume().visible().get();
	}

	/**
	 * True while any shown ProgressDialog is still open, that is, while the player is still
	 * loading.
	 */
	static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	@Test
	public void notOrderedOffersPhonePurchase() {
		PlayerActivity player = openPlayer(home());
		// The latest alert dialog could still be the loading ProgressDialog, so the wait also
		// needs every progress dialog to be closed.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !loading());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("课程未订购,请先购买！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Lets the click's posted work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent buy = shadowOf(player).getNextStartedActivity();
		assertEquals(NewProductBuyActivity.class.getName(), buy.getComponent().getClassName());
		// The grade id travels in the ProductVo's discount field, not in its entity id.
		assertEquals(XIAOXUE, ((ProductVo) buy.getSerializableExtra("prod")).getDiscount());
		// The player closes itself once it hands over to the purchase screen.
		assertTrue(player.isFinishing());
	}

	/** The home screen of a user who bought v101's grade; v101 is known to the host with the given length. */
	MainActivity boughtHome(int duration) {
		// the host's part: the media URL is known, and its video has a size
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.sample-school.example/media/v101.mp4"),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		// Runs for each MediaPlayer created afterwards. The 1280x720 size is written into the
		// shadow by reflection, so the player sees a picture size.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			media = mp;
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
		MainActivity home = home();
		// Purchases are keyed by the device id from Tools.getUUID, the same id the app sends.
		SchoolServer.purchase(Tools.getUUID(home), XIAOXUE);
		return home;
	}

	@Test
	public void boughtVideoPlays() {
		MainActivity home = boughtHome(100000);
		PlayerActivity player = openPlayer(home);
		Screens.waitFor(() -> media != null && media.isPlaying());

		// Advancing the looper clock by 50 s also advances the shadow player. For a 100000 ms
		// video this gives 00:50 elapsed and 01:40 total, and 50000/100000 of 1000 = 500 on the
		// bar, which is 50 after dividing by 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		TextView curr = player.findViewById(R.id.currTime);
		Screens.waitFor(() -> "00:50".equals(curr.getText().toString()));
		assertEquals("01:40", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
		assertEquals(50, ((ProgressBar) player.findViewById(R.id.frameLayout_ProgressBar)).getProgress() / 10); // of 1000

		// Centre toggles pause, and the stop overlay shows while paused.
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(media.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.frameLayout_Stop_LinearLayout).getVisibility());
		int at = media.getCurrentPosition();
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right seeks forward by 10000 ms, and the following left goes back by 5000 ms, so the net
		// move is +5000 ms.
		assertEquals(at + 10000, media.getCurrentPosition());
		key(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(at + 5000, media.getCurrentPosition());
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(media.isPlaying());
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5; up gives 6, and two downs give 4, so each key moves it by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A screen-off broadcast alone must stop playback.
		player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Screens.waitFor(() -> !media.isPlaying());

		// the view was recorded: the user centre's play records show it
		home.findViewById(R.id.userCenterBtn).performClick();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		centre.findViewById(R.id.playRecordView).performClick();
		ListView records = centre.findViewById(R.id.playResListView);
		// Exactly one record is expected: the single view of v101 recorded once playback started.
		Screens.waitFor(() -> records.getCount() == 1);
		assertTrue(Screens.texts(records).contains("古诗两首"));

		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		// Resumes from about 55 s, and 60 more seconds runs past the 100 s end, which shows the
		// completion popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		PopupWindow complete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(complete.isShowing());
		complete.getContentView().findViewById(R.id.backButton).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void errorAnswers() {
		// no session yet: the player logs in again and repeats the call
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
				new Intent().putExtra("vid", "")).setup().get();
		// An empty vid gives the "course id empty" toast, and the unknown v199 gives "course does
		// not exist".
		Screens.waitFor(() -> "课程id为空".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("vid", "v199")).setup();
		Screens.waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		// an answer without a pay URL
		player.taskCallBack("{}", 7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.paly_error_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	static void key(PlayerActivity player, int code) {
		// Only a key-down is sent; the player is expected to act on it.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longVideoNearItsEnd() {
		PlayerActivity player = openPlayer(boughtHome(3000000)); // 50 minutes
		Screens.waitFor(() -> media != null && media.isPlaying());
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		// Seeks go straight to the MediaPlayer, then the looper idles so the player sees the new
		// position.
		media.seekTo(2995000);
		shadowOf(Looper.getMainLooper()).idle();
		// From 2995000 ms only 5 s remain, fewer than the 10 s step, so right lands exactly on the
		// end at 3000000.
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // 5 s are left: it jumps to the end
		assertEquals(3000000, media.getCurrentPosition());
		key(player, KeyEvent.KEYCODE_DPAD_LEFT); // back by half of the usual 10 s step
		assertEquals(2995000, media.getCurrentPosition());
		media.seekTo(2400000);
		shadowOf(Looper.getMainLooper()).idle();
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Far from the end the full 10 s step applies: 2400000 + 10000 = 2410000.
		assertEquals(2410000, media.getCurrentPosition());

		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		TextView curr = player.findViewById(R.id.currTime);
		Screens.waitFor(() -> "40:10".equals(curr.getText().toString()));
		// 2410000 ms shows as 40:10, and 2410000/3000000 of 1000 = 803.3, stored as 803.
		assertEquals(803, ((ProgressBar) player.findViewById(R.id.frameLayout_ProgressBar)).getProgress()); // of 1000
	}

	@Test
	public void bufferingBeforeTheLengthIsKnown() {
		MainActivity home = boughtHome(0); // a stream: neither its length nor its picture size are known yet
		// Replaces boughtHome's listener, so no picture size is set.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = mp);
		PlayerActivity player = openPlayer(home);
		Screens.waitFor(() -> media != null && shadowOf(media).isPrepared());
		// The listener the player registered is read by reflection, and a 10% buffering update is
		// fed to it by hand.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(media, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(media, 10);
		// With an unknown length, buffering hides the loading overlay and must not close the
		// player.
		assertEquals(View.GONE, player.findViewById(R.id.frameLayout_Loading_LinearLayout).getVisibility());
		assertFalse(player.isFinishing());
	}
}
