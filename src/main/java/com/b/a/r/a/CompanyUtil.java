package com.b.a.r.a;

import android.content.Context;

import com.app.core.res.R;

/**
 * The company domain that the access log host is built on.
 */
public class CompanyUtil {

	public static String getCompany(Context context) {
		// Read from resources on every call; nothing is cached.
		return context.getString(R.string.access_log_company);
	}
}
