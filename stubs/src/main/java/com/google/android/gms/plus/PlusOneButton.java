// Stand-in for the Google Play services +1 button: a plain view, as no Play services are
// available here.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both arguments are ignored here; Play services sets up the button with them.
	 */
	public void initialize(String url, int requestCode) {
	}
}
