/*
 * Drives the prayer-time screen through Robolectric. Each test sets the clock to a fixed hour,
 * opens the screen, and reads the shown "hh:mm AM" times back as minutes after midnight with
 * shownMinutes. It then checks the countdown line, the row backgrounds, the daylight-saving shift,
 * the per-prayer time adjustment, the auto-silent checks and the alarm that gets scheduled. Tests
 * that go through the settings screen and back pick up each new activity with startNext after the
 * click that starts it. The rest call the activity's helpers directly with fixed inputs.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class PrayerScreenTest extends AppTestCase {

	/** Minutes after midnight of a shown "hh:mm AM" time. */
	static int shownMinutes(PrayerTimeActivity prayer, int id) {
		// Splitting on colon or space gives hour, minute and the AM/PM mark, so "01:05 PM" becomes
		// ["01", "05", "PM"].
		String[] parts = text(prayer, id).split("[: ]");
		// The % 12 turns hour 12 into 0, so 12:xx AM is just after midnight and 12:xx PM is noon;
		// "01:05 PM" gives 1 + 12 = 13 and so returns 13 * 60 + 5 = 785.
		int hour = Integer.parseInt(parts[0]) % 12 + (parts[2].equals("PM") ? 12 : 0);
		return hour * 60 + Integer.parseInt(parts[1]);
	}

	@Test
	public void dayLightSavingMovesTimesCountdownAndAlarms() {
		// At 09:00 the test expects the countdown to be to Dhuhr both before and after the shift.
		clockAt(9, 0);
		PrayerTimeActivity before = prayerScreen();
		int dhuhr = shownMinutes(before, R.id.zuharTime);
		int isha = shownMinutes(before, R.id.IshaTime);

		// The shift is saved in the settings dialog (box ticked, 60 minutes), and
		// LayoutImagePrayer then starts a fresh prayer screen that has to show the shifted times.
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
		// Counts from 09:00 (540) to the shifted Dhuhr; with Dhuhr shown at 12:10 before (730), it
		// is 790 after, leaving 250 minutes, worded "4 hour & 10 mins".
		int left = dhuhr + 60 - 9 * 60;
		assertEquals("Dhuhar After " + left / 60 + " hour & " + left % 60 + " mins",
				text(after, R.id.diffText));

		// Tapping Dhuhr's audio icon schedules an alarm; the test expects it for today at the
		// shifted minute, so the alarm follows the daylight-saving setting too.
		after.findViewById(R.id.audioZuhar).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		assertEquals(Calendar.getInstance().get(Calendar.DATE), at.get(Calendar.DATE));
		assertEquals(dhuhr + 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
	}

	/**
	 * Returns the drawable resource the row's background was made from, which tells a highlighted
	 * row (list_bar_p_slice) from a plain one (list_bar_n_slice).
	 */
	private static int background(PrayerTimeActivity prayer, int row) {
		return shadowOf(prayer.findViewById(row).getBackground()).getCreatedFromResId();
	}

	/** The countdown from hh:mm to a shown time, as the screen words it. */
	private static String countdown(String name, int from, int to) {
		// Adding a full day before the % keeps the count positive when the prayer falls tomorrow;
		// from 22:00 (1320) to a 04:30 Fajr (270) it gives (270 - 1320 + 1440) % 1440 = 390, "6
		// hour & 30 mins".
		int left = (to - from + 24 * 60) % (24 * 60);
		return name + " After " + left / 60 + " hour & " + left % 60 + " mins";
	}

	@Test
	public void countdownAndHighlightBeforeBetweenAndAfterThePrayers() {
		// clock hour, the prayer counted to, its row and time, and a row left plain
		Object[][] cases = { { 3, "Fajar", R.id.fajarLayout, R.id.fajarTime, R.id.asarLayout },
				{ 13, "Asar", R.id.asarLayout, R.id.asarTime, R.id.fajarLayout },
				{ 22, "Fajar", R.id.fajarLayout, R.id.fajarTime, R.id.ishaLayout } };
		// The three hours fall before Fajr, between Dhuhr and Asr, and after Isha, where the count
		// wraps to the next day's Fajr; the screen is rebuilt after each clock change.
		for (Object[] c : cases) {
			clockAt((Integer) c[0], 0);
			PrayerTimeActivity prayer = prayerScreen();
			assertEquals(countdown((String) c[1], (Integer) c[0] * 60,
					shownMinutes(prayer, (Integer) c[3])), text(prayer, R.id.diffText));
			assertEquals(R.drawable.list_bar_p_slice, background(prayer, (Integer) c[2]));
			assertEquals(R.drawable.list_bar_n_slice, background(prayer, (Integer) c[4]));
		}
	}

	@Test
	@Config(qualifiers = "ko")
	public void aPhoneInKoreanCountsDownTheSame() {
		// The Korean qualifier must not change the English wording or the digits the countdown and
		// shownMinutes rely on.
		clockAt(22, 0);
		PrayerTimeActivity prayer = prayerScreen();
		assertEquals(countdown("Fajar", 22 * 60, shownMinutes(prayer, R.id.fajarTime)),
				text(prayer, R.id.diffText));
	}

	@Test
	public void adjustTimeMovesTheShownTime() throws Exception {
		PrayerTimeActivity prayer = prayerScreen();
		int fajr = shownMinutes(prayer, R.id.fajarTime);
		// Tapping the Fajr row opens its dialog; each of the ten btn_nag presses takes a minute
		// off, and OK stores "0,-10" under At0.
		prayer.findViewById(R.id.fajarLayout).performClick();
		clickInDialog(R.id.adjustTime);
		for (int i = 0; i < 10; i++)
			clickInDialog(R.id.btn_nag);
		clickInDialog(R.id.okButton);
		assertEquals("0,-10", Settings.storeData.getTextData("At0"));
		// The screen's 500 ms timer shows it.
		for (int i = 0; i < 100 && shownMinutes(prayer, R.id.fajarTime) == fajr; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(fajr - 10, shownMinutes(prayer, R.id.fajarTime));
	}

	@Test
	public void autoSilentRefusesEmptyFieldsAndBeforeNotUnderAfter() {
		PrayerTimeActivity prayer = prayerScreen();
		prayer.findViewById(R.id.asarLayout).performClick();
		clickInDialog(R.id.autoSilence);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.silentCk)).setChecked(true);
		// Saving with both fields empty is refused with a toast, and the box is unticked again.
		clickInDialog(R.id.slientSavebt);
		assertEquals("Minimum Value should be 1", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) dialog.findViewById(R.id.silentCk)).isChecked());

		((CheckBox) dialog.findViewById(R.id.silentCk)).setChecked(true);
		((EditText) dialog.findViewById(R.id.silentEt1)).setText("20");
		((EditText) dialog.findViewById(R.id.silentEt2)).setText("10");
		// A before-time of 20 over an after-time of 10 is refused; the dialog stays open and
		// nothing is stored under autoSilent3.
		clickInDialog(R.id.slientSavebt);
		assertEquals("Before Silent Time must me less than after Silent Time",
				ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("", Settings.storeData.getTextData("autoSilent3"));
	}

	@Test
	public void timeDiffBranches() {
		PrayerTimeActivity prayer = prayerScreen();
		// getTimeDiff returns hours:minutes:index of the prayer counted to, taking a 12-hour clock
		// plus AM/PM; 10:50 AM to times[2] 12:10 gives "1:20:2", and 12:15 PM to 15:30 gives
		// "3:15:3".
		ArrayList<String> times = new ArrayList<String>(Arrays.asList(
				"4:30", "5:55", "12:10", "15:30", "18:05", "19:35"));
		// a later hour, minutes borrowed from it
		assertEquals("1:20:2", prayer.getTimeDiff(times, 10, 50, "AM"));
		// this hour's prayer has passed: the next one
		assertEquals("3:15:3", prayer.getTimeDiff(times, 12, 15, "PM"));
		// after isha: tomorrow's fajr
		assertEquals("5:50:0", prayer.getTimeDiff(times, 10, 40, "PM"));
		// a winter isha has passed within the 18:00 hour: tomorrow's fajr
		times.set(5, "18:10");
		// 6:40 PM is 18:40, already past the 18:10 Isha, so the count runs to the next day's 4:30:
		// 9 hours 50 minutes, index 0.
		assertEquals("9:50:0", prayer.getTimeDiff(times, 6, 40, "PM"));
	}

	@Test
	public void minuteAndCoordinateRules() {
		// addMin carries and borrows across the hour and does not pad the hour: 10:30 + 75 gives
		// 11:45, and 10:30 - 40 gives 9:50.
		assertEquals("11:45", PrayerTimeActivity.addMin(75, "10:30"));
		assertEquals("9:50", PrayerTimeActivity.addMin(-40, "10:30"));
		assertEquals("10:30", PrayerTimeActivity.addMin(0, "10:30"));
		PrayerTimeActivity prayer = prayerScreen();
		// A string with no point is still read as degrees: "214225" comes back as 21.4225 and
		// "-740060" as -74.006, while strings that already have a point keep their value.
		assertEquals(21.4225, prayer.adjustLatitude("214225"), 1e-9);
		assertEquals(21.4225, prayer.adjustLatitude("21.4225"), 1e-9);
		assertEquals(-74.006, prayer.adjustLongitude("-74.006"), 1e-9);
		assertEquals(-74.006, prayer.adjustLongitude("-740060"), 1e-9);
	}

	@Test
	public void hijriMonthNames() {
		PrayerTimeActivity prayer = prayerScreen();
		// 1 January 2000 was 24 Ramadhan 1420; 20 January 2027 falls in Sha'ban 1448.
		assertEquals("24 Ramadhan 1420", prayer.getIslamicTime(2000, 1, 1));
		assertTrue(prayer.getIslamicTime(2027, 1, 20).endsWith(" Sha'ban 1448"));
	}
}
