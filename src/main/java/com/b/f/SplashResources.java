package com.b.f;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.core.res.R;
import com.b.a.j.SplashIcon;

/**
 * The splash screen's image and the icon installed for the splash shortcut.
 */
public class SplashResources {

	public static int getBackgroundRes(Context context) {
		return R.drawable.splash;
	}

	public static SplashIcon.DrawableSource getIcon(Context context) {
		// The application context is held so that the returned source never keeps an activity
		// alive.
		final Context appContext = context.getApplicationContext();
		return new SplashIcon.DrawableSource() {
			@Override
			public Drawable getDrawable() {
				// Loaded on every call, so it always follows the current resources.
				return appContext.getResources().getDrawable(R.drawable.icon);
			}
		};
	}
}
