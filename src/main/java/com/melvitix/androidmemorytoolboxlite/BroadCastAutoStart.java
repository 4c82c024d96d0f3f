/*
 * On the boot-completed broadcast, sets the static autostart flag. If the private "MyPref"
 * preferences hold runbooster as true, it then schedules a one-shot RTC wakeup alarm 90 seconds
 * later. That alarm broadcasts to Alarm00, which starts TaskService. Exceptions from the
 * preferences, cancel and set calls are swallowed, so a failure simply leaves no alarm. The static
 * notification manager is only stored and returned here.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class BroadCastAutoStart extends BroadcastReceiver {
	/**
	 * Static, so it lasts only while the process lives; boot sets it true and nothing in this
	 * class resets it.
	 */
	public static boolean yesAutostartAndHide = false;

	public static boolean isYesAutostartAndHide() {
		return yesAutostartAndHide;
	}

	public static void setYesAutostartAndHide(boolean yesAutostartAndHide) {
		BroadCastAutoStart.yesAutostartAndHide = yesAutostartAndHide;
	}

	private static NotificationManager myNotificationManager;

	public static NotificationManager getMyNotificationManager() {
		return myNotificationManager;
	}

	public static void setMyNotificationManager(
			NotificationManager MyNotificationManager) {
		myNotificationManager = MyNotificationManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			setYesAutostartAndHide(true);
			try{
			String RUN_BOOSTER = "runbooster";
			String prefName = "MyPref";
			SharedPreferences settings = context.getSharedPreferences(
					prefName, Context.MODE_PRIVATE);
			if(settings.getBoolean(RUN_BOOSTER, false)){
			
            // Since the calendar is set to the current time, the trigger is simply now plus 90000
            // ms.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
			Intent activate = new Intent(context.getApplicationContext(),
					Alarm00.class);

			// Request code 0 with the same explicit intent yields a matching PendingIntent each
			// time, which lets the cancel below remove an alarm left by an earlier call.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, activate, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);

			try {
				// Cancelling first keeps at most one such alarm pending before the new one is set.
				alarmManager.cancel(alarmIntent);
			} catch (Exception e) {
			}
			try {
				// start the task service 90 seconds after boot
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						cal.getTimeInMillis() + 1000 * 90, alarmIntent);
			} catch (Exception e) {
			}

		}
			
			}catch(Exception e){}
		}
	}

}
