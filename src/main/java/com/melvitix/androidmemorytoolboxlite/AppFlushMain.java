package com.melvitix.androidmemorytoolboxlite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Android Cleaner tab: lists the apps that hold a cache and clears all app caches.
 */
public class AppFlushMain extends Activity {

	/** Filled by AppFlushMainStatsObserver; the same index refers to the same app in both. */
	static List<PackInfo> PackInfoList = new ArrayList<PackInfo>();
	static List<String> appNameList = new ArrayList<String>();
	private String prefName = "MyPref";
	private String MEMREC = "memrecovered";
	Handler mHandler = new Handler();

	public static List<PackInfo> getPackInfoList() {
		return PackInfoList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appflush);

		Button btnc = (Button) findViewById(R.id.buttonclean);
		btnc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long cache = totalCache();
				TaskUtil.cleanAllCache(AppFlushMain.this);
				SharedPreferences prefs = getSharedPreferences(prefName, MODE_PRIVATE);
				// cache size is in bytes, the total is kept in MB
				prefs.edit().putLong(MEMREC,
						(long) (prefs.getLong(MEMREC, 0) + cache / (1024 * 1024f))).commit();
				Toast.makeText(AppFlushMain.this, "Cache cleaned: " + PackInfo.unit(cache),
						Toast.LENGTH_LONG).show();
				scan();
			}
		});
		scan();
	}

	private static long totalCache() {
		long cache = 0;
		for (PackInfo p : PackInfoList) {
			cache += p.getCacheSize();
		}
		return cache;
	}

	/**
	 * Asks the size of every package that has a versionName or is a system package; the answers
	 * arrive later on the main thread, so the list is shown after a short delay.
	 */
	private void scan() {
		PackInfoList.clear();
		appNameList.clear();
		try {
			PackageManager pm = getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			for (PackageInfo pack : pm.getInstalledPackages(0)) {
				if (TaskUtil.isSystemPackage(pack) || pack.versionName != null) {
					getPackageSizeInfo.invoke(pm, pack.packageName,
							new AppFlushMainStatsObserver(this,
									pack.applicationInfo.loadLabel(pm).toString(),
									pack.packageName, pack.applicationInfo.loadIcon(pm)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHandler.postDelayed(mShowList, 1000);
	}

	private Runnable mShowList = new Runnable() {
		public void run() {
			long cache = totalCache();
			ListView lv = (ListView) findViewById(android.R.id.list);
			// The adapter gets its own copy of the names, as it copies the entries.
			lv.setAdapter(new CArrayAdapter(AppFlushMain.this,
					new ArrayList<String>(appNameList), PackInfoList));
			TextView total = (TextView) findViewById(R.id.totalcache);
			total.setText("Total Cache: " + PackInfo.unit(cache));
		}
	};
}
