package com.b.a.r;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed package's version code; 0 when it cannot be read.
 */
public class VersionUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 means unknown and must not be taken as a real version.
			return 0;
		}
	}
}
