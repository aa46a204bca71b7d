/*
 * Walks the app's screen changes: the splash hand-off, the exit dialog on Back, the footer tabs
 * between prayer, settings and compass, and the menu adapter's rows. Each hop reads the intent the
 * app started and builds it with startNext, which asserts its class, so a wrong target fails at
 * that step.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NavigationTest extends AppTestCase {

	@Test
	public void tapOnTheSplashOpensThePrayerScreenAtOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.imageBg).performClick();
		assertTrue(splash.isFinishing());
		startNext(PrayerTimeActivity.class);
		// The delayed start was called off.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Back leaves the splash, and the prayer screen does not open after it.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		// The splash goes through destroy before idling, so a start posted on create must be
		// dropped on the way out.
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backOpensTheExitDialog() {
		PrayerTimeActivity prayer = prayerScreen();
		prayer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Cancel only dismisses the dialog; Rate us opens the store page; OK finishes the screen.
		clickInDialog(R.id.CANCEL);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(prayer.isFinishing());

		prayer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInDialog(R.id.rateUs);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.welsano.prayer.times.salah", store.getDataString());

		prayer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInDialog(R.id.ok);
		assertTrue(prayer.isFinishing());
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		prayerScreen().findViewById(R.id.imgSettings).performClick();
		Settings settings = startNext(Settings.class);
		settings.findViewById(R.id.LayoutImageQibla).performClick();
		assertTrue(settings.isFinishing());
		QiblaCompass qibla = startNext(QiblaCompass.class);
		qibla.findViewById(R.id.LayoutImageSettings).performClick();
		assertTrue(qibla.isFinishing());
		// Back from settings must lead to the prayer screen.
		startNext(Settings.class).onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		startNext(PrayerTimeActivity.class).findViewById(R.id.imgQibla).performClick();
		qibla = startNext(QiblaCompass.class);
		qibla.findViewById(R.id.LayoutImagePrayer).performClick();
		ActivityController<PrayerTimeActivity> prayer = Robolectric.buildActivity(
				PrayerTimeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		prayer.get().findViewById(R.id.imgQibla).performClick();
		// Destroying a prayer screen must cancel its timer.
		prayer.pause().stop().destroy();
		assertTrue(cancelled(prayer.get().timer));
		// A compass built without an intent still starts, and Back from it opens the prayer
		// screen.
		qibla = Robolectric.buildActivity(QiblaCompass.class).setup().get();
		qibla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		startNext(PrayerTimeActivity.class);
	}

	@Test
	public void menuAdapterShowsItsFourRows() {
		PrayerTimeActivity prayer = prayerScreen();
		ListView list = new ListView(prayer);
		MenuAdapter adapter = new MenuAdapter(prayer);
		list.setAdapter(adapter);
		assertEquals(4, list.getCount());
		String[] rows = { "Setting", "Share App", "More Apps", "Like on Facebook" };
		for (int i = 0; i < 4; i++)
			assertEquals(rows[i], ((TextView) adapter.getView(i, null, list)
					.findViewById(R.id.textName)).getText().toString());
	}
}
