/*
 * Robolectric tests that move through the browsing screens by user actions. Each test builds an
 * activity, clicks a list item, button or key, reads the Intent that was started and often builds
 * the next activity from it. The school server helper is started and reset before every test.
 * Screens.waitFor guards each check on content that comes from the server, and shows searches
 * every text in the activity's window.
 */
package com.talvadex.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talvadex.ott.act.AboutActivityNew;
import com.talvadex.ott.act.CourseActivity;
import com.talvadex.ott.act.DetailActivity;
import com.talvadex.ott.act.GradeActivity;
import com.talvadex.ott.act.MainActivity;
import com.talvadex.ott.act.PlayerActivity;
import com.talvadex.ott.act.UserCenterActivity;
import com.talvadex.ott.act.ZtActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.SchoolServer;

/** Grade, course, video detail and topic screens, as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BrowseTest {
	@Before
	public void server() {
		// Runs before every test method; reset comes after start.
		SchoolServer.start();
		SchoolServer.reset();
	}

	static boolean shows(Activity a, String text) {
		// True only if some text in the window equals the string exactly, because the check is
		// contains on the collection of texts.
		return Screens.texts(Screens.window(a)).contains(text);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the oldest unread started Intent, so two calls read two starts in order. It
		// asserts the target class, then builds that class through setup() with the same Intent,
		// so the extras arrive as the app sent them.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	@Test
	public void gradeShowsSubjectsAndGridsAndOpensCourse() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.xiaoxueBtn).performClick();
		GradeActivity grade = next(home, GradeActivity.class);
		// The first subject's course is awaited because it is shown by default when the grade
		// screen opens.
		Screens.waitFor(() -> shows(grade, "语文同步精讲") && shows(grade, "古诗词专题"));
		assertTrue(Screens.texts(Screens.window(grade)).containsAll(Arrays.asList("小学", "语文", "数学", "英语")));

		AbsListView subjects = grade.findViewById(R.id.gradeGrid);
		// Position 1 switches to the second subject. The grid then holds only maths entries,
		// checked by the first subject's course no longer being shown.
		subjects.performItemClick(null, 1, 1);
		Screens.waitFor(() -> shows(grade, "数学同步精讲") && shows(grade, "数学单元复习"));
		assertTrue(!shows(grade, "语文同步精讲"));

		((AbsListView) grade.findViewById(R.id.main_Gird)).performItemClick(null, 0, 0);
		// The first grid item after the switch opens CourseActivity with the maths topic id in
		// zt_id.
		CourseActivity course = next(grade, CourseActivity.class);
		assertEquals("zt-xx-sx", course.getIntent().getStringExtra("zt_id"));
		// Checked without waiting, so the title must be on screen as soon as setup finishes.
		assertTrue(shows(course, "数学同步精讲"));
	}

	@Test
	public void courseShowsKindsAndCoursesAndOpensDetail() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.xiaoxueBtn).performClick();
		GradeActivity grade = next(home, GradeActivity.class);
		Screens.waitFor(() -> shows(grade, "语文同步精讲"));
		((AbsListView) grade.findViewById(R.id.main_Gird)).performItemClick(null, 0, 0);
		CourseActivity course = next(grade, CourseActivity.class);
		// The screen opens with both kind names listed and the first kind's courses shown.
		Screens.waitFor(() -> shows(course, "同步精讲") && shows(course, "古诗两首"));
		assertTrue(shows(course, "专题复习") && shows(course, "《草船借箭》精读"));

		((AbsListView) course.findViewById(R.id.ztTypeListView)).performItemClick(null, 1, 1);
		// Selecting kind 1 replaces the course list rather than adding to it, so the first kind's
		// course must disappear.
		Screens.waitFor(() -> shows(course, "第三单元复习") && !shows(course, "古诗两首"));
		((AbsListView) course.findViewById(R.id.ztCourseListView)).performItemClick(null, 0, 0);
		// DetailActivity is not built here; only its target and the videoid of the first course of
		// the second kind are checked.
		Intent it = shadowOf(course).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("v103", it.getStringExtra("videoid"));
	}

	@Test
	public void detailShowsTheVideoChosenOnTheCourseScreen() {
		// Builds CourseActivity directly with the extras the grade screen would pass, skipping the
		// home and grade screens.
		Intent zt = new Intent().putExtra("zt_id", "zt-xx-yw").putExtra("zt_title", "小学语文");
		CourseActivity course = Robolectric.buildActivity(CourseActivity.class, zt).setup().get();
		Screens.waitFor(() -> shows(course, "古诗两首"));
		((AbsListView) course.findViewById(R.id.ztCourseListView)).performItemClick(null, 0, 0);
		DetailActivity detail = next(course, DetailActivity.class);
		// Detail data arrives asynchronously, so the title is awaited before the duration and
		// summary are checked.
		Screens.waitFor(() -> shows(detail, "古诗两首") && shows(detail, "李文"));
		assertTrue(Screens.texts(Screens.window(detail)).containsAll(Arrays.asList("25分钟", "学习古诗的朗读与赏析。")));
		ImageView picture = detail.findViewById(R.id.videoImg);
		// The cover counts as loaded only once a BitmapDrawable is set; no drawable, or any other
		// type, keeps the wait going.
		Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void topicListsRowsOpensNestedTopicAndPlayerAndCloses() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView bottom = home.findViewById(R.id.bottom_Gird);
		// At least four items are needed so that position 3 exists.
		Screens.waitFor(() -> bottom.getCount() > 3);
		bottom.performItemClick(null, 3, 3); // 古诗词专题 -> zhzt-1
		ZtActivity topic = next(home, ZtActivity.class);
		Screens.waitFor(() -> shows(topic, "1、古诗两首") && shows(topic, "3、更多：语文单元复习专题"));
		ImageView bg = topic.findViewById(R.id.bgImageView);
		Screens.waitFor(() -> bg.getDrawable() instanceof BitmapDrawable);

		AbsListView rows = topic.findViewById(R.id.ztListView);
		// Row 2 links to another topic, so clicking it starts a nested ZtActivity rather than the
		// player.
		rows.performItemClick(null, 2, 2);
		ZtActivity nested = next(topic, ZtActivity.class);
		assertEquals("zhzt-2", nested.getIntent().getStringExtra("zt_id"));
		// The nested topic loads its own rows for zhzt-2.
		Screens.waitFor(() -> ((AbsListView) nested.findViewById(R.id.ztListView)).getCount() > 0);

		// rows still belongs to the first topic, so this checks that the first topic's video row
		// starts the player.
		rows.performItemClick(null, 0, 0);
		Intent play = shadowOf(topic).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v101", play.getStringExtra("vid"));
		// The player receives the product id together with the video id.
		assertEquals("84500042-a0a3-498a-a523-e8a9d010cc2c", play.getStringExtra("prod"));

		topic.findViewById(R.id.button1).performClick();
		// The button1 click has to leave the topic screen finishing.
		assertTrue(topic.isFinishing());
	}

	@Test
	public void menuKeyGoesHome() {
		Intent grade = new Intent().putExtra("gradeid", "84500042-a0a3-498a-a523-e8a9d010cc2c");
		Activity[] screens = { Robolectric.buildActivity(GradeActivity.class, grade).setup().get(),
				Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("zt_id", "zt-xx-yw")).setup().get(),
				Robolectric.buildActivity(ZtActivity.class, new Intent().putExtra("zt_id", "zhzt-1")).setup().get(),
				Robolectric.buildActivity(UserCenterActivity.class).setup().get(),
				Robolectric.buildActivity(AboutActivityNew.class).setup().get(),
				Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("videoid", "v101")).setup().get() };
		// Every one of the six screens must start MainActivity on MENU. Index 5 is the detail
		// screen, which is handled differently.
		for (int i = 0; i < screens.length; i++) {
			// Only ACTION_DOWN is sent, so the screens must react on key down.
			screens[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			Intent it = shadowOf(screens[i]).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
			// the detail screen closes itself, the others return to the home screen below them
			assertTrue(i == 5 ? screens[i].isFinishing() : (it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void gradeWithoutSubjects() {
		Intent none = new Intent().putExtra("gradeid", "g-none").putExtra("title", "学前"); // the server has no subjects for it
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, none).setup().get();
		// grade_res is read by reflection to show that the server's answer was handled, because an
		// empty grid alone would also match before anything loaded.
		Screens.waitFor(() -> ReflectionHelpers.getField(grade, "grade_res") != null);
		assertEquals(0, ((AbsListView) grade.findViewById(R.id.gradeGrid)).getCount());
		// An empty grade still shows its title and stays open.
		assertTrue(shows(grade, "学前") && !grade.isFinishing());
	}
}
