/*
 * When created, builds a notification for the Dhuhar prayer with the app icon, ticker text and the
 * current time. It also builds a pending intent that opens PrayerTimeActivity with the prayer text
 * and title as extras.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class CustomNotification extends Activity {

	NotificationManager notificationManager;
	int notificationId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setNotification("Dhuhar");

	}
	public void setNotification(String namazName) {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		int icon = R.drawable.icon;
		String tickerText = "1. My Notification TickerText";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		// Extended text here...
		String namazText = "It's " + namazName+" Prayer Time";
		Intent notificationIntent = new Intent(getApplicationContext(),PrayerTimeActivity.class);
		// For "Dhuhar", this extra is "It's Dhuhar Prayer Time".
		notificationIntent.putExtra("extendedText", namazText);
		notificationIntent.putExtra("extendedTitle", "Prayer Time And Qibla Compass");
		// Request code 0 and flags 0 mean a matching pending intent that already exists is
		// returned with its old extras kept.
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);

	}

}
