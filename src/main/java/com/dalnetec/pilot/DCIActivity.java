package com.dalnetec.pilot;

import android.content.SharedPreferences;

public abstract class DCIActivity
{
	private static final String TAG = DCIActivity.class.getSimpleName();
	private static final boolean DEBUG_LOGGING = false;
	
	public static final String PROPERTY_REG_ID = "registration_id";

	public DCIActivity()
	{
	}

	/**
	 * Gets the current registration ID, if there is one.
	 *
	 * @return registration ID, or empty string if there is no existing registration
	 */
	public static String getRegistrationId()
	{
		// A missing key and a stored empty value both give an empty string, never null, so callers
		// check the length.
		final SharedPreferences pref = PilotApplication.getSharedPreferences();
		String registrationId = pref.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0)
		{
			return "";
		}
		return registrationId;
	}
}
