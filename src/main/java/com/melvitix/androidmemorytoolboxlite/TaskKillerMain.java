/*
 * Lists running app processes with their memory use, lets the user pick which ones to kill, and
 * kills them through ActivityManager while showing total and used RAM. onCreate loads saved
 * preferences and starts ScanTasksTask, which fills the scan lists, copies them into the shown
 * lists and preselects every non-white row; the kill button, RemoveKilledTask, RemoveRowTask and
 * SaveListsTask then rebuild the shown lists and the adapter. Most state lives in static lists
 * shared by the activity, its AsyncTasks and the static long-click menu. Row positions index
 * shownappNameList, shownPackInfoList and itemToggled together, so populateItemToggle must run
 * whenever the shown lists change size.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaskKillerMain extends Activity {

	/**
	 * Created with the activity, so it posts to the main thread; it carries the delayed used-RAM
	 * refreshes and the first-run hint.
	 */
	Handler mHandler = new Handler();
	private SharedPreferences prefs;
	/**
	 * Private preferences file holding total RAM, both override lists, the kill-button counter and
	 * the running recovered-RAM total.
	 */
	private String prefName = "MyPref";
	public final String TOTAL_RAM = "totalram";
	DecimalFormat df = new DecimalFormat();
	/**
	 * Static so the static killPackagename can reach it from the long-click menu; it is null until
	 * onCreate assigns it.
	 */
	private static ActivityManager activityManager;
	/**
	 * Static handle to the activity, used as the context for dialogs, adapters and the static
	 * whenDetailsClicked.
	 */
	static Context cont;
	private ListView lv;
	/**
	 * Scan results above 1024 kB, rebuilt by getRunningProcess; appNameList holds their labels in
	 * the same order once sortlist has run.
	 */
	private static List<PackInfotask> PackInfoList = new ArrayList<PackInfotask>();
	private static List<String> appNameList = new ArrayList<String>();
	/**
	 * Scanned processes under 1024 kB. They are never shown, but every kill-button press kills
	 * them and adds their sizes to the reported gain.
	 */
	private static List<PackInfotask> smallPackInfoList = new ArrayList<PackInfotask>();

	/**
	 * Installed packages with label and icon, searched by package name so running processes can
	 * show a label and icon.
	 */
	private static List<PackInfotask> InstallPackInfoList = new ArrayList<PackInfotask>();
	private static List<String> InstallappNameList = new ArrayList<String>();

	/**
	 * Rows marked for killing; names and entries are added and removed together so both lists stay
	 * in step.
	 */
	private static List<String> selappNameList = new ArrayList<String>();
	private static List<PackInfotask> selPackInfoList = new ArrayList<PackInfotask>();

	/**
	 * Written after every name when a list is joined into one preference string, and used to split
	 * it back.
	 */
	private static final String DELIMITER = "##&##";
	/**
	 * Preference key for the running total of the MB figures the kill button computes.
	 */
	private String RAMREC = "ramrecovered";
	private Dialog dialog = null;
	/**
	 * Total RAM in MB; 0 means not yet known, which makes showtotRam read it from /proc/meminfo.
	 */
	private long totram = 0;
	/**
	 * Check state per shown row, indexed like shownappNameList; true means the row is selected for
	 * killing.
	 */
	private static boolean[] itemToggled;
	/**
	 * Rows currently offered to the user; names and entries sit at matching indexes.
	 */
	private static List<String> shownappNameList = new ArrayList<String>();
	private static List<PackInfotask> shownPackInfoList = new ArrayList<PackInfotask>();

	/**
	 * User overrides keyed by app label. The blacklist forces a row to non-white and the whitelist
	 * forces it to white; the whitelist is checked second, so a name in both ends up white.
	 */
	private static List<String> blackList = new ArrayList<String>();
	private static List<String> whiteList = new ArrayList<String>();
	private static final String BLACKLIST = "blacklist";
	private static final String WHITELIST = "whitelist";
	/**
	 * Joined forms of the two lists, as stored in and read from preferences.
	 */
	private static String mBlackListStr = "";
	private static String mWhiteListStr = "";

	/**
	 * Returns the live selection list itself, so callers see later changes.
	 */
	public static List<String> getSelAppName() {

		return selappNameList;

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.task);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		cont = this;
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// Loading first lets a stored total RAM be reused, so /proc/meminfo is read only when none
		// was saved.
		LoadShared();
		showtotRam();

		// Option 0 writes total RAM together with both list strings, so a freshly read total is
		// kept for later launches.
		SaveShared(0);

		lv = (ListView) findViewById(android.R.id.list);
		lv.setEmptyView(findViewById(android.R.id.empty));

		// Sized from whatever PackInfoList holds now; populateItemToggle replaces this array once
		// the scan has filled the shown lists.
		itemToggled = new boolean[PackInfoList.size()];
		Arrays.fill(itemToggled, true);

		try {
			// true asks for the full first-run scan: reload installed packages, reset the shown
			// and selected lists and show the hint.
			ScanTasksTask scanTasks = new ScanTasksTask(true);
			scanTasks.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first line of /proc/meminfo (MemTotal, in kB), splits it on whitespace and
	 * takes token 1. For "MemTotal: 1884560 kB" that gives 1884560 / 1024 = 1840 MB by integer
	 * division. An I/O error or an unparsable number returns 0.
	 */
	private long readTot() {

		try {
			String line;
			String[] ramData = null;
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fstream, 8192);
			if ((line = br.readLine()) != null) {
				ramData = line.split("\\s+");
				for (String num : ramData) {
					// Only logs each token, using the whole line as the tag.
					Log.i(line, num + "\t");
				}
			}
			long totalMemory = Integer.parseInt(ramData[1]) / 1024;
			br.close();

			return totalMemory;
		} catch (IOException | NumberFormatException e) {
		}

		return 0;
	}

	/**
	 * A positive cached totram is reused; otherwise the file is read and the result cached, then
	 * shown with two fraction digits from the field formatter set up in onCreate.
	 */
	private void showtotRam() {
		long total = 0;
		if (totram <= 0) {
			total = readTot();
			totram = total;
		} else
			total = totram;

		String mems = "Total RAM: " + df.format(total) + " MB";
		TextView totalView = (TextView) findViewById(R.id.tottdmem);
		totalView.setText(mems);

	}

	/**
	 * Converts the available-memory figure from bytes to MB, e.g. 524288000 / 1048576 = 500.0.
	 * Returns -1 if the query throws.
	 */
	private double getavailmem() {
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			return mi.availMem / 1048576.0f;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Used RAM in MB is the total minus what the system reports as available.
	 */
	private double getUsedRam() {

		return totram - getavailmem();

	}

	/**
	 * Uses a local two-decimal formatter; any failure, such as a missing view, leaves the text as
	 * it was.
	 */
	private void showusedRam() {
		try {
			DecimalFormat df = new DecimalFormat();
			df.setMinimumFractionDigits(2);
			df.setMaximumFractionDigits(2);
			String mems = "Used RAM: " + df.format(getUsedRam()) + " MB";

			TextView usedView = (TextView) findViewById(R.id.usedmem);
			usedView.setText(mems);
		} catch (Exception e) {
		}

	}

	/**
	 * Linear search of the scan list by label, returning the first match or null; with duplicate
	 * labels the first one wins.
	 */
	private PackInfotask getPackInfoFromappname(String appname) {

		for (int i = 0; i < PackInfoList.size(); i++) {
			if (PackInfoList.get(i).getAppName().equals(appname))
				return PackInfoList.get(i);
		}

		return null;

	}

	/**
	 * Turns the given size into MB by dividing by 1024 * 1024, e.g. 157286400 becomes 150.00, and
	 * shows it in a dialog built on the static context.
	 */
	public void showsuc(long siz) {

		double size = siz / (1024.0 * 1024.0);

		String message = "Memory boosted successfully by killing selected tasks!!"
				+ "\n\nFree RAM increased by " + df.format(size)
				+ " MB\n";

		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(R.drawable.ic_launcher)
				.setTitle("Tasks Killed Successsfully").setMessage(message)
				.setPositiveButton("Ok", null).show();

	}

	/**
	 * Wires the kill button and the row click and long-click listeners;
	 * ScanTasksTask.onPostExecute installs the same row listeners again once the adapter is set.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			Button btn1 = (Button) findViewById(R.id.taskkill);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Processes are killed first; the counters, sizes and list rebuild below rely
					// on the selection still being intact.
					kill();

					try {
						String NUMBER_USAGE = "numused";

						prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
						// The count defaults to 1 and is incremented before saving, so the first
						// press stores 2.
						int numUsed = prefs.getInt(NUMBER_USAGE, 1);
						numUsed++;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(NUMBER_USAGE, numUsed);
						editor.commit();

					} catch (Exception e) {
					}

					long siz = 0;
					// The sum must be taken before RemoveKilledTask.execute(). execute() runs
					// onPreExecute on this thread right away, and that clears selPackInfoList.
					for (int i = 0; i < selPackInfoList.size(); i++) {
						// Whitelisted selections are skipped here just as kill() skips them; small
						// processes always count because kill() kills all of them.
						if (selPackInfoList.get(i).getSize() > 0
								&& !selPackInfoList.get(i).isWhite()) {
							siz += selPackInfoList.get(i).getSize();
						}
					}
					for (int i = 0; i < smallPackInfoList.size(); i++) {
						if (smallPackInfoList.get(i).getSize() > 0) {
							siz += smallPackInfoList.get(i).getSize();
						}
					}

					// Emptied once it has been counted; the next scan refills it.
					smallPackInfoList.clear();

					try {
						RemoveKilledTask removeKilled = new RemoveKilledTask(
								false);
						removeKilled.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}

					// tmpsiz is the summed size divided by 1024 * 1024 with integer division, and
					// only the figure shown in the dialog is scaled. With totram 2000: tmpsiz 1000
					// lies between 900 and 1500, so 65% is shown; tmpsiz 1600 is at least 1500, so
					// 75% is shown; below 900 it stays unchanged. When totram is 0, every tmpsiz
					// meets the second test.
					long tmpsiz = siz / (1024 * 1024);

					if (tmpsiz > (0.45 * totram) && tmpsiz < (0.75 * totram))
						siz = (long) (0.65 * siz);

					else if (tmpsiz >= (0.75 * totram))
						siz = (long) (0.75 * siz);

					showsuc(siz);

					try {

						prefs = getSharedPreferences(prefName,
								Context.MODE_PRIVATE);
						// The stored total grows by the unscaled tmpsiz, not by the scaled figure
						// shown to the user.
						long d = prefs.getLong(RAMREC, 0);
						d = d + tmpsiz;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong(RAMREC, d);
						editor.commit();

					} catch (Exception e) {
					}

				}

			});
		} catch (Exception e) {
			// Reached if the button cannot be found or wired.
			Toast.makeText(getBaseContext(), "Operation failed!!",
					Toast.LENGTH_LONG).show();
		}

		lv = (ListView) findViewById(android.R.id.list);
		lv.setEmptyView(findViewById(android.R.id.empty));

		// position indexes the shown lists and itemToggled, so all three must have the same
		// length. Whitelisted rows ignore clicks; other rows flip their check icon and are added
		// to or removed from both selection lists.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View itemView,
					int position, long id) {

				try {
					PackInfotask p = getPackInfoFromappname(shownappNameList
							.get(position));

					if (!p.isWhite()) {
						itemToggled[position] = !itemToggled[position];

						ImageView imageView = (ImageView) itemView
								.findViewById(R.id.taskselect);
						imageView
								.setImageResource((itemToggled[position]) ? R.drawable.chked
										: R.drawable.chknot);

						if (itemToggled[position]) {
							selappNameList.add(shownappNameList.get(position));
							selPackInfoList.add(p);
						} else {
							if (selappNameList.contains(shownappNameList
									.get(position))) {
								selappNameList.remove(shownappNameList
										.get(position));
								selPackInfoList.remove(p);
							}

						}

					}

				} catch (Exception e) {
				}

			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {

				TextView txappname = (TextView) v
						.findViewById(R.id.row_appname);

				// The row is found by its displayed label rather than by pos, and the first shown
				// entry with that label is used.
				if (shownappNameList.contains(txappname.getText())) {
					for (int i = 0; i < shownappNameList.size(); i++) {
						if (shownappNameList.get(i).equals(
								txappname.getText())) {

							if (!shownPackInfoList.get(i).isWhite()) {

								// Non-white rows get the menu that offers adding to the whitelist,
								// white rows the one that offers removing; i is passed on as the
								// row index the menu edits.
								TaskKillerMain
										.getTaskMenuDialog(
												TaskKillerMain.this,
												shownPackInfoList.get(i),
												R.array.menu_task_operation_add,
												i).show();

							} else {

								TaskKillerMain
										.getTaskMenuDialog(
												TaskKillerMain.this,
												shownPackInfoList.get(i),
												R.array.menu_task_operation_remove,
												i).show();
							}

							break;
						}

					}

				}

				// Returning true consumes the long press, so no ordinary click follows it.
				return true;

			}
		});

	}

	/**
	 * Selected non-white entries are killed by package, and type-2 entries by pid as well; the
	 * small processes are killed by package only, with failures ignored.
	 */
	private void kill() {

		for (int i = 0; i < selPackInfoList.size(); i++) {
			if (!selPackInfoList.get(i).isWhite()) {

				killPackagename(selPackInfoList.get(i).getPackageName());

				if (selPackInfoList.get(i).getTaskType() == 2) {
					killPID(selPackInfoList.get(i).getPid());

				}

			}

		}

		for (int i = 0; i < smallPackInfoList.size(); i++) {
			try {
				killPackagename(smallPackInfoList.get(i).getPackageName());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each call has its own try, so killProcess still runs if sendSignal throws.
	 */
	private void killPID(int pid) {
		try {
			android.os.Process.sendSignal(pid, android.os.Process.SIGNAL_KILL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			android.os.Process.killProcess(pid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * From API level 8 (FROYO) onward, killBackgroundProcesses runs before restartPackage; older
	 * versions only call restartPackage. Depends on activityManager having been set in onCreate.
	 */
	@SuppressLint("NewApi")
	private static void killPackagename(String packageName) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			try {
				activityManager.killBackgroundProcesses(packageName);
			} catch (Exception e) {e.printStackTrace();
				}

			try {
				activityManager.restartPackage(packageName);

			} catch (Exception e) {e.printStackTrace();
				}

		} else {
			try {
				activityManager.restartPackage(packageName);
			} catch (Exception e) {e.printStackTrace();
				}

		}

	}

	/**
	 * With the fall-through, option 0 writes total RAM and both lists, 1 writes both lists, 2
	 * writes only the whitelist, and any other value writes nothing but still commits.
	 */
	private void SaveShared(int opt) {

		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// cases fall through on purpose
		switch (opt) {
		case 0:
			editor.putLong(TOTAL_RAM, totram);
			editor.putString(BLACKLIST, mBlackListStr);
			editor.putString(WHITELIST, mWhiteListStr);
		case 1:
			editor.putString(BLACKLIST, mBlackListStr);
		case 2:
			editor.putString(WHITELIST, mWhiteListStr);
			break;

		}

		editor.commit();

	}

	private void LoadShared() {

		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// A missing key yields 0, which makes showtotRam read /proc/meminfo.
		totram = prefs.getLong(TOTAL_RAM, 0);
		mBlackListStr = prefs.getString(BLACKLIST, "");
		mWhiteListStr = prefs.getString(WHITELIST, "");
		popblacklistList();
		popwhitelistList();

	}

	/**
	 * Sums total PSS (kB) over the infos returned for the given pids; callers pass one pid, so
	 * this is that process's figure. If the call throws, whatever was summed so far is returned, 0
	 * when nothing was.
	 */
	private int getMem(int[] pid) {
		int memo = 0;

		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			android.os.Debug.MemoryInfo mem[] = am.getProcessMemoryInfo(pid);

			for (int i = 0; i < mem.length; i++) {
				memo += mem[i].getTotalPss();
			}

			return memo;
		} catch (Exception e) {
		}

		return memo;

	}

	/**
	 * Installs the same listeners as onStart; because onStart runs after onRestart, those replace
	 * these.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		try {
			Button btn1 = (Button) findViewById(R.id.taskkill);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					kill();

					try {
						String NUMBER_USAGE = "numused";

						prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
						int numUsed = prefs.getInt(NUMBER_USAGE, 1);
						numUsed++;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(NUMBER_USAGE, numUsed);
						editor.commit();

					} catch (Exception e) {
					}

					// Same ordering as in onStart: sizes are summed before
					// RemoveKilledTask.execute() clears the selection.
					long siz = 0;
					for (int i = 0; i < selPackInfoList.size(); i++) {
						if (selPackInfoList.get(i).getSize() > 0
								&& !selPackInfoList.get(i).isWhite()) {
							siz += selPackInfoList.get(i).getSize();
						}
					}
					for (int i = 0; i < smallPackInfoList.size(); i++) {
						if (smallPackInfoList.get(i).getSize() > 0) {
							siz += smallPackInfoList.get(i).getSize();
						}
					}

					smallPackInfoList.clear();

					try {
						RemoveKilledTask removeKilled = new RemoveKilledTask(
								false);
						removeKilled.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}

					long tmpsiz = siz / (1024 * 1024);

					if (tmpsiz > (0.45 * totram) && tmpsiz < (0.75 * totram))
						siz = (long) (0.65 * siz);

					else if (tmpsiz >= (0.75 * totram))
						siz = (long) (0.75 * siz);

					showsuc(siz);

					try {

						prefs = getSharedPreferences(prefName,
								Context.MODE_PRIVATE);
						long d = prefs.getLong(RAMREC, 0);
						d = d + tmpsiz;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong(RAMREC, d);
						editor.commit();

					} catch (Exception e) {
					}

				}

			});
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Operation failed!!",
					Toast.LENGTH_LONG).show();
		}

		lv = (ListView) findViewById(android.R.id.list);
		lv.setEmptyView(findViewById(android.R.id.empty));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View itemView,
					int position, long id) {

				try {
					PackInfotask p = getPackInfoFromappname(shownappNameList
							.get(position));

					if (!p.isWhite()) {
						itemToggled[position] = !itemToggled[position];

						ImageView imageView = (ImageView) itemView
								.findViewById(R.id.taskselect);
						imageView
								.setImageResource((itemToggled[position]) ? R.drawable.chked
										: R.drawable.chknot);

						if (itemToggled[position]) {
							selappNameList.add(shownappNameList.get(position));
							selPackInfoList.add(p);
						} else {
							if (selappNameList.contains(shownappNameList
									.get(position))) {
								selappNameList.remove(shownappNameList
										.get(position));
								selPackInfoList.remove(p);
							}

						}

					}

				} catch (Exception e) {
				}

			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {

				TextView txappname = (TextView) v
						.findViewById(R.id.row_appname);
				if (shownappNameList.contains(txappname.getText())) {
					for (int i = 0; i < shownappNameList.size(); i++) {
						if (shownappNameList.get(i)
								.equals(txappname.getText())) {
							if (!shownPackInfoList.get(i).isWhite()) {

								TaskKillerMain
										.getTaskMenuDialog(
												TaskKillerMain.this,
												shownPackInfoList.get(i),
												R.array.menu_task_operation_add,
												i).show();
							} else {
								TaskKillerMain
										.getTaskMenuDialog(
												TaskKillerMain.this,
												shownPackInfoList.get(i),
												R.array.menu_task_operation_remove,
												i).show();

							}
							break;
						}

					}
				}
				return true;

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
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

	}


	/**
	 * Tests the FLAG_SYSTEM bit of the package's ApplicationInfo; a null PackageInfo throws a
	 * NullPointerException.
	 */
	private boolean isSystemPackage(PackageInfo pkgInfo) {

		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

	}

	/**
	 * Sorts the scan list by PackInfotask's own ordering and rebuilds appNameList from it, so the
	 * labels match by index again. On failure both lists stay as they were.
	 */
	private void sortlist() {
		try {

			List<String> tmplist = new ArrayList<String>();

			Collections.sort(PackInfoList);

			for (int i = 0; i < PackInfoList.size(); i++) {
				tmplist.add(PackInfoList.get(i).getAppName());
			}
			appNameList = tmplist;

		} catch (Exception e) {
		}

	}

	/**
	 * Fetches and walks the whole installed-package list on every call; returns null when the
	 * package isn't installed.
	 */
	private PackageInfo getPackInfofrompname(String pkname) {

		PackageInfo pack;
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			pack = packages.get(i);

			if (pack.packageName.equals(pkname))
				return pack;

		}

		return null;

	}

	/**
	 * For the top activity of each running task, outside "android." packages and this app, works
	 * out white from the system flag and then the two override lists, and writes it to every scan
	 * entry with that label. If the label lookup fails, appName stays empty.
	 */
	public void getCurrentRunningTasks() {

		final List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) cont
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(Integer.MAX_VALUE);
		PackageManager pack = this.getPackageManager();

		for (int i = 0; i < tasks.size(); i++) {

			String packageName = tasks.get(i).topActivity.getPackageName();

			boolean white = false;

			if (!packageName.startsWith("android.")
					&& !packageName.equals("com.melvitix.androidmemorytoolboxlite")) {

				if (isSystemPackage(getPackInfofrompname(packageName))) {
					white = true;
				}

				String appName = "";

				try {
					appName = (String) pack.getApplicationLabel(pack
							.getApplicationInfo(packageName,
									PackageManager.GET_META_DATA));
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if (blackList.contains(appName)) {
					white = false;
				}

				if (whiteList.contains(appName)) {
					white = true;
				}
				if (appNameList.contains(appName)) {
					for (int i1 = 0; i1 < PackInfoList.size(); i1++) {
						if (PackInfoList.get(i1).getAppName().equals(appName)) {
							PackInfoList.get(i1).setWhite(white);
						}
					}
				}
			}
		}
	}

	public void getRunningProcess() {

		// All three scan lists are rebuilt from scratch on each call; the shown lists are left
		// untouched.
		PackInfoList.clear();
		appNameList.clear();
		smallPackInfoList.clear();
		ActivityManager am = (ActivityManager) cont
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Run this loop to scan for running processes

		List<ActivityManager.RunningAppProcessInfo> procInfo = am
				.getRunningAppProcesses();

		for (int i = 0; i < procInfo.size(); i++) {
			Log.v("proces " + i, procInfo.get(i).processName
					+ " pid:" + procInfo.get(i).pid + " importance: "
					+ procInfo.get(i).importance);
		}

		for (int i = 0; i < procInfo.size(); i++) {

			ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

			int importance = process.importance;

			int pid = process.pid;

			String name = process.processName;

			boolean white = false;

			Log.v("manager", "task " + name + " pid: " + pid
					+ " has importance: " + importance + " WILL KILL");

			String[] pkgList = procInfo.get(i).pkgList;

			// PSS of this process alone, in kB; it decides below whether the process is small or
			// listed.
			int mem = getMem(new int[] { pid });

			String packageName = getPackageNameFrompkglist(name, pkgList);

			// Null when the package is not in the installed list, for example when no scan with
			// fromcreate has run or its versionName was null; the process name then stands in as
			// the label.
			PackInfotask pki = getPackInfoFromPackageName(packageName);

			// Processes whose package starts with "android." and this app itself are never listed
			// or killed.
			if (!packageName.startsWith("android.")
					&& !packageName.equals("com.melvitix.androidmemorytoolboxlite")) {

				// Under 1024 kB goes to the small list with white false; the listed branch
				// requires more than 1024, so a process of exactly 1024 kB lands in neither list.
				if (mem < 1024) {

					if (pki != null) {

						PackInfotask pi = new PackInfotask(pki.getAppName(), packageName,
								pki.getAppIcon(), pid, mem, 2, false);

						smallPackInfoList.add(pi);

					} else {

						PackInfotask pi = new PackInfotask(name, packageName, null, pid, mem, 2,
								false);
						smallPackInfoList.add(pi);
					}

					continue;

				} else {

					try {

						// System packages default to whitelisted when over 12 MB (12 * 1024 kB) or
						// at visible or service importance. If the package is not installed, the
						// lookup yields null, the exception is swallowed and white stays false.
						if (isSystemPackage(getPackInfofrompname(packageName))) {
							if (mem > 12 * 1024
									|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
									|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)

								white = true;

						}
					} catch (Exception e) {
					}

					if (pki != null) {

						if (mem > 1024) {

							try {

								// Overrides come after the system default, the blacklist first and
								// the whitelist second, so the whitelist has the last word.
								if (blackList.contains(pki.getAppName())) {
									white = false;
								}

								if (whiteList.contains(pki.getAppName())) {
									white = true;

								}
							} catch (Exception e) {
							}

							PackInfotask pi = new PackInfotask(pki.getAppName(), packageName,
									pki.getAppIcon(), pid, mem, 2, white);

							PackInfoList.add(pi);

							appNameList.add(pki.getAppName());

						}

					} else {
						if (mem > 1024) {
							try {

								// Without an installed entry the process name serves as both label
								// and override key.
								if (blackList.contains(name)) {
									white = false;
								}

								if (whiteList.contains(name)) {
									white = true;

								}
							} catch (Exception e) {
							}

							PackInfotask pi = new PackInfotask(name, packageName, null, pid, mem,
									2, white);
							PackInfoList.add(pi);
							appNameList.add(name);

						}

					}

				}

			}
		}

	}

	/**
	 * Linear search by package name, returning the first match or null.
	 */
	private PackInfotask getPackInfoFromPackageName(String packageName) {

		for (int i = 0; i < InstallPackInfoList.size(); i++) {
			if (InstallPackInfoList.get(i).getPackageName().equals(packageName))
				return InstallPackInfoList.get(i);
		}

		return null;

	}

	/**
	 * A single-package process maps to that package. Otherwise the first package that starts with
	 * the process name's first 9 characters is chosen: "com.foo.bar:remote" with ["com.foo.bar",
	 * "com.foo.lib"] gives prefix "com.foo.b" and returns "com.foo.bar". A name shorter than 9
	 * characters, an empty list or no match returns the process name unchanged.
	 */
	private String getPackageNameFrompkglist(String processName,
			String[] pkgList) {
		if (pkgList.length != 1) {
			CharSequence pn = null;
			try {
				pn = processName.substring(0, 9);
			} catch (IndexOutOfBoundsException ignored) {
			}
			for (String pkg : pkgList) {
				if (pn != null && pkg.startsWith(pn.toString())) {
					processName = pkg;
					break;
				}
			}
		} else
			processName = pkgList[0];

		return processName;

	}

	/**
	 * onPreExecute shows a modal loading dialog, doInBackground scans and builds the adapter, and
	 * onPostExecute attaches it on the main thread, refreshes used RAM, reinstalls the row
	 * listeners and dismisses the dialog.
	 */
	private class ScanTasksTask extends
	AsyncTask<Boolean, String, Boolean> {

		private CarrayAdaptertask adapter;

		/**
		 * true only for the scan started from onCreate.
		 */
		private boolean frmcreate = false;

		private ScanTasksTask(boolean fromcreate) {
			super();
			frmcreate = fromcreate;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {
				String msg = "Loading Running Tasks...";
				dialog = new Dialog(cont);
				dialog.setTitle(msg);
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			try {
				// Installed-package data is reloaded only on the first scan; later scans reuse
				// InstallPackInfoList.
				if (frmcreate) {
					upDateInstallationData();
				}
				getRunningProcess();
				// Sorting before the copy below puts the shown rows in the same order as the
				// adapter, which is built from the scan lists.
				sortlist();
				if (frmcreate) {
					selPackInfoList.clear();
					selappNameList.clear();
					shownPackInfoList.clear();
					shownappNameList.clear();

					for (int i = 0; i < PackInfoList.size(); i++) {
						PackInfotask p = PackInfoList.get(i);
						shownPackInfoList.add(p);
						shownappNameList.add(PackInfoList.get(i).getAppName());

					}

				}
				// Resets the selection so every non-white shown row starts checked.
				populateItemToggle();
			} catch (Exception e) {
			}

			try {
				lv = (ListView) findViewById(android.R.id.list);
				lv.setFocusable(true);
				// The adapter shows the scan lists, while clicks index the shown lists; the two
				// line up because the create scan copies one into the other in order.
				adapter = new CarrayAdaptertask(cont, appNameList, PackInfoList);

			} catch (Exception e) {
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				lv.setAdapter(adapter);
				lv.requestLayout();
			} catch (Exception e) {
			}

			showusedRam();
			// Shows used RAM again 2, 6.5 and 11 seconds later.
			mHandler.postDelayed(mUpdateUsedRAM, 2000);
			mHandler.postDelayed(mUpdateUsedRAM1, 6500);
			mHandler.postDelayed(mUpdateUsedRAM2, 11000);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View itemView,
						int position, long id) {

					try {
						PackInfotask p = getPackInfoFromappname(shownappNameList
								.get(position));
						if (!p.isWhite()) {
							itemToggled[position] = !itemToggled[position];

							ImageView imageView = (ImageView) itemView
									.findViewById(R.id.taskselect);
							imageView
									.setImageResource((itemToggled[position]) ? R.drawable.chked
											: R.drawable.chknot);
							if (itemToggled[position]) {
								selappNameList.add(shownappNameList
										.get(position));
								selPackInfoList.add(p);
							} else {
								if (selappNameList.contains(shownappNameList
										.get(position))) {
									selappNameList.remove(shownappNameList
											.get(position));
									selPackInfoList.remove(p);
								}

							}

						}
					} catch (Exception e) {
					}

				}

			});

			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> av, View v,
						int pos, long id) {

					TextView txappname = (TextView) v
							.findViewById(R.id.row_appname);
					if (shownappNameList.contains(txappname.getText())) {
						for (int i = 0; i < shownappNameList.size(); i++) {
							if (shownappNameList.get(i).equals(
									txappname.getText())) {
								if (!shownPackInfoList.get(i).isWhite()) {

									TaskKillerMain
											.getTaskMenuDialog(
													TaskKillerMain.this,
													shownPackInfoList.get(i),

													R.array.menu_task_operation_add,
													i)
											.show();
								} else {
									TaskKillerMain
											.getTaskMenuDialog(
													TaskKillerMain.this,
													shownPackInfoList.get(i),
													R.array.menu_task_operation_remove,
													i).show();

								}
								break;
							}

						}

					}
					return true;

				}
			});

			try {
				// Closes the loading dialog opened in onPreExecute.
				if (dialog != null)
					dialog.cancel();
			} catch (Exception e) {
			}
			// The usage hint is shown only after the first scan.
			if (frmcreate)
				mHandler.postDelayed(mShowHint, 3000);
		}
	};

	/**
	 * execute() runs onPreExecute right away on the calling thread: it keeps every shown row whose
	 * label is not selected, rebuilds the shown lists from those rows, clears the selection and
	 * resets the toggles. doInBackground builds an adapter over the kept rows and onPostExecute
	 * attaches it.
	 */
	private class RemoveKilledTask extends
	AsyncTask<Boolean, String, Boolean> {

		private CarrayAdaptertask adapter;
		private List<PackInfotask> PackInfoList2 = new ArrayList<PackInfotask>();
		private List<String> appNameList2 = new ArrayList<String>();

		private RemoveKilledTask(boolean fromcreate) {
			super();

		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();

				// Rows are dropped by label, so every shown row sharing a selected label goes too.
				for (int i = 0; i < shownPackInfoList.size(); i++) {

					if (!selappNameList.contains(shownPackInfoList.get(i)
							.getAppName())) {
						PackInfoList2.add(shownPackInfoList.get(i));
						appNameList2.add(shownPackInfoList.get(i).getAppName());
					}

				}
				shownPackInfoList.clear();
				shownappNameList.clear();
				for (int i = 0; i < PackInfoList2.size(); i++) {
					shownPackInfoList.add(PackInfoList2.get(i));
					shownappNameList.add(PackInfoList2.get(i).getAppName());

				}

				try {
					selPackInfoList.clear();
					selappNameList.clear();

				} catch (Exception e) {
				}

				// Resizes itemToggled to the new row count and re-marks every remaining non-white
				// row, so a further press would target them.
				populateItemToggle();

			} catch (Exception e) {
			}

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			try {
				lv = (ListView) findViewById(android.R.id.list);
				lv.setFocusable(true);
				adapter = new CarrayAdaptertask(cont, appNameList2,
						PackInfoList2);
			} catch (Exception e) {
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				lv.setAdapter(adapter);
				lv.requestLayout();
			} catch (Exception e) {
			}

			showusedRam();
			mHandler.postDelayed(mUpdateUsedRAM, 2000);
			mHandler.postDelayed(mUpdateUsedRAM1, 6500);
			mHandler.postDelayed(mUpdateUsedRAM2, 11000);

		}
	};

	/**
	 * Drops the row killed from the long-click menu: removes index posn from both shown lists,
	 * then rebuilds the adapter and toggles the same way RemoveKilledTask does.
	 */
	private class RemoveRowTask extends
	AsyncTask<Boolean, String, Boolean> {

		private CarrayAdaptertask adapter;
		private List<PackInfotask> PackInfoList2 = new ArrayList<PackInfotask>();
		private List<String> appNameList2 = new ArrayList<String>();

		/**
		 * Row index taken from the long-click search; an out-of-range value is swallowed and the
		 * list is redrawn unchanged.
		 */
		int posn = -1;

		private RemoveRowTask(int pos) {

			super();
			posn = pos;

		}

		@Override
		protected void onPreExecute() {

			try {
				super.onPreExecute();

				try {
					shownPackInfoList.remove(posn);
					shownappNameList.remove(posn);
				} catch (Exception e) {
				}

				for (int i = 0; i < shownPackInfoList.size(); i++) {
					PackInfoList2.add(shownPackInfoList.get(i));
					appNameList2.add(shownPackInfoList.get(i).getAppName());
				}

				// Re-marks every non-white row, so earlier manual unselections are reset.
				populateItemToggle();

			} catch (Exception e) {
			}

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				lv = (ListView) findViewById(android.R.id.list);
				lv.setFocusable(true);
				adapter = new CarrayAdaptertask(cont, appNameList2,
						PackInfoList2);
			} catch (Exception e) {
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				lv.setAdapter(adapter);
				lv.requestLayout();
			} catch (Exception e) {
			}

			showusedRam();
			mHandler.postDelayed(mUpdateUsedRAM, 2000);
			mHandler.postDelayed(mUpdateUsedRAM1, 6500);
			mHandler.postDelayed(mUpdateUsedRAM2, 11000);

		}
	};

	/**
	 * Persists the override lists, then redraws the shown rows with their new white flags and
	 * rebuilds the selection from them.
	 */
	private class SaveListsTask extends
	AsyncTask<Boolean, String, Boolean> {

		private CarrayAdaptertask adapter;
		private List<PackInfotask> PackInfoList2 = new ArrayList<PackInfotask>();
		private List<String> appNameList2 = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				// Option 1 already writes both strings; option 2 writes the whitelist once more.
				SaveShared(1);
				SaveShared(2);
				for (int i = 0; i < shownPackInfoList.size(); i++) {
					PackInfoList2.add(shownPackInfoList.get(i));
					appNameList2.add(shownPackInfoList.get(i).getAppName());
				}

				populateItemToggle();

			} catch (Exception e) {
			}

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				lv = (ListView) findViewById(android.R.id.list);
				lv.setFocusable(true);
				adapter = new CarrayAdaptertask(cont, appNameList2,
						PackInfoList2);
			} catch (Exception e) {
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				lv.setAdapter(adapter);
				lv.requestLayout();
			} catch (Exception e) {
			}

			showusedRam();
			mHandler.postDelayed(mUpdateUsedRAM, 2000);
			mHandler.postDelayed(mUpdateUsedRAM1, 6500);
			mHandler.postDelayed(mUpdateUsedRAM2, 11000);

		}
	};

	public boolean upDateInstallationData() {

		try {

			PackageInfo pack;
			List<PackageInfo> packages = getPackageManager()
					.getInstalledPackages(0);
			InstallPackInfoList.clear();
			InstallappNameList.clear();
			for (int i = 0; i < packages.size(); i++) {
				pack = packages.get(i);
				// Packages without a versionName are skipped and so never get a label or icon
				// lookup.
				if (pack.versionName == null) {
					continue;
				}

				String appName = pack.applicationInfo.loadLabel(
						getPackageManager()).toString();
				String packageName = pack.packageName;
				Drawable appIcon = null;
				// An icon that fails to load, even by running out of memory, leaves the entry with
				// a null icon.
				try {
					appIcon = pack.applicationInfo
							.loadIcon(getPackageManager());
				} catch (OutOfMemoryError | Exception ignored) {
				}

				// Installed entries carry pid -1, size 0, type 0 and white false; only the label,
				// package name and icon are used later.
				PackInfotask pi = new PackInfotask(appName, packageName, appIcon, -1, 0, 0, false);

				InstallPackInfoList.add(pi);

				InstallappNameList.add(appName);

			}

			List<PackInfotask> tmplist = new ArrayList<PackInfotask>();

			// Only the label list is sorted, case-insensitively; InstallPackInfoList keeps its
			// original order for package-name lookups.
			Collections.sort(InstallappNameList, String.CASE_INSENSITIVE_ORDER);

			// Rebuilds the entries in sorted-label order: with labels ["b", "A"] sorted to ["A",
			// "b"], pass 0 inserts the "A" entry at index 0 and pass 1 inserts the "b" entry at
			// index 1.
			for (int i = 0; i < InstallappNameList.size(); i++) {
				for (int j = 0; j < InstallPackInfoList.size(); j++) {
					if (InstallPackInfoList.get(j).getAppName()
							.equals(InstallappNameList.get(i)))
						tmplist.add(i, InstallPackInfoList.get(j));
				}

			}

			// getRunningProcess clears PackInfoList right after this call, so this ordered list is
			// emptied and refilled with scan results.
			PackInfoList = tmplist;

			return true;
		} catch (Exception e) {
		}

		return false;

	}

	/**
	 * Example: three shown rows with the middle one white give [true, false, true], and the
	 * selection holds rows 0 and 2 in shown order.
	 */
	private void populateItemToggle() {
		itemToggled = new boolean[shownPackInfoList.size()];
		Arrays.fill(itemToggled, true);
		selPackInfoList.clear();
		selappNameList.clear();
		for (int i = 0; i < shownPackInfoList.size(); i++) {
			if (shownPackInfoList.get(i).isWhite()) {
				itemToggled[i] = false;

			} else {
				selPackInfoList.add(shownPackInfoList.get(i));
				selappNameList.add(shownPackInfoList.get(i).getAppName());
			}

		}
	}

	/**
	 * Builds the long-click menu from the string array itemid. which is compared with the MENU_
	 * constants, so both arrays must list kill, whitelist toggle, details and uninstall at indexes
	 * 0 to 3; pos indexes shownPackInfoList.
	 */
	public static Dialog getTaskMenuDialog(final TaskKillerMain ctx,
			final PackInfotask pk, final int itemid, final int pos) {

		Drawable icon = null;
		try {
			icon = pk.getAppIcon();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return new AlertDialog.Builder(ctx).setTitle(pk.getAppName())
				.setIcon(icon)
				.setItems(itemid, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

						// Whitelisted entries are refused here; others are killed by package only
						// and their row is then dropped through RemoveRowTask.
						case MENU_KILL:

							if (!pk.isWhite()) {

								killPackagename(pk.getPackageName());

								String s = "Killed: " + pk.getAppName();
								Toast.makeText(ctx, s, Toast.LENGTH_LONG)
										.show();
								try {
									ctx.new RemoveRowTask(pos)
											.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								String s = "Not Killed!! Remove from Whitelist to kill "
										+ pk.getAppName();
								Toast.makeText(ctx, s, Toast.LENGTH_LONG)
										.show();

							}

							break;

						case MENU_WHITE:

							// Clears the white flag on the shown row, adds its label to the
							// blacklist if absent, removes it from the whitelist and rebuilds both
							// joined strings.
							if (pk.isWhite()) {// remove from white..add to
								// black

								shownPackInfoList.get(pos).setWhite(false);

								try {

									if (!blackList
											.contains(shownPackInfoList.get(pos)
													.getAppName())) {

										blackList
												.add(shownPackInfoList.get(pos)
														.getAppName());
										// Only rebuilds the joined string; SaveListsTask below
										// writes it to preferences.
										popblackliststr();

									}

								} catch (Exception e) {
								}

								try {

									if (whiteList
											.contains(shownPackInfoList.get(pos)
													.getAppName())) {

										for (int i = 0; i < whiteList.size(); i++) {
											if (whiteList
													.get(i)
													.equals(shownPackInfoList
															.get(pos)
															.getAppName())) {

												try {
													whiteList.remove(i);
												} catch (Exception e) {
												}

											}

										}
										popwhiteliststr();

									}
								} catch (Exception e) {
								}

								// When both lists have the same size their positions are taken to
								// match, which holds after a create scan copied one into the
								// other; otherwise the scan entry is found by label.
								if (PackInfoList.size() == shownPackInfoList
										.size()) {
									PackInfoList.get(pos).setWhite(false);
								} else if (appNameList
										.contains(pk.getAppName())) {
									for (int i = 0; i < appNameList.size(); i++) {
										if (appNameList.get(i).equals(
												pk.getAppName())) {
											PackInfoList.get(i).setWhite(false);
											break;
										}
									}
								}

								String s = pk.getAppName()
										+ " removed from Whitelist!!";
								Toast.makeText(ctx, s, Toast.LENGTH_LONG)
										.show();

							} else {// add to white..remove from black

								// Mirror of the branch above: sets white, drops the label from the
								// blacklist and adds it to the whitelist.
								shownPackInfoList.get(pos).setWhite(true);
								try {

									if (blackList
											.contains(shownPackInfoList.get(pos)
													.getAppName())) {
										for (int i = 0; i < blackList.size(); i++) {
											if (blackList
													.get(i)
													.equals(shownPackInfoList
															.get(pos)
															.getAppName())) {

												try {
													blackList.remove(i);
												} catch (Exception e) {
												}

											}

										}
										popblackliststr();

									}
								} catch (Exception e) {
								}

								try {
									if (!whiteList
											.contains(shownPackInfoList.get(pos)
													.getAppName())) {
										whiteList
												.add(shownPackInfoList.get(pos)
														.getAppName());
										popwhiteliststr();
									}
								} catch (Exception e) {
								}

								if (PackInfoList.size() == shownPackInfoList
										.size()) {
									PackInfoList.get(pos).setWhite(true);
								} else if (appNameList
										.contains(pk.getAppName())) {

									for (int i = 0; i < appNameList.size(); i++) {
										if (appNameList.get(i).equals(
												pk.getAppName())) {
											PackInfoList.get(i).setWhite(true);
											break;
										}
									}
								}

								String s = pk.getAppName()
										+ " added to Whitelist!!";
								Toast.makeText(ctx, s, Toast.LENGTH_LONG)
										.show();
							}

							// Runs after either branch, saving both lists and redrawing the rows.
							try {
								ctx.new SaveListsTask()
										.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						// Opens the system app-details screen for this package.
						case MENU_DETAIL:

							try {
								whenDetailsClicked(pk.getPackageName());
							} catch (Exception e) {
							}
							break;

						// Starts the system uninstall prompt for the package; a failure shows the
						// exception message.
						case MENU_UNINSTALL:

							Uri uri = Uri.fromParts("package", pk
									.getPackageName(), null);

							Intent it = new Intent(Intent.ACTION_DELETE, uri);

							try {
								ctx.startActivity(it);
							} catch (Exception e) {
								Toast.makeText(ctx, e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
							break;

						}
					}
				}).create();
	}

	public static void whenDetailsClicked(String packageName) {

		try {
			Intent intent = new Intent();
			int apiLevel = android.os.Build.VERSION.SDK_INT;
			// API level 9 and up gets the app-details settings action with a package URI; older
			// versions start the settings InstalledAppDetails screen with the package in an extra
			// named "pkg" on API 8 and by another key below it. Failures are swallowed.
			if (apiLevel >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				// 2.3 and above
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
			} else {
				// below 2.3
				final String appPkgName = (apiLevel == android.os.Build.VERSION_CODES.FROYO ? "pkg"
						: "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, packageName);
			}
			cont.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Each name is followed by the delimiter, e.g. ["A", "B"] becomes "A##&##B##&##".
	 */
	private static void popblackliststr() {
		mBlackListStr = "";

		for (int i = 0; i < blackList.size(); i++) {
			mBlackListStr += blackList.get(i);
			mBlackListStr += DELIMITER;
		}

	}

	private void popblacklistList() {
		try {
			blackList.clear();

			// The delimiter has no regex metacharacters, so split matches it literally and drops
			// the trailing empty piece: "A##&##B##&##" gives ["A", "B"].
			List<String> lst = Arrays.asList(mBlackListStr.split(DELIMITER));

			for (int k = 0; k < lst.size(); k++) {
				blackList.add(lst.get(k));

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Same joining as popblackliststr, for the whitelist.
	 */
	private static void popwhiteliststr() {
		mWhiteListStr = "";

		for (int i = 0; i < whiteList.size(); i++) {
			mWhiteListStr += whiteList.get(i);
			mWhiteListStr += DELIMITER;
		}

	}

	/**
	 * Same splitting as popblacklistList, for the whitelist string.
	 */
	private void popwhitelistList() {
		try {
			whiteList.clear();

			List<String> lst = Arrays.asList(mWhiteListStr.split(DELIMITER));

			for (int k = 0; k < lst.size(); k++) {
				whiteList.add(lst.get(k));

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Item indexes in the long-click menu arrays; index 4 has no case, so choosing it only closes
	 * the menu.
	 */
	public static final int MENU_KILL = 0;
	public static final int MENU_WHITE = 1;
	public static final int MENU_DETAIL = 2;
	public static final int MENU_UNINSTALL = 3;
	public static final int MENU_CANCEL = 4;

	/**
	 * removeCallbacks drops any further pending posts of this runnable, so when two tasks have
	 * each scheduled it, only the first to fire updates the display.
	 */
	private Runnable mUpdateUsedRAM1 = new Runnable() {
		public void run() {

			try {
				showusedRam();
				mHandler.removeCallbacks(mUpdateUsedRAM1);

			} catch (Exception e) {
			}

		}
	};

	private Runnable mUpdateUsedRAM2 = new Runnable() {
		public void run() {

			try {
				showusedRam();
				mHandler.removeCallbacks(mUpdateUsedRAM2);

			} catch (Exception e) {
			}

		}
	};

	private Runnable mUpdateUsedRAM = new Runnable() {
		public void run() {

			try {
				showusedRam();
				mHandler.removeCallbacks(mUpdateUsedRAM);

			} catch (Exception e) {
			}

		}
	};

	/**
	 * Shown once, 3 seconds after the first scan finishes.
	 */
	private Runnable mShowHint = new Runnable() {
		public void run() {

			try {
				// The doubled backslash puts a single backslash between Select and Unselect.
				String msg = "Click any Task to Select\\Unselect\n"
						+ "Long Click Task for Task-Menu";

				Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
				mHandler.removeCallbacks(mShowHint);

			} catch (Exception e) {
			}

		}
	};

}
