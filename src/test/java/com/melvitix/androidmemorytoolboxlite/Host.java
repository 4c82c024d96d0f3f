/*
 * Builds the fake device the tests run on. install adds a package with its PackageStats to
 * Robolectric's package manager, process makes one running-process entry and stores its PSS, and
 * processes hands the list to the shadow ActivityManager. ProcessHost keeps its PSS table and kill
 * list in static fields, so device has to be called at the start of each test. settle moves the
 * paused main looper forward, which is how delayed posts run.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helpers: a device with given apps and processes, their PSS, and every kill recorded. */
public class Host {

	/** Answers each process's PSS and records every package killed. */
	@Implements(ActivityManager.class)
	public static class ProcessHost extends ShadowActivityManager {
		/**
		 * Keyed by pid, in KB; a pid that is missing reads as 0.
		 */
		static final Map<Integer, Integer> pssKb = new HashMap<Integer, Integer>();
		static final List<String> killed = new ArrayList<String>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] mem = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				mem[i] = new Debug.MemoryInfo();
				// Only otherPss is set, and the tests expect the total PSS to equal this KB value.
				mem[i].otherPss = pssKb.containsKey(pids[i]) ? pssKb.get(pids[i]) : 0;
			}
			return mem;
		}

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			// Records the package instead of killing it; the list keeps call order, which the
			// tests compare as a string.
			killed.add(packageName);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ActivityManager am() {
		return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** A clean device: no extra processes, no kills, background work run at once. */
	static void device() {
		ProcessHost.pssKb.clear();
		ProcessHost.killed.clear();
		// AsyncTask work runs at once on the calling thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void install(String packageName, String label, boolean system, long cacheBytes) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		// A versionName makes AppFlushMain.scan ask this package's size even when the package is
		// not a system one.
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM is the bit TaskUtil.isSystemPackage tests.
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED
				| (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheBytes;
		// Every installed app gets 1 MB of code and 2 MB of data whatever its cache is.
		stats.codeSize = 1024 * 1024;
		stats.dataSize = 2 * 1024 * 1024;
		shadowOf(app().getPackageManager()).addPackage(pi, stats);
	}

	static ActivityManager.RunningAppProcessInfo process(String packageName, int pid,
			int importance, int pss) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
				packageName, pid, new String[] { packageName });
		p.importance = importance;
		ProcessHost.pssKb.put(pid, pss);
		return p;
	}

	static void processes(ActivityManager.RunningAppProcessInfo... list) {
		shadowOf(am()).setProcesses(Arrays.asList(list));
	}

	static void settle(int millis) {
		// Runs every main-looper task that falls due within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the app as the launcher does and opens tab i as a user taps it. */
	static Activity openTab(int i) {
		return openTab(Robolectric.buildActivity(TabViewMain.class).setup().get(), i);
	}

	/** Opens tab i of a running main screen as a user taps it. */
	static Activity openTab(TabViewMain main, int i) {
		// Clicks the tab's own view, so the tab widget's listener switches tabs as a user's tap
		// would; the 1500 ms settle covers the cleaner's 1000 ms delayed list.
		main.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
		settle(1500);
		// The activity the tab started, taken from the main screen's activity manager.
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
