/*
 * Computes a day's prayer times from an approximate model of the sun's position.
 * getDatePrayerTimes turns the date into a Julian day moved to the longitude, then gets each time
 * in hours of local solar time from sunAngleTime, midDay and asrTime, all built on sunPosition. On
 * short nights it can pull fajr and isha toward sunrise and sunset. Finally it shifts every time
 * into the time zone, adds the tune offsets and formats it. The setters only store values, so they
 * must be called before getDatePrayerTimes, and nothing is kept between calls.
 */
package com.welsano.prayer.times.salah;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Computes the day's prayer times from the sun's position. getDatePrayerTimes returns seven
 * 24-hour "HH:MM" times: fajr, sunrise, dhuhr, asr, sunset, maghrib and isha.
 */
public class PrayTime {

	// Asr juristic schools: the shadow factor
	public final int Shafii = 1;
	public final int Hanafi = 2;

	// Calculation methods
	public final int Makkah = 0;
	public final int Karachi = 1;
	public final int MWL = 2;
	public final int Egypt = 3;
	public final int ISNA = 4;

	// High-latitude rule
	public final int AngleBased = 1;

	/**
	 * The six row names, in row order, after PrayerTimeActivity drops sunset.
	 */
	public static ArrayList<String> timeNames = new ArrayList<String>(Arrays.asList(
			"Fajar", "Sun Rise", "Dhuhar", "Asar", "Maghrib", "Isha"));

	/**
	 * Per method: fajr angle, isha angle, and isha minutes after maghrib (used when the isha angle
	 * is 0). Maghrib is at sunset in every method.
	 */
	private static final double[][] methodParams = { { 18.5, 0, 90 }, { 18, 18, 0 },
			{ 18, 17, 0 }, { 19.5, 17.5, 0 }, { 15, 15, 0 } };

	private int asrJuristic = Shafii;
	private int calcMethod = MWL;
	/**
	 * At 0, fajr and isha stay as the angles give them, NaN included; only AngleBased turns the
	 * correction on.
	 */
	private int adjustHighLats = 0;
	/**
	 * Seven zeros by default; getDatePrayerTimes reads one entry per time, so an array given to
	 * tune needs at least seven entries.
	 */
	private int[] offsets = new int[7];

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/**
	 * Minutes added to each of the seven times.
	 */
	public void tune(int[] offsets) {
		// The array is stored by reference, so later changes to it affect later results.
		this.offsets = offsets;
	}

	public ArrayList<String> getDatePrayerTimes(int year, int month, int day,
			double latitude, double longitude, double timeZone) {
		// Julian date at local midnight, shifted to the longitude
		double jDate = julianDate(year, month, day) - longitude / (15 * 24);
		// calcMethod is a row index, so only 0 to 4 work; any other value throws
		// ArrayIndexOutOfBoundsException here.
		double[] param = methodParams[calcMethod];

		// Each time is found once, with the sun's position at its usual hour of the day
		double fajr = sunAngleTime(jDate, 5 / 24.0, param[0], latitude, true);
		double sunrise = sunAngleTime(jDate, 6 / 24.0, 0.833, latitude, true);
		double dhuhr = midDay(jDate, 12 / 24.0);
		double asr = asrTime(jDate, 13 / 24.0, latitude);
		double sunset = sunAngleTime(jDate, 18 / 24.0, 0.833, latitude, false);
		// A zero isha angle selects the fixed minutes after sunset; for Makkah, 90/60 adds 1.5
		// hours.
		double isha = param[1] == 0 ? sunset + param[2] / 60
				: sunAngleTime(jDate, 18 / 24.0, param[1], latitude, false);

		if (adjustHighLats == AngleBased) {
			// Night in hours, wrapping past midnight: sunrise 4.72 and sunset 21.35 give 7.37.
			double night = sunrise + 24 - sunset;
			double fajrPortion = param[0] / 60 * night;
			// NaN is tested explicitly because any comparison with NaN is false; with 7.37 hours
			// of night at 18 degrees, fajr may lie at most 0.3 × 7.37 = 2.21 hours before sunrise.
			if (Double.isNaN(fajr) || sunrise - fajr > fajrPortion)
				fajr = sunrise - fajrPortion;
			double ishaPortion = param[1] / 60 * night;
			// Only an angle-based isha is corrected; the minutes rule always gives a finite time.
			if (param[1] != 0 && (Double.isNaN(isha) || isha - sunset > ishaPortion))
				isha = sunset + ishaPortion;
		}

		// Sunset appears twice so that index 5 is maghrib; offsets are indexed in this same order.
		double[] times = { fajr, sunrise, dhuhr, asr, sunset, sunset, isha };
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < times.length; i++) {
			// timeZone minus longitude/15 turns solar time into zone time; for Riyadh, 3 −
			// 46.6753/15 = −0.112 hours, about 6.7 minutes earlier.
			double time = times[i] + timeZone - longitude / 15 + offsets[i] / 60.0;
			result.add(formatTime(time));
		}
		return result;
	}

	private String formatTime(double time) {
		// fixHour wraps first; rounding can then reach 1440, which the modulo turns into midnight:
		// 23.995 h → 1440.2 → 1440 → 00:00; a NaN time casts to 0 and also prints 00:00.
		int minutes = (int) Math.floor(fixHour(time) * 60 + 0.5) % (24 * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	private double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before. For arguments (2000,
		// 1, 1): a = 19, b = −13, and 2452653 + 428 + 1 − 13 − 1524.5 = 2451544.5.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
				+ day + b - 1524.5;
	}

	/**
	 * The sun's declination (degrees) and the equation of time (hours) at Julian date jd.
	 */
	private double[] sunPosition(double jd) {
		// d counts days from 2451545.0; g and q are the mean anomaly and mean longitude in
		// degrees, and l adds the two-term correction.
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g));
		double e = 23.439 - 0.00000036 * d;
		double ra = Math.toDegrees(Math.atan2(dCos(e) * dSin(l), dCos(l))) / 15;
		double declination = Math.toDegrees(Math.asin(dSin(e) * dSin(l)));
		// Both terms are in hours; midDay subtracts this difference from 12.
		double equationOfTime = q / 15 - fixHour(ra);
		return new double[] { declination, equationOfTime };
	}

	private double midDay(double jDate, double dayPart) {
		return fixHour(12 - sunPosition(jDate + dayPart)[1]);
	}

	/**
	 * The time at which the sun stands angle degrees below the horizon, before noon if ccw.
	 * NaN where it never gets that low.
	 */
	private double sunAngleTime(double jDate, double dayPart, double angle, double latitude,
			boolean ccw) {
		double declination = sunPosition(jDate + dayPart)[0];
		double noon = midDay(jDate, dayPart);
		// The hour angle from noon, degrees over 15; Math.acos returns NaN once its argument
		// leaves −1..1.
		double t = Math.toDegrees(Math.acos((-dSin(angle) - dSin(declination) * dSin(latitude))
				/ (dCos(declination) * dCos(latitude)))) / 15;
		return noon + (ccw ? -t : t);
	}

	/**
	 * Asr: a shadow asrJuristic times its object's length plus the noon shadow.
	 */
	private double asrTime(double jDate, double dayPart, double latitude) {
		double declination = sunPosition(jDate + dayPart)[0];
		// The noon shadow of a unit object is tan|latitude − declination|; atan of one over factor
		// plus that gives the sun's altitude when the shadow reaches the longer length.
		double altitude = Math.toDegrees(Math.atan(1 / (asrJuristic
				+ Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
		// Negated because sunAngleTime measures below the horizon: −sin(−altitude) puts the sun
		// that far above it, after noon.
		return sunAngleTime(jDate, dayPart, -altitude, latitude, false);
	}

	private static double dSin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double dCos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	private static double fixAngle(double a) {
		// Maps any angle into [0, 360): −30 becomes 330, 725 becomes 5.
		a = a - 360 * Math.floor(a / 360);
		return a < 0 ? a + 360 : a;
	}

	private static double fixHour(double a) {
		// fixHour(−1.5) = −1.5 − 24 × floor(−0.0625) = 22.5.
		a = a - 24 * Math.floor(a / 24);
		return a < 0 ? a + 24 : a;
	}
}
