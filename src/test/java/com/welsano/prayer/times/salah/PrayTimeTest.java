/*
 * Checks PrayTime against reference times and against the order each method's angles imply. The
 * helper builds a fresh PrayTime per call with angle-based correction and zero offsets, so only
 * the method and the Asr factor vary. riyadh fixes the place, zone 3 and one day. Times are
 * compared in minutes, mostly with ±2 minutes of slack for rounding.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrayTimeTest {

	private static ArrayList<String> times(int method, int juristic, int year, int month,
			int day, double latitude, double longitude, double timeZone) {
		PrayTime prayTime = new PrayTime();
		prayTime.setAsrJuristic(juristic);
		prayTime.setCalcMethod(method);
		prayTime.setAdjustHighLats(prayTime.AngleBased);
		// Seven zeros, since getDatePrayerTimes reads one offset per time.
		prayTime.tune(new int[7]);
		return prayTime.getDatePrayerTimes(year, month, day, latitude, longitude, timeZone);
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static ArrayList<String> riyadh(int method, int juristic) {
		return times(method, juristic, 2026, 12, 15, 24.7136, 46.6753, 3);
	}

	@Test
	public void defaultCityTimesMatchTheSolarTables() {
		PrayTime p = new PrayTime();
		ArrayList<String> times = riyadh(p.MWL, p.Shafii);
		assertEquals(7, times.size());
		// The screen drops sunset, the second to last.
		times.remove(times.size() - 2);
		// Riyadh, 15 December 2026, 18 and 17 degrees, from NOAA's solar equations
		List<String> expected = Arrays.asList("05:09", "06:30", "11:48", "14:47", "17:07", "18:24");
		for (int i = 0; i < 6; i++)
			assertTrue(PrayTime.timeNames.get(i) + " " + times.get(i),
					Math.abs(minutes(times.get(i)) - minutes(expected.get(i))) <= 2);
	}

	@Test
	public void hanafiAsrIsLaterThanShafii() {
		PrayTime p = new PrayTime();
		int shafii = minutes(riyadh(p.MWL, p.Shafii).get(3));
		int hanafi = minutes(riyadh(p.MWL, p.Hanafi).get(3));
		assertTrue(Math.abs(hanafi - minutes("15:31")) <= 2);
		// Factor 2 asks for a longer shadow and so a lower sun: Asr comes over half an hour later.
		assertTrue(hanafi - shafii > 30);
	}

	@Test
	public void eachMethodKeepsItsFajrAndIshaRule() {
		PrayTime p = new PrayTime();
		ArrayList<String> mwl = riyadh(p.MWL, p.Shafii);
		ArrayList<String> isna = riyadh(p.ISNA, p.Shafii);
		ArrayList<String> egypt = riyadh(p.Egypt, p.Shafii);
		ArrayList<String> karachi = riyadh(p.Karachi, p.Shafii);
		ArrayList<String> makkah = riyadh(p.Makkah, p.Shafii);
		// fajr: 15 (ISNA) after 18 (MWL, Karachi) after 18.5 (Makkah) after 19.5 (Egypt)
		assertTrue(minutes(isna.get(0)) > minutes(mwl.get(0)) + 10);
		// MWL and Karachi share an 18-degree fajr, so their strings are equal.
		assertEquals(mwl.get(0), karachi.get(0));
		assertTrue(minutes(makkah.get(0)) < minutes(mwl.get(0)));
		assertTrue(minutes(egypt.get(0)) < minutes(makkah.get(0)));
		// isha: 15 (ISNA) before 17 (MWL) before 17.5 (Egypt) before 18 (Karachi)
		assertTrue(minutes(isna.get(6)) < minutes(mwl.get(6)));
		assertTrue(minutes(mwl.get(6)) < minutes(egypt.get(6)));
		assertTrue(minutes(egypt.get(6)) < minutes(karachi.get(6)));
		// Umm al-Qura: isha 90 minutes after maghrib; maghrib at sunset in every method
		assertEquals(minutes(makkah.get(5)) + 90, minutes(makkah.get(6)));
		for (ArrayList<String> method : Arrays.asList(mwl, isna, egypt, karachi, makkah))
			assertEquals(method.get(4), method.get(5));
	}

	@Test
	public void angleBasedFillsTheNightsWhereTwilightNeverEnds() {
		PrayTime p = new PrayTime();
		// London at midsummer: the sun never gets 18 or 17 degrees below the horizon.
		ArrayList<String> times = times(p.MWL, p.Shafii, 2024, 6, 21, 51.5074, -0.1278, 1);
		assertTrue(Math.abs(minutes(times.get(1)) - minutes("04:43")) <= 2);
		assertTrue(Math.abs(minutes(times.get(4)) - minutes("21:21")) <= 2);
		// With sunrise 04:43 and sunset 21:21, the night is 442 minutes. Fajr ≈ 04:43 − 132.6 =
		// 02:30 and isha ≈ 21:21 + 125.2 = 23:26. The 1.5 minutes cover each shown time's
		// rounding.
		int night = minutes(times.get(1)) + 24 * 60 - minutes(times.get(4));
		assertEquals(minutes(times.get(1)) - night * 18 / 60.0, minutes(times.get(0)), 1.5);
		assertEquals(minutes(times.get(4)) + night * 17 / 60.0, minutes(times.get(6)), 1.5);
	}

	@Test
	public void qiblaBearingsFromTwoCities() {
		// Bearings from London and New York, within a tenth of a degree.
		assertEquals(118.99, QiblaDirectionCalculator.getQiblaDirectionFromNorth(51.5074, -0.1278), 0.1);
		assertEquals(58.48, QiblaDirectionCalculator.getQiblaDirectionFromNorth(40.7128, -74.006), 0.1);
	}
}
