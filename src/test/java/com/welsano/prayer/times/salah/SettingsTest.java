/*
 * Works the settings screen's list dialogs (country, city, juristic school, calculation method) by
 * typing into their search field and clicking rows. It then checks that the prayer screen shows
 * Lahore's times as PrayTime computes them under the same choices. It also covers the
 * daylight-saving limit, Settings' search and sort helpers, and Country reading its per-country
 * data. list, row, search and pick all read the latest dialog, so they act on whichever list
 * dialog opened last.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsTest extends AppTestCase {

	private static ListView list() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myCountrylist);
	}

	private static String row(int position) {
		// Builds the row's view from the adapter with no view to reuse, so the text comes from the
		// adapter even for rows that are not laid out.
		return ((TextView) list().getAdapter().getView(position, null, list())).getText().toString();
	}

	private static void search(String query) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.searchEt)).setText(query);
	}

	/** Picks a row of the list dialog that is showing. */
	private static void pick(String name) {
		// Clicks the first row whose text matches exactly and idles the looper so the click takes
		// effect before returning; a name that is not listed fails the test.
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			if (row(i).equals(name)) {
				list().performItemClick(null, i, 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void chosenCityMethodAndSchoolReachThePrayerScreen() {
		prayerScreen().findViewById(R.id.imgSettings).performClick();
		Settings settings = startNext(Settings.class);
		assertEquals("Suadi Arabia", text(settings, R.id.countryTextView));
		assertEquals("Shafi", text(settings, R.id.shafitextView));

		settings.findViewById(R.id.countryTextView).performClick();
		// "zz" matches no country, so the list holds a single placeholder row, and picking that
		// row leaves the dialog open.
		search("zz");
		assertEquals(1, list().getCount());
		assertEquals("No Country Found", row(0));
		pick("No Country Found");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// "pa" leaves only Pakistan, and picking it fills the city view with Karachi.
		search("pa");
		assertEquals(1, list().getCount());
		pick("Pakistan");
		assertEquals("Karachi", text(settings, R.id.citytextView));

		settings.findViewById(R.id.citytextView).performClick();
		pick("Lahore");
		settings.findViewById(R.id.shafitextView).performClick();
		pick("Hanfi");
		settings.findViewById(R.id.calMethod).performClick();
		pick("University Of Islamic Sciences, Karachi");
		settings.findViewById(R.id.LayoutImagePrayer).performClick();
		PrayerTimeActivity prayer = startNext(PrayerTimeActivity.class);

		assertEquals("Lahore, Pakistan", text(prayer, R.id.conturyText));
		// Recomputes for today with Hanafi Asr, the Karachi method, angle-based high-latitude
		// handling, Lahore's coordinates and time zone 5; indexes 0, 3 and 6 are compared with
		// Fajr, Asr and Isha.
		PrayTime prayTime = new PrayTime();
		prayTime.setAsrJuristic(prayTime.Hanafi);
		prayTime.setCalcMethod(prayTime.Karachi);
		prayTime.setAdjustHighLats(prayTime.AngleBased);
		Calendar today = Calendar.getInstance();
		ArrayList<String> lahore = prayTime.getDatePrayerTimes(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), 31.5204, 74.3587, 5);
		// Only the first five characters, "hh:mm", are compared, which drops the AM/PM the screen
		// appends.
		assertEquals(PrayerTimeActivity.setTimeFormat(lahore.get(0)), text(prayer, R.id.fajarTime).substring(0, 5));
		assertEquals(PrayerTimeActivity.setTimeFormat(lahore.get(3)), text(prayer, R.id.asarTime).substring(0, 5));
		assertEquals(PrayerTimeActivity.setTimeFormat(lahore.get(6)), text(prayer, R.id.IshaTime).substring(0, 5));
	}

	@Test
	public void dayLightSavingRefusesMoreThan120Minutes() {
		prayerScreen();
		// prayerScreen runs first, then Settings is built directly instead of being reached by a
		// click.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.daynighttextView).performClick();
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dnCheckBox)).setChecked(true);
		EditText minutes = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dnEditView);
		// 121 is over the 120-minute limit: the field is cleared, nothing is stored under dn, and
		// the dialog stays open; 120 is then saved as "true,120", the box state followed by the
		// minutes.
		minutes.setText("121");
		clickInDialog(R.id.savebt);
		assertEquals("", minutes.getText().toString());
		assertEquals("", Settings.storeData.getTextData("dn"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		minutes.setText("120");
		clickInDialog(R.id.savebt);
		assertEquals("true,120", Settings.storeData.getTextData("dn"));
	}

	@Test
	public void searchAndSortRules() {
		Settings settings = new Settings();
		String[] countries = { "pakistan", "Japan", "Egypt", "Palestine" };
		// The search matches by prefix and ignores case: "PA" finds pakistan and Palestine but not
		// Japan; an empty query keeps all four, and no match gives the placeholder.
		assertArrayEquals(new String[] { "pakistan", "Palestine" }, settings.applySearch(countries, "PA"));
		assertEquals(4, settings.applySearch(countries, "").length);
		assertArrayEquals(new String[] { "No Country Found" }, settings.applySearch(countries, "Pakistani"));
		// Sorts in place ignoring case, so "pakistan" lands between Japan and Palestine rather
		// than after every capitalised name.
		Settings.sortStringBubble(countries);
		assertArrayEquals(new String[] { "Egypt", "Japan", "pakistan", "Palestine" }, countries);
	}

	@Test
	public void countryFilesGiveTheirColumnsAndTimeZones() {
		Country country = new Country(app);
		country.getAllCountires();
		assertTrue(country.myCountries.contains("Suadi Arabia"));
		// Each country's data comes back as columns: names, latitudes, longitudes, a fourth
		// numeric column, then time zones; getCities gives the same name column.
		ArrayList<ArrayList<String>> us = country.getAllDataCities("United States");
		assertEquals("New York", us.get(0).get(0));
		assertEquals("40.7128", us.get(1).get(0));
		assertEquals("-74.006", us.get(2).get(0));
		assertEquals("58.48", us.get(3).get(0));
		assertEquals("-5", us.get(4).get(0));
		assertEquals(us.get(0), country.getCities("United States"));
	}
}
