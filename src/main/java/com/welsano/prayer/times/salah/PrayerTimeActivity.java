/*
 * Shows the day's prayer times for a saved or default city, counts down to the next one, and lets
 * the user arm an alarm for each prayer. onCreate loads the city tables and the saved location and
 * computes the times through PrayTime. A Timer then recomputes them every half second on the UI
 * thread: each pass rebuilds the static paryerData list of "H:M" strings, applies the saved
 * day/night and per-prayer minute shifts, and redraws the rows, date, clock and countdown. Alarm
 * toggles schedule or cancel AlarmManager intents for AlarmActivity keyed by prayer index; their
 * on/off flags are saved to the "audio" setting when the window loses focus and re-applied at
 * start.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PrayerTimeActivity extends Activity {
	TextView fajarTime;
	TextView ishraTime;
	TextView zuharTime;
	TextView asarTime;
	TextView margibTime;
	TextView ishaTime;
	TextView countryText;
	TextView dateText;
	TextView timeText;
	TextView diffText;
	TextView islmaicTimeText;

	TextView fajarText;
	TextView sunRiseText;
	TextView zuharText;
	TextView asarText;
	TextView magribText;
	TextView ishaText;

	ImageView fajarAudio;
	ImageView sunRiseAudio;
	ImageView zuharAudio;
	ImageView asarAudio;
	ImageView magribAudio;
	ImageView ishaAudio;

	/**
	 * Computed times as 24-hour "H:M" strings with unpadded minutes, read by index 0 to 5 for the
	 * six rows; static so static helpers such as applyAlermelay can read it, and replaced on every
	 * recompute.
	 */
	public static ArrayList<String> paryerData;
	private ScrollView scrollView;

	LinearLayout fajarLayout;
	LinearLayout sunRiseLayout;
	LinearLayout zuharLayout;
	LinearLayout asarLayout;
	LinearLayout magribLayout;
	LinearLayout ishaLayout;

	/**
	 * Set to the instance in the constructor, so it refers to the most recently constructed
	 * activity.
	 */
	public static Context context;

	Spinner citySpinner;

	private InterstitialAd mInterstitialAd;

	LinearLayout prayerLayout;
	LinearLayout qiblaLayout;
	LinearLayout settingLayout;

	ImageView imgPrayer;
	ImageView imgQibla;
	ImageView imgSettings;
	TimerTask timer1;

	/**
	 * Parallel lists filled by readFile: the same index in cites, latitude, longitude and timeZone
	 * describes one city.
	 */
	public static ArrayList<String> getData = new ArrayList<String>();
	public static ArrayList<String> country = new ArrayList<String>();
	public static ArrayList<String> cites = new ArrayList<String>();
	public static ArrayList<String> latitude = new ArrayList<String>();
	public static ArrayList<String> timeZone = new ArrayList<String>();
	public static ArrayList<String> longitude = new ArrayList<String>();

	RadioButton hanfi;
	RadioButton shafi;
	int notificationId = 1;

	NotificationManager notificationManager;

	public MyDailoag customDialog = new MyDailoag(this);

	private final String DEV_HASH = "YOUR_DEV_HASH";

	public Country countryData = new Country(this);

	public static String qibla;

	public static String currentCounty;
	public static String currentCity;
	/**
	 * Coordinates kept as the stored text; a value without a decimal point is treated as degrees
	 * times 10000 (see adjustLatitude), and timezone is parsed as a double number of hours.
	 */
	public static String lati;
	public static String longi;
	public static String timezone;

	/**
	 * Alarm flags kept as "true"/"false" text so onWindowFocusChanged can join them straight into
	 * the "audio" setting.
	 */
	public String fajaralarm = "false";
	public String zuharAlarm = "false";
	public String asarAlarm = "false";
	public String magribAlarm = "false";
	public String ishaAlarm = "false";

	int counter = 3;

	/**
	 * True while the matching alarm is off; the click handlers and setAlarmImage keep each one the
	 * inverse of its flag string above.
	 */
	boolean fajarCheck = true;
	boolean sunRiseCheck = true;
	boolean zuharCheck = true;
	boolean asarCheck = true;
	boolean magribCheck = true;
	boolean ishaCheck = true;
	/**
	 * When false, the next tap on any row or footer icon only sets it back to true; showMenu
	 * toggles it.
	 */
	boolean showDialog = true;

	Timer timer = new Timer();

	/**
	 * Method code "0" to "4", mapped in calculasMethod; the names in calMethods follow the same
	 * order.
	 */
	public String calMethod = "2";
	String[] calMethods = { "Umm Al-Qura,Makkah",
			"University Of Islamic Sciences, Karachi", "Muslim World League",
			"Egyptian General Authority of Survey ",
			"Islamic Sociey of North America" };
	/**
	 * Indexed by Hijri month minus one in getIslamicTime.
	 */
	String[] hijriMonthName = { "Muharram", "Safar", "Rabi al-Awwal",
			"Rabi al-Akhir", "Jamadi al-Awwal", "Jamadi al-Akhir", "Rajab",
			"Sha'ban", "Ramadhan", "Shawwal", "Zilqad", "Zilhajj" };

	/**
	 * "Shafi" selects the Shafii Asr rule in calculateParyerTime; any other value selects Hanafi.
	 */
	String firka = "Shafi";

	/**
	 * Durations in milliseconds: an hour is 3,600,000, so INTERVAL_DAY is 86,400,000.
	 */
	public static final long INTERVAL_HOUR = 60 * 60 * 1000;
	public static final long INTERVAL_HALF_HOUR = INTERVAL_HOUR / 2;
	public static final long INTERVAL_DAY = INTERVAL_HOUR * 24;
	public static final long INTERVAL_HALF_DAY = INTERVAL_HOUR * 12;
	public static final long INTERVAL_FIFTEEN_MINUTES = INTERVAL_HOUR / 4;

	public PrayerTimeActivity() {
		context = this;
	}

	/**
	 * Re-applies the saved "audio" flags to the alarms and icons, in the order fajr, dhuhr, asr,
	 * maghrib, isha that onWindowFocusChanged writes them. An empty setting leaves everything
	 * unchanged. It reads paryerData, so it must run after calculateParyerTime, and the setting
	 * must hold five comma-separated flags.
	 */
	public void setAlarmImage() {

		if (Settings.storeData.getTextData("audio").equals(""))
			return;

		String[] audioFlags = Settings.storeData.getTextData("audio")
				.split(",");

		// A true flag re-arms the alarm from today's computed time, so each launch reschedules it
		// with fresh times; a false flag cancels any pending one.
		if (audioFlags[0].equals("true")) {
			fajaralarm = "true";
			fajarCheck = false;
			setAlarm(paryerData.get(0), 0);
			fajarAudio.setImageResource(R.drawable.sound_on);
		} else {
			fajaralarm = "false";
			fajarCheck = true;
			removeAlarm(paryerData.get(0), 0);
			fajarAudio.setImageResource(R.drawable.sound_off);
		}
		if (audioFlags[1].equals("true")) {
			zuharAlarm = "true";
			zuharCheck = false;
			setAlarm(paryerData.get(2), 2);
			zuharAudio.setImageResource(R.drawable.sound_on);
		} else {
			zuharAlarm = "false";
			zuharCheck = true;
			removeAlarm(paryerData.get(2), 2);
			zuharAudio.setImageResource(R.drawable.sound_off);
		}
		if (audioFlags[2].equals("true")) {
			asarAlarm = "true";
			asarCheck = false;
			setAlarm(paryerData.get(3), 3);
			asarAudio.setImageResource(R.drawable.sound_on);
		} else {
			asarAlarm = "false";
			asarCheck = true;
			removeAlarm(paryerData.get(3), 3);
			asarAudio.setImageResource(R.drawable.sound_off);
		}
		if (audioFlags[3].equals("true")) {
			magribAlarm = "true";
			magribCheck = false;
			setAlarm(paryerData.get(4), 4);
			magribAudio.setImageResource(R.drawable.sound_on);
		} else {
			magribAlarm = "false";
			magribCheck = true;
			removeAlarm(paryerData.get(4), 4);
			magribAudio.setImageResource(R.drawable.sound_off);
		}
		if (audioFlags[4].equals("true")) {
			ishaAlarm = "true";
			ishaCheck = false;
			setAlarm(paryerData.get(5), 5);
			ishaAudio.setImageResource(R.drawable.sound_on);
		} else {
			ishaAlarm = "false";
			ishaCheck = true;
			removeAlarm(paryerData.get(5), 5);
			ishaAudio.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * Clears the city tables, loads all countries, then fetches the city rows either for the
	 * default country or for the first field of the saved "text" setting. Of the returned lists, 0
	 * holds city names, 1 latitudes, 2 longitudes and 4 time zones.
	 */
	public void readFile() throws IOException {
		getData.clear();
		country.clear();
		cites.clear();
		latitude.clear();
		longitude.clear();
		timeZone.clear();
		countryData.getAllCountires();

		// No saved location: uses method code 2, which calculasMethod maps to MWL.
		if (Settings.storeData.getTextData("text").equals("")) {

			ArrayList<ArrayList<String>> data = countryData
					.getAllDataCities("Suadi Arabia");
			country = countryData.myCountries;
			cites = data.get(0);

			latitude = data.get(1);
			longitude = data.get(2);
			timeZone = data.get(4);
			calMethod = 2 + "";
		} else {
			// Saved "text" layout: country, city, latitude, longitude, qibla, firka, timezone and
			// method code at indexes 0 to 7; selectCountryAndValues reads the same fields.
			String[] savedText = Settings.storeData.getTextData("text")
					.split(",");
			ArrayList<ArrayList<String>> data = countryData
					.getAllDataCities(savedText[0]);
			cites = data.get(0);

			latitude = data.get(1);

			longitude = data.get(2);
			timeZone = data.get(4);
			// Round-tripping through parseInt turns a value like "02" into "2", so it matches
			// calculasMethod's string compares; a non-numeric value throws NumberFormatException.
			calMethod = Integer.parseInt(savedText[7]) + "";
		}

	}

	/**
	 * Losing focus saves the five alarm flags, so they outlast the activity. Regaining focus while
	 * showDialog is false calls showMenu, which flips it back to true.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			String alarm = fajaralarm + "," + zuharAlarm + "," + asarAlarm
					+ "," + magribAlarm + "," + ishaAlarm;
			Settings.storeData.saveTextData("audio", alarm);

		} else if (showDialog == false) {
			showDialog = false;
			showMenu();
		}

	}

	public void setNotification(String time) {
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService(ns);

		// 1 - Create a Notification with the properties you wish
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.icon,
				"1. My Notification TickerText", when);

		// 2 - Create the Intent that will be started when you interact with
		// your notification
		Context context = getApplicationContext();
		String extendedTitle = "Prayer Time And Qibla Compass";
		String extendedText = "It's " + time + " Prayer Time";
		Intent notificationIntent = new Intent(context,
				PrayerTimeActivity.class);
		notificationIntent.putExtra("extendedText", extendedText);
		notificationIntent.putExtra("extendedTitle", extendedTitle);

		PendingIntent intent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);

	}

	/**
	 * requestWindowFeature has to come before setContentView, and initGui has to run before
	 * setListener. After that the order matters: readFile fills the city lists that
	 * selectCountryAndValues reads, calculateParyerTime needs the location that call sets and
	 * fills paryerData, and setAlarmImage reads paryerData. The timer starts last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		initGui();

		setListener();


		// An IOException is only logged, and startup continues with whatever the lists hold.
		try {
			readFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		showAds();

		selectCountryAndValues();
		calculateParyerTime();
		setIslamicDate();
		setAlarmImage();

		startTimer();
	}

	/**
	 * java.util.Date counts years from 1900 and months from 0, so both are shifted to give the
	 * calendar year and a 1-based month.
	 */
	public void setIslamicDate() {

		Date date = new Date();
		int y = date.getYear() + 1900;
		int m = date.getMonth() + 1;
		int d = date.getDate();
		islmaicTimeText.setText(getIslamicTime(y, m, d));
	}

	/**
	 * Initialises the Mobile Ads SDK, loads the banner and logs the outcome, then creates the
	 * interstitial and starts loading it; onKeyDown shows it on back. Each call replaces
	 * mInterstitialAd with a new object.
	 */
	private void showAds() {
		MobileAds.initialize(this, getString(R.string.app_id));

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("TAG", "Ad Loaded successfully");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("TAG", "Ad Failed to Load " + errorCode);
			}
		});


		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
		// Load Ad
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Sets the static location fields. With nothing saved, the first city of the default country
	 * is used with the Shafi rule. Otherwise every field comes from the saved "text" setting, in
	 * the layout readFile reads; qibla is set only in this branch.
	 */
	public void selectCountryAndValues() {
		if (Settings.storeData.getTextData("text").equals("")) {

			lati = latitude.get(0);
			longi = longitude.get(0);

			countryText.setText(cites.get(0) + ", "
					+ country.get(country.indexOf("Suadi Arabia")));
			currentCounty = country.get(2);
			currentCity = cites.get(0);
			timezone = timeZone.get(0);
			firka = "Shafi";
		} else {
			String[] tempData = Settings.storeData.getTextData("text").split(
					",");
			countryText.setText(tempData[1] + ", " + tempData[0]);
			currentCounty = tempData[0];
			currentCity = tempData[1];
			lati = tempData[2];
			longi = tempData[3];
			qibla = tempData[4];
			firka = tempData[5];
			timezone = tempData[6];
		}
	}

	/**
	 * Rebuilds a date from its numbers and returns the full English weekday name;
	 * calculateParyerTime keeps its first three letters, which the fixed locale makes predictable.
	 */
	public String getDayFromDate(int year, int month, int day)
			throws ParseException {
		String myDate = String.format("%d-%d-%d", year, month, day);

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
		Date date = format1.parse(myDate);

		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		String day1 = dateFormat.format(date);
		return day1;
	}

	/**
	 * Returns the short month name in the device's default locale, because the MMM formatter is
	 * given no locale.
	 */
	public String getMonthFromDate(int year, int month, int day)
			throws ParseException {
		String myDate = String.format("%d-%d-%d", year, month, day);

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
		Date date = format1.parse(myDate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
		String month1 = dateFormat.format(date);

		return month1;
	}

	/**
	 * One full refresh: shows the date and clock, computes the day's times for the current
	 * location, applies the saved shifts, finds the next prayer and fills the six rows. It runs
	 * from onCreate and on every timer tick, so it runs on the UI thread.
	 */
	public void calculateParyerTime() {
		PrayTime parayer = new PrayTime();

		Calendar cal = Calendar.getInstance();
		// Splitting on "/" gives year, month, day, 12-hour hour, minute and the AM/PM marker, in
		// that order.
		// English, so that getTimeDiff can parse the AM/PM marker on any phone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/hh/mm/a", Locale.ENGLISH);
		String currentData = sdf.format(cal.getTime());
		String[] splitDate = currentData.split("/");

		try {
			String currenthalfTime = getDayFromDate(Integer.parseInt(splitDate[0]),
					Integer.parseInt(splitDate[1]),
					Integer.parseInt(splitDate[2]));
			String currenhalfDate = getMonthFromDate(
					Integer.parseInt(splitDate[0]),
					Integer.parseInt(splitDate[1]),
					Integer.parseInt(splitDate[2]));

			// Date line made of the weekday abbreviation, the two-digit day of month and the short
			// month name.
			dateText.setText(currenthalfTime.substring(0, 3) + ", "
					+ splitDate[2] + " " + currenhalfDate);

			timeText.setText(splitDate[3] + ":" + splitDate[4] + " "
					+ splitDate[5]);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A fresh PrayTime is built on each call, so the Asr rule, the method and the zero tuning
		// are set every time.
		if (firka.equals("Shafi")) {
			parayer.setAsrJuristic(parayer.Shafii);
		} else {
			parayer.setAsrJuristic(parayer.Hanafi);
		}

		calculasMethod(parayer);
		parayer.setAdjustHighLats(parayer.AngleBased);
		// Seven zero offsets, so no tuning is done inside PrayTime; the saved minute shifts are
		// added afterwards by applyDayNightSetting and ajustTime.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		parayer.tune(offsets);
		paryerData = parayer.getDatePrayerTimes(
				Integer.parseInt(splitDate[0]),
				Integer.parseInt(splitDate[1]),
				Integer.parseInt(splitDate[2]), adjustLatitude(lati),
				adjustLongitude(longi), Double.parseDouble(timezone));

		// Drops the second-to-last computed entry, and the remaining list is read by index 0 to 5.
		// The day/night shift is applied before the per-prayer adjustments, and both come before
		// the countdown, which works on the shifted list.
		paryerData.remove(paryerData.size() - 2);
		applyDayNightSetting();
		ajustTime();

		// getTimeDiff returns "hours:minutes:index" for the next prayer; the index picks the
		// highlighted row and the name from PrayTime.timeNames.
		String[] diff = getTimeDiff(
                paryerData, Integer.parseInt(splitDate[3]),
				Integer.parseInt(splitDate[4]), splitDate[5]).split(":");
		hightlistParyerTime(Integer.parseInt(diff[2]));
		// Zero hours and zero minutes means the prayer's minute is the current one.
		if (Integer.parseInt(diff[0]) == 0) {
			if (Integer.parseInt(diff[1]) == 0)
				diffText.setText("It's "
						+ PrayTime.timeNames.get(Integer.parseInt(diff[2]))
						+ " time");
			else
				diffText.setText(PrayTime.timeNames.get(Integer.parseInt(diff[2]))
						+ " After " + diff[1] + " mins");
		} else
			diffText.setText(PrayTime.timeNames.get(Integer.parseInt(diff[2]))
					+ " After " + diff[0] + " hour " + "& " + diff[1] + " mins");

		// Each row shows the padded 12-hour time plus the AM/PM taken from the 24-hour value, e.g.
		// "13:5" becomes "01:05 PM".
		ArrayList<String> formateList = setFormate(paryerData);
		fajarTime.setText(setTimeFormat(paryerData.get(0)) + " "
				+ formateList.get(0));
		ishraTime.setText(setTimeFormat(paryerData.get(1)) + " "
				+ formateList.get(1));
		zuharTime.setText(setTimeFormat(paryerData.get(2)) + " "
				+ formateList.get(2));
		asarTime.setText(setTimeFormat(paryerData.get(3)) + " "
				+ formateList.get(3));
		margibTime.setText(setTimeFormat(paryerData.get(4)) + " "
				+ formateList.get(4));
		ishaTime.setText(setTimeFormat(paryerData.get(5)) + " "
				+ formateList.get(5));
	}

	public void getQiblaDriectionFromLatiLongi(String lati, String logi) {
		QiblaDirectionCalculator.getQiblaDirectionFromNorth(
				Double.parseDouble(lati), Double.parseDouble(logi));
	}

	/**
	 * Values stored without a decimal point are taken as degrees times 10000: "214225" gives
	 * 21.4225, while "21.4225" is used as is. A non-numeric string throws NumberFormatException.
	 */
	public Double adjustLatitude(String lati) {
		Double latiFin;
		Double latiTemp = Double.parseDouble(lati);
		if (lati.contains("."))
			latiFin = latiTemp;
		else
			latiFin = latiTemp / 10000;

		return latiFin;
	}

	/**
	 * Same rule as adjustLatitude: "-795000" gives -79.5.
	 */
	public Double adjustLongitude(String longi) {
		Double longiFin;
		Double longiTemp = Double.parseDouble(longi);
		if (longi.contains("."))
			longiFin = longiTemp;
		else
			longiFin = longiTemp / 10000;

		return longiFin;
	}

	/**
	 * Applies up to six saved per-prayer shifts stored under "At0" to "At5", each as
	 * "index,minutes"; "3,-5" moves entry 3 five minutes earlier. The index inside the value, not
	 * the digit in the key, picks the entry. Each shift replaces its entry in place, so the list
	 * keeps its size and its index order.
	 */
	public void ajustTime() {
		String adjustSetting0 = Settings.storeData.getTextData("At0");
		String adjustSetting1 = Settings.storeData.getTextData("At1");
		String adjustSetting2 = Settings.storeData.getTextData("At2");
		String adjustSetting3 = Settings.storeData.getTextData("At3");
		String adjustSetting4 = Settings.storeData.getTextData("At4");
		String adjustSetting5 = Settings.storeData.getTextData("At5");

		if (!adjustSetting0.equals("")) {
			String[] ajustTime = adjustSetting0.split(",");
			int minAdj = Integer.parseInt(ajustTime[1]);
			int timeIndex = Integer.parseInt(ajustTime[0]);
			String tempTime = paryerData.get(timeIndex);
			String time24 = addMin(minAdj, tempTime);

			// Inserting and then removing index + 1 acts as a set, because the old value has moved
			// one place to the right.
			paryerData.add(timeIndex, time24);

			paryerData.remove(timeIndex + 1);

		}
		if (!adjustSetting1.equals("")) {
			String[] ajustTime = adjustSetting1.split(",");

			int minAdj1 = Integer.parseInt(ajustTime[1]);
			int timeIndex1 = Integer.parseInt(ajustTime[0]);
			String tempTime1 = paryerData.get(timeIndex1);
			String time241 = addMin(minAdj1, tempTime1);

			paryerData.add(timeIndex1, time241);
			paryerData.remove(timeIndex1 + 1);

		}
		if (!adjustSetting2.equals("")) {
			String[] ajustTime1 = adjustSetting2.split(",");
			int minAdj2 = Integer.parseInt(ajustTime1[1]);
			int timeIndex2 = Integer.parseInt(ajustTime1[0]);
			String tempTime2 = paryerData.get(timeIndex2);

			String time242 = addMin(minAdj2, tempTime2);
			paryerData.add(timeIndex2, time242);
			paryerData.remove(timeIndex2 + 1);

		}
		if (!adjustSetting3.equals("")) {
			String[] ajustTime2 = adjustSetting3.split(",");
			int minAdj3 = Integer.parseInt(ajustTime2[1]);
			int timeIndex3 = Integer.parseInt(ajustTime2[0]);
			String tempTime3 = paryerData.get(timeIndex3);
			String time243 = addMin(minAdj3, tempTime3);
			paryerData.add(timeIndex3, time243);
			paryerData.remove(timeIndex3 + 1);

		}
		if (!adjustSetting4.equals("")) {
			String[] ajustTime3 = adjustSetting4.split(",");
			int minAdj4 = Integer.parseInt(ajustTime3[1]);
			int timeIndex4 = Integer.parseInt(ajustTime3[0]);
			String tempTime4 = paryerData.get(timeIndex4);
			String time244 = addMin(minAdj4, tempTime4);

			paryerData.add(timeIndex4, time244);
			paryerData.remove(timeIndex4 + 1);

		}
		if (!adjustSetting5.equals("")) {

			String[] ajustTime4 = adjustSetting5.split(",");
			int minAdj5 = Integer.parseInt(ajustTime4[1]);
			int timeIndex5 = Integer.parseInt(ajustTime4[0]);
			String tempTime5 = paryerData.get(timeIndex5);
			String time245 = addMin(minAdj5, tempTime5);

			paryerData.add(timeIndex5, time245);
			paryerData.remove(timeIndex5 + 1);

		}

	}

	/**
	 * The "dn" setting is "flag,minutes". When the flag is "true", every time in paryerData is
	 * shifted by that many minutes, so "true,60" turns "4:30" into "5:30". An empty setting or a
	 * false flag leaves the times alone, but the minutes are parsed either way and must be
	 * numeric.
	 */
	public void applyDayNightSetting() {
		String dayNightSetting = Settings.storeData.getTextData("dn");
		if (dayNightSetting.equals(""))
			return;
		String[] dn = dayNightSetting.split(",");
		int mins = Integer.parseInt(dn[1]);
		if (dn[0].equals("true")) {
			for (int i = 0; i < paryerData.size(); i++) {
				// Same insert-then-remove replacement as in ajustTime, so i keeps pointing at the
				// next unshifted entry.
				paryerData.add(i, addMin(mins, paryerData.get(i)));
				paryerData.remove(i + 1);

			}

		}

	}

	/**
	 * Maps the method code to PrayTime's constants; a code outside "0" to "4" makes no call here.
	 */
	public void calculasMethod(PrayTime parayer) {
		if (calMethod.equals("0"))
			parayer.setCalcMethod(parayer.Makkah);
		if (calMethod.equals("1"))
			parayer.setCalcMethod(parayer.Karachi);
		if (calMethod.equals("2"))
			parayer.setCalcMethod(parayer.MWL);
		if (calMethod.equals("3"))
			parayer.setCalcMethod(parayer.Egypt);
		if (calMethod.equals("4"))
			parayer.setCalcMethod(parayer.ISNA);
	}

	/**
	 * Adds 12 to the hour when pos is above 1 and drops leading zeros: ("3:05", 3) gives "15:5",
	 * and ("4:30", 0) gives "4:30".
	 */
	public String set24HourFormate(String time, int pos) {
		String[] _24Hformat = time.split(":");

		int hours = Integer.parseInt(_24Hformat[0]);
		if (pos > 1)
			hours += 12;
		int mins = Integer.parseInt(_24Hformat[1]);
		return hours + ":" + mins;
	}

	/**
	 * Shifts the computed time of prayer paryerTimeid by a minute count given as text: "-10" on
	 * "4:30" gives "4:20". Non-numeric text throws NumberFormatException.
	 */
	public static String applyAlermelay(String amlertime, int paryerTimeid) {
		int min = Integer.parseInt(amlertime);
		return addMin(min, paryerData.get(paryerTimeid));
	}

	/**
	 * Adds a signed minute count to an "H:M" string and normalises the minutes: 4:50 plus 25 gives
	 * 5:15. Hours are not wrapped at 24, so 23:50 plus 20 gives 24:10, and minutes are not
	 * zero-padded.
	 */
	public static String addMin(int min, String time) {
		String[] temp = time.split(":");
		int hours = Integer.parseInt(temp[0]);
		int mins = Integer.parseInt(temp[1]);
		int totalMin = mins + min;
		if (totalMin >= 60) {
			hours += totalMin / 60;
			totalMin = totalMin % 60;

		}
		// Java division and remainder truncate toward zero, so a negative total borrows one extra
		// hour and adds 60 back: 5:10 minus 20 gives a total of -10, hence hour 4 and 50 minutes.
		if (totalMin < 0) {
			hours += totalMin / 60 - 1;
			totalMin = totalMin % 60 + 60;
		}
		return hours + ":" + totalMin;

	}

	/**
	 * Adds minutes to an "H:M" string. Without a carry the hour is folded onto a 12-hour clock,
	 * with 0 shown as 12: 13:20 plus 10 gives 1:30. With a carry the hour is only incremented:
	 * 11:50 plus 20 gives 12:10.
	 */
	public static String addDelayMin(int min, String time) {
		String[] temp = time.split(":");
		int hours = Integer.parseInt(temp[0]);
		int mins = Integer.parseInt(temp[1]);
		int totalMin = mins + min;

		int finalHour = 0;
		int finalMin = 0;
		if (totalMin >= 60) {
			finalHour = hours + totalMin / 60;
			if (finalHour == 0)
				finalHour = 1;
			finalMin = totalMin % 60;

		} else {
			finalHour = hours % 12;
			if (finalHour == 0)
				finalHour = 12;
			finalMin = totalMin % 60;
		}

		return finalHour + ":" + finalMin;

	}

	/**
	 * Finds the first entry of arr whose hour is at or after the current hour and returns
	 * "hours:minutes:index" up to it. The 12-hour clock values are turned into a 24-hour hour and
	 * minute by parsing them on a fixed dummy date and reformatting with HH and mm. It relies on
	 * arr being in time order, so the first hit is the next prayer.
	 */
	public String getTimeDiff(ArrayList<String> arr, int currentHour,
			int currentmin, String amPm) {

		ArrayList<String> finalTime = new ArrayList<String>();

		String time = currentHour + ":" + currentmin + ":00 " + amPm;
		Date dateObj = new Date("12/12/11 " + time);
		SimpleDateFormat dateFormat24 = new SimpleDateFormat("HH");
		SimpleDateFormat minFormate24 = new SimpleDateFormat("mm");
		String tim24Hformate = dateFormat24.format(dateObj);
		String minHformate24 = minFormate24.format(dateObj);
		String[] parayerData = null;
		int currentStamp24 = 0;

		int paryerStamp = 0;
		for (int i = 0; i < arr.size(); i++) {

			parayerData = arr.get(i).split(":");

			paryerStamp = Integer.parseInt(parayerData[0]);

			currentStamp24 = Integer.parseInt(tim24Hformate);

			// Example: at 13:40, with dhuhr at 12:30 and asr at 15:10, dhuhr fails the hour test.
			// For asr the gap is 2 hours; 10 < 40 borrows one hour and the minutes become 20 + 10,
			// giving "1:30:3".
			if (paryerStamp >= currentStamp24) {

				String hours = (Integer.parseInt(parayerData[0]) - Integer
						.parseInt(tim24Hformate)) + "";

				String mins = "";
				if ((Integer.parseInt(parayerData[1])) < Integer
						.parseInt(minHformate24)) {
					int diff = (60 - Integer.parseInt(minHformate24));

					int a = Integer.parseInt(hours);
					if (a > 0) {
						a = a - 1;

						mins = (diff + Integer.parseInt(parayerData[1])) + "";
						hours = a + "";
					}

					// this prayer has already passed within the current hour
					else
						continue;
				} else
					mins = (Integer.parseInt(parayerData[1]) - Integer
							.parseInt(minHformate24)) + "";

				finalTime.add(hours + ":" + mins + ":" + i);

			}
		}
		// No prayer is left today. From 18:00 on the countdown runs to tomorrow's fajr: at 22:40
		// with fajr at 4:30, hours = 24 - 22 + 4 = 6, then 30 < 40 borrows one hour, giving
		// "5:50:0".
		if (finalTime.size() < 1) {

			if (currentStamp24 >= 18) {

				String[] fajrtime = arr.get(0).split(":");
				int todatyFajr = (Integer.parseInt(fajrtime[0]));
				String hours = (24 - (Integer.parseInt(tim24Hformate)) + todatyFajr)
						+ "";

				String mins = "";
				if ((Integer.parseInt(fajrtime[1])) < Integer
						.parseInt(minHformate24)) {
					int diff = (60 - Integer.parseInt(minHformate24));

					int a = Integer.parseInt(hours);
					a = a - 1;
					mins = (diff + Integer.parseInt(fajrtime[1])) + "";
					hours = a + "";

				} else
					mins = (Integer.parseInt(fajrtime[1]) - Integer
							.parseInt(minHformate24)) + "";

				finalTime.add(hours + ":" + mins + ":" + 0);
			} else {
				String hours = (currentStamp24 - paryerStamp) + "";

				String mins = "";
				if ((Integer.parseInt(parayerData[1])) < Integer
						.parseInt(minHformate24)) {
					int diff = (60 - Integer.parseInt(minHformate24));

					int a = Integer.parseInt(hours);
					a = a - 1;
					mins = (diff + Integer.parseInt(parayerData[1])) + "";
					hours = a + "";
				} else
					mins = (Integer.parseInt(parayerData[1]) - Integer
							.parseInt(minHformate24)) + "";

				finalTime.add(hours + ":" + mins + ":" + 0);

			}

		}
		// Returns the first candidate; the empty case above always adds one.
		return finalTime.get(0);
	}

	/**
	 * Gives row ptime (0 fajr to 5 isha, the index from getTimeDiff) the selected background and
	 * resets the other five; any other value changes nothing.
	 */
	public void hightlistParyerTime(int ptime) {
		if (ptime == 0) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_n_slice);

		}
		if (ptime == 1) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_n_slice);

		}
		if (ptime == 2) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_n_slice);

		}
		if (ptime == 3) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_n_slice);

		}
		if (ptime == 4) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_n_slice);

		}
		if (ptime == 5) {
			fajarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			sunRiseLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			zuharLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			asarLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			magribLayout.setBackgroundResource(R.drawable.list_bar_n_slice);
			ishaLayout.setBackgroundResource(R.drawable.list_bar_p_slice);
		}
	}

	/**
	 * Folds a 24-hour "H:M" onto a 12-hour clock and pads both parts: "13:5" gives "01:05", and
	 * "0:30" gives "12:30".
	 */
	public static String setTimeFormat(String time) {

		String[] temp = time.split(":");
		int hours = Integer.parseInt(temp[0]);

		hours = hours % 12;
		if (hours == 0)
			hours = 12;
		return setformate(hours + "") + ":" + setformate(temp[1]);
	}

	/**
	 * One marker per entry: "AM" for hours below 12 and "PM" otherwise, so "12:10" is PM and
	 * "0:30" is AM.
	 */
	public static ArrayList<String> setFormate(ArrayList<String> arr) {

		ArrayList<String> amPm = new ArrayList<String>();
		for (int i = 0; i < arr.size(); i++) {
			String[] temp = arr.get(i).split(":");
			if (Integer.parseInt(temp[0]) < 12)
				amPm.add("AM");
			else
				amPm.add("PM");
		}

		return amPm;
	}

	/**
	 * Pads only a one-character value below 10: "5" gives "05", while "05" and "12" come back
	 * unchanged. Non-numeric text throws NumberFormatException.
	 */
	public static String setformate(String time) {
		int t = Integer.parseInt(time);
		if (t < 10 && time.length() == 1)
			return "0" + t;
		return time;

	}

	/**
	 * Cancelling stops the half-second task; otherwise the Timer thread would keep posting
	 * recomputes to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Timer runs its task on a background thread, and views may only be touched on the UI thread,
	 * hence runOnUiThread. The first run happens at once (delay 0). A cancelled Timer refuses new
	 * tasks, so this works only until onDestroy.
	 */
	public void startTimer() {
		// recalculate the prayer times every 500ms on the UI thread
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {

				runOnUiThread(new Runnable() {
					public void run() {

						calculateParyerTime();

					}
				});

			}
		}, 0, 1000 / 2);
	}

	/**
	 * Schedules a wake-up for today's hour and minute from atime, or for the same time tomorrow if
	 * that has passed; a lenient Calendar rolls day + 1 into the next month at month end. The
	 * request code is the prayer id, so each prayer owns one PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes its extras when it is re-armed.
	 */
	public void setAlarm(String atime, int id) {
		SetAlarm(this);
		Date date = new Date();
		String[] hTime = atime.split(":");

		int hours = Integer.parseInt(hTime[0]);
		int mins = Integer.parseInt(hTime[1]);

		AlarmManager am = (AlarmManager) PrayerTimeActivity.this
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calNow = Calendar.getInstance();
		Calendar calendar = (Calendar) calNow.clone();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// This set keeps the current seconds and milliseconds, so the alarm fires within that
		// minute rather than at its start.
		calendar.set(year, month, day, hours, mins);
		calNow.setTime(date);
		if (calendar.before(calNow))
			calendar.set(Calendar.DAY_OF_MONTH, day + 1);

		Intent intent = new Intent(PrayerTimeActivity.this, AlarmActivity.class);
		intent.putExtra("AlramId", id + "");
		intent.putExtra("name", PrayTime.timeNames.get(id));
		intent.putExtra("lati", lati);
		intent.putExtra("longi", longi);
		intent.putExtra("timeZone", timezone);
		intent.putExtra("firka", firka);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				PrayerTimeActivity.this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Builds a PendingIntent with the same request code and target activity as setAlarm. Matching
	 * ignores extras, so it finds the alarm set for that id and cancels it.
	 */
	public void removeAlarm(String atime, int id) {
		AlarmManager am = (AlarmManager) PrayerTimeActivity.this
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				PrayerTimeActivity.this, id, new Intent(
				PrayerTimeActivity.this, AlarmActivity.class), 0);
		am.cancel(pendingIntent);
	}

	/**
	 * Each handler first checks showDialog: when it is false, the tap only resets it to true.
	 * Alarm icons switch between armed and off. Rows open the detail dialog with the prayer's
	 * name. Footer icons recolour the tab bar and, for qibla and settings, finish this activity
	 * before opening the other screen.
	 */
	public void setListener() {
		fajarAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				// This branch means the alarm is armed: cancel it and flip the icon, flag and
				// check together, so setAlarmImage and onWindowFocusChanged see one state.
				if (fajarCheck != true
						&& (fajaralarm != "false")) {
					fajaralarm = "false";
					removeAlarm(paryerData.get(0), 0);
					fajarAudio.setImageResource(R.drawable.sound_off);
					fajarCheck = true;
				} else {

					fajaralarm = "true";
					String atime = paryerData.get(0);
					setAlarm(atime, 0);

					fajarAudio.setImageResource(R.drawable.sound_on);
					fajarCheck = false;

				}

			}
		});
		// The sunrise icon has no alarm; a tap only does the showDialog reset.
		sunRiseAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}

			}
		});
		zuharAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				if (zuharCheck != true
						&& (zuharAlarm != "false")) {
					zuharAlarm = "false";
					removeAlarm(paryerData.get(2), 2);
					zuharAudio.setImageResource(R.drawable.sound_off);
					zuharCheck = true;
				} else {
					zuharAlarm = "true";

					String atime = paryerData.get(2);
					setAlarm(atime, 2);
					zuharAudio.setImageResource(R.drawable.sound_on);
					zuharCheck = false;

				}

			}
		});
		asarAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				if (asarCheck != true
						&& (asarAlarm != "false")) {
					asarAlarm = "false";
					removeAlarm(paryerData.get(3), 3);
					asarAudio.setImageResource(R.drawable.sound_off);
					asarCheck = true;
				} else {
					asarAlarm = "true";

					String atime = paryerData.get(3);
					setAlarm(atime, 3);
					asarAudio.setImageResource(R.drawable.sound_on);
					asarCheck = false;

				}

			}
		});
		magribAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				if (magribCheck != true
						&& (magribAlarm != "false")) {
					magribAlarm = "false";
					removeAlarm(paryerData.get(4), 4);
					magribAudio.setImageResource(R.drawable.sound_off);
					magribCheck = true;
				} else {

					magribAlarm = "true";

					String atime = paryerData.get(4);
					setAlarm(atime, 4);
					magribAudio.setImageResource(R.drawable.sound_on);
					magribCheck = false;

				}

			}
		});
		ishaAudio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				if (ishaCheck != true
						&& (ishaAlarm != "false")) {
					ishaAlarm = "false";
					removeAlarm(paryerData.get(5), 5);
					ishaAudio.setImageResource(R.drawable.sound_off);
					ishaCheck = true;
				} else {

					ishaAlarm = "true";

					String atime = paryerData.get(5);
					setAlarm(atime, 5);
					ishaAudio.setImageResource(R.drawable.sound_on);
					ishaCheck = false;

				}

			}
		});
		fajarLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Fajar");
			}
		});
		sunRiseLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Sun Rise");
			}
		});
		zuharLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Dhuhar");
			}
		});
		asarLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Asar");
			}
		});
		magribLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Maghrib");
			}
		});
		ishaLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				customDialog.showDialog("Isha");
			}
		});
		imgPrayer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				prayerLayout.setBackgroundResource(R.drawable.footer_tab_select_line);
				qiblaLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);
				settingLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);

			}
		});
		imgQibla.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				prayerLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);
				qiblaLayout
						.setBackgroundResource(R.drawable.footer_tab_select_line);
				settingLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);
				// Finishing first keeps this screen off the back stack, so a later visit goes
				// through onCreate again with the current settings.
				finish();
                startActivity(new Intent(PrayerTimeActivity.this, QiblaCompass.class));

			}
		});
		imgSettings.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (showDialog == false) {
					showDialog = true;
					return;
				}
				prayerLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);
				qiblaLayout
						.setBackgroundResource(R.drawable.footer_tab_unselect_line);
				settingLayout
						.setBackgroundResource(R.drawable.footer_tab_select_line);
				finish();
				startActivity(new Intent(getApplicationContext(),
						Settings.class));

			}
		});
	}

	public void SetAlarm(Context context) {

	}

	/**
	 * Back shows the interstitial if it has loaded; otherwise it reloads the ads and shows the
	 * interstitial once it arrives. In both cases the exit dialog opens and super is not called,
	 * so the activity closes only through the dialog's OK. The menu key toggles showDialog and
	 * then falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
				showAds();
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						mInterstitialAd.show();
					}
				});
			}
			exitDialog();

			return false;
		}

		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			showMenu();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Building the options menu and handling its items are delegated to Utils.
		return Utils.inflateMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utils.handleMenuOption(this, item);
	}

	/**
	 * Flips showDialog between true and false.
	 */
	public void showMenu() {
		if (showDialog == true) {
			showDialog = false;
		} else
			showDialog = true;
	}

	/**
	 * Builds a non-cancelable dialog, so back or an outside tap does not dismiss it. OK finishes
	 * the activity, cancel only closes the dialog, and the rate icon opens this package's market
	 * page. A failure to start that page is ignored and leaves the dialog open.
	 */
	private void exitDialog() {

		final Dialog dialog = new Dialog(PrayerTimeActivity.this);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.exitdialog);
		// Colour 0 is fully transparent, so only the layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView tv = (TextView) dialog.findViewById(R.id.ok);
		TextView tv1 = (TextView) dialog.findViewById(R.id.CANCEL);
		ImageView rate = (ImageView) dialog.findViewById(R.id.rateUs);

		tv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				dialog.cancel();
				dialog.dismiss();
			}
		});

		rate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(goToMarket);
					dialog.cancel();
					dialog.dismiss();
				} catch (Exception e) {
				}

			}
		});

		tv1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// Calculate Islamic date
	public String getIslamicTime(int year, int month, int day) {
		// Julian day number; dates up to 1582-10-14 use the Julian calendar
		float j;
		if (year > 1582 || (year == 1582 && month > 10)
				|| (year == 1582 && month == 10 && day > 14)) {
			int a = year + 4800;
			int b = (month - 14) / 12;
			// The right-hand side is all int arithmetic with truncating division, so j holds a
			// whole day number before it is widened to float.
			j = 1461 * (a + b) / 4 + 367 * (month - 2 - 12 * b) / 12
					- 3 * ((year + 4900 + b) / 100) / 4 + day - 32075;
		} else {
			j = 367 * year - 7 * (year + 5001 + (month - 9) / 7) / 4
					+ 275 * month / 9 + day + 1729777;
		}
		// Shifting j gives a day count r in which n counts whole 30-year cycles of 10631 days
		// (thirty 354-day years plus 11 leap days).
		int r = (int) (j - 1948440F + 10632F);
		int n = (r - 1) / 10631;
		r = r - 10631 * n + 354;
		// y is the year within the cycle, and r is then reduced to the day within that year. The
		// month comes from dividing by 709/24, about 29.54 days per month, and k is the day within
		// the month.
		int y = (10985 - r) / 5316 * ((50 * r) / 17719)
				+ r / 5670 * ((43 * r) / 15238);
		r = r - (30 - y) / 15 * ((17719 * y) / 50) - y / 16
				* ((15238 * y) / 43) + 29;
		int m = (24 * r) / 709;
		int k = r - (709 * m) / 24;
		// l combines the cycles and the year within the cycle into the Hijri year; the result
		// reads "day MonthName year".
		int l = n * 30 + y - 30;
		// m is 1-based, hence m - 1.
		String islamicMontName = hijriMonthName[m - 1];

		return k + " " + islamicMontName + " " + l;
	}

	/**
	 * Looks up every view from R.layout.main. It must run after setContentView, and all later
	 * methods expect these fields to be set.
	 */
	public void initGui() {
		fajarTime = (TextView) findViewById(R.id.fajarTime);
		ishraTime = (TextView) findViewById(R.id.IshraTime);
		zuharTime = (TextView) findViewById(R.id.zuharTime);
		asarTime = (TextView) findViewById(R.id.asarTime);
		islmaicTimeText = (TextView) findViewById(R.id.islmaicTime);

		margibTime = (TextView) findViewById(R.id.magribTime);
		ishaTime = (TextView) findViewById(R.id.IshaTime);
		countryText = (TextView) findViewById(R.id.conturyText);
		// The selected state is what lets a TextView with marquee ellipsizing scroll its text.
		countryText.setSelected(true);
		dateText = (TextView) findViewById(R.id.dateText);
		timeText = (TextView) findViewById(R.id.timeText);
		diffText = (TextView) findViewById(R.id.diffText);

		fajarText = (TextView) findViewById(R.id.fajarText);
		sunRiseText = (TextView) findViewById(R.id.IshraText);
		zuharText = (TextView) findViewById(R.id.zuharText);
		asarText = (TextView) findViewById(R.id.asarText);
		magribText = (TextView) findViewById(R.id.magribText);
		ishaText = (TextView) findViewById(R.id.IshaText);

		fajarAudio = (ImageView) findViewById(R.id.audiofajar);
		sunRiseAudio = (ImageView) findViewById(R.id.audiosunRise);
		zuharAudio = (ImageView) findViewById(R.id.audioZuhar);
		asarAudio = (ImageView) findViewById(R.id.audioAsar);
		magribAudio = (ImageView) findViewById(R.id.audioMagrib);
		ishaAudio = (ImageView) findViewById(R.id.audioIsha);
		fajarLayout = (LinearLayout) findViewById(R.id.fajarLayout);
		sunRiseLayout = (LinearLayout) findViewById(R.id.sunRiseLayout);
		zuharLayout = (LinearLayout) findViewById(R.id.zuharLayout);
		asarLayout = (LinearLayout) findViewById(R.id.asarLayout);
		magribLayout = (LinearLayout) findViewById(R.id.magribLayout);
		ishaLayout = (LinearLayout) findViewById(R.id.ishaLayout);
		prayerLayout = (LinearLayout) findViewById(R.id.LayoutImagePrayer);
		qiblaLayout = (LinearLayout) findViewById(R.id.LayoutImageQibla);
		settingLayout = (LinearLayout) findViewById(R.id.LayoutImageSettings);

		imgPrayer = (ImageView) findViewById(R.id.imgPrayer);
		imgQibla = (ImageView) findViewById(R.id.imgQibla);
		imgSettings = (ImageView) findViewById(R.id.imgSettings);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

}
