/*
 * Stores a boolean flag and a version number in the "acclog" preferences. resetIfOlderThan clears
 * the flag when the stored version is lower than the one given. Example: a stored version of 3
 * with resetIfOlderThan(5) clears the flag.
 */
package com.drasator.core.app;

import android.content.Context;
import android.content.SharedPreferences;

public class LogFlagStore
{
	private Context context;

	@SuppressWarnings("unused")
	private LogFlagStore() {}

	public LogFlagStore(Context ctx)
	{
		this.context = ctx;
	}

	public boolean isFlagSet()
	{
		SharedPreferences prefs = getPreferences();
		boolean flag = prefs.getBoolean("flag", false);
		return flag;
	}

	public void setFlag(boolean v)
	{
		// Stores version 0, so any later resetIfOlderThan with a positive version clears the flag.
		setFlag(v, 0);
	}

	public void setFlag(boolean v, int version)
	{
		SharedPreferences prefs = getPreferences();
		prefs.edit()
				.putBoolean("flag", v)
				.putInt("version", version)
				.commit();
	}

	public void resetIfOlderThan(int version)
	{
		if (isFlagSet())
		{
			SharedPreferences prefs = getPreferences();
			int storedVersion = prefs.getInt("version", 0);
			if (storedVersion < version)
			{
				setFlag(false);
			}
		}
	}

	private SharedPreferences getPreferences()
	{
		return context.getSharedPreferences("acclog", Context.MODE_PRIVATE);
	}
}
