/*
 * Contract for a loadable ad view; a listener hears whether loading succeeded or failed.
 */
package com.renbezo.lib.ads.ad;

import android.view.View;

public interface Ad {

	void setListener(Listener listener);
	
	void load();
	
	void release();
	
	boolean isLoaded();
	
	View getView(); 
	
	public interface Listener {

		void onLoaded(Ad ad);

		void onFailed(Ad ad);
	}
}
