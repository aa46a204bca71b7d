/*
 * Static helpers for the shared options menu. inflateMenu inflates it and remembers the
 * PrayerTimeActivity. handleMenuOption shares today's prayer times as plain text, opens Settings,
 * or opens a web page, and does nothing for the remove-ads item.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;

public class Utils {

	static PrayerTimeActivity prayerActivity;
	private static InterstitialAd mInterstitialAd;

	public static boolean inflateMenu(PrayerTimeActivity activity, Menu menu) {
		MenuInflater mi = activity.getMenuInflater();
		prayerActivity = activity;
		mi.inflate(R.menu.common_menu, menu);
		return true;
	}

	public static boolean handleMenuOption(Activity activity, MenuItem item) {
		switch (item.getItemId()) {

		case R.id.shareTime:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Indices 0 to 5 of paryerData are read as Fajr, sunrise, Dhuhr, Asr, Maghrib and
			// Isha, in that order, so the list must hold at least six entries before sharing. Each
			// entry is formatted by setTimeFormat.
			String shareBody = "Today Prayer Times \n\n"
					+ " Fajar Time : "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(0))
					+ " \n"
					+ " Sun Rise Time : "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(1))
					+ " \n"
					+ " Dhuhar Time : "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(2))
					+ " \n"
					+ " Asar Time : "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(3))
					+ " \n"
					+ " Magrib Time : "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(4))
					+ " \n"
					+ " Isha Time "
					+ PrayerTimeActivity
							.setTimeFormat(PrayerTimeActivity.paryerData.get(5));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Prayer Time and Qibla Compass ");
			activity.startActivity(Intent.createChooser(shareIntent,
					"Share Prayer Time"));
			break;

		case R.id.setting:
			Intent intent = new Intent(activity, Settings.class);
			activity.startActivity(intent);
			break;
		
		case R.id.facebook:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.facebook.com/exampledeveloper"));
			activity.startActivity(intent);
			break;

		case R.id.removeAds:
			
			break;
		}

		// Reports every item as handled, including ids not matched above.
		return true;
	}

}
