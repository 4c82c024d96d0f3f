package com.melvitix.androidmemorytoolboxlite;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Memory figures and the kill pass shared by the one-click boost, the auto booster and both
 * widgets.
 */
public class TaskUtil {

	private static final String PREF_NAME = "MyPref";
	private static final String WHITELIST = "whitelist";
	private static final String RAMREC = "ramrecovered";
	private static final String DELIMITER = "##&##";

	/** Lowest importance killed at each boost level: Mild, Normal, Strong, Super Strong. */
	private static final int[] KILL_IMPORTANCE = {
			ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND,
			ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE,
			ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE,
			ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE };

	/** Cache preference of each kill type; type 0 (one-click boost) cleans the cache itself. */
	private static final String[] CLEAN_CACHE_PREF = { null, "checkBoxscleancacheauto",
			"checkBoxscleancachewidgetboost", "checkBoxscleancachewidgetclean" };

	private final ActivityManager activityManager;

	public TaskUtil(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	/** Free RAM in MB. */
	public static float getavailmem(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		return mi.availMem / 1048576f;
	}

	/** Total RAM in MB from the MemTotal line of /proc/meminfo; 0 when it can't be read. */
	public static long readTot() {
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192)) {
			return Long.parseLong(br.readLine().split("\\s+")[1]) / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isSystemPackage(PackageInfo pkgInfo) {
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * Asks the hidden freeStorageAndNotify method, found by reflection, to free every app cache.
	 * Returns false when the call could not be made.
	 */
	public static boolean cleanAllCache(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
					.invoke(pm, 10000000000000L, new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) {
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Kills the running processes whose importance the boost level reaches, sparing this app,
	 * "android." packages and white-listed apps. type: 0 one-click boost, 1 auto booster, 2
	 * booster widget, 3 cleaner widget. Returns the text the dialogs and notifications show.
	 */
	public String kill(Context context, int level, int type) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		List<String> whiteList = Arrays.asList(prefs.getString(WHITELIST, "").split(DELIMITER));
		PackageManager pm = context.getPackageManager();
		int killed = 0;
		long freedKb = 0;

		List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : procInfo) {
			if (process.importance < KILL_IMPORTANCE[level]) {
				continue;
			}
			String[] pkgList = process.pkgList != null ? process.pkgList
					: new String[] { process.processName };
			boolean spared = false;
			for (String packageName : pkgList) {
				String appName = process.processName;
				try {
					appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))
							.toString();
				} catch (PackageManager.NameNotFoundException ignored) {
				}
				spared |= packageName.equals(context.getPackageName())
						|| packageName.startsWith("android.") || whiteList.contains(appName);
			}
			if (spared) {
				continue;
			}
			for (String packageName : pkgList) {
				activityManager.killBackgroundProcesses(packageName);
			}
			Debug.MemoryInfo[] mem = activityManager
					.getProcessMemoryInfo(new int[] { process.pid });
			for (int i = 0; mem != null && i < mem.length; i++) {
				freedKb += mem[i].getTotalPss();
			}
			killed++;
		}

		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		String result;
		if (killed > 0) {
			prefs.edit().putLong(RAMREC, prefs.getLong(RAMREC, 0) + freedKb / 1024).commit();
			result = "Tasks killed: " + killed + "\nRAM freed: " + df.format(freedKb / 1024f)
					+ " MB\n";
		} else {
			result = "Sorry, no task could be killed at this boost level.\n";
		}

		if (type > 0 && PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(CLEAN_CACHE_PREF[type], false) && cleanAllCache(context)) {
			result += "Cache cleaned\n";
		}
		return result;
	}
}
