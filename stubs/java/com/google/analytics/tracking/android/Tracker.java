// Stand-in for the Google Analytics v2 library (no registry serves it): a tracker that records
// nothing.
package com.google.analytics.tracking.android;

public class Tracker {

	/**
	 * The real v2 tracker sends a screen-view hit here.
	 */
	public void sendView(String screenName) {
	}
}
