/*
 * Keeps one PreferenceUtil per process, created on the first call to the synchronized instance
 * method, which stores a GCM id string and a resource icon int through BasePreferenceUtil's put
 * and get.
 */
package com.solvibex.util;

import android.content.Context;

public class PreferenceUtil extends BasePreferenceUtil {
	private static PreferenceUtil _instance;
	public static synchronized PreferenceUtil instance(Context context)
	{
		// Only the context from the first call is used, and later callers' contexts are ignored.
		if (_instance == null) _instance = new PreferenceUtil(context);
		return _instance;
	}
	protected PreferenceUtil(Context context)
	{
		super(context);
	}

	private static final String PROPERTY_GCM_ID = "PROPERTY_GCM_ID";
	private static final String PROPERTY_RES_ICON = "PROPERTY_RES_ICON";

	public void putGcmId(String gcmId)
	{
		put(PROPERTY_GCM_ID, gcmId);
	}
	public String gcmId()
	{
		return get(PROPERTY_GCM_ID);
	}

	public void putResIcon(int resIcon)
	{
		put(PROPERTY_RES_ICON, resIcon);
	}
	public int resIcon()
	{
		return get(PROPERTY_RES_ICON, Integer.MIN_VALUE);
	}
}
