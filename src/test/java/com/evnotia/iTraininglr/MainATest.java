/*
 * Tests MainA, the gate shown before the menu: it reads on/off switches through
 * MobclickAgent.getConfigParams, which reads the preferences file config() writes, and ends either
 * on a points screen with ad buttons or by starting SplashActivity. Points come from AppConnect,
 * whose default instance reports 0, and a stored activation flag lets MainA skip the gate. Since
 * the config wait runs off the main thread, most tests poll with waitFor before asserting.
 */
package com.evnotia.iTraininglr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alvilia.iTraining.SplashActivity;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainATest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// getInstance makes a new AppConnect whenever the static field is null, so clearing it
		// undoes the paying instance nextNeedsHundredPoints installs.
		ReflectionHelpers.setStaticField(AppConnect.class, "instance", null);
	}

	/** Keeps an online parameter where the config stand-in reads it. */
	private void config(String key, String value) {
		// commit() returns only after the write, so the config read that follows sees the value.
		app.getSharedPreferences("umeng_online_params", 0).edit().putString(key, value).commit();
	}

	/** Runs the main looper until the gate's background config wait has reached it. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so work posted
		// back from the background thread runs; the final assert fails the test if done never
		// held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private MainA adsOn() throws InterruptedException {
		config("allad", "on");
		MainA a = Robolectric.buildActivity(MainA.class).setup().get();
		// nextb exists only once the points screen is shown, so it marks the gate's answer.
		waitFor(() -> a.findViewById(R.id.nextb) != null);
		return a;
	}

	private static String points(MainA a) {
		return ((TextView) a.findViewById(R.id.PointsTextView)).getText().toString();
	}

	private static void assertLogged(String tag, String msg) {
		// Matches by prefix, since messages such as Airpush's carry text after the word checked.
		assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(msg)));
	}

	private static void assertStartedSplash(MainA a) {
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void adsOnShowsPointsScreen() throws Exception {
		MainA a = adsOn();
		assertEquals("积分: 0", points(a));
		assertNotNull(a.findViewById(R.id.AdLinearLayout));
		assertNotNull(a.findViewById(R.id.moreb));
		assertNotNull(a.findViewById(R.id.radvb));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void allAdsOffOpensSplashAndClosesOnReturn() throws Exception {
		config("allad", "off");
		ActivityController<MainA> gate = Robolectric.buildActivity(MainA.class).setup();
		MainA a = gate.get();
		// peek leaves the intent queued for assertStartedSplash to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertStartedSplash(a);
		assertFalse(a.isFinishing());
		// MainA must stay open after starting SplashActivity and finish only once stopped and
		// restarted, as on return from the menu.
		gate.pause().stop().restart();
		assertTrue(a.isFinishing());
	}

	@Test
	public void onlyThisChannelsSwitchTurnsAdsOff() throws Exception {
		config("adtwo", "off");
		adsOn();
		// adtwo off still showed the points screen; only adone off sends MainA straight to
		// SplashActivity.
		config("adone", "off");
		MainA a = Robolectric.buildActivity(MainA.class).setup().get();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertStartedSplash(a);
	}

	@Test
	public void nextNeedsHundredPoints() throws Exception {
		MainA a = adsOn();
		a.findViewById(R.id.nextb).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("敬告", shadowOf(dialog).getTitle().toString());
		Button free = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("免费积分", free.getText().toString());
		// The negative button opens the offers wall instead of moving on.
		free.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertLogged("AppConnect", "showOffers");
		assertNull(shadowOf(a).getNextStartedActivity());

		// Only a test pays: the offer wall now answers 100 points.
		ReflectionHelpers.setStaticField(AppConnect.class, "instance", new AppConnect() {
			@Override
			public void getPoints(UpdatePointsNotifier notifier) {
				notifier.getUpdatePoints("积分", 100);
			}
		});
		a.findViewById(R.id.nextb).performClick();
		// With 100 points the next button starts SplashActivity and finishes MainA.
		assertStartedSplash(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void moreAndRemoveAdsOpenTheWalls() throws Exception {
		MainA a = adsOn();
		a.findViewById(R.id.moreb).performClick();
		assertLogged("AppConnect", "showMore");
		a.findViewById(R.id.radvb).performClick();
		assertLogged("AppConnect", "showOffers");
	}

	@Test
	public void pointsAnswerShowsAndStoresActivation() throws Exception {
		MainA a = adsOn();
		a.getUpdatePointsFailed("network error");
		// The answer only shows after a looper idle, so MainA is expected to post it to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("network error", points(a));
		assertFalse(app.getSharedPreferences("lisence", 0).getBoolean("jump", false));

		a.getUpdatePoints("积分", 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("积分: 100", points(a));
		// Reaching 100 points stores jump in the lisence preferences, the flag
		// storedActivationSkipsTheGate starts from.
		assertTrue(app.getSharedPreferences("lisence", 0).getBoolean("jump", false));
	}

	@Test
	public void storedActivationSkipsTheGate() throws Exception {
		// With jump and times stored, MainA is expected to start SplashActivity and finish from
		// onCreate, starting the push and ad clients on the way.
		app.getSharedPreferences("lisence", 0).edit().putBoolean("jump", true).putBoolean("times", true).commit();
		config("allad", "on");
		// A finish() in onCreate goes straight to onDestroy, without onStart or onResume.
		MainA a = Robolectric.buildActivity(MainA.class).create().get();
		assertStartedSplash(a);
		assertTrue(a.isFinishing());
		assertLogged("Airpush", "start");
		assertLogged("PushAdsManager", "receivePushMessage");
		assertLogged("AppConnect", "getPushAd");
		// The config is there at once, so a gate left running would have answered by now.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// No points screen and no second start: the gate never ran.
		assertNull(a.findViewById(R.id.nextb));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void bootStartsAirpush() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it must be idled before the log is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertLogged("Airpush", "start");
	}
}
