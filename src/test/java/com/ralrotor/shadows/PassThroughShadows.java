/*
 * Robolectric shadows for Activity, ActivityGroup, TabActivity, TabHost and TabHost.TabSpec that
 * leave the framework's own code running. Empty shadow classes replace Robolectric's default
 * shadows, so calls fall through to the real Android methods. The Activity shadow makes getParent
 * fall back to the framework's mParent field. Another shadow tells the framework that no intent is
 * an SDK sandbox activity intent.
 */
package com.ralrotor.shadows;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of the tab classes fake the tabs: these let the framework's code run, so
 * each tab's activity really starts inside TabHostActivity. Registered in robolectric.properties.
 */
public class PassThroughShadows {

	/**
	 * ShadowActivity answers getParent from its own state. When that is null, the parent is read
	 * from the activity's mParent field, which the tab host's child activities carry.
	 */
	@Implements(Activity.class)
	public static class ActivityWithParent extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * The ActivityGroup and TabActivity shadows extend the parent-aware shadow, so tab activities
	 * get the same getParent fallback.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ActivityWithParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The authority class is not in the public SDK, so it is named by string with isInAndroidSdk
	 * false; answering false means no intent is routed as a sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
			return false;
		}
	}
}
