package com.milavia.mobilealerts1;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Host setting for Robolectric: lets the framework's own TabHost code run (Robolectric's shadow keeps
 * its own tab list and finds no TabWidget in a fragment's view), so the FragmentTabHost works as on a phone.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** The same for the tab specs, so that they make their indicator views. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
