/*
 * A preferences screen inflated from R.xml.prefs that turns options on or off depending on the
 * "promoentered" flag in the private "MyPref" file. The flag is read once in onCreate and captured
 * by the listeners. Unchecking the auto-boost box cancels the scheduled alarm and stops
 * TaskService. Checking it builds a summary from the default shared preferences, where this screen
 * stores its values, and starts TaskService only when the user confirms. SaveShared then writes
 * the runBooster state into "MyPref", a separate store from the screen's own values.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Settings extends PreferenceActivity {
	private Context cont;
	private SharedPreferences prefs;
	/**
	 * Key under which SaveShared stores runBooster in "MyPref".
	 */
	public final String RUN_BOOSTER = "runbooster";
	/**
	 * Set just before each SaveShared(1) call, so the stored value follows the user's last
	 * confirmed action.
	 */
	private boolean runBooster = false;
	private String prefName = "MyPref";
	/**
	 * Only read in the code shown here, never written.
	 */
	private final String PROMO_ENTERED = "promoentered";

	/**
	 * Writes runBooster under RUN_BOOSTER in "MyPref". Case 0 falls through into case 1, so both
	 * store the same value. Any other opt commits with nothing changed. commit() writes
	 * synchronously.
	 */
	private void SaveShared(int opt) {
		// Fetched again on each call and assigned over the field opened in onCreate.
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();

		switch (opt) {
		case 0:
			editor.putBoolean(RUN_BOOSTER, runBooster);
		case 1:
			editor.putBoolean(RUN_BOOSTER, runBooster);
			break;
		default:
			break;
		}

		editor.commit();
	}

	/**
	 * Tapping "Upgrade" opens the full app's listing through the market scheme and falls back to a
	 * web address if that throws. Every failure is swallowed. "Later" has a null listener, so it
	 * only dismisses the dialog.
	 */
	private void offerUpgrade() {
		try {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.market)
					.setTitle("Upgrade")
					.setMessage(R.string.prostr)
					.setPositiveButton("Upgrade",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent ratein = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.melvitix.androidmemorytoolbox"));
										startActivity(ratein);
									} catch (Exception e) {
										// startActivity throws when no app handles the market
										// scheme, which is what sends control into this fallback.
										try {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.melvitix.androidmemorytoolbox"));
											startActivity(browserIntent);
										} catch (Exception ex) {

										}
									}

								}

							})
					.setNegativeButton("Later", null).show();
		} catch (Exception e) {

		}

	}

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any findPreference call, which returns null for keys that are not yet
		// inflated.
		addPreferencesFromResource(R.xml.prefs);
		cont = this;
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		// Final so the anonymous listeners can capture it. An unlock made while this screen is
		// open is not seen until the activity is created again.
		final boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);

		Preference buttonup = findPreference("pro");
		// The click listener below stays attached, but a disabled preference receives no clicks,
		// so pro users cannot reach offerUpgrade from here.
		if (pro_enabled) {
			buttonup.setEnabled(false);
			buttonup.setSummary("Pro features already unlocked!");
		}
		buttonup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				offerUpgrade();
				return true;
			}
		});

		final CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxautokillstart");
		if (!pro_enabled) {
			checkboxPref.setEnabled(false);
		} else {
			checkboxPref.setEnabled(true);
		}
		checkboxPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (pro_enabled) {
							// newValue is the checkbox's Boolean, so its text is "true" only when
							// the box is being checked. Any other value takes the stop path.
							if (!newValue.toString().equals("true")) {
								runBooster = false;
								SaveShared(1);
								// Stop cycle
								Intent activate = new Intent(
										getApplicationContext(), Alarm00.class);
								// Built from the same component and request code 0 as the alarm
								// scheduled in TaskService, so it matches that PendingIntent and
								// cancel removes the pending alarm.
								PendingIntent alarmIntent = PendingIntent
										.getBroadcast(getApplicationContext(),
												0, activate, 0);
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								// Runs the cancel-and-stop sequence three times. Each step has its
								// own catch, so a failure in one step does not skip the steps
								// after it.
								for (int i = 0; i < 3; i++) {
									try {
										try {
											alarmManager.cancel(alarmIntent);
										} catch (Exception e) {

										}
										try {
											stopService(new Intent(
													getBaseContext(),
													Alarm00.class));
										} catch (Exception e) {

										}
										stopService(new Intent(cont,
												TaskService.class));
									} catch (Exception e) {

									}

								}

								Toast.makeText(getBaseContext(),
										"Auto Memory Booster stopped",
										Toast.LENGTH_LONG).show();
								// Returning true lets the unchecked value be stored.
								return true;
							}

							// A local that hides the field. It reads the default preferences,
							// where this screen keeps its list and checkbox values, not "MyPref".
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(cont);

							String freq = prefs.getString(
									"listprefautokillfreq", "24");
							int lev = Integer
									.parseInt(prefs
											.getString(
													"listprefautokilllevel",
													"0"));

							String freqstr = "";
							String levstr = "";
							String notstr = "";
							String message = "";
							if (!prefs
									.getBoolean(
											"checkBoxautokillnotif",
											false)) {
								notstr = "Boost Notify: OFF";
							} else {
								notstr = "Boost Notify: ON";
							}

							// With freq "24" the line reads "In 1 day", with "1" it reads "In 1
							// hour", and with "6" it reads "In 6 hours".
							if (freq.equals("24")) {
								freqstr = "Boost Frequency: In 1 day\n";
							} else {
								if (freq.equals("1")) {
									freqstr = "Boost Frequency: In "
											+ freq + " hour\n";
								} else {
									freqstr = "Boost Frequency: In "
											+ freq + " hours\n";
								}
							}

							// Only levels 0 to 3 have text. Any other level leaves levstr empty,
							// and the line is left out of the message.
							switch (lev) {
							case 0:
								levstr = "Memory Boost Level: Mild\n";
								break;
							case 1:
								levstr = "Memory Boost Level: Normal\n";
								break;
							case 2:
								levstr = "Memory Boost Level: Strong\n";
								break;
							case 3:
								levstr = "Memory Boost Level: Super Strong\n";
								break;
							default:
								break;
							}
							// For level 1, frequency "6" and notify off, the message reads "Boost
							// Specs:", "Memory Boost Level: Normal", "Boost Frequency: In 6
							// hours", "Boost Notify: OFF", then the question.
							message = "Boost Specs:\n" + levstr + freqstr
									+ notstr
									+ "\n\nAuto boost Memory with above specifications?";

							// The dialog does not block. Returning true below lets the box become
							// checked at once, which is why "Back" and cancelling the dialog have to
							// uncheck it explicitly.
							new AlertDialog.Builder(cont)
									.setIcon(R.drawable.ic_launcher)
									.setTitle("Auto Memory Booster")
									.setMessage(message)
									.setOnCancelListener(
											new DialogInterface.OnCancelListener() {
												public void onCancel(
														DialogInterface dialog) {
													checkboxPref
															.setChecked(false);
												}
											})
									.setNegativeButton(
											"Back",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													checkboxPref
															.setChecked(false);
												}
											})
									.setPositiveButton(
											"Start",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Stops any running TaskService first, ignoring
													// failures, so the start below begins from a stopped
													// service.
													for (int i = 0; i < 3; i++) {
														try {
															stopService(new Intent(
																	cont,
																	TaskService.class));
														} catch (Exception e) {

														}
													}

													Intent intentCleanService = new Intent(
															cont,
															TaskService.class);
													try {
														cont.startService(intentCleanService);
														// Reached only when startService did not throw, so a
														// failed start leaves the stored flag unchanged.
														runBooster = true;
														SaveShared(1);
													} catch (Exception e) {

													}
													// Shown whether or not the start succeeded.
													Toast.makeText(
															getBaseContext(),
															"Auto Memory Booster started",
															Toast.LENGTH_LONG)
															.show();
												}
											}).show();
						} else {
							offerUpgrade();
						}
						// The new value is accepted in every branch. For non-pro users the box is
						// disabled, so this branch is normally unreachable.
						return true;
					}
				});

		CheckBoxPreference checkBoxscleancacheauto = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxscleancacheauto");
		// The same pattern repeats for each pro-gated checkbox: enabled with default true for pro
		// users, disabled with default false otherwise.
		if (!pro_enabled) {
			checkBoxscleancacheauto.setEnabled(false);
			checkBoxscleancacheauto.setDefaultValue(false);
		} else {
			checkBoxscleancacheauto.setEnabled(true);
			checkBoxscleancacheauto.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxcleanhistoryauto = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxcleanhistoryauto");
		if (!pro_enabled) {
			checkBoxcleanhistoryauto.setEnabled(false);
			checkBoxcleanhistoryauto.setDefaultValue(false);
		} else {
			checkBoxcleanhistoryauto.setEnabled(true);
			checkBoxcleanhistoryauto.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxautokillnotif = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxautokillnotif");
		if (!pro_enabled) {
			checkBoxautokillnotif.setEnabled(false);
			checkBoxautokillnotif.setDefaultValue(false);
		} else {
			checkBoxautokillnotif.setEnabled(true);
			checkBoxautokillnotif.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxscleancachewidgetboost = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxscleancachewidgetboost");
		if (!pro_enabled) {
			checkBoxscleancachewidgetboost.setEnabled(false);
			checkBoxscleancachewidgetboost.setDefaultValue(false);
		} else {
			checkBoxscleancachewidgetboost.setEnabled(true);
			checkBoxscleancachewidgetboost.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxcleanhistorywidgetboost = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxcleanhistorywidgetboost");
		if (!pro_enabled) {
			checkBoxcleanhistorywidgetboost.setEnabled(false);
			checkBoxcleanhistorywidgetboost.setDefaultValue(false);
		} else {
			checkBoxcleanhistorywidgetboost.setEnabled(true);
			checkBoxcleanhistorywidgetboost.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxwidgetboostkillnotif = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxwidgetboostkillnotif");
		if (!pro_enabled) {
			checkBoxwidgetboostkillnotif.setEnabled(false);
			checkBoxwidgetboostkillnotif.setDefaultValue(false);
		} else {
			checkBoxwidgetboostkillnotif.setEnabled(true);
			checkBoxwidgetboostkillnotif.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxcleanhistorywidgetclean = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxcleanhistorywidgetclean");
		if (!pro_enabled) {
			checkBoxcleanhistorywidgetclean.setEnabled(false);
			checkBoxcleanhistorywidgetclean.setDefaultValue(false);
		} else {
			checkBoxcleanhistorywidgetclean.setEnabled(true);
			checkBoxcleanhistorywidgetclean.setDefaultValue(true);
		}

		CheckBoxPreference checkBoxscleancachewidgetclean = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxscleancachewidgetclean");
		if (!pro_enabled) {
			checkBoxscleancachewidgetclean.setEnabled(false);
			checkBoxscleancachewidgetclean.setDefaultValue(false);
		} else {
			checkBoxscleancachewidgetclean.setEnabled(false);
			checkBoxscleancachewidgetclean.setDefaultValue(true);
			// setChecked also persists true to the default preferences each time a pro user opens
			// this screen.
			checkBoxscleancachewidgetclean.setChecked(true);
		}

		CheckBoxPreference checkBoxnotifkillwidgetclean = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxnotifkillwidgetclean");
		if (!pro_enabled) {
			checkBoxnotifkillwidgetclean.setEnabled(false);
			checkBoxnotifkillwidgetclean.setDefaultValue(false);
		} else {
			checkBoxnotifkillwidgetclean.setEnabled(true);
			checkBoxnotifkillwidgetclean.setDefaultValue(true);
		}

		// Frequency and level lists are gated like the checkboxes. Their stored values are what
		// TaskService reads.
		ListPreference listprefautokillfreq = (ListPreference) findPreference("listprefautokillfreq");
		if (!pro_enabled) {
			listprefautokillfreq.setEnabled(false);
		} else {
			listprefautokillfreq.setEnabled(true);
		}

		ListPreference listprefautokilllevel = (ListPreference) findPreference("listprefautokilllevel");
		if (!pro_enabled) {
			listprefautokilllevel.setEnabled(false);
		} else {
			listprefautokilllevel.setEnabled(true);
		}

		ListPreference widgetlistprefautokilllevel = (ListPreference) findPreference("widgetlistprefautokilllevel");
		if (!pro_enabled) {
			widgetlistprefautokilllevel.setEnabled(false);
		} else {
			widgetlistprefautokilllevel.setEnabled(true);
		}

		ListPreference listprefboostlevel = (ListPreference) findPreference("listprefboostlevel");
		// Entries and values are replaced together so that labels and stored values stay
		// index-aligned. Non-pro users keep the arrays declared in the XML.
		if (pro_enabled) {
			listprefboostlevel.setEntries(R.array.listOptionsboostpro);
			listprefboostlevel.setEntryValues(R.array.listValuesboostpro);

		}

		Preference button = findPreference("about");
		// Shows a static about dialog. "Ok" has a null listener and only dismisses it.
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				new AlertDialog.Builder(cont)
						.setIcon(R.drawable.info)
						.setTitle("About")
						.setMessage(
								"Memory can be boosted by freeing up resources and killing certain RAM consuming tasks. A quick memory boost will ensure you a faster working device.\n\nAndroid Memory Toolbox cleans all type of temporary data and kills certain tasks to recover your memory.\n\nAndroid Memory Toolbox.\nCopyright © 2013\nExample Dev Inc,\nAll Rights Reserved")
						.setPositiveButton("Ok", null).show();

				return true;
			}
		});

	}
}
