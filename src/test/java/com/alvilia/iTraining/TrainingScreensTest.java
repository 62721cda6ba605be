/*
 * Drives the three training screens under Robolectric as a user would: each is reached through the
 * menu's click and intent, fed touches or events from a shadow SensorManager, and judged by the
 * rows left in the training table and the clips handed to MediaPlayer. Timing comes from two
 * clocks: real sleeps between events, and the main looper's clock, which only moves when a test
 * idles it, so delayed callbacks such as AnimeSurfaceView frames run only then.
 */
package com.alvilia.iTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrainingScreensTest {
	/**
	 * Formatted once at class load with the yyyy/MM/dd pattern of stored dates, so expected rows
	 * can be written as plain strings.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a fresh list, since JUnit builds a new instance per test, and the provider
	 * set in media() appends to it.
	 */
	private final List<DataSource> played = new ArrayList<>();
	private ShadowSensorManager sensors;
	private Sensor sensor;

	@Before
	public void media() {
		// The provider is asked for each data source a MediaPlayer is given, so played keeps every
		// clip in order, music included.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// A minute long: the shadow's looping music spins once it has looped a few dozen times.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	private static DataSource clip(int id) {
		// Must give the same URI as the screens' clips for DataSource equality to match entries in
		// played.
		return DataSource.toDataSource("android.resource://com.evnotia.iTraininglr/" + id);
	}

	/** The clips played, without the background music. */
	private List<DataSource> voices() {
		List<DataSource> voices = new ArrayList<>(played);
		// removeAll drops every copy of both music clips, however often the music was set up.
		voices.removeAll(Arrays.asList(clip(R.raw.music2), clip(R.raw.music3)));
		return voices;
	}

	/** Every stored record as "date kcal pushup situp squat". */
	private List<String> records() {
		SQLiteDatabase db = new DatabaseOpenHelper(app).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT date, kcal, pushup, situp, squat FROM training", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			// getFloat returns the stored 0.54f and it prints as 0.54, which the expected strings
			// rely on.
			rows.add(c.getString(0) + " " + c.getFloat(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4));
		}
		c.close();
		db.close();
		return rows;
	}

	/** Clicks the menu button and creates the screen from the intent that it starts. */
	static <T extends Activity> ActivityController<T> fromMenu(int button, Class<T> screen) {
		// setup() runs the menu through create, start and resume, so its click listeners exist
		// before the click.
		SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the menu's own intent and only created; callers drive the rest of the
		// lifecycle.
		return Robolectric.buildActivity(screen, intent).create();
	}

	/** Resumes the screen with one sensor of the type on its sensor manager. */
	void resume(ActivityController<? extends Activity> screen, int type) {
		SensorManager manager = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
		sensor = ShadowSensor.newInstance(type);
		sensors = shadowOf(manager);
		// The sensor is added before the lifecycle runs, so it is present whenever the screen asks
		// the manager for it; sensor and sensors are kept for send() and the listener checks.
		sensors.addSensor(sensor);
		screen.start().resume().visible();
	}

	void send(float... values) {
		// Delivers the event directly to each registered listener, so its effects are visible when
		// send returns.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	/** Accelerometer events of one magnitude, about 20 ms apart in real time. */
	void accel(float magnitude, int events) throws InterruptedException {
		for (int i = 0; i < events; i++) {
			send(0, 0, magnitude);
			Thread.sleep(20);
		}
	}

	void squat() throws InterruptedException {
		accel(8.5f, 20);
		// 20 events at 8.5 then 40 at 12: about 0.4 s of dip and 0.8 s of rise in real time.
		accel(12f, 40);
	}

	/** A touch in the middle of the screen, below the action bar. */
	static void tap(Activity screen) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is dispatched; no up event follows.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 300, 0));
	}

	@Test
	public void menuButtonsStartTheScreens() {
		fromMenu(R.id.title1, iTrainingMain1.class);
		fromMenu(R.id.title2, iTrainingMain2.class);
		fromMenu(R.id.title3, iTrainingMain3.class);
	}

	@Test
	public void pushUpCountsTapsHalfASecondApart() throws Exception {
		iTrainingMain1 screen = fromMenu(R.id.title1, iTrainingMain1.class).start().resume().visible().get();
		tap(screen);
		tap(screen);
		assertEquals(Arrays.asList(TODAY + " 0.54 1 0 0"), records());
		// The first two taps came with no pause and counted once; after this 600 ms sleep the
		// third counts again, giving one row and one clip per counted push-up.
		Thread.sleep(600);
		tap(screen);
		assertEquals(Arrays.asList(TODAY + " 0.54 1 0 0", TODAY + " 0.54 1 0 0"), records());
		assertEquals(Arrays.asList(clip(R.raw.u01), clip(R.raw.u02)), voices());
	}

	@Test
	public void sitUpCountsEachRiseFromLying() {
		resume(fromMenu(R.id.title2, iTrainingMain2.class), Sensor.TYPE_ORIENTATION);
		// Pitch -175 is taken as lying and -20 as risen; a rise counts only after lying.
		send(0, -175, 0);
		send(0, -20, 0);
		assertEquals(Arrays.asList(TODAY + " 0.54 0 1 0"), records());
		// Leaning back only to -90 is not lying, so the rise after it adds no row.
		send(0, -20, 0);
		send(0, -90, 0);
		send(0, -20, 0);
		assertEquals(1, records().size());
		send(0, -175, 0);
		send(0, -20, 0);
		assertEquals(2, records().size());
		assertEquals(Arrays.asList(clip(R.raw.f01), clip(R.raw.f02)), voices());
		send(0, -175, 0);
	}

	@Test
	public void squatCountsADipThenAHeldRiseOnceTheAnimationEnds() throws Exception {
		resume(fromMenu(R.id.title3, iTrainingMain3.class), Sensor.TYPE_ACCELEROMETER);
		// A 3-event dip and a 10-event rise are too short to count.
		accel(8.5f, 3);
		accel(12f, 10);
		assertEquals(0, records().size());
		squat();
		assertEquals(Arrays.asList(TODAY + " 0.54 0 0 1"), records());
		assertEquals(Arrays.asList(clip(R.raw.s01)), voices());
		// A full squat right after the first adds nothing while the first one's animation runs.
		squat();
		assertEquals(1, records().size());
		// Thread.sleep does not move the looper's clock, so animation frames only advance here;
		// the test expects 3 s to be enough for them to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		squat();
		assertEquals(2, records().size());
	}

	@Test
	public void squatCountsAfterStandingStillRightAfterOne() throws Exception {
		resume(fromMenu(R.id.title3, iTrainingMain3.class), Sensor.TYPE_ACCELEROMETER);
		accel(8.5f, 20);
		// Feeds the rise one event at a time and stops at the first clip, so the counted rise
		// lasts no longer than needed.
		for (int i = 0; i < 60 && voices().isEmpty(); i++) {
			accel(12f, 1);
		}
		// Just below rest while the rise time of the counted squat is still held.
		accel(9.6f, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		squat();
		// Both squats count: the near-rest readings after the first do not hold back the second.
		assertEquals(2, records().size());
	}

	@Test
	public void screensLeftMidwayCountNothingOnReturn() throws Exception {
		ActivityController<iTrainingMain2> situp = fromMenu(R.id.title2, iTrainingMain2.class);
		resume(situp, Sensor.TYPE_ORIENTATION);
		send(0, -175, 0);
		situp.pause().stop().destroy();
		resume(fromMenu(R.id.title2, iTrainingMain2.class), Sensor.TYPE_ORIENTATION);
		send(0, -20, 0);

		ActivityController<iTrainingMain3> squat = fromMenu(R.id.title3, iTrainingMain3.class);
		resume(squat, Sensor.TYPE_ACCELEROMETER);
		accel(8.5f, 20);
		squat.pause().stop().destroy();
		resume(fromMenu(R.id.title3, iTrainingMain3.class), Sensor.TYPE_ACCELEROMETER);
		accel(12f, 40);
		// Neither the lying-then-rise nor the dip-then-rise split across two screen instances may
		// count.
		assertEquals(0, records().size());
	}

	@Test
	public void lowImpressionPlaysTheBedSetForItsFramesTime() {
		TrainingDAOTest.store(10);
		TrainingDAOTest.store(11);
		// These two rows make GetImpression return -8, as worked out in TrainingDAOTest, and the
		// tap then plays j01 rather than u01.
		iTrainingMain1 screen = fromMenu(R.id.title1, iTrainingMain1.class).start().resume().visible().get();
		AnimeSurfaceView view = (AnimeSurfaceView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertFalse(view.isStart());
		tap(screen);
		assertEquals(Arrays.asList(clip(R.raw.j01)), voices());
		// The bed frames stay 83 + 332 + 1083 ms.
		assertTrue(view.isStart());
		// AnimeStart posts run after 83 ms, run posts the next frames after 332 and 1083 ms, and
		// the run at 1498 ms finds no frame left and clears start, so at 1497 ms it is still
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1497));
		assertTrue(view.isStart());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(view.isStart());
	}

	@Test
	public void screensPauseAndResume() {
		for (Class<? extends Activity> type : Arrays.asList(iTrainingMain1.class, iTrainingMain2.class, iTrainingMain3.class)) {
			// Built without the menu's intent, since only the lifecycle matters here.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).create();
			resume(screen, type == iTrainingMain2.class ? Sensor.TYPE_ORIENTATION : Sensor.TYPE_ACCELEROMETER);
			for (int round = 0; round < 2; round++) {
				// Reads the screen's static bgm_player by reflection; it must be playing and
				// looping after each resume, including the one after restart.
				MediaPlayer music = ReflectionHelpers.getStaticField(type, "bgm_player");
				assertTrue(music.isPlaying() && music.isLooping());
				// iTrainingMain1 is expected to register no sensor listener even though an
				// accelerometer is present.
				assertEquals(type != iTrainingMain1.class, sensors.getListeners().contains(screen.get()));
				screen.pause().stop();
				// Stopping must both release the music, nulling the static field, and unregister
				// every sensor listener.
				assertNull(ReflectionHelpers.getStaticField(type, "bgm_player"));
				assertTrue(sensors.getListeners().isEmpty());
				// restart() comes before start(), as when a stopped activity returns.
				screen.restart().start().resume();
			}
			screen.pause().stop().destroy();
		}
	}
}
