/*
 * Holds one installed app's name, package, icon and its cache, code and data sizes in bytes, and
 * turns them into the labels and text colours the cache list shows. Every size label goes through
 * unit and both colours through colour, so the unit steps and the thresholds each live in one
 * place.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

/**
 * Installed app entry of the cache list; sizes are in bytes, as PackageStats gives them.
 */
public class PackInfo {
	private String appName;
	private String packageName;
	private long cacheSize;
	private long codeSize;
	private long dataSize;
	private Drawable appIcon;

	public PackInfo(String appName, String packageName, long cacheSize, long codeSize,
			long dataSize, Drawable appIcon) {
		this.appName = appName;
		this.packageName = packageName;
		this.cacheSize = cacheSize;
		this.codeSize = codeSize;
		this.dataSize = dataSize;
		this.appIcon = appIcon;
	}

	/**
	 * Copies each field through the main constructor; the icon is the same Drawable object, since
	 * only the reference is copied.
	 */
	public PackInfo(PackInfo other) {
		this(other.appName, other.packageName, other.cacheSize, other.codeSize, other.dataSize,
				other.appIcon);
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	long getCacheSize() {
		return cacheSize;
	}

	public String getCacheunit() {
		return unit(cacheSize);
	}

	public String getCodeunit() {
		return unit(codeSize);
	}

	public String getDataunit() {
		return unit(dataSize);
	}

	/**
	 * The three byte counts are summed before formatting, so an app with 12 MB cache, 1 MB code
	 * and 2 MB data shows 15.00 MB.
	 */
	public String getTotalunit() {
		return unit(cacheSize + codeSize + dataSize);
	}

	public int getTxtclrcache() {
		return colour(cacheSize);
	}

	public int getTxtclrdata() {
		return colour(dataSize);
	}

	/** Bytes as a KB, MB or GB label, with the unit steps of PackInfotask.setSize. */
	static String unit(long bytes) {
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// The step is chosen on whole KB, truncated, but the label divides the exact byte count.
		// For example, 12 MB is 12582912 bytes, which gives 12288 KB; that is not under 1024 but
		// is under 1048576, so the label is "12.00 MB".
		long ctmp = bytes / 1024;
		if (ctmp < 1024) {
			return df.format(bytes / 1024f) + " KB";
		} else if (ctmp < 1024 * 1024) {
			return df.format(bytes / (1024f * 1024)) + " MB";
		}
		return df.format(bytes / (1024f * 1024 * 1024)) + " GB";
	}

	/** Red from 10 MB, yellow from 1 MB, else green. */
	private static int colour(long bytes) {
		// Both bounds are inclusive: exactly 1048576 bytes is yellow and exactly 10485760 bytes is
		// red.
		if (bytes >= 10 * 1024 * 1024) {
			return Color.RED;
		} else if (bytes >= 1024 * 1024) {
			return Color.YELLOW;
		}
		return Color.GREEN;
	}
}
