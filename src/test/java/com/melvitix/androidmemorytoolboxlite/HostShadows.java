package com.melvitix.androidmemorytoolboxlite;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up, not app code: registered in robolectric.properties in place of Robolectric's fake
 * TabActivity, ActivityGroup and TabHost, so the framework's own tab code starts each tab's
 * activity as a device does.
 */
public class HostShadows {

	@Implements(ActivityGroup.class)
	public static class ActivityGroupHost extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityHost extends ActivityGroupHost {
	}

	@Implements(TabHost.class)
	public static class TabHostHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecHost {
	}

	/** SDK 35's ActivityThread asks this of every launch; no activity here is a sandbox one. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandboxHost {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
