/*
 * Checks the paths that work without the main screen: the alarm receiver, boot scheduling, both
 * home-screen widgets and TaskUtil.kill itself. ProcessHost shadows ActivityManager, so kills are
 * only recorded and PSS comes from Host's table. setUp gives every test one background process
 * (importance 400, 10 MB) and one visible process (importance 200, 6 MB).
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ProcessHost.class)
public class BackgroundTest {

	private SharedPreferences myPref;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		Host.device();
		myPref = Host.app().getSharedPreferences("MyPref", 0);
		alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		Host.install("com.example.bg", "Background App", false, 0);
		Host.install("com.example.seen", "Visible App", false, 0);
		// PSS is given in KB: 10 * 1024 KB is 10 MB.
		Host.processes(Host.process("com.example.bg", 301, 400, 10 * 1024),
				Host.process("com.example.seen", 302, 200, 6 * 1024));
	}

	@Test
	public void alarmStartsTheTaskService() {
		// An explicit broadcast to Alarm00; the test expects it to start TaskService.
		Host.app().sendBroadcast(new Intent(Host.app(), Alarm00.class));
		Host.settle(10);
		assertEquals(TaskService.class.getName(),
				shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootSchedulesTheFirstRunOnlyWhenTheBoosterRuns() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.settle(10);
		// With runbooster unset, boot schedules nothing.
		assertNull(alarms.peekNextScheduledAlarm());

		myPref.edit().putBoolean("runbooster", true).commit();
		long before = System.currentTimeMillis();
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.settle(10);
		// before is read ahead of the broadcast, so the accepted 90 to 100 s window also covers
		// the time the broadcast takes.
		long next = alarms.peekNextScheduledAlarm().triggerAtTime - before;
		assertTrue(next >= 90000 && next < 100000);
	}

	/**
	 * Places two widgets, taps the first one's button and runs the service that the tap starts.
	 * The second widget, the last one updated, shows the animation.
	 */
	private static ImageView tapWidget(Class<? extends AppWidgetProvider> provider,
			Class<? extends Service> service, int layout, int button) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
		int first = widgets.createWidget(provider, layout);
		int id = widgets.createWidget(provider, layout);
		widgets.getViewFor(first).findViewById(button).performClick();
		Host.settle(10);
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		// The shadow only records the start, so the service is built from that intent and its
		// command is run here, with flags 0 and start id 1.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
		return (ImageView) widgets.getViewFor(id).findViewById(button);
	}

	private static int frame(ImageView button) {
		// Frames are told apart by the resource id their drawable was created from.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void boosterWidgetKillsAtItsLevelAnimatesAndNotifies() {
		// Level 3 is Super Strong, whose lowest killed importance is IMPORTANCE_VISIBLE (200), so
		// the visible process is killed as well.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putString("widgetlistprefautokilllevel", "3").commit();
		ImageView button = tapWidget(WidgetProviderBoost.class, WidgetBoostService.class,
				R.layout.widget_layout_booster, R.id.buttwidboost);
		assertTrue(Host.ProcessHost.killed.contains("com.example.seen"));
		assertNotNull(shadowOf(Host.app().getSystemService(NotificationManager.class))
				.getNotification(9));
		int[] frames = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three };
		// Each frame is expected one further second after the one before.
		for (int f : frames) {
			Host.settle(1000);
			assertEquals(f, frame(button));
		}
	}

	@Test
	public void cleanerWidgetKillsAtMildAnimatesAndNotifies() {
		// No level is stored here; the test expects the Mild level, which reaches 400 but not 200.
		ImageView button = tapWidget(WidgetProviderClean.class, WidgetCleanService.class,
				R.layout.widget_layout_cleaner, R.id.buttwidclean);
		assertTrue(Host.ProcessHost.killed.contains("com.example.bg"));
		assertTrue(!Host.ProcessHost.killed.contains("com.example.seen"));
		assertNotNull(shadowOf(Host.app().getSystemService(NotificationManager.class))
				.getNotification(10));
		int[] frames = { R.drawable.zerobar, R.drawable.onebar, R.drawable.twobar,
				R.drawable.threebar, R.drawable.fourbar };
		for (int f : frames) {
			Host.settle(1000);
			assertEquals(f, frame(button));
		}
	}

	@Test
	public void killPassFollowsLevelWhiteListAndOwnApp() {
		Host.install("com.example.white", "White App", false, 0);
		// The white list is stored as labels joined by "##&##", and kill compares app labels, not
		// package names.
		myPref.edit().putString("whitelist", "White App##&##").commit();
		// Every process here is at importance 400 except the visible one at 200; this app's own
		// package and the "android." prefix are spared even at 400.
		Host.processes(Host.process("com.example.bg", 301, 400, 10 * 1024),
				Host.process("com.example.seen", 302, 200, 6 * 1024),
				Host.process("com.example.white", 303, 400, 4 * 1024),
				Host.process(Host.app().getPackageName(), 304, 400, 4 * 1024),
				Host.process("android.process.media", 305, 400, 4 * 1024));
		TaskUtil tutil = new TaskUtil(Host.am());

		// Mild with type 0 kills only the background app: 10240 KB is 10.00 MB, and type 0 never
		// reads a cache preference.
		assertEquals("Tasks killed: 1\nRAM freed: 10.00 MB\n", tutil.kill(Host.app(), 0, 0));
		assertEquals("[com.example.bg]", Host.ProcessHost.killed.toString());
		// kill adds freedKb / 1024 = 10 to the stored total of 0.
		assertEquals(10, myPref.getLong("ramrecovered", 0));

		Host.ProcessHost.killed.clear();
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putBoolean("checkBoxscleancacheauto", true).commit();
		// Level 3 also reaches the visible app: 10240 + 6144 = 16384 KB, which is 16 MB. Type 1
		// reads checkBoxscleancacheauto, so the cache line is added once cleanAllCache returns
		// true.
		assertEquals("Tasks killed: 2\nRAM freed: 16.00 MB\nCache cleaned\n",
				tutil.kill(Host.app(), 3, 1));
		assertEquals("[com.example.bg, com.example.seen]", Host.ProcessHost.killed.toString());
		// 10 from the first pass plus 16 from the second.
		assertEquals(26, myPref.getLong("ramrecovered", 0));

		// Only this app's own process runs, so nothing can be killed and kill returns its "Sorry"
		// text.
		Host.processes(Host.process(Host.app().getPackageName(), 304, 400, 4 * 1024));
		assertTrue(tutil.kill(Host.app(), 3, 0).startsWith("Sorry"));
	}
}
