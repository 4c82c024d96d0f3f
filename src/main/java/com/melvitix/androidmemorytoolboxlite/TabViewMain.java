/*
 * The app's main screen: a TabHost that runs three child activities as tabs and shows a banner ad
 * unless the "promoentered" flag in "MyPref" is set. The ad view is looked up by id and loaded in
 * both onCreate and onResume, and it is destroyed in onDestroy. The options menu gives items 0 to
 * 4, created in CreateMenuMain and handled by matching ids in MenuChoiceMain. The Upgrade item, id
 * 4, appears only for non-pro users.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class TabViewMain extends TabActivity {
	/**
	 * Set to this in onCreate. The Upgrade menu case uses it to start the unlock screen.
	 */
	Context cont;
	private SharedPreferences prefs;
	private final String PROMO_ENTERED = "promoentered";
	private String prefName = "MyPref";
	private AdView adView1;
	/**
	 * Written as true when Rate is tapped.
	 */
	private String HAS_RATED = "hasrated";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_xtreme_main);
		cont = this;
		TabHost tabHost = getTabHost(); // The activity TabHost

		// Initialize a TabSpec for each tab and add it to the TabHost

		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		if (!pro_enabled) {
			try {
				adView1 = (AdView) findViewById(R.id.adlayoutm);

				// findViewById returns null when the layout has no view with this id. The load is
				// then skipped.
				if (adView1 != null) {
					AdRequest adRequest = new AdRequest();
					adView1.loadAd(adRequest);
				}
			} catch (Exception e) {

			}
		}

		// The tag and the label are the same string. Tabs appear in addTab order, so Memory
		// Booster is the first tab.
		TabHost.TabSpec boostInfospec = tabHost.newTabSpec("Memory Booster");
		boostInfospec.setIndicator("Memory Booster", null);
		Intent boostInfoIntent = new Intent(this, OneClickBoost.class);
		boostInfospec.setContent(boostInfoIntent);

		TabHost.TabSpec taskspec = tabHost.newTabSpec("Task Manager");
		taskspec.setIndicator("Task Manager", null);
		Intent taskIntent = new Intent(this, TaskKillerMain.class);
		taskspec.setContent(taskIntent);

		TabHost.TabSpec historyspec = tabHost.newTabSpec("Android Cleaner");
		historyspec.setIndicator("Android Cleaner", null);
		Intent historyIntent = new Intent(this, AppFlushMain.class);
		historyspec.setContent(historyIntent);

		// Add TabSpec to the TabHost

		tabHost.addTab(boostInfospec);
		tabHost.addTab(taskspec);
		tabHost.addTab(historyspec);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		CreateMenuMain(menu);
		// Returning true makes the menu show.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Found again because adView1 stays null for pro users. The resulting
			// NullPointerException from stopLoading is caught by the outer catch.
			adView1 = (AdView) findViewById(R.id.adlayoutm);
			adView1.stopLoading();
			try {
				adView1.destroy();
			} catch (NullPointerException ne) {

			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so a first launch by a non-pro user sends two ad
		// requests.
		super.onResume();
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		if (!pro_enabled) {
			try {
				adView1 = (AdView) findViewById(R.id.adlayoutm);

				if (adView1 != null) {
					AdRequest adRequest = new AdRequest();
					adView1.loadAd(adRequest);
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoiceMain(item);
	}

	private void CreateMenuMain(Menu menu) {
		// The second argument is the id that MenuChoiceMain switches on. The fourth argument sets
		// the display order.
		menu.add(0, 0, 0, "Share").setIcon(R.drawable.share);
		menu.add(0, 1, 1, "Rate").setIcon(R.drawable.rate);
		menu.add(0, 2, 2, "More").setIcon(R.drawable.more);
		menu.add(0, 3, 3, "Settings").setIcon(R.drawable.setmenu);
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		if (!pro_enabled) {
			menu.add(0, 4, 4, "Upgrade").setIcon(R.drawable.pro);
		}
	}

	/**
	 * Returns true for ids 0 to 4. Any other id returns false, so the framework handles it.
	 */
	private boolean MenuChoiceMain(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			try {
				// A plain-text share offered through a chooser, so the user picks the target app.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "The No.1 Android Memory management tool. Reclaim your device memory. Link to download Android Memory Toolbox https://market.android.com/details?id=com.melvitix.androidmemorytoolboxlite";
				sharingIntent
						.putExtra(
								Intent.EXTRA_SUBJECT,
								"Recommended Android App, Android Memory Toolbox: Get full control of your device memory.");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			} catch (Exception e) {

			}
			return true;
		case 1:
			try {
				// Committed before the listing is opened, so the flag is set even if both launch
				// attempts fail.
				prefs = getSharedPreferences(prefName, MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();

				editor.putBoolean(HAS_RATED, true);

				editor.commit();
			} catch (Exception e) {

			}

			try {
				// Tries the market scheme first and falls back to the web listing if no app
				// handles it.
				Intent ratein = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.melvitix.androidmemorytoolboxlite"));
				startActivity(ratein);
			} catch (Exception e) {
				try {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.melvitix.androidmemorytoolboxlite"));
					startActivity(browserIntent);
				} catch (Exception ex) {

				}
			}
			return true;
		case 2:
			try {
				// Opens a publisher search in the store, with the same web fallback as Rate.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:\"Example Dev\""));
				startActivity(goToMarket);
			} catch (Exception e) {

				try {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id=Example Dev"));
					startActivity(browserIntent);
				} catch (Exception ex) {

				}
			}
			return true;
		case 3:
			Intent intentset = new Intent(TabViewMain.this, Settings.class);
			try {
				startActivity(intentset);
			} catch (Exception e) {

			}
			return true;
		case 4:
			// cont is this activity, so this is an ordinary activity start.
			Intent intentset1 = new Intent(cont, Unlock.class);
			try {
				cont.startActivity(intentset1);
			} catch (Exception e) {

			}
			return true;
		}
		return false;
	}

}
