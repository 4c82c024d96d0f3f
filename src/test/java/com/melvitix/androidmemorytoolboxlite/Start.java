package com.melvitix.androidmemorytoolboxlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: launches TabViewMain as the launcher does,
 * opens each tab as a user taps it, prints what its screen shows and writes a PNG of it under
 * target/screens/. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		hostLikeThisMachine();
		TabViewMain main = Robolectric.buildActivity(TabViewMain.class).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i < 3; i++) {
			main.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
			// Lets the tab's own timers and background work (task scan, cache sizes) finish.
			for (int s = 0; s < 20; s++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			Activity screen = main.getLocalActivityManager().getCurrentActivity();
			System.out.println("== Tab " + main.getTabHost().getCurrentTabTag() + " ("
					+ screen.getClass().getSimpleName() + ")");
			printTexts(screen.getWindow().getDecorView());

			View root = main.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File(dir, "tab" + (i + 1) + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + png.getPath());
		}
	}

	/**
	 * Robolectric's device reports no free RAM and no storage; give it this machine's figures.
	 */
	private static void hostLikeThisMachine() throws Exception {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				mi.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
			}
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(mi);
		File disk = new File("/");
		ShadowStatFs.registerStats(Environment.getDataDirectory(),
				(int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096),
				(int) (disk.getUsableSpace() / 4096));
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
