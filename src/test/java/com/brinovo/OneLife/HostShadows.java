/*
 * Robolectric shadows, each marked with @Implements and registered in robolectric.properties.
 * ParentActivity adds a getParent fallback for Activity, TabActivity and ActivityGroup. Host and
 * Spec implement nothing, so TabHost and TabSpec calls reach Android's own code. Sandbox stubs one
 * static check.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let Robolectric run the real tab host and activity groups, listed in
 * robolectric.properties. Robolectric's own ones fake the tabs and lose the parent of the
 * activities that a LocalActivityManager starts.
 */
public class HostShadows {

	/** Falls back to the parent that LocalActivityManager hands its children. */
	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@RealObject Activity activity;

		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			// ReflectionHelpers reads the private field directly, so this fallback depends on the
			// platform class keeping a field named mParent.
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/**
	 * Registered for TabActivity and ActivityGroup too, so those classes get the same getParent
	 * fallback rather than other shadows.
	 */
	@Implements(TabActivity.class)
	public static class Tab extends ParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ParentActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no started intent is treated as an SDK sandbox activity.
			return false;
		}
	}
}
