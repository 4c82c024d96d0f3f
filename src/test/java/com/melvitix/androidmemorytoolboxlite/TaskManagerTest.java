/*
 * Tests the task list screen on tab 1. It runs against four installed apps, one of them marked as
 * a system app, each with a process of its own size, and "totalram" stored as 2000. It checks that
 * rows are listed largest first and that the smallest process is not shown. It also checks that
 * taps toggle a row's selection, as seen through TaskKillerMain.getSelAppName(), that killing
 * reports the freed RAM and adds to "ramrecovered", and that the long-press menu edits the white
 * and black lists. Those lists are stored in "MyPref" as names joined by "##&##", and saved lists
 * take effect on the next scan.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ProcessHost.class)
public class TaskManagerTest {

	private SharedPreferences myPref;

	@Before
	public void setUp() {
		Host.device();
		myPref = Host.app().getSharedPreferences("MyPref", 0);
		// The usual total of 2000; killedSizeIsScaledDownAgainstTotalRam lowers it to 100 and 80.
		myPref.edit().putLong("totalram", 2000).commit();
		Host.install("com.example.big", "Big App", false, 0);
		Host.install("com.example.mid", "Mid App", false, 0);
		Host.install("com.example.sys", "Sys App", true, 0);
		Host.install("com.example.tiny", "Tiny App", false, 0);
		// The processes are given out of size order, so the largest-first order must come from the
		// screen itself. Sizes are in KB, since 50 * 1024 shows as "50.00 MB". The 500 KB tiny
		// process does not appear as a row.
		Host.processes(Host.process("com.example.mid", 102, 400, 20 * 1024),
				Host.process("com.example.big", 101, 400, 50 * 1024),
				Host.process("com.example.sys", 103, 400, 15 * 1024),
				Host.process("com.example.tiny", 104, 400, 500));
	}

	/**
	 * populateItems makes the ListView create its child rows so getChildAt works; it is called
	 * again after each change so the rows match the adapter.
	 */
	private static ListView list(Activity tasks) {
		ListView lv = (ListView) tasks.findViewById(android.R.id.list);
		shadowOf(lv).populateItems();
		return lv;
	}

	/** The row's name, size and white-list mark. */
	private static String row(ListView lv, int i) {
		View v = lv.getChildAt(i);
		return ((TextView) v.findViewById(R.id.row_appname)).getText() + " "
				+ ((TextView) v.findViewById(R.id.totalsize)).getText() + " "
				+ ((TextView) v.findViewById(R.id.whitelist)).getText();
	}

	private static void longPress(ListView lv, int i) {
		// The listener is called directly, with position and id both set to i.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(i), i, i);
	}

	@Test
	public void listsProcessesLargestFirstWithSystemAppsWhite() {
		ListView lv = list(Host.openTab(1));
		assertEquals(3, lv.getCount());
		// The trailing space is the empty white-list mark.
		assertEquals("Big App 50.00 MB ", row(lv, 0));
		assertEquals("Mid App 20.00 MB ", row(lv, 1));
		assertEquals("Sys App 15.00 MB White List", row(lv, 2));

		// A scan on a new screen sees an app's new name.
		Host.install("com.example.big", "Bigger App", false, 0);
		assertEquals("Bigger App 50.00 MB ", row(list(Host.openTab(1)), 0));
	}

	@Test
	public void tapTogglesARowAndWhiteRowsIgnoreTaps() {
		ListView lv = list(Host.openTab(1));
		// Rows start selected; the first tap deselects and the second reselects. A tap on the
		// white-listed system row (index 2) leaves it unselected.
		assertTrue(TaskKillerMain.getSelAppName().contains("Big App"));
		shadowOf(lv).performItemClick(0);
		assertFalse(TaskKillerMain.getSelAppName().contains("Big App"));
		shadowOf(lv).performItemClick(0);
		assertTrue(TaskKillerMain.getSelAppName().contains("Big App"));
		shadowOf(lv).performItemClick(2);
		assertFalse(TaskKillerMain.getSelAppName().contains("Sys App"));
	}

	@Test
	public void killSelectedKillsDropsRowsAndReportsFreedRam() {
		// A second visit scans again; the small processes of the first count once.
		Host.openTab(1);
		// The screen is opened a second time before the kill, so the tiny process is found in two
		// scans; the freed total below still counts its 500 KB only once.
		Activity tasks = Host.openTab(1);
		tasks.findViewById(R.id.taskkill).performClick();
		Host.settle(10);
		// The unlisted tiny process is killed too, but the white-listed system app is not.
		assertTrue(Host.ProcessHost.killed.containsAll(
				java.util.Arrays.asList("com.example.big", "com.example.mid", "com.example.tiny")));
		assertFalse(Host.ProcessHost.killed.contains("com.example.sys"));
		ListView lv = list(tasks);
		assertEquals(1, lv.getCount());
		assertEquals("Sys App 15.00 MB White List", row(lv, 0));
		// 50 MB + 20 MB + 500/1024 MB ≈ 70.49 MB; "ramrecovered" stores this as 70.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Free RAM increased by 70.49 MB"));
		assertEquals(70, myPref.getLong("ramrecovered", 0));
	}

	@Test
	public void killedSizeIsScaledDownAgainstTotalRam() {
		// With "totalram" at 100 the message shows 45.82 MB, and at 80 it shows 52.87 MB.
		// "ramrecovered" still grows by 70 per kill, reaching 140.
		for (long totram : new long[] { 100, 80 }) {
			myPref.edit().putLong("totalram", totram).commit();
			Host.openTab(1).findViewById(R.id.taskkill).performClick();
			Host.settle(10);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
					.contains(totram == 100 ? "by 45.82 MB" : "by 52.87 MB"));
		}
		assertEquals(140, myPref.getLong("ramrecovered", 0));
	}

	@Test
	public void taskMenuWhiteListsRefusesAKillAndBlackLists() {
		Activity tasks = Host.openTab(1);
		longPress(list(tasks), 1);
		// White-listing row 1 while the list is empty stores "##&##Mid App##&##".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(TaskKillerMain.MENU_WHITE);
		Host.settle(10);
		assertEquals("##&##Mid App##&##", myPref.getString("whitelist", ""));
		assertEquals("Mid App 20.00 MB White List", row(list(tasks), 1));

		longPress(list(tasks), 1);
		// A kill from the menu on a white-listed row is refused with a "Not Killed!!" toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(TaskKillerMain.MENU_KILL);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not Killed!!"));
		assertFalse(Host.ProcessHost.killed.contains("com.example.mid"));

		longPress(list(tasks), 1);
		// Choosing "white" again on a white-listed row takes the app off the white list, leaving
		// "##&##", and adds it to the black list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(TaskKillerMain.MENU_WHITE);
		Host.settle(10);
		assertEquals("##&##", myPref.getString("whitelist", ""));
		assertEquals("##&##Mid App##&##", myPref.getString("blacklist", ""));
		assertEquals("Mid App 20.00 MB ", row(list(tasks), 1));
	}

	@Test
	public void savedListsApplyOnTheNextScan() {
		// Black-listing the system app removes its usual white mark, which row 2 shows below.
		myPref.edit().putString("whitelist", "Big App##&##Mid App##&##")
				.putString("blacklist", "Sys App##&##").commit();
		ListView lv = list(Host.openTab(1));
		assertEquals("Big App 50.00 MB White List", row(lv, 0));
		assertEquals("Mid App 20.00 MB White List", row(lv, 1));
		assertEquals("Sys App 15.00 MB ", row(lv, 2));
	}
}
