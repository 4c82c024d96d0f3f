/*
 * A started service that does one pass of memory boosting each time it is started. onStartCommand
 * builds a TaskUtil and runs DoBackgroundTask. That task reads the frequency in hours, replaces
 * the RTC_WAKEUP alarm aimed at Alarm00 so it fires that many hours ahead, runs the kill at the
 * saved level, and optionally posts a notification. onPostExecute then stops the service. The
 * static instance field is set on create or start and cleared on destroy, and isInstanceCreated
 * reports it.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.net.URL;
import java.util.Calendar;

public class TaskService extends Service {
	Intent inten;

	/**
	 * Static, so it is shared with callers of isInstanceCreated. It also serves as the Context for
	 * the background work.
	 */
	static Context instance = null;

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	private int NOTIFICATION_ID = 9;
	private NotificationManager myNotificationManager;
	private TaskUtil tutil;

	Object iConnectivityManager = null;

	/**
	 * Bound clients get a MyBinder, whose getService returns this service.
	 */
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	public class MyBinder extends Binder {
		TaskService getService() {
			return TaskService.this;
		}
	}

	private final IBinder binder = new MyBinder();

	public void onCreate() {
		instance = this;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		instance = this;
		// Must exist before the task runs, because boostAndNotify calls tutil from the worker
		// thread.
		tutil = new TaskUtil(
				(ActivityManager) getSystemService(ACTIVITY_SERVICE));

		try {
			new DoBackgroundTask().execute();
		} catch (Exception e) {

		}

		// The system may restart a sticky service with a null intent.
		return START_STICKY;
	}

	/**
	 * Runs on the AsyncTask worker thread, called from doInBackground.
	 */
	private void boostAndNotify() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(instance);
		int killlevel = Integer.parseInt(prefs.getString(
				"listprefautokilllevel", "0"));
		// The returned text becomes the notification body.
		String killstr = tutil.kill(instance, killlevel, 1);
		boolean checkBoxnotif = prefs
				.getBoolean("checkBoxautokillnotif", false);

		if (checkBoxnotif) {
			try {
				myNotificationManager = (NotificationManager) instance
						.getSystemService(NOTIFICATION_SERVICE);
				CharSequence tickerText = "Android Memory Toolbox";
				CharSequence contentTitle = "Memory Boosted successfully";
				CharSequence contentText = killstr;

				// The id is always 9, so each boost replaces the previous notification instead of
				// adding another.
				Notification notification = new Notification(
						R.drawable.ic_launcher, tickerText, 0);
				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.setClass(instance.getApplicationContext(),
						TabViewMain.class);
				// SINGLE_TOP with CLEAR_TOP brings an existing TabViewMain to the front instead of
				// stacking a new copy.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(
						instance.getApplicationContext(), 0,
						notificationIntent, 0);
				notification.setLatestEventInfo(
						instance.getApplicationContext(), contentTitle,
						contentText, contentIntent);
				myNotificationManager.notify(NOTIFICATION_ID, notification);
			} catch (Exception e) {

			}
		}

	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... urls) {
			long result = 0;
			try {

				int frequency = Integer.parseInt(PreferenceManager
						.getDefaultSharedPreferences(instance).getString(
								"listprefautokillfreq", "24"));
				if (frequency > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					Intent activate = new Intent(getApplicationContext(),
							Alarm00.class);
					PendingIntent alarmIntent = PendingIntent.getBroadcast(
							getApplicationContext(), 0, activate, 0);
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					try {
						// The PendingIntent matches the one Settings cancels, so only one such
						// alarm is ever pending.
						alarmManager.cancel(alarmIntent);
					} catch (Exception ce) {

					}
					try {
						// With frequency 24 the trigger time is now plus 3,600,000 × 24 =
						// 86,400,000 ms. The cast to long keeps the product from overflowing int.
						alarmManager.set(AlarmManager.RTC_WAKEUP,
								(cal.getTimeInMillis() + 1000 * 60 * 60
										* (long) frequency), alarmIntent);

						// Runs only if scheduling did not throw.
						boostAndNotify();

					} catch (Exception egr) {
						try {
							egr.printStackTrace();
						} catch (Exception t) {

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the main thread after the pass. It ends the service, so each boost needs a
			// new start.
			stopSelf();
		}
	}
}
