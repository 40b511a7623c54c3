/*
 * Trampoline entry point: it starts the main screen resolved through
 * ComponentClassMap.redirectActivity, then finishes so that this screen does not stay behind it.
 */
package com.app.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the main screen and finishes.
 */
public class BaseSillyTopActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ComponentClassMap.redirectActivity(BaseMainActivity.class)));
		finish();
	}
}
