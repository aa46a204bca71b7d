/*
 * Starts the app from its launcher intent and checks that the splash screen hands over to the
 * prayer screen after five seconds. The prayer screen must show the default city, six times in
 * hh:mm AM/PM form, and a countdown line.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsSplashThenDefaultCityPrayerTimes() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();

		// Nothing has started at 4900 ms, and the prayer screen has started 100 ms later, which
		// places the splash delay between 4.9 and 5 seconds.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		PrayerTimeActivity prayer = startNext(PrayerTimeActivity.class);

		assertEquals("Riyadh, Suadi Arabia", text(prayer, R.id.conturyText));
		int[] rows = { R.id.fajarTime, R.id.IshraTime, R.id.zuharTime, R.id.asarTime,
				R.id.magribTime, R.id.IshaTime };
		for (int row : rows)
			assertTrue(text(prayer, row), text(prayer, row).matches("\\d\\d:\\d\\d [AP]M"));
		// The countdown line either reads "<prayer> After ..." or begins with "It's ".
		assertTrue(text(prayer, R.id.diffText).contains(" After ")
				|| text(prayer, R.id.diffText).startsWith("It's "));
	}
}
