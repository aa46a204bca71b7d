/*
 * Checks adhan and silent alarms end to end. Clicks on the prayer screen arm alarms, the tests
 * read them back from Robolectric's AlarmManager shadow, and fire replays one as Android would by
 * removing it and starting its screen. Alarms are told apart by request code. AlarmActivity uses
 * the prayer's index: 2 for dhuhr, 3 for asr, 5 for isha. SilentActivity uses 200 plus the index
 * for the start of the silent span and 100 plus it for the end. Every test pins the clock to 09:00
 * first, so results do not depend on when the suite runs.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AlarmTest extends AppTestCase {

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** The alarm that AlarmManager holds for a screen under a request code, or null. */
	private ScheduledAlarm held(Class<? extends Activity> screen, int requestCode) {
		// Code and target class must both match, so an AlarmActivity and a SilentActivity alarm
		// with equal codes stay apart.
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			ShadowPendingIntent pending = shadowOf(alarm.operation);
			if (pending.getRequestCode() == requestCode && pending.getSavedIntent()
					.getComponent().getClassName().equals(screen.getName()))
				return alarm;
		}
		return null;
	}

	/** Fires a held alarm as Android does: it leaves AlarmManager and its screen starts. */
	private <T extends Activity> T fire(Class<T> screen, int requestCode) {
		ScheduledAlarm alarm = held(screen, requestCode);
		// Cancelling first makes a later held find only what the screen re-arms; with no alarm
		// held, alarm is null and this throws NullPointerException.
		alarms().cancel(alarm.operation);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Minutes after midnight of a held alarm, and its day as days from today. */
	private static int[] when(ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		long day = 24 * 3600 * 1000L;
		long zone = TimeZone.getDefault().getRawOffset();
		// Counts midnights in the default zone; the raw offset is the whole offset since clockAt's
		// zone has no daylight saving. An alarm at 13:00 tomorrow gives {780, 1}.
		long days = (alarm.triggerAtTime + zone) / day - (System.currentTimeMillis() + zone) / day;
		return new int[] { at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), (int) days };
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	@Test
	public void soundIconArmsAndCancelsItsAlarmAndTheFlagsComeBack() {
		clockAt(9, 0);
		PrayerTimeActivity prayer = prayerScreen();
		// Code 3 is asr, paryerData's fourth entry; the alarm carries the prayer's name as an
		// extra.
		prayer.findViewById(R.id.audioAsar).performClick();
		ScheduledAlarm asar = held(AlarmActivity.class, 3);
		assertEquals(minutes(PrayerTimeActivity.paryerData.get(3)), when(asar)[0]);
		assertEquals("Asar", shadowOf(asar.operation).getSavedIntent().getStringExtra("name"));
		// A fresh screen built after this one loses focus must show asr's icon as sound_on, and
		// its click removes the alarm.
		prayer.onWindowFocusChanged(false);

		PrayerTimeActivity next = prayerScreen();
		assertEquals(R.drawable.sound_on, shadowOf(((ImageView) next
				.findViewById(R.id.audioAsar)).getDrawable()).getCreatedFromResId());
		next.findViewById(R.id.audioAsar).performClick();
		assertNull(held(AlarmActivity.class, 3));
	}

	@Test
	public void adhanDelayOnAnAfternoonPrayerArmsItThatAfternoon() {
		clockAt(9, 0);
		PrayerTimeActivity prayer = prayerScreen();
		prayer.findViewById(R.id.audioAsar).performClick();
		prayer.onWindowFocusChanged(false);
		prayer.findViewById(R.id.asarLayout).performClick();
		clickInDialog(R.id.adhanDelay);
		TextView counter = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.counterTv);
		// Minus at zero stays 0, seventy plus clicks stop at 59, and 49 minus clicks leave 10.
		clickInDialog(R.id.btn_nag);
		assertEquals("0", counter.getText().toString());
		for (int i = 0; i < 70; i++)
			clickInDialog(R.id.btn_pos);
		assertEquals("59", counter.getText().toString());
		for (int i = 0; i < 49; i++)
			clickInDialog(R.id.btn_nag);
		clickInDialog(R.id.okButton);

		// Saved as prayer index and minutes; the alarm moves 10 minutes past asr and stays on
		// today, offset 0.
		assertEquals("3,10", Settings.storeData.getTextData("Ad3"));
		int[] at = when(held(AlarmActivity.class, 3));
		assertEquals(minutes(PrayerTimeActivity.paryerData.get(3)) + 10, at[0]);
		assertEquals(0, at[1]);
	}

	@Test
	public void adhanStopArmsTomorrowAndEachPrayersAutoSilentThenTheRingerFollows() {
		clockAt(9, 0);
		PrayerTimeActivity prayer = prayerScreen();
		int dhuhr = minutes(PrayerTimeActivity.paryerData.get(2));
		int asr = minutes(PrayerTimeActivity.paryerData.get(3));
		prayer.findViewById(R.id.audioZuhar).performClick();
		// Both rows get the same span: silence 5 minutes after the prayer and ringer back after
		// 20.
		for (int row : new int[] { R.id.zuharLayout, R.id.asarLayout }) {
			prayer.findViewById(row).performClick();
			clickInDialog(R.id.autoSilence);
			((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.silentCk)).setChecked(true);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.silentEt1)).setText("5");
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.silentEt2)).setText("20");
			clickInDialog(R.id.slientSavebt);
		}
		// Each prayer keeps its own pair of silent alarms.
		assertEquals(asr + 5, when(held(SilentActivity.class, 203))[0], 2);
		assertEquals(asr + 20, when(held(SilentActivity.class, 103))[0], 2);

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Runs twice, so the alarm re-armed by the first stop is itself fired and re-arms again;
		// the clock stands still, so each re-arm lands one day ahead.
		for (int day = 0; day < 2; day++) {
			AlarmActivity adhan = fire(AlarmActivity.class, 2);
			assertEquals("It's Dhuhar Time", text(adhan, R.id.namazName));
			adhan.findViewById(R.id.stop).performClick();
			adhan.onDestroy();
			// Destroying the adhan screen must leave its timer cancelled.
			assertTrue(cancelled(adhan.timer));

			int[] tomorrow = when(held(AlarmActivity.class, 2));
			assertEquals(1, tomorrow[1]);
			assertEquals(dhuhr, tomorrow[0], 2);
			assertEquals(dhuhr + 5, when(held(SilentActivity.class, 202))[0], 2);
			assertEquals(dhuhr + 20, when(held(SilentActivity.class, 102))[0], 2);

			SilentActivity silent = fire(SilentActivity.class, 202);
			// The 202 alarm switches the ringer to vibrate and 102 restores normal.
			assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
			assertEquals("Your moblile is going to Silent Mode press Ok button",
					text(silent, R.id.text));
			silent.findViewById(R.id.okbtn).performClick();
			fire(SilentActivity.class, 102);
			assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		}
	}

	@Test
	public void snoozeArmsTheSamePrayerInFiveMinutesAndIshaComesBackAtIshaWhenItsAdhanEnds() {
		// The host's player knows no sound's length: every adhan lasts 3 seconds here.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		clockAt(9, 0);
		PrayerTimeActivity prayer = prayerScreen();
		prayer.findViewById(R.id.audioZuhar).performClick();
		prayer.findViewById(R.id.audioIsha).performClick();

		fire(AlarmActivity.class, 2).findViewById(R.id.snooz).performClick();
		ScheduledAlarm snoozed = held(AlarmActivity.class, 2);
		assertEquals("Dhuhar", shadowOf(snoozed.operation).getSavedIntent().getStringExtra("name"));
		// Snooze re-arms the same code five minutes after the 09:00 clock: 545.
		assertEquals(9 * 60 + 5, when(snoozed)[0]);

		int isha = minutes(PrayerTimeActivity.paryerData.get(5));
		AlarmActivity adhan = fire(AlarmActivity.class, 5);
		assertTrue(adhan.media.isPlaying());
		// Three seconds end the playback, which finishes the screen and re-arms isha for tomorrow
		// at its usual minute.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(adhan.isFinishing());
		int[] tomorrow = when(held(AlarmActivity.class, 5));
		assertEquals(isha, tomorrow[0], 2);
		assertEquals(1, tomorrow[1]);
		// Isha's re-arm leaves the snoozed dhuhr alarm in place.
		assertNotNull(held(AlarmActivity.class, 2));
	}
}
