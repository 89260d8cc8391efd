/*
 * Stores the app's string and int settings in one private preferences file named "maikang", and
 * each save is written with apply().
 */
package com.jd.maikangapp.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (token, city, login names ...), in one SharedPreferences file.
 */
public class PreferencesHelper {
	private final SharedPreferences sp;

	public PreferencesHelper(Context context) {
		sp = context.getSharedPreferences("maikang", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A key that was never saved reads as an empty string here, and as 0 in getInt.
		return sp.getString(key, "");
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}
