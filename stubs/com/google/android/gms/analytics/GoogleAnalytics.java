// Stand-in for Google Analytics: hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// Returns a new object on each call here; Google Analytics' getInstance returns one shared
		// instance.
		return new GoogleAnalytics();
	}

	public Logger getLogger() {
		return new Logger();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
