/*
 * Checks the one-click boost tab: the free and used RAM figures, the recovered panel, the boost
 * flow with its dialogs, kill and cache clean, and the rating prompt. It runs with ProcessHost, so
 * kills are recorded and PSS comes from Host; setUp resets that state and keeps the MyPref store
 * that holds the counts and totals.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ProcessHost.class)
public class MemoryBoosterTest {

	private SharedPreferences myPref;

	@Before
	public void setUp() {
		Host.device();
		myPref = Host.app().getSharedPreferences("MyPref", 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void figuresShowFreeAndUsedRamAndTheRecoveredPanel() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 536870912 bytes divided by 1048576 is 512.00 MB in TaskUtil.getavailmem.
		mi.availMem = 512L * 1024 * 1024;
		shadowOf(Host.am()).setMemoryInfo(mi);
		TabViewMain main = Robolectric.buildActivity(TabViewMain.class).setup().get();
		Activity booster = Host.openTab(main, 0);
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		assertEquals("Free RAM: 512.00 MB", text(booster, R.id.freeram));
		// Used RAM depends on the real /proc/meminfo of the machine running the test, so the
		// expected text is worked out at run time.
		assertEquals("Used RAM: " + df.format(TaskUtil.readTot() - 512) + " MB",
				text(booster, R.id.usedram));
		// With no recovered totals stored, the panel is expected to be hidden.
		assertEquals(View.INVISIBLE, booster.findViewById(R.id.relbrag).getVisibility());

		// Back from another tab after a boost, the panel shows the new totals.
		myPref.edit().putLong("memrecovered", 7).putLong("ramrecovered", 3).commit();
		// Switching tabs away and back, without building a new main screen, must refresh the
		// panel.
		Host.openTab(main, 1);
		Host.openTab(main, 0);
		assertEquals(View.VISIBLE, booster.findViewById(R.id.relbrag).getVisibility());
		assertEquals("7 MB", text(booster, R.id.rateMem));

		// A new main screen reads the stored totals when it starts.
		booster = Host.openTab(0);
		assertEquals(View.VISIBLE, booster.findViewById(R.id.relbrag).getVisibility());
		assertEquals("7 MB", text(booster, R.id.rateMem));
		assertEquals("3 MB", text(booster, R.id.rateRam));
	}

	@Test
	public void boostKillsCleansTheCacheOnceAndCountsTheTap() {
		Host.install("com.example.cached", "Cached App", false, 5 * 1024 * 1024);
		// Importance 400 with 30 MB of PSS, so the default Mild level kills it.
		Host.processes(Host.process("com.example.cached", 101, 400, 30 * 1024));
		Activity booster = Host.openTab(0);

		booster.findViewById(R.id.buttonboost).performClick();
		assertTrue(shadowOf(latest()).getMessage().toString()
				.contains("Memory Boost Level: Mild"));
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work that the confirmation starts finish on the main looper.
		Host.settle(10);

		assertEquals("Successfully Boosted Memory", shadowOf(latest()).getTitle());
		String msg = shadowOf(latest()).getMessage().toString();
		// Both the kill count and the cache line are expected in one result message.
		assertTrue(msg, msg.contains("Tasks killed: 1") && msg.contains("Cache cleaned: 5.03 MB"));
		assertEquals(5, myPref.getLong("memrecovered", 0));
		// 30720 KB divided by 1024 is 30.
		assertEquals(30, myPref.getLong("ramrecovered", 0));
		// The read default is 1, so 2 means the tap was counted once.
		assertEquals(2, myPref.getInt("numused", 1));
		assertTrue(Host.ProcessHost.killed.contains("com.example.cached"));

		// With the confirmation turned off, a tap goes straight to the result dialog.
		PreferenceManager.getDefaultSharedPreferences(booster).edit()
				.putBoolean("checkBoxshowboostdialog", false).commit();
		booster.findViewById(R.id.buttonboost).performClick();
		assertEquals("Successfully Boosted Memory", shadowOf(latest()).getTitle());
		assertEquals(3, myPref.getInt("numused", 1));
	}

	@Test
	public void settingsButtonAndRatingPrompt() {
		// A stored use count of 16 is expected to bring up the rating prompt when the tab opens.
		myPref.edit().putInt("numused", 16).commit();
		Activity booster = Host.openTab(0);
		assertEquals("Like Us", shadowOf(latest()).getTitle());

		booster.findViewById(R.id.buttonsettingst).performClick();
		assertEquals(Settings.class.getName(),
				shadowOf(booster).getNextStartedActivity().getComponent().getClassName());

		myPref.edit().putBoolean("hasrated", true).commit();
		// Clears the recorded dialogs so that latest() can only see a new one.
		ShadowAlertDialog.reset();
		Host.openTab(0);
		assertEquals(null, latest());
	}
}
