/*
 * Setup hook that is run with a Context.
 */
package com.app.media;

import android.content.Context;

public interface Initializer {

	void setup(Context context);
}
