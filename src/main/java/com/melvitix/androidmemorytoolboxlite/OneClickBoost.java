/*
 * Shows device RAM and internal storage as two live pie charts with text figures, and runs a
 * one-tap boost that ends background tasks through TaskUtil and clears app caches. Each lifecycle
 * callback and each boost posts a batch of mUpdatepie refreshes one second apart, and
 * mUpdateremove cancels whatever is still pending after sixty seconds. getclearablemem fills
 * cacsize from per-package size callbacks that arrive later. The boost reads cacsize for its
 * message and for the MEMREC running total, then cleanAllCache resets it. Usage count, rating and
 * promo flags and recovered totals live in the private MyPref preferences, while user settings
 * come from the default preferences.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The static cont it sets in onCreate is the context that every listener, dialog and refresh
 * runnable below uses.
 */
public class OneClickBoost extends Activity {

	public final String RUN_BOOSTER = "runbooster";
	/**
	 * Reassigned to the MyPref file before most reads and writes, so the listeners do not depend
	 * on an earlier assignment.
	 */
	private SharedPreferences prefs;
	private String prefName = "MyPref";
	/**
	 * Two slices, used RAM then free RAM: each refresh writes MB figures into them and then
	 * converts them in place to degrees, so between refreshes they hold angles.
	 */
	float[] values = { 300, 400 };
	/**
	 * Created while the activity is constructed, on the main thread, so the runnables posted to it
	 * run there and may touch views.
	 */
	Handler mHandler = new Handler();
	private TaskUtil tutil; // object of TaskUtil class
	/**
	 * Cache bytes summed by the latest getclearablemem scan; written from the size callbacks, read
	 * by the boost and the Temp Data text, and zeroed by cleanAllCache.
	 */
	protected float cacsize;
	/**
	 * Count of boost presses, read with a default of 1; onCreate uses it to time the rating and
	 * upgrade prompts.
	 */
	private String NUMBER_USAGE = "numused";
	private String HAS_RATED = "hasrated";
	/**
	 * Running totals in MB shown in the brag panel; in this class only MEMREC is ever added to,
	 * RAMREC is only read.
	 */
	private String RAMREC = "ramrecovered", MEMREC = "memrecovered";
	String fontPath3 = "fonts/chemreb.ttf";
	/**
	 * Set at the start of onCreate and never cleared, so everything that uses it assumes onCreate
	 * has run.
	 */
	public static Context cont;
	private final String PROMO_ENTERED = "promoentered";

	/**
	 * Static, so it outlives the activity; this class only ever sets it to true, once the display
	 * is wider than 400 pixels.
	 */
	static boolean bigscreen = false;

	public static boolean isBigscreen() {
		return bigscreen;
	}

	public static void setBigscreen(boolean bigscreen) {
		OneClickBoost.bigscreen = bigscreen;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else so the listeners and runnables created later find a
		// context.
		cont = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneclickboost);

		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		TextView txtfr1 = (TextView) findViewById(R.id.rateMem);
		TextView txtfr2 = (TextView) findViewById(R.id.rateRam);

		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		long mem, ram;
		mem = prefs.getLong(MEMREC, 0);
		ram = prefs.getLong(RAMREC, 0);

		// The brag panel shows when either total is positive; otherwise it is made INVISIBLE,
		// which keeps its layout space, and onResume can show it again.
		if (mem > 0 || ram > 0) {

			String r = (Long.toString(ram) + " MB");
			String m = (Long.toString(mem) + " MB");

			txtfr1.setText(m);
			txtfr2.setText(r);

		} else {
			RelativeLayout rel = (RelativeLayout) findViewById(R.id.relbrag);
			rel.setVisibility(View.INVISIBLE);
		}

		try {
			int width;
			// Width comes from getSize on API 13 and later and from the deprecated getWidth before
			// that; any failure is swallowed and leaves the charts at the small size.
			Display display = getWindowManager().getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
			} else {
				width = display.getWidth(); // deprecated
			}

			if (width > 400) {
				setBigscreen(true);
			}
		} catch (Exception e) {
		}
		// Starts the cache scan so cacsize can fill while the refreshes run.
		getclearablemem();
		// Queues 60 refreshes at 0, 1, ... 59 seconds; onStart and onResume follow right after and
		// queue their own batches, so several batches overlap.
		for (int i = 0; i < 60; i++) {
			mHandler.postDelayed(mUpdatepie, 1000 * i);
		}

		// removeCallbacks drops every pending post of a runnable, so whichever mUpdateremove runs
		// first also ends batches queued later and cancels the other waiting removals.
		mHandler.postDelayed(mUpdateremove, 60000);

		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		int m_numused = prefs.getInt(NUMBER_USAGE, 1);

		// Ask for a rating at the given usage step
		boolean hasrated = prefs.getBoolean(HAS_RATED, false);
		// The count only grows on boost presses, so the rating dialog appears on launches where it
		// is 16, 33, 50 and so on, until HAS_RATED is set.
		if (m_numused % 17 == 16) {
			if (!hasrated) {
				rate();
			}
		}

		// Offer the upgrade at the given usage step
		if (!pro_enabled && m_numused % 19 == 9) {
			// Shown for counts 9, 28, 47 and so on while no promo is entered; both prompts can
			// stack on one launch, for example at 237, which is 16 modulo 17 and 9 modulo 19.
			offerUpgrade();
		}
	}

	/**
	 * Tries the market scheme first and, when starting that activity throws, the web page of the
	 * same listing; any dialog error is swallowed so onCreate carries on.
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
										try {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.melvitix.androidmemorytoolbox"));
											startActivity(browserIntent);
										} catch (Exception e2) {
										}
									}

								}
							}).setNegativeButton("Later", null).show();
		} catch (Exception e) {
		}

	}

	/**
	 * HAS_RATED is committed before the store launch, so the prompt stops even if neither link
	 * opens; Later leaves the flag unset, so the prompt returns at the next matching count.
	 */
	private void rate() {

		try {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("Like Us")
					.setMessage(
							"\nDo you like our app? Show your love by rating 5 stars.")
					.setPositiveButton(R.string.ratefive,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									try {
										prefs = getSharedPreferences(
												prefName, MODE_PRIVATE);
										SharedPreferences.Editor editor = prefs.edit();
										editor.putBoolean(HAS_RATED, true);
										editor.commit();
									} catch (Exception e) {
									}

									try {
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
										} catch (Exception e2) {
										}
									}

								}
							}).setNegativeButton("Later", null).show();
		} catch (Exception e) {
		}

	}

	/**
	 * Calls the hidden PackageManager method freeStorageAndNotify by reflection with the fixed
	 * size 10000000000000 and an observer that ignores the outcome. If the method cannot be found
	 * or invoked, the trace is printed and cacsize keeps its value.
	 */
	public void cleanAllCache() {
		// Get reference to `freeStorageAndNotify` method:
		try {
			PackageManager pm = cont.getPackageManager();
			Method freeStorageAndNotify = pm.getClass().getMethod(
					"freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			// Call this method as below:
			freeStorageAndNotify.invoke(pm, 10000000000000L,
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(final String st,
								final boolean succeeded)
								throws RemoteException {

						}
					});
			// Zeroed as soon as invoke returns, not when the observer fires, so the Temp Data line
			// reads 0.00 MB at the next refresh whatever the outcome.
			cacsize = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Free bytes on the data partition as available blocks times block size; the long variables
	 * keep the product from overflowing int, and any StatFs failure returns 0.
	 */
	public long getAvailableInternalMemorySize() {

		long availableSize = 0;
		try {

			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableSize = availableBlocks * blockSize;
		} catch (Exception e) {
		}
		return availableSize;
	}

	/**
	 * Whole megabytes of the data partition: the long division truncates before the float
	 * conversion, so 1,610,612,736 bytes gives 1536.0. It has no try, so a StatFs failure reaches
	 * the caller, whose catch skips that refresh.
	 */
	public static float getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (totalBlocks * blockSize) / (1024 * 1024);
	}

	private void LoadShared() {
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		prefs.getBoolean(RUN_BOOSTER, false);

	}

	@Override
	public void onStart() {
		super.onStart();
		LoadShared(); // load previous saved preferences
		// A second scan; its callbacks overwrite cacsize with this scan's own running sum.
		getclearablemem();
		// tutil is first made here, so the boost listeners below, which call tutil.kill, rely on
		// onStart having run.
		tutil = new TaskUtil((ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE)); // initialize object of
														// task util class

		for (int i = 0; i < 60; i++) {
			mHandler.postDelayed(mUpdatepie, 1000 * i);
		}
		mHandler.postDelayed(mUpdateremove, 60000);

		try {
			// Each onStart sets every listener again, replacing the ones set before.
			Button btns = (Button) findViewById(R.id.buttonsettingst);
			btns.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intentset = new Intent(cont, Settings.class);

					try {
						cont.startActivity(intentset);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}

		try {
			Button btni = (Button) findViewById(R.id.buttonboost);
			btni.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// The press is counted before anything else, so the count grows even if
						// the boost fails; with no stored value the first press stores 2.
						prefs = getSharedPreferences(prefName, MODE_PRIVATE);
						int m_numused = prefs.getInt(NUMBER_USAGE, 1);
						m_numused = m_numused + 1;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(NUMBER_USAGE, m_numused);
						editor.commit();
					} catch (Exception e2) {
					}
					try {

						String m, stc;
						int currentapiVersion = Build.VERSION.SDK_INT;
						String levstr = "";
						try {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(cont);

							// A value outside 0 to 3 leaves levstr empty, and a non-numeric value
							// throws and is caught here, also leaving it empty.
							int lev = Integer.parseInt(prefs.getString(
									"listprefboostlevel", "0"));

							// Get the boosting level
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

						} catch (Exception e) {
						}

						SharedPreferences prefsp = PreferenceManager
								.getDefaultSharedPreferences(cont);
						// With the confirmation setting off the boost runs at once; otherwise the
						// same steps run from the Boost button of a confirmation dialog.
						boolean checkBoxdialog = prefsp.getBoolean(
								"checkBoxshowboostdialog", true);
						if (!checkBoxdialog) {
							stc = "";
							// On Ice Cream Sandwich (API 14), cache cleaning is skipped and the message leaves
							// out the cache line.
							if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								SharedPreferences prefshared = PreferenceManager
										.getDefaultSharedPreferences(cont);
								boolean cleancache = prefshared.getBoolean(
										"checkBoxscleancache", true);
								if (cleancache) {
									// The text and the MEMREC total read cacsize before
									// cleanAllCache zeroes it; calling cleanAllCache first would
									// report and add 0.
									stc = "Cache cleaned: "
											+ getmemsize(cacsize);
									try {
										prefs = getSharedPreferences(prefName,
												MODE_PRIVATE);
										long d;
										d = prefs.getLong(MEMREC, 0);
										// cache size is in bytes, the total is kept in MB
										d = (long) (d + cacsize / (1024 * 1024f));
										// For example a stored 12 plus 5,242,880 cache bytes,
										// which is 5 MB, stores 17; the cast drops any fraction of
										// a MB.
										SharedPreferences.Editor editor = prefs
												.edit();
										editor.putLong(MEMREC, d);
										editor.commit();
									} catch (Exception e2) {
									}
									cleanAllCache();
								} else {
									stc = "";
								}
							} else {
								stc = "";
							}

							// A fresh batch of refreshes so the charts pick up the figures after
							// the boost.
							for (int i = 0; i < 60; i++) {
								mHandler.postDelayed(mUpdatepie, 1000 * i);
							}
							mHandler.postDelayed(mUpdateremove, 60000);

							SharedPreferences prefsp1 = PreferenceManager
									.getDefaultSharedPreferences(cont);
							// Parsed again without its own try, so a non-numeric level reaches the
							// outer catch and no result dialog appears.
							int killlevel = Integer.parseInt(prefsp1
									.getString("listprefboostlevel", "0"));
							// The returned text decides the dialog: a leading Sorry selects the
							// failure title and the retry note.
							String killstr = tutil.kill(cont, killlevel, 0);
							prefs = getSharedPreferences(prefName, MODE_PRIVATE);
							String msg, title;

							if (!killstr.startsWith("Sorry")) {
								if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									msg = killstr + stc + "\n";
								} else
									msg = killstr + "\n";
								title = "Successfully Boosted Memory";

							} else {
								if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									// Even on failure the cache line is included, since the cache
									// was cleared before the kill.
									msg = killstr + "\nAnyhow Cache is cleaned."
											+ stc + "\n" + "\nPlease try again later";
								} else
									msg = killstr + "\n" + "\nPlease try again later";
								title = "Sorry for the inconvenience";

							}
							new AlertDialog.Builder(cont)
									.setIcon(R.drawable.ic_launcher)
									.setTitle(title).setMessage(msg)
									.setPositiveButton("Ok", null).show();
							return;
						} else {

							// levstr ends in a newline, so the dialog shows the question, a blank
							// line, then the level.
							m = "Boost Memory by safely killing background tasks and cleaning unwanted temporary data?"
									+ "\n\n" + levstr;

							new AlertDialog.Builder(cont)
									.setIcon(R.drawable.ic_launcher)
									.setTitle("Boost Memory")
									.setMessage(m)
									.setPositiveButton(
											"Boost",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {

													String stc;
													int currentapiVersion = Build.VERSION.SDK_INT;

													// Repeats the immediate-boost steps above; a change
													// to one branch needs the same change in the other.
													if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
														SharedPreferences prefshared = PreferenceManager
																.getDefaultSharedPreferences(cont);
														boolean cleancache = prefshared
																.getBoolean(
																		"checkBoxscleancache",
																		true);
														if (cleancache) {
															// As in the immediate path, cacsize is read here
															// before cleanAllCache zeroes it.
															stc = "Cache cleaned: "
																	+ getmemsize(cacsize);

															try {
																prefs = getSharedPreferences(
																		prefName,
																		MODE_PRIVATE);
																long d;
																d = prefs.getLong(
																		MEMREC,
																		0);
																// cache size is in bytes, the total is kept in MB
																d = (long) (d + cacsize
																		/ (1024 * 1024f));
																SharedPreferences.Editor editor = prefs
																		.edit();
																editor.putLong(
																		MEMREC,
																		d);
																editor.commit();
															} catch (Exception e2) {
															}

															cleanAllCache();
														} else {
															stc = "";
														}
													} else {
														stc = "";
													}

													for (int i = 0; i < 60; i++) {
														mHandler.postDelayed(
																mUpdatepie, 1000 * i);
													}
													mHandler.postDelayed(
															mUpdateremove, 60000);

													SharedPreferences prefsp = PreferenceManager
															.getDefaultSharedPreferences(cont);
													int killlevel = Integer
															.parseInt(prefsp
																	.getString(
																			"listprefboostlevel",
																			"0"));
													String killstr = tutil
															.kill(cont,
																	killlevel,
																	0);
													prefs = getSharedPreferences(
															prefName,
															MODE_PRIVATE);
													String msg, title;

													if (!killstr
															.startsWith("Sorry")) {
														if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
															msg = killstr
																	+ stc
																	+ "\n";
														} else
															msg = killstr
																	+ "\n";
														title = "Successfully Boosted Memory";

													} else {
														if (currentapiVersion != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
															msg = killstr
																	+ "\nAnyhow Cache is cleaned."
																	+ stc
																	+ "\n"
																	+ "\nPlease try again later";
														} else
															msg = killstr
																	+ "\n"
																	+ "\nPlease try again later";
														title = "Sorry for the inconvenience";

													}
													new AlertDialog.Builder(
															cont)
															.setIcon(
																	R.drawable.ic_launcher)
															.setTitle(title)
															.setMessage(msg)
															.setPositiveButton(
																	"Ok", null)
															.show();
												}
											}).setNegativeButton("Back", null)
									.show();

						}
					} catch (Exception e) {
					}
				}
			});

			// Marks HAS_RATED before opening the store, in the same order and with the same
			// fallback as the rating dialog.
			Button btnr = (Button) findViewById(R.id.buttonrate);
			btnr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						prefs = getSharedPreferences(prefName, MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(HAS_RATED, true);
						editor.commit();
					} catch (Exception e) {
					}

					try {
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
						} catch (Exception e2) {
						}
					}

				}
			});

			// The promo flag is read again on each onStart, so once it is set the upgrade button
			// is hidden the next time the screen starts.
			prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
			boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);

			Button btnu = (Button) findViewById(R.id.buttonUpgrade);

			if (!pro_enabled) {

				btnu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intentset = new Intent(cont, Unlock.class);
						try {
							cont.startActivity(intentset);
						} catch (Exception e) {
						}
					}
				});
			}

			else {
				// GONE, unlike INVISIBLE, also frees the button's layout space.
				btnu.setVisibility(View.GONE);
			}

			Button btns = (Button) findViewById(R.id.buttonshare);
			btns.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// A plain-text send intent wrapped in a chooser so the user picks the
						// target app.
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						String shareBody = "The No.1 Android Memory management tool. Reclaim your device memory. Link to download Android Memory Toolbox https://market.android.com/details?id=com.melvitix.androidmemorytoolboxlite";
						sharingIntent
								.putExtra(
										Intent.EXTRA_SUBJECT,
										"Recommended Android App, Android Memory Toolbox: Get full control of your device memory.");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent,
								"Share via"));
					} catch (Exception e) {
					}

				}
			});
		} catch (Exception e) {
			// Reached when a button lookup or listener setup throws; listeners set before the
			// failure stay in place, later ones are not set.
			Toast.makeText(getBaseContext(), "Operation failed!!",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Returning from stopped runs onRestart, onStart and onResume in turn, each queuing a
		// batch of 60 refreshes.
		for (int i = 0; i < 60; i++) {
			mHandler.postDelayed(mUpdatepie, 1000 * i);
		}
		mHandler.postDelayed(mUpdateremove, 60000);
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			TextView txtfr1 = (TextView) findViewById(R.id.rateMem);
			TextView txtfr2 = (TextView) findViewById(R.id.rateRam);
			prefs = getSharedPreferences(prefName, MODE_PRIVATE);
			long mem, ram;
			mem = prefs.getLong(MEMREC, 0);
			ram = prefs.getLong(RAMREC, 0);

			// Only ever makes the panel visible; while both totals are zero it stays as onCreate
			// left it.
			if (mem > 0 || ram > 0) {

				String r = (Long.toString(ram) + " MB");
				String m = (Long.toString(mem) + " MB");

				txtfr1.setText(m);
				txtfr2.setText(r);
				findViewById(R.id.relbrag).setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
		}
		for (int i = 0; i < 60; i++) {
			mHandler.postDelayed(mUpdatepie, 1000 * i);
		}
		mHandler.postDelayed(mUpdateremove, 60000);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending refresh and removal so no runnable touches views after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private Runnable mUpdatepie = new Runnable() {
		public void run() {
			try {
				// Free RAM first, then used RAM as total minus free, both shown in MB; these are
				// TaskUtil statics, so the refresh does not need tutil.
				values[1] = TaskUtil.getavailmem(cont); // in TaskUtil class
				values[0] = TaskUtil.readTot() - TaskUtil.getavailmem(cont);

				// Copy of the MB figures taken before calculateData overwrites values with
				// degrees; the text lines and the chart's second argument use this copy.
				float[] value = new float[] { values[0], values[1] };
				values = OneClickBoost.this.calculateData(values);

				// Internal storage
				float totmem = getTotalInternalMemorySize();
				// Integer division truncates free bytes to whole MB before the float conversion,
				// so free and total are both whole-MB figures.
				float freemem = (getAvailableInternalMemorySize() / (1024 * 1024));
				float usedmem = totmem - freemem;

				float tval[] = new float[] { usedmem, freemem };
				float tval1[] = new float[] { tval[0], tval[1] };
				// tval becomes degrees in place while tval1 keeps the MB pair.
				float tval2[] = OneClickBoost.this.calculateData(tval);

				LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
				LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);

				String av = "Free Mem: " + df.format(freemem) + " MB";
				String um = "Used Mem: " + df.format(usedmem) + " MB";
				String tt = "Total Mem: " + df.format(totmem) + " MB";
				String cc = "Temp Data: " + getmemsize(cacsize);
				TextView txf = (TextView) findViewById(R.id.freeram);
				CharSequence ch = "Free RAM: " + df.format(value[1]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedram);
				ch = "Used RAM: " + df.format(value[0]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalramm);
				ch = "Total RAM: " + df.format((value[0] + value[1])) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.freemem);
				ch = av;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedmem);
				ch = um;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.tempmem);
				ch = cc;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalmem);
				ch = tt;
				txf.setText(ch);

				try {
					// Old charts are removed before new ones are added, so each container holds
					// one chart after a successful refresh.
					linear.removeAllViews();
					linear2.removeAllViews();
				} catch (Exception e) {
				}

				// A new view every second, sized from bigscreen at the moment it is made.
				linear.addView(new MyGraphview(cont, values, value));
				linear2.addView(new MyGraphview(cont, tval2, tval1));
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Same body as mUpdatepie; mUpdateremove clears it too.
	 */
	private Runnable mUpdatepie1 = new Runnable() {
		public void run() {
			try {
				values[1] = TaskUtil.getavailmem(cont); // in TaskUtil class
				values[0] = TaskUtil.readTot() - TaskUtil.getavailmem(cont);

				float[] value = new float[] { values[0], values[1] };
				values = OneClickBoost.this.calculateData(values);

				// Internal storage
				float totmem = getTotalInternalMemorySize();
				float freemem = (getAvailableInternalMemorySize() / (1024 * 1024));
				float usedmem = totmem - freemem;

				float tval[] = new float[] { usedmem, freemem };
				float tval1[] = new float[] { tval[0], tval[1] };
				float tval2[] = OneClickBoost.this.calculateData(tval);

				LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
				LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);

				String av = "Free Mem: " + df.format(freemem) + " MB";
				String um = "Used Mem: " + df.format(usedmem) + " MB";
				String tt = "Total Mem: " + df.format(totmem) + " MB";
				String cc = "Temp Data: " + getmemsize(cacsize);
				TextView txf = (TextView) findViewById(R.id.freeram);
				CharSequence ch = "Free RAM: " + df.format(value[1]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedram);
				ch = "Used RAM: " + df.format(value[0]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalramm);
				ch = "Total RAM: " + df.format((value[0] + value[1])) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.freemem);
				ch = av;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedmem);
				ch = um;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.tempmem);
				ch = cc;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalmem);
				ch = tt;
				txf.setText(ch);

				try {
					linear.removeAllViews();
					linear2.removeAllViews();
				} catch (Exception e) {
				}

				linear.addView(new MyGraphview(cont, values, value));
				linear2.addView(new MyGraphview(cont, tval2, tval1));
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Same body as mUpdatepie; mUpdateremove clears it too.
	 */
	private Runnable mUpdatepie2 = new Runnable() {
		public void run() {
			try {
				values[1] = TaskUtil.getavailmem(cont); // in TaskUtil class
				values[0] = TaskUtil.readTot() - TaskUtil.getavailmem(cont);

				float[] value = new float[] { values[0], values[1] };
				values = OneClickBoost.this.calculateData(values);

				// Internal storage
				float totmem = getTotalInternalMemorySize();
				float freemem = (getAvailableInternalMemorySize() / (1024 * 1024));
				float usedmem = totmem - freemem;

				float tval[] = new float[] { usedmem, freemem };
				float tval1[] = new float[] { tval[0], tval[1] };
				float tval2[] = OneClickBoost.this.calculateData(tval);

				LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
				LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);

				String av = "Free Mem: " + df.format(freemem) + " MB";
				String um = "Used Mem: " + df.format(usedmem) + " MB";
				String tt = "Total Mem: " + df.format(totmem) + " MB";
				String cc = "Temp Data: " + getmemsize(cacsize);
				TextView txf = (TextView) findViewById(R.id.freeram);
				CharSequence ch = "Free RAM: " + df.format(value[1]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedram);
				ch = "Used RAM: " + df.format(value[0]) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalramm);
				ch = "Total RAM: " + df.format((value[0] + value[1])) + " MB";
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.freemem);
				ch = av;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.usedmem);
				ch = um;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.tempmem);
				ch = cc;
				txf.setText(ch);

				txf = (TextView) findViewById(R.id.totalmem);
				ch = tt;
				txf.setText(ch);

				try {
					linear.removeAllViews();
					linear2.removeAllViews();
				} catch (Exception e) {
				}

				linear.addView(new MyGraphview(cont, values, value));
				linear2.addView(new MyGraphview(cont, tval2, tval1));
			} catch (Exception e) {
			}
		}
	};
	private Runnable mUpdateremove = new Runnable() {
		public void run() {
			try {
				mHandler.removeCallbacks(mUpdatepie);
				mHandler.removeCallbacks(mUpdatepie1);
				mHandler.removeCallbacks(mUpdatepie2);
				// Removing itself also cancels any later-posted removal still waiting.
				mHandler.removeCallbacks(mUpdateremove);
			} catch (Exception e) {
			}
		}
	};

	// Pie chart of the given angles
	public class MyGraphview extends View {

		private float[] value_degree;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Only two colours, so the arrays passed in must hold at most two slices.
		 */
		private int[] COLORS = { Color.rgb(255, 208, 0), Color.rgb(128, 128, 128) };
		/**
		 * Side in pixels of the square bounding the pie: 86, or 110 on big screens.
		 */
		int wid = 86;
		RectF rectf = new RectF(0, 0, wid, wid);
		int temp = 0;

		/**
		 * Copies the angles, so later changes to the caller's array do not alter what this view
		 * draws.
		 */
		public MyGraphview(Context context, float[] values, float[] tval) {
			super(context);
			if (isBigscreen()) {
				wid = 110;
			}
			rectf = new RectF(0, 0, wid, wid);
			temp = 0;
			value_degree = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				value_degree[i] = values[i];
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			for (int i = 0; i < value_degree.length; i++) {
				if (i == 0) {
					paint.setColor(COLORS[i]);
					// On a canvas -90 degrees points straight up and sweeps run clockwise, so the
					// first slice starts at twelve o'clock.
					canvas.drawArc(rectf, -90, value_degree[i], true, paint);
				} else {
					// The second slice starts where the first ended: with {270, 90} it starts at
					// -90 + 270 = 180 and sweeps 90 back to the top; the cast drops any fraction
					// of the first angle.
					temp = (int) value_degree[i - 1];
					temp = -90 + temp;
					paint.setColor(COLORS[i]);
					canvas.drawArc(rectf, temp, value_degree[i], true, paint);
				}
			}
		}

	}

	// Turns the values into degrees of a full circle, in place
	private float[] calculateData(float data[]) {
		// With {1536, 512} the total is 2048 and the result is {270, 90}; an all-zero input gives
		// 0/0, so every entry becomes NaN.
		float total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}
		for (int i = 0; i < data.length; i++) {
			data[i] = (data[i] / total) * 360;
		}
		return data;
	}

	/**
	 * Adds 32768 bytes to any positive size, then picks the unit from the size in KB: under 1024
	 * KB shows KB, under 1048576 KB shows MB, anything larger GB, always with two decimals. For
	 * example 5,000,000 bytes becomes 5,032,768, about 4914.8 KB, so the result is 4.80 MB. Zero
	 * or negative gives 0.00 MB.
	 */
	public String getmemsize(float size) {
		float ctmp;
		String cacheunit = "KB";
		if (size > 0) {
			size = size + 32768;
			ctmp = size / 1024;
			if (ctmp < 1024) {
				size = (float) (size / 1024d);
				cacheunit = "KB";
			} else if (ctmp >= 1024 && ctmp < 1048576) {
				size = (float) (size / 1048576d);
				cacheunit = "MB";
			} else if (ctmp >= 1048576) {
				size = (float) (size / 1073741824d);
				cacheunit = "GB";
			}

		} else {
			size = 0;
			cacheunit = "MB";
		}

		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);

		return df.format(size) + " " + cacheunit;
	}

	/**
	 * Queries each package's size through the hidden getPackageSizeInfo method, found by
	 * reflection. Results arrive later, one observer callback per package, so cacsize is still
	 * growing after this method returns. Each call sums its own answers into cacsize, so a cache
	 * is counted once however often the scan runs.
	 */
	public void getclearablemem() {
		try {
			PackageManager pm = getPackageManager();

			// Get reference to `getPackageSizeInfo` method:
			try {
				// If the method is absent, getMethod throws, the trace is printed and cacsize
				// keeps its previous value.
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				List<PackageInfo> packages = getPackageManager()
						.getInstalledPackages(0);
				// A one-element array lets the anonymous observers add to a total owned by this
				// call; it is also the lock, so callbacks of one scan are serialized but different
				// scans do not lock each other.
				final float[] scansize = { 0 };
				for (int i = 0; i < packages.size(); i++) {
					try {
						PackageInfo pack = packages.get(i);
						// Packages that pass neither test are skipped; a failure on one package is
						// printed and the loop moves on to the next.
						if (TaskUtil.isSystemPackage(pack) || pack.versionName != null) {

							String packageName = pack.packageName;
							getPackageSizeInfo.invoke(pm, packageName,
									new IPackageStatsObserver.Stub() {

										@Override
										public void onGetStatsCompleted(
												final PackageStats pStats,
												final boolean succeeded)
												throws RemoteException {

											// Only positive cache sizes count toward the total.
											if (pStats.cacheSize > 0) {
												synchronized (scansize) {
													// cacsize takes this scan's running sum on each
													// callback, so readers see a partial total until the
													// scan's callbacks have all arrived.
													cacsize = scansize[0] += pStats.cacheSize;
												}
											}
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
