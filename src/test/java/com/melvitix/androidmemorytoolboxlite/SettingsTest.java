/*
 * Tests the Settings preference screen in two states, told apart by the "promoentered" flag in
 * "MyPref". Without the flag, the pro options are disabled, the boost level list has one entry,
 * and asking to turn on the auto booster opens an Upgrade dialog instead. With the flag set,
 * accepting the "Auto Memory Booster" dialog starts TaskService, which runs one pass and stops
 * itself; switching the booster off clears its flag and its alarms. Host.ProcessHost is installed
 * as a shadow, and its static killed set records which packages were killed.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ProcessHost.class)
public class SettingsTest {

	/**
	 * The "MyPref" store: tests write "promoentered" here and read "runbooster" from it.
	 */
	private SharedPreferences myPref;

	@Before
	public void setUp() {
		Host.device();
		// Mode 0 is Context.MODE_PRIVATE.
		myPref = Host.app().getSharedPreferences("MyPref", 0);
	}

	/**
	 * Only the newest alert dialog is read, so the title belongs to whichever listener ran last.
	 */
	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void withoutProTheProOptionsAreLocked() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Without "promoentered", each of these seven keys must be disabled.
		for (String key : new String[] { "checkBoxautokillstart", "listprefautokillfreq",
				"listprefautokilllevel", "widgetlistprefautokilllevel", "checkBoxautokillnotif",
				"checkBoxscleancachewidgetboost", "checkBoxnotifkillwidgetclean" }) {
			assertFalse(key, settings.findPreference(key).isEnabled());
		}
		assertEquals(1, ((ListPreference) settings.findPreference("listprefboostlevel"))
				.getEntries().length);

		Preference auto = settings.findPreference("checkBoxautokillstart");
		// Calling the change listener directly reaches it even though the preference is disabled;
		// the code answers with the Upgrade dialog and leaves "runbooster" unset.
		auto.getOnPreferenceChangeListener().onPreferenceChange(auto, true);
		assertEquals("Upgrade", dialogTitle());
		assertFalse(myPref.getBoolean("runbooster", false));

		Preference about = settings.findPreference("about");
		about.getOnPreferenceClickListener().onPreferenceClick(about);
		assertEquals("About", dialogTitle());
	}

	@Test
	public void autoBoosterStartsSchedulesKillsNotifiesAndStops() {
		// The flag and the default preferences (a frequency of "6" and notifications on) are
		// written before the activity is built, so it sees them on its first load.
		myPref.edit().putBoolean("promoentered", true).commit();
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putString("listprefautokillfreq", "6").putBoolean("checkBoxautokillnotif", true)
				.commit();
		// One non-system app with one running process is the booster's only target.
		Host.install("com.example.bg", "Background App", false, 0);
		Host.processes(Host.process("com.example.bg", 201, 400, 8 * 1024));
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(4, ((ListPreference) settings.findPreference("listprefboostlevel"))
				.getEntries().length);

		Preference auto = settings.findPreference("checkBoxautokillstart");
		assertTrue(auto.isEnabled());
		// Dismissing the specs dialog with the back key leaves the booster off.
		auto.performClick(settings.getPreferenceScreen());
		// Cancelling acts like the back key, so the checkbox must stay unchecked.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Host.settle(10);
		assertFalse(((CheckBoxPreference) auto).isChecked());

		auto.getOnPreferenceChangeListener().onPreferenceChange(auto, true);
		assertEquals("Auto Memory Booster", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Host.settle(10);
		assertTrue(myPref.getBoolean("runbooster", false));
		Intent started = shadowOf(settings).getNextStartedService();
		assertEquals(TaskService.class.getName(), started.getComponent().getClassName());

		// The time is taken before the service runs, so the alarm delay is at least 6 h =
		// 21,600,000 ms, with 60,000 ms allowed for the test's own run time.
		long before = System.currentTimeMillis();
		TaskService service = Robolectric.buildService(TaskService.class, started).create()
				.startCommand(0, 1).get();
		Host.settle(10);
		assertTrue(shadowOf(service).isStoppedBySelf());
		ShadowAlarmManager alarms = shadowOf(
				(AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		long next = alarms.peekNextScheduledAlarm().triggerAtTime - before;
		assertTrue(next >= 6 * 3600 * 1000L && next < 6 * 3600 * 1000L + 60000);
		assertTrue(Host.ProcessHost.killed.contains("com.example.bg"));
		// Notification 9 appears because "checkBoxautokillnotif" was set true.
		assertNotNull(shadowOf(Host.app().getSystemService(
				android.app.NotificationManager.class)).getNotification(9));

		auto.getOnPreferenceChangeListener().onPreferenceChange(auto, false);
		// The default is true, so this passes only if "runbooster" was actually stored as false.
		assertFalse(myPref.getBoolean("runbooster", true));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
