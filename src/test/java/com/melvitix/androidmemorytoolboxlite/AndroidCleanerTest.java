/*
 * Drives the cleaner tab end to end. It installs three apps with set cache sizes, opens tab 2,
 * checks the listed rows with their labels, colours and total, then taps clean and checks the
 * stored recovered total and the toast.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidCleanerTest {

	private static TextView field(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void listsAppsWithACacheAndCleansThem() {
		// Resets Host's static PSS table and kill list and makes background tasks run inline
		// before any app is installed.
		Host.device();
		// Each install also gives the app 1 MB of code and 2 MB of data, which the total and data
		// colour checks below rely on.
		Host.install("com.example.big", "Big Cache", false, 12 * 1024 * 1024);
		Host.install("com.example.small", "Small Cache", false, 2 * 1024 * 1024);
		Host.install("com.example.none", "No Cache", false, 0);
		// Opening the tab waits 1500 ms, which is past the 1000 ms delay scan waits before it
		// fills the list.
		Activity cleaner = Host.openTab(2);

		ListView lv = (ListView) cleaner.findViewById(android.R.id.list);
		shadowOf(lv).populateItems();
		// The test expects the app with no cache to be left out, so only two rows remain.
		assertEquals(2, lv.getCount());
		View big = lv.getChildAt(shadowOf(lv).findIndexOfItemContainingText("Big Cache"));
		assertEquals("12.00 MB", field(big, R.id.cachesize).getText().toString());
		assertEquals("1.00 MB", field(big, R.id.codesize).getText().toString());
		assertEquals("15.00 MB", field(big, R.id.totalsize).getText().toString());
		// A 12 MB cache reaches the 10 MB red bound, while 2 MB of data is only yellow.
		assertEquals(Color.RED, field(big, R.id.cachesize).getCurrentTextColor());
		assertEquals(Color.YELLOW, field(big, R.id.datasize).getCurrentTextColor());
		View small = lv.getChildAt(shadowOf(lv).findIndexOfItemContainingText("Small Cache"));
		assertEquals("2.00 MB", field(small, R.id.cachesize).getText().toString());
		assertEquals(Color.YELLOW, field(small, R.id.cachesize).getCurrentTextColor());
		// 12 MB plus 2 MB of cache is 14680064 bytes, which is 14336 KB and so falls in the MB
		// step.
		assertEquals("Total Cache: 14.00 MB",
				field(cleaner.getWindow().getDecorView(), R.id.totalcache).getText().toString());

		cleaner.findViewById(R.id.buttonclean).performClick();
		// The click adds the cache total read before cleaning, 14680064 / 1048576 = 14.0, to the
		// stored 0.
		assertEquals(14, cleaner.getSharedPreferences("MyPref", 0).getLong("memrecovered", 0));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("14.00 MB"));
	}
}
