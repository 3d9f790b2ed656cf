// Stand-in for Google Analytics' tracker: logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String mScreenName;

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// Only logs the hit here; Google Analytics' Tracker sends it to the Analytics service.
		Log.i("GoogleAnalytics", mScreenName + " " + hit);
	}
}
