package com.elrirel.main;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their real code (Robolectric's own shadows make no tab indicators,
 * which Wizard lays out). Registered for every test in robolectric.properties.
 */
public class RealTabHost {

	/**
	 * Shadows with no methods replace Robolectric's defaults, so the real TabHost and TabSpec code
	 * runs.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** ActivityThread asks it with its system context, which Robolectric leaves null, when a tab starts its activity. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// False lets each tab start its activity as an ordinary activity.
			return false;
		}
	}
}
