/*
 * Base for the screen tests. Before each test it resets the static state the screens share, and
 * its helpers build activities the way Android would. Every prayer screen a helper builds is
 * recorded so that stopTimers can cancel its timer. stopTimers also restores the default time zone
 * saved at construction, since clockAt works by replacing it.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Runs the app's screens in Robolectric. Each test starts from empty preferences, and the prayer
 * screens' 500 ms timers are stopped afterwards so that they don't run into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	Application app;
	private final List<PrayerTimeActivity> prayerScreens = new ArrayList<PrayerTimeActivity>();
	private final TimeZone defaultZone = TimeZone.getDefault();

	@Before
	public void emptyPreferences() {
		app = RuntimeEnvironment.getApplication();
		// Settings builds its StoreData from the last prayer screen; an earlier test's is gone.
		PrayerTimeActivity.context = app;
		Settings.storeData = new StoreData(app);
	}

	@After
	public void stopTimers() {
		for (PrayerTimeActivity screen : prayerScreens)
			screen.timer.cancel();
		TimeZone.setDefault(defaultZone);
	}

	/** Sets the phone's clock to hh:mm today, by moving its time zone. */
	static void clockAt(int hour, int minute) {
		// now is milliseconds since UTC midnight: at 10:30 UTC, asking for 09:00 gives 32,400,000
		// − 37,800,000 = −5,400,000, a zone 1.5 hours behind.
		long now = System.currentTimeMillis() % (24 * 3600 * 1000L);
		int offset = (int) ((hour * 60 + minute) * 60000L - now);
		TimeZone.setDefault(new java.util.SimpleTimeZone(offset, "clock"));
	}

	PrayerTimeActivity prayerScreen() {
		return track(Robolectric.buildActivity(PrayerTimeActivity.class).setup().get());
	}

	/** Starts the activity that the app asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T startNext(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails on any other screen; getNextStartedActivity consumes the intent, so each start is
		// checked once.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		if (activity instanceof PrayerTimeActivity)
			track((PrayerTimeActivity) activity);
		// Lets work the new activity posted run before the test inspects it.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private PrayerTimeActivity track(PrayerTimeActivity screen) {
		prayerScreens.add(screen);
		return screen;
	}

	/** Clicks a view of the dialog that is showing. */
	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** True once a screen's timer has been cancelled: it takes no more tasks. */
	static boolean cancelled(java.util.Timer timer) {
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer; on a live one this
			// only queues a no-op.
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
