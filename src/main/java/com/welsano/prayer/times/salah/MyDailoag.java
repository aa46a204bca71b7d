/*
 * Builds the per-prayer settings dialogs and schedules the alarms they lead to. showDialog is the
 * entry point for one prayer name: it opens a menu whose items open either the delay or
 * time-adjust counter dialog or the auto-silent dialog, each working on that prayer's index from
 * getNamazIndex. Choices are saved through Settings.storeData under keys built from a prefix and
 * the index ("Ad", "At", "autoSilent"), and are read back the next time a dialog opens. Saving can
 * schedule AlarmManager alarms that start AlarmActivity for the adhan, or SilentActivity for the
 * start and end of a silent window, with request codes derived from the index.
 */
package com.welsano.prayer.times.salah;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class MyDailoag {

	/**
	 * Used to build every dialog and toast and to reach AlarmManager; it is set once by the
	 * constructor.
	 */
	public Context myContext;
	/**
	 * Value shown in the delay dialog. All dialogs from this instance share it, and it is reset to
	 * 0 when one opens and when OK or Cancel closes one.
	 */
	public int counter = 0;

	public MyDailoag(Context context) {
		this.myContext = context;

	}

	/**
	 * Opens a minute counter for one prayer. The title selects the mode: exactly "Adhan Delay"
	 * gives a range of 0 to 59 stored under "Ad<index>", and any other title gives -59 to 59
	 * stored under "At<index>". The layout must contain titleText, counterTv, cancelBtn, btn_nag,
	 * btn_pos and okButton, because each is used without a null check.
	 */
	public void showAdhanDelayDialog(int layout, final String title,
			final String namazText) {
		final Dialog dialog = new Dialog(myContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Reset before loading so a value left from an earlier dialog is not shown; a saved value,
		// if any, replaces it below.
		counter = 0;

		final TextView titleView = (TextView) dialog.findViewById(R.id.titleText);
		final TextView counterTimer = (TextView) dialog.findViewById(R.id.counterTv);
		final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter = 0;
				dialog.dismiss();
				dialog.cancel();
			}
		});
		final ImageView nag = (ImageView) dialog.findViewById(R.id.btn_nag);
		nag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lower bound depends on the mode: a delay stops at 0, an adjustment at -59.
				// The check happens before decrementing, so at -58 one press gives -59 and further
				// presses do nothing.
				if (title.equals("Adhan Delay")) {
					if (counter > 0) {
						counter--;
						counterTimer.setText("" + counter);
					}
				} else {
					if (counter > -59) {
						counter--;
						counterTimer.setText("" + counter);
					}

				}

			}
		});
		final ImageView pos = (ImageView) dialog.findViewById(R.id.btn_pos);
		pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both modes share the upper bound of 59. The text is updated together with the
				// counter because OK reads the text, not the field.
				if (counter < 59) {
					counter++;
					counterTimer.setText("" + counter);
				}

			}
		});

		final TextView okButton = (TextView) dialog.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (title.equals("Adhan Delay")) {

					// Saved as "index,value", e.g. Dhuhar with 5 gives key "Ad2" and data "2,5";
					// the loader below reads the part after the comma.
					String key = "Ad" + getNamazIndex(namazText);
					String data = getNamazIndex(namazText) + ","
							+ counterTimer.getText().toString();
					Settings.storeData.saveTextData(key, data);

					///////////////// Setting The Alarcm on Specifice time//////////////////
					int adan = getNamazIndex(namazText);
					String audio[] = null;
					// Sun Rise (index 1) never schedules an adhan alarm. The "audio" setting is a
					// comma list with one flag per remaining prayer, so indices above 1 shift down
					// by one: Fajar 0 reads audio[0], Dhuhar 2 reads audio[1] and Isha 5 reads
					// audio[4].
					if (adan != 1) {
						audio = Settings.storeData.getTextData("audio").split(
								",");

						if (adan > 1) {
							adan = (adan - 1);
						}
						if (audio[adan].equals("true")) {

							// The adjusted time from PrayerTimeActivity.applyAlermelay goes to
							// setAlarm, which needs it in hour:minute form, and the prayer index
							// becomes the request code.
							setAlarm(
									PrayerTimeActivity.applyAlermelay(
											counterTimer.getText().toString(),
											getNamazIndex(namazText)),
									getNamazIndex(namazText));

						}
					}

				} else {
					// Adjust Time only stores the value; no alarm is set from this branch.
					String data = getNamazIndex(namazText) + ","
							+ counterTimer.getText().toString();
					String key = "At" + getNamazIndex(namazText);
					Settings.storeData.saveTextData(key, data);

				}
				// Cleared on close so the shared counter field does not carry into the next
				// dialog.
				counter = 0;
				dialog.dismiss();
				dialog.cancel();
			}
		});
		// Loads a saved value so the counter continues from it; data[1] is the value after the
		// "index," prefix. Without a saved entry the counter stays at 0, as shown.
		if (title.equals("Adhan Delay")) {
			String key = "Ad" + getNamazIndex(namazText);
			String data[] = null;

			// Keys Ad0 to Ad5 cover every index getNamazIndex can return; an unknown prayer name
			// maps to index 0 and so loads Fajar's value.
			if (key.equals("Ad0")) {
				if (!Settings.storeData.getTextData("Ad0").equals("")) {
					data = Settings.storeData.getTextData("Ad0").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}
			}
			if (key.equals("Ad1")) {
				if (!Settings.storeData.getTextData("Ad1").equals("")) {
					data = Settings.storeData.getTextData("Ad1").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}
			}
			if (key.equals("Ad2")) {
				if (!Settings.storeData.getTextData("Ad2").equals("")) {
					data = Settings.storeData.getTextData("Ad2").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("Ad3")) {
				if (!Settings.storeData.getTextData("Ad3").equals("")) {
					data = Settings.storeData.getTextData("Ad3").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("Ad4")) {
				if (!Settings.storeData.getTextData("Ad4").equals("")) {
					data = Settings.storeData.getTextData("Ad4").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("Ad5")) {
				if (!Settings.storeData.getTextData("Ad5").equals("")) {
					data = Settings.storeData.getTextData("Ad5").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
		} else {
			String key = "At" + getNamazIndex(namazText);
			String data[] = null;

			if (key.equals("At0")) {
				if (!Settings.storeData.getTextData("At0").equals("")) {
					data = Settings.storeData.getTextData("At0").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}
			}
			if (key.equals("At1")) {
				if (!Settings.storeData.getTextData("At1").equals("")) {
					data = Settings.storeData.getTextData("At1").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}
			}
			if (key.equals("At2")) {
				if (!Settings.storeData.getTextData("At2").equals("")) {
					data = Settings.storeData.getTextData("At2").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("At3")) {
				if (!Settings.storeData.getTextData("At3").equals("")) {
					data = Settings.storeData.getTextData("At3").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("At4")) {
				if (!Settings.storeData.getTextData("At4").equals("")) {
					data = Settings.storeData.getTextData("At4").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}
			if (key.equals("At5")) {
				if (!Settings.storeData.getTextData("At5").equals("")) {
					data = Settings.storeData.getTextData("At5").split(",");
					counterTimer.setText(data[1]);
					counter = Integer.parseInt(data[1]);
				}

			}

		}

		titleView.setText(title);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Centers the dialog and clears FLAG_DIM_BEHIND so the screen behind it is not darkened;
		// the same window setup is repeated in the other two dialogs.
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Schedules a one-shot RTC_WAKEUP alarm that starts AlarmActivity at the next occurrence of
	 * the given wall-clock time.
	 */
	public void setAlarm(String time, int namaz) {
		// time must be "hour:minute" in 24-hour form. A missing colon or a non-numeric part throws
		// below, before anything is scheduled.
		String parts[] = time.split(":");
		AlarmManager alarmMgr = (AlarmManager) myContext
				.getSystemService(Context.ALARM_SERVICE);

		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// A time already passed today moves to tomorrow: at 21:00, "05:10" fires tomorrow at
		// 05:10, while "21:30" fires today.
		if (calendar.before(now)) {
			calendar.add(Calendar.DATE, 1);
		}

		Intent intent = new Intent(myContext, AlarmActivity.class);
		// Create a PendingIntent to be triggered when the alarm goes off

		PendingIntent pi = PendingIntent.getActivity(myContext, namaz, intent,
				0);
		// With flags 0, the same request code and an equal intent yield the existing
		// PendingIntent, so set() replaces any earlier alarm for this prayer instead of adding a
		// second one.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

	}

	/**
	 * Uses the same scheduling rule as setAlarm, but starts SilentActivity and passes the message
	 * as the "silent" extra. namaz is the request code, 200 or 100 plus the prayer index, which
	 * keeps the silent alarms apart from the adhan alarms that use 0 to 5.
	 */
	public void setAlarmSilent(String endTime, int namaz, String info) {
		Date d = new Date();
		String parts[] = endTime.split(":");
		AlarmManager alarmMgr = (AlarmManager) myContext
				.getSystemService(Context.ALARM_SERVICE);

		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		now.setTime(d);

		if (calendar.before(now)) {
			calendar.add(Calendar.DATE, 1);
		}

		Intent intent = new Intent(myContext, SilentActivity.class);
		intent.putExtra("silent", info);
		// SilentActivity reads 200 or 100 without the prayer index.
		intent.putExtra("id", "" + namaz / 100 * 100);

		PendingIntent pi = PendingIntent.getActivity(myContext, namaz, intent,
				0);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

	}

	/**
	 * Maps the display name of a prayer to its position 0 to 5, used in storage keys and request
	 * codes. Matching is exact and case-sensitive; any other text, including a differently spelled
	 * name, returns 0, the same as Fajar.
	 */
	public static int getNamazIndex(String text) {
		int index = 0;

		if (text.equals("Fajar")) {
			index = 0;
		}
		if (text.equals("Sun Rise")) {
			index = 1;
		}
		if (text.equals("Dhuhar")) {
			index = 2;
		}
		if (text.equals("Asar")) {
			index = 3;
		}
		if (text.equals("Maghrib")) {
			index = 4;
		}
		if (text.equals("Isha")) {
			index = 5;
		}

		return index;
	}

	/**
	 * Edits the silent window for one prayer: whether it is on, and how many minutes are added to
	 * the prayer time for the start and end alarms. The saved form is "checked,before,after", e.g.
	 * "true,5,20".
	 */
	public void showAutoSilentDialog(final String namazText) {
		final Dialog dialog = new Dialog(myContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.silentoption);

		final EditText before = (EditText) dialog.findViewById(R.id.silentEt1);
		// Tapping a field clears it, so a new number is typed from empty.
		before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				before.setText("");

			}
		});
		final EditText after = (EditText) dialog.findViewById(R.id.silentEt2);
		after.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				after.setText("");

			}
		});
		final CheckBox ck = (CheckBox) dialog.findViewById(R.id.silentCk);
		String text = Settings.storeData.getTextData("autoSilent"
				+ getNamazIndex(namazText));

		// Stored fields are applied here and then again by setAutoSilent below; for an unticked
		// entry, that second pass empties both fields.
		if (!text.equals("")) {
			String data[] = text.split(",");
			if (data[0].equals("true")) {
				ck.setChecked(true);
				before.setEnabled(true);
				after.setEnabled(true);

			} else {
				ck.setChecked(false);
				before.setEnabled(false);
				after.setEnabled(false);

			}
			before.setText("" + data[1]);
			after.setText("" + data[2]);

		}

		// The fields follow the checkbox, so they can be edited only while auto-silent is on.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				before.setEnabled(isChecked);
				after.setEnabled(isChecked);

			}
		});

		final TextView okButton = (TextView) dialog.findViewById(R.id.slientSavebt);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String detail = "";

				// Validation runs in order: empty fields abort and untick the box, values above 30
				// are capped in place, then a start not below the end aborts and clears both. E.g.
				// 40 and 35 are capped to 30 and 30, which then fails the order check.
				if (before.getText().toString().equals("")) {
					Toast.makeText(myContext,
							"Minimum Value should be 1", Toast.LENGTH_LONG)
							.show();
					ck.setChecked(false);
					return;
				}
				if (after.getText().toString().equals("")) {
					Toast.makeText(myContext,
							"Minimum Value should be 1", Toast.LENGTH_LONG)
							.show();
					ck.setChecked(false);
					return;
				}
				if (Integer.parseInt(before.getText().toString()) > 30) {

					before.setText("30");
					Toast.makeText(myContext,
							"Maximum value should be 30", Toast.LENGTH_LONG)
							.show();
				}
				if (Integer.parseInt(after.getText().toString()) > 30) {
					after.setText("30");
					Toast.makeText(myContext,
							"Maximum value should be 30", Toast.LENGTH_LONG)
							.show();

				}
				if (Integer.parseInt(before.getText().toString()) >= Integer
						.parseInt(after.getText().toString())) {
					Toast.makeText(
							myContext,
							"Before Silent Time must me less than after Silent Time",
							Toast.LENGTH_LONG).show();
					before.setText("");
					after.setText("");
					return;
				}
				// Only a ticked box schedules alarms; the start and end times come from the prayer
				// time plus each offset.
				if (ck.isChecked()) {

					detail += ck.isChecked() + "," + before.getText().toString()
							+ "," + after.getText().toString();
					String key = "autoSilent" + getNamazIndex(namazText);
					Settings.storeData.saveTextData(key, detail);
					String begin = setBeforeSilent(getNamazIndex(namazText),
							Integer.parseInt(before.getText().toString()));
					String end = setAfterSilent(getNamazIndex(namazText),
							Integer.parseInt(after.getText().toString()));

					// Request codes 200 and 100 plus the prayer index keep each prayer's begin and
					// end alarms apart, since extras do not make intents distinct.
					setAlarmSilent(begin, 200 + getNamazIndex(namazText),
							"Your moblile is going to Silent Mode press Ok button");
					setAlarmSilent(end, 100 + getNamazIndex(namazText),
							"Your moblile is going to Normal Mode press Ok button");

					dialog.dismiss();
					dialog.cancel();

				} else {
					detail += ck.isChecked() + "," + before.getText().toString()
							+ "," + after.getText().toString();
					String key = "autoSilent" + getNamazIndex(namazText);
					Settings.storeData.saveTextData(key, detail);
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes without saving; this dialog has no shared counter to reset.
				dialog.cancel();

			}
		});
		setAutoSilent(ck, before, after, namazText);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	/**
	 * Adds min minutes to the prayer time at index in PrayerTimeActivity.paryerData, which must be
	 * "hour:minute". One carry into the hour is made: "13:50" plus 15 gives 65 minutes, so "14:5"
	 * with no leading zero, which setAlarmSilent still parses.
	 */
	public String setBeforeSilent(int index, int min) {
		String time = PrayerTimeActivity.paryerData.get(index);
		String timeparts[] = time.split(":");
		int hours = Integer.parseInt(timeparts[0]);
		int mins = Integer.parseInt(timeparts[1]);
		mins = mins + min;

		if (mins > 59) {
			hours++;
			mins = (mins % 60);

		}
		return hours + ":" + mins;

	}

	/**
	 * Same calculation as setBeforeSilent; the two differ only in which offset the caller passes.
	 */
	public String setAfterSilent(int index, int min) {
		String time = PrayerTimeActivity.paryerData.get(index);
		String timeparts[] = time.split(":");
		int hours = Integer.parseInt(timeparts[0]);
		int mins = Integer.parseInt(timeparts[1]);
		mins = mins + min;

		if (mins > 59) {
			hours++;
			mins = (mins % 60);

		}
		return hours + ":" + mins;
	}

	/**
	 * Applies a saved entry to the controls: a ticked entry restores both offsets, an unticked one
	 * empties them. A null from checkNamaz leaves the controls as they are.
	 */
	public void setAutoSilent(final CheckBox ck,final TextView before,final TextView after,String namazText) {

		String data[] = checkNamaz("autoSilent" + getNamazIndex(namazText));
		if (data != null) {
			if (data[0].equals("true")) {
				ck.setChecked(true);
				before.setText(data[1]);
				after.setText(data[2]);
			} else {
				ck.setChecked(false);
				before.setText("");
				after.setText("");
			}
		}

	}

	/**
	 * Returns the stored fields for keys autoSilent0 to autoSilent4, or null when that entry is
	 * empty. Any other key, autoSilent5 (Isha) included, matches no branch and returns null.
	 */
	public String[] checkNamaz(String key) {
		String data[] = null;

		if (key.equals("autoSilent0")) {
			if (Settings.storeData.getTextData("autoSilent0").equals("")) {
				return null;
			} else {
				data = Settings.storeData.getTextData("autoSilent0").split(
						",");

			}

		}

		if (key.equals("autoSilent1")) {
			if (Settings.storeData.getTextData("autoSilent1").equals("")) {
				return null;
			}

			else {
				data = Settings.storeData.getTextData("autoSilent1").split(
						",");

			}
		}
		if (key.equals("autoSilent2")) {
			if (Settings.storeData.getTextData("autoSilent2").equals("")) {
				return null;
			}

			else {
				data = Settings.storeData.getTextData("autoSilent2").split(
						",");

			}
		}
		if (key.equals("autoSilent3")) {
			if (Settings.storeData.getTextData("autoSilent3").equals("")) {
				return null;
			}

			else {
				data = Settings.storeData.getTextData("autoSilent3").split(
						",");

			}
		}
		if (key.equals("autoSilent4")) {
			if (Settings.storeData.getTextData("autoSilent4").equals("")) {
				return null;
			}

			else {
				data = Settings.storeData.getTextData("autoSilent4").split(
						",");

			}

		}

		return data;
	}

	/**
	 * Entry menu for one prayer, showing its name. Each option opens a second dialog over this
	 * one, which stays open; the prayer name is passed on unchanged and turned into an index
	 * there.
	 */
	public void showDialog(final String namaztext) {
		final Dialog dialog = new Dialog(myContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.adan_layout);

		final TextView adhanDelay = (TextView) dialog.findViewById(R.id.adhanDelay);
		adhanDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdhanDelayDialog(R.layout.adhan_delay_layout, "Adhan Delay", namaztext);

			}
		});
		final TextView adjustTime = (TextView) dialog.findViewById(R.id.adjustTime);
		adjustTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAdhanDelayDialog(R.layout.adhan_delay_layout, "Adjust Time", namaztext);

			}
		});

		final TextView autosilent = (TextView) dialog.findViewById(R.id.autoSilence);
		autosilent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAutoSilentDialog(namaztext);
			}
		});

		final TextView nameText = (TextView) dialog.findViewById(R.id.namazText);
		nameText.setText(namaztext);
		final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
