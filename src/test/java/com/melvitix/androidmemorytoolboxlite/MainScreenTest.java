/*
 * Checks the tabbed main screen. Each of the three tabs must open its own screen, and the options
 * menu must share, rate, open settings and offer an upgrade that leads to Unlock and the store.
 * The upgrade item is expected to go away once the promo flag is set.
 */
package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void threeTabsShowTheirScreens() {
		// The expected tab order: boost, task killer, cleaner.
		Class<?>[] screens = { OneClickBoost.class, TaskKillerMain.class, AppFlushMain.class };
		for (int i = 0; i < 3; i++) {
			assertTrue(screens[i].isInstance(Host.openTab(i)));
		}
	}

	@Test
	public void menuSharesRatesAndOpensSettingsAndUpgrade() {
		TabViewMain main = Robolectric.buildActivity(TabViewMain.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The Upgrade item is looked up by its id, 4.
		assertEquals("Upgrade", menu.findItem(4).getTitle());

		// The menu item carries only an id, which is what the handler switches on.
		main.onOptionsItemSelected(new RoboMenuItem(0));
		Intent chooser = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Android Memory Toolbox"));

		main.onOptionsItemSelected(new RoboMenuItem(1));
		// Rating must set hasrated and open the store page of this lite package.
		assertTrue(main.getSharedPreferences("MyPref", 0).getBoolean("hasrated", false));
		assertEquals("market://details?id=com.melvitix.androidmemorytoolboxlite",
				shadowOf((Activity) main).getNextStartedActivity().getDataString());

		main.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals(Settings.class.getName(),
				shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());

		// With promoentered set, a freshly built menu is expected to have no Upgrade item.
		main.getSharedPreferences("MyPref", 0).edit().putBoolean("promoentered", true).commit();
		RoboMenu proMenu = new RoboMenu(main);
		main.onCreateOptionsMenu(proMenu);
		assertNull(proMenu.findItem(4));
	}

	@Test
	public void upgradeOpensUnlockWhoseButtonOpensTheStore() {
		TabViewMain main = Robolectric.buildActivity(TabViewMain.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(4));
		Intent open = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Unlock.class.getName(), open.getComponent().getClassName());

		// Unlock is started with the same intent the menu produced.
		Unlock unlock = Robolectric.buildActivity(Unlock.class, open).setup().get();
		unlock.findViewById(R.id.buttonunlock).performClick();
		Intent store = shadowOf(unlock).getNextStartedActivity();
		assertNotNull(store);
		// The market: scheme is the first intent tried; it is recorded here because no exception
		// is thrown.
		assertEquals("market://details?id=com.melvitix.androidmemorytoolbox", store.getDataString());
		// The Unlock button only opens the store and must not set the promo flag.
		assertTrue(!unlock.getSharedPreferences("MyPref", 0).getBoolean("promoentered", false));
	}
}
