/*
 * Base for typed preference helpers: subclasses read and write string and int values by key in the
 * app's default SharedPreferences.
 */
package com.solvibex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps values in the app's default SharedPreferences.
 */
public class BasePreferenceUtil {
	private final SharedPreferences _preferences;

	protected BasePreferenceUtil(Context context)
	{
		_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * apply() writes to disk in the background but updates the in-memory map at once, so a
	 * following get already sees the value.
	 */
	protected void put(String key, String value)
	{
		_preferences.edit().putString(key, value).apply();
	}

	protected void put(String key, int value)
	{
		_preferences.edit().putInt(key, value).apply();
	}

	/**
	 * A missing key gives null, not an empty string.
	 */
	protected String get(String key)
	{
		return _preferences.getString(key, null);
	}

	protected int get(String key, int defaultValue)
	{
		return _preferences.getInt(key, defaultValue);
	}
}
