/*
 * A single process-wide wrapper around the private push_prefs preference file.
 */
package com.obvelia.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings, in one private preference file.
 */
public final class PushPreferences {

	private static PushPreferences instance;

	private final SharedPreferences prefs;

	private PushPreferences(Context context) {
		prefs = context.getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized PushPreferences getInstance(Context context) {
		// The application context is kept, so the singleton never holds on to an activity.
		if (instance == null) instance = new PushPreferences(context.getApplicationContext());
		return instance;
	}

	public final void putBoolean(String key, boolean value) {
		// commit writes synchronously, so each put blocks the calling thread until the value is
		// stored.
		prefs.edit().putBoolean(key, value).commit();
	}

	public final void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public final boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public final String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
