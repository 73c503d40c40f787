// Stand-in for the Google Analytics v2 library (no registry serves it): only the members the app
// calls. It hands out one tracker that records nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics instance = new GoogleAnalytics();
	private final Tracker defaultTracker = new Tracker();

	/**
	 * The context is ignored, unlike the real library, which keeps it.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public Tracker getDefaultTracker() {
		return defaultTracker;
	}
}
