/*
 * Checks the prayer screen's options menu: four items are inflated, Share sends the shown times
 * through a chooser, and Setting starts the settings screen.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;

public class MenuTest extends AppTestCase {

	@Test
	public void shareSendsTheShownTimesAndSettingOpensSettings() {
		PrayerTimeActivity prayer = prayerScreen();
		// A PopupMenu supplies a real Menu to inflate into, with no action bar needed.
		Menu menu = new PopupMenu(prayer, prayer.findViewById(R.id.diffText)).getMenu();
		assertTrue(prayer.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());

		assertTrue(prayer.onOptionsItemSelected(menu.findItem(R.id.shareTime)));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		int[] rows = { R.id.fajarTime, R.id.IshraTime, R.id.zuharTime, R.id.asarTime,
				R.id.magribTime, R.id.IshaTime };
		for (int row : rows)
			assertTrue(body, body.contains(text(prayer, row).substring(0, 5)));

		prayer.onOptionsItemSelected(menu.findItem(R.id.setting));
		startNext(Settings.class);
	}
}
