/*
 * Runs when a prayer alarm fires: it plays the bundled adhan audio, blinks the prayer name, and
 * posts a notification that opens the prayer-time screen. The launching intent's extras (alarm id,
 * prayer name, coordinates, time zone and Asr school) are copied into fields and reused to build
 * the next alarm intents. Stopping, going back or the audio ending reschedules the same prayer for
 * tomorrow and, if enabled, arms the silent and normal-mode alarms. Snooze instead re-arms the
 * same alarm five minutes ahead.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends Activity {
	MediaPlayer media = new MediaPlayer();
	String alarmid = "";
	String namazName = "";
	/**
	 * setAlarmSnooz indexes this array by alarm id to name the snoozed prayer, so id 2 gives
	 * "Dhuhar".
	 */
	String[] namaz = { "Fajar", "Sun Rise", "Dhuhar", "Asar", "Maghrib", "Isha" };
	TextView name;
	TextView stopImage;
	TextView snoozImage;
	/**
	 * Only setNextDayAlarm fills this list; setBeforeSilent and setAfterSilent read it, so
	 * silentOption must be called after setNextDayAlarm.
	 */
	public ArrayList<String> paryerData = null;
	/**
	 * Blink state: true means the next timer tick shows the name, false means it hides it.
	 */
	public boolean visible = true;
	String latitude;
	String longitude;
	String timezone;
	Timer timer = new Timer();
	/**
	 * Used when the intent carries no "firka" extra; any other value selects the Hanafi Asr rule.
	 */
	String firka = "Shafi";
	Country myCountry = new Country(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.adhan_main_layout);
		// The adhan starts playing before the views exist. initGui must follow getValuefromIntent
		// because it puts namazName into the title, and startTimer needs the name view that
		// initGui finds.
		setMedia();
		getValuefromIntent();
		initGui();
		setListener();
		startTimer();
		showNotification();
	}

	/**
	 * Uses notification id 0, so each new alarm replaces the previous notification. The back stack
	 * is built from PrayerTimeActivity's declared parents, so Back from that screen returns
	 * through them.
	 */
	public void showNotification() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.icon)
				.setContentTitle("Prayer Times and Qibla Compass")
				.setContentText("It's " + namazName + " Time");
		Intent resultIntent = new Intent(this,PrayerTimeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
		stackBuilder.addParentStack(PrayerTimeActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder.getNotification());
	}

	/**
	 * The extra keys must match those written by setAlarm and setAlarmSnooz. A missing key leaves
	 * the field unchanged: alarmid stays "", and the coordinates and time zone stay null.
	 */
	public void getValuefromIntent() {
		Intent intent = getIntent();
		myCountry.getAllDataCities("Suadi Arabia");
		Bundle b = intent.getExtras();
		if (b != null) {
			if (b.containsKey("AlramId"))
				alarmid = b.getString("AlramId");
			if (b.containsKey("name"))
				namazName = b.getString("name");
			if (b.containsKey("lati"))
				latitude = b.getString("lati");
			if (b.containsKey("longi"))
				longitude = b.getString("longi");
			if (b.containsKey("timeZone"))
				timezone = b.getString("timeZone");
			if (b.containsKey("firka"))
				firka = b.getString("firka");
		}

	}

	/**
	 * Builds tomorrow's date as "yyyy/MM/dd/hh/mm/a" and uses only its first three parts (year,
	 * 1-based month, day) to compute tomorrow's times with the MWL method and angle-based
	 * high-latitude adjustment. It then re-arms this prayer's alarm using the entry at index
	 * alarmid.
	 */
	public void setNextDayAlarm() {
		final PrayTime prayTime = new PrayTime();
		Calendar calendar = Calendar.getInstance();
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/hh/mm/a");
		calendar.add(Calendar.DATE, 1);
		String date = sdf.format(calendar.getTime());
		String[] mydate = date.split("/");
		if (firka.equals("Shafi")) {
			prayTime.setAsrJuristic(prayTime.Shafii);
		} else {
			prayTime.setAsrJuristic(prayTime.Hanafi);
		}
		prayTime.setCalcMethod(prayTime.MWL);
		prayTime.setAdjustHighLats(prayTime.AngleBased);
		paryerData = prayTime.getDatePrayerTimes(
				Integer.parseInt(mydate[0]),
				Integer.parseInt(mydate[1]),
				Integer.parseInt(mydate[2]),
				Double.parseDouble(latitude),
				Double.parseDouble(longitude),
				Double.parseDouble(timezone));
		// Drops sunset, as the prayer screen does, so that the alarm id indexes the six rows.
		paryerData.remove(paryerData.size() - 2);
		// The calendar already points to tomorrow; setAlarm replaces its hour and minute with the
		// prayer time.
		setAlarm(paryerData.get(Integer.parseInt(alarmid)),
				Integer.parseInt(alarmid), calendar);
	}

	/**
	 * Fires at once and then every 500 ms, so the name alternates between shown and hidden each
	 * half second. The view change is posted to the UI thread because Timer runs its tasks on its
	 * own thread.
	 */
	public void startTimer() {
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				AlarmActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (visible) {
							name.setVisibility(View.VISIBLE);
							visible = false;
						} else {
							name.setVisibility(View.GONE);
							visible = true;
						}

					}
				});

			}
		}, 0, 500);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so no blink runs after the views are gone, and the player is
		// stopped and released so it does not keep its resources.
		timer.cancel();
		if (media != null) {
			media.stop();
			media.release();
		}
		super.onDestroy();

	}

	public void setListener() {
		// Stop silences the audio, schedules tomorrow's alarm and the silent-mode alarms, and then
		// closes the screen.
		stopImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				media.stop();
				setNextDayAlarm();
				silentOption();
				finish();
			}
		});
		// finish only asks for the activity to close, so the snooze alarm below is still set. With
		// no alarm id, nothing is rescheduled.
		snoozImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				media.stop();
				finish();
				if (alarmid == null)
					return;
				if (alarmid.equals(""))
					return;
				setAlarmSnooz(Integer.parseInt(alarmid));
			}
		});
		// When the adhan ends on its own, the same steps run as for Stop.
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				setNextDayAlarm();
				silentOption();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setNextDayAlarm();
		silentOption();

	}

	/**
	 * Parses "H:M" into the given calendar and zeroes the seconds. If that moment has already
	 * passed, a day is added: "05:12" on tomorrow's calendar gives tomorrow at 05:12:00. The
	 * request code is the prayer index, so each prayer keeps its own pending alarm, and
	 * FLAG_UPDATE_CURRENT refreshes its extras.
	 */
	public void setAlarm(String timeSet, int key, Calendar calendar) {
		Date dt = new Date();
		String[] timeSplit = timeSet.split(":");
		int hours = Integer.parseInt(timeSplit[0]);
		int minutes = Integer.parseInt(timeSplit[1]);
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);

		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(dt);

		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.before(currentTime)) {
			calendar.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(this, AlarmActivity.class);
		intent.putExtra("AlramId", key + "");
		intent.putExtra("name", PrayTime.timeNames.get(key));
		intent.putExtra("lati", latitude);
		intent.putExtra("longi", longitude);
		intent.putExtra("timeZone", timezone);
		intent.putExtra("firka", firka);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, key,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Adds minutes to this alarm's prayer time and carries any overflow into the hour: "13:50"
	 * plus 20 gives 70 minutes, which becomes "14:10". Minutes are not zero-padded, so the result
	 * can look like "14:5", which setAlarmSilent still parses.
	 */
	public String setAfterSilent(int key, int minutes) {
		String[] mydate = paryerData.get(Integer.parseInt(alarmid)).split(":");
		int hours = Integer.parseInt(mydate[0]);
		int mins = Integer.parseInt(mydate[1]) + minutes;
		if (mins > 59) {
			hours = hours + mins / 60;
			mins = mins % 60;
		}
		return hours + ":" + mins;
	}

	/**
	 * The stored value has the form "enabled,minutesA,minutesB", for example "true,10,20". Request
	 * codes 200 and 100 plus the prayer index keep the two silent alarms, and each prayer's, from
	 * replacing each other.
	 */
	public void silentOption() {
		StoreData settings = new StoreData(AlarmActivity.this);
		// The setting key ends with the prayer index that MyDailoag.getNamazIndex derives from the
		// prayer name.
		String str = settings.getTextData("autoSilent"
				+ MyDailoag.getNamazIndex(namazName));
		if (str != "") {
			String[] silentString = str.split(",");
			// The alarms are set only when the first field is "true"; the second and third fields
			// supply the minute offsets.
			if (silentString[0].equals("true")) {
				// set Silent
				setAlarmSilent(setBeforeSilent(
						MyDailoag.getNamazIndex(namazName),
						Integer.parseInt(silentString[1])),
						200 + MyDailoag.getNamazIndex(namazName),
						"Your moblile is going to Silent Mode press Ok button");
				// back to normal mode
				setAlarmSilent(setAfterSilent(
						MyDailoag.getNamazIndex(namazName),
						Integer.parseInt(silentString[2])),
						100 + MyDailoag.getNamazIndex(namazName),
						"Your moblile is going to Normal Mode press Ok button");
			}
		}
	}

	/**
	 * Performs the same addition as setAfterSilent, adding the minutes to this alarm's prayer
	 * time, so 12:30 with 10 gives "12:40".
	 */
	public String setBeforeSilent(int key, int minutes) {
		String[] mydate = paryerData.get(Integer.parseInt(alarmid)).split(":");
		int hours = Integer.parseInt(mydate[0]);
		int mins = Integer.parseInt(mydate[1]) + minutes;
		if (mins > 59) {
			hours = hours + mins / 60;
			mins = mins % 60;
		}
		return hours + ":" + mins;
	}

	/**
	 * Schedules SilentActivity today at the given time, with milliseconds zeroed, or tomorrow if
	 * that time has passed. The "id" extra rounds the key down to its hundred, so 203 becomes
	 * "200" and 103 becomes "100", telling silent mode from normal mode. The full key stays the
	 * request code so each prayer's alarm is kept separately.
	 */
	public void setAlarmSilent(String timeSet, int key, String message) {
		Date dt = new Date();
		String[] timeSplit = timeSet.split(":");
		int hours = Integer.parseInt(timeSplit[0]);
		int minutes = Integer.parseInt(timeSplit[1]);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		Calendar currentTime = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		currentTime.setTime(dt);
		if (calendar.before(currentTime)) {
			calendar.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(this, SilentActivity.class);
		intent.putExtra("silent", message);
		intent.putExtra("id", key / 100 * 100 + "");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, key,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
	}

	/**
	 * Takes the current hour and minute and adds five minutes; Calendar carries the overflow, so
	 * 23:58 becomes 00:03 on the next day. It reuses the prayer index as the request code, so the
	 * snooze replaces that prayer's pending alarm.
	 */
	public void setAlarmSnooz(int key) {
		Date dt = new Date();
		int hours = dt.getHours();
		int minutes = dt.getMinutes();
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);

		Calendar currentTime = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		currentTime.setTime(dt);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.add(Calendar.MINUTE, 5);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.before(currentTime)) {
			calendar.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(this, AlarmActivity.class);
		intent.putExtra("AlramId", key + "");
		intent.putExtra("name", namaz[key]);
		intent.putExtra("lati", latitude);
		intent.putExtra("longi", longitude);
		intent.putExtra("timeZone", timezone);
		intent.putExtra("firka", firka);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, key,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	public void initGui() {
		name = (TextView) findViewById(R.id.namazName);
		name.setText("It's " + namazName + " Time");
		stopImage = (TextView) findViewById(R.id.stop);
		snoozImage = (TextView) findViewById(R.id.snooz);
	}

	/**
	 * The mp3 is read from the app's assets, so the player is given the file descriptor together
	 * with its offset and length. prepare runs synchronously before start. Any exception is
	 * caught, so the screen still opens even if the audio cannot play.
	 */
	public void setMedia() {
		try {
			AssetFileDescriptor afd = getAssets().openFd("paryer_azan.mp3");
			media.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			media.prepare();
			media.setVolume(1f, 1f);
			media.setLooping(false);
			media.start();
		} catch (Exception e) {

		}
	}
}
