package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class PrayerScreenTest extends AppTestCase {

	/** Minutes after midnight of a shown "hh:mm AM" time. */
	static int shownMinutes(PrayerTimeActivity prayer, int id) {
		String[] parts = text(prayer, id).split("[: ]");
		int hour = Integer.parseInt(parts[0]) % 12 + (parts[2].equals("PM") ? 12 : 0);
		return hour * 60 + Integer.parseInt(parts[1]);
	}

	@Test
	public void dayLightSavingMovesTimesCountdownAndAlarms() {
		clockAt(9, 0);
		PrayerTimeActivity before = prayerScreen();
		int dhuhr = shownMinutes(before, R.id.zuharTime);
		int isha = shownMinutes(before, R.id.IshaTime);

		before.findViewById(R.id.imgSettings).performClick();
		Settings settings = startNext(Settings.class);
		settings.findViewById(R.id.daynighttextView).performClick();
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dnCheckBox)).setChecked(true);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dnEditView)).setText("60");
		clickInDialog(R.id.savebt);
		settings.findViewById(R.id.LayoutImagePrayer).performClick();
		PrayerTimeActivity after = startNext(PrayerTimeActivity.class);

		assertEquals(dhuhr + 60, shownMinutes(after, R.id.zuharTime));
		assertEquals(isha + 60, shownMinutes(after, R.id.IshaTime));
		int left = dhuhr + 60 - 9 * 60;
		assertEquals("Dhuhar After " + left / 60 + " hour & " + left % 60 + " mins",
				text(after, R.id.diffText));

		after.findViewById(R.id.audioZuhar).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		assertEquals(Calendar.getInstance().get(Calendar.DATE), at.get(Calendar.DATE));
		assertEquals(dhuhr + 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
	}

	@Test
	public void hijriMonthNames() {
		PrayerTimeActivity prayer = prayerScreen();
		// 1 January 2000 was 24 Ramadhan 1420; 20 January 2027 falls in Sha'ban 1448.
		assertEquals("24 Ramadhan 1420", prayer.getIslamicTime(2000, 1, 1));
		assertTrue(prayer.getIslamicTime(2027, 1, 20).endsWith(" Sha'ban 1448"));
	}
}
