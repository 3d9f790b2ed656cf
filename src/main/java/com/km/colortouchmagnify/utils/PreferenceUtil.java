/*
 * Keeps the magnify on/off flag in the default SharedPreferences; EraseView reads it on each touch
 * down, and the settings screen writes it.
 */
package com.km.colortouchmagnify.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	private static final String KEY_MAGNIFY = "magnify";

	// magnify stays on until the user turns it off
	public static boolean isMagnifyEnable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_MAGNIFY, true);
	}

	public static void setEnableMagnify(Context context, boolean enable) {
		// commit writes to disk before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(KEY_MAGNIFY, enable).commit();
	}
}
