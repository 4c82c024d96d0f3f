package com.melvitix.androidmemorytoolboxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void threeTabsShowTheirScreens() {
		TabViewMain main = Robolectric.buildActivity(TabViewMain.class).setup().get();
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		Class<?>[] screens = { OneClickBoost.class, TaskKillerMain.class, AppFlushMain.class };
		for (int i = 0; i < 3; i++) {
			main.getTabHost().setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
		}
	}
}
