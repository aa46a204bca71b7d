/*
 * Runs the app once under Robolectric and asserts nothing. It builds the launcher's splash screen,
 * lets its timed hand-off run, then builds the prayer screen from the intent the splash started.
 * It dumps the shown texts and a PNG of the window. It is a JUnit test method so that the
 * Robolectric runner can supply the Android framework.
 */
package com.welsano.prayer.times.salah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in Robolectric as the launcher does, lets the splash pass, prints what
 * the prayer screen shows and writes a picture of it to target/prayer-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// Advancing the main looper lets the splash's delayed start run before its intent is read.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PrayerTimeActivity prayer = Robolectric.buildActivity(PrayerTimeActivity.class, next)
				.setup().visible().get();
		ShadowLooper.idleMainLooper();
		// Stops the screen's repeating timer once the screen is built.
		prayer.timer.cancel();

		System.out.println("\n== Prayer screen ==");
		System.out.println(show(prayer, R.id.conturyText));
		System.out.println(show(prayer, R.id.dateText) + "   " + show(prayer, R.id.timeText));
		System.out.println(show(prayer, R.id.islmaicTime));
		// Each pair is a name view and its time view, in screen order.
		int[][] rows = { { R.id.fajarText, R.id.fajarTime }, { R.id.IshraText, R.id.IshraTime },
				{ R.id.zuharText, R.id.zuharTime }, { R.id.asarText, R.id.asarTime },
				{ R.id.magribText, R.id.magribTime }, { R.id.IshaText, R.id.IshaTime } };
		for (int[] row : rows)
			System.out.println(String.format("  %-8s %s", show(prayer, row[0]), show(prayer, row[1])));
		System.out.println(show(prayer, R.id.diffText));

		View screen = prayer.getWindow().getDecorView();
		// The decor view has a size only because the activity was made visible; NATIVE graphics
		// mode lets draw paint real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Fails if target does not exist; try-with-resources closes the file even if compress
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/prayer-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/prayer-screen.png\n");
	}

	private static String show(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
