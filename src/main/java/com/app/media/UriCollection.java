package com.app.media;

import android.content.Context;

import com.drasator.core.app.MediatorWebUtil;

/**
 * The app's web pages on the mediator host.
 */
public class UriCollection {

	public static class Point {
		public String videoAdUrl;
	}

	public final Point point = new Point();

	public UriCollection(Context context, MediatorWebUtil util) {
		// The "@appcode@" placeholder is passed on as is.
		point.videoAdUrl = util.getPageUri("/page/pointvideo/@appcode@").toString();
	}
}
