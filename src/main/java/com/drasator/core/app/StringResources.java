/*
 * Resolves a string resource by name at runtime and returns defaultValue when getIdentifier finds
 * no resource (id 0).
 */
package com.drasator.core.app;

import android.content.Context;

public class StringResources
{
	public static String getStringOrDefault(Context context, String name, String defaultValue)
	{
		int resid = context.getResources().getIdentifier(name, "string", context.getPackageName());

		return resid != 0
				? context.getString(resid)
				: defaultValue;
	}
}
