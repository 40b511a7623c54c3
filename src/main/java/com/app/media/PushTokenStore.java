package com.app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Values of the push service kept in the application's private preferences
 * ("pushApiToken", and the install "referrer" that {@link PushTokenStoreReceiver} stores).
 */
public class PushTokenStore {
    private final SharedPreferences prefs;

    public PushTokenStore(Context context) {
        this.prefs = context.getSharedPreferences("push_token_store", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit() writes synchronously, so the value is on disk when put returns.
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * Stores the referrer that an install-referrer broadcast carries; a broadcast without one is ignored.
     */
    public static class PushTokenStoreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String referrer = intent.getStringExtra("referrer");
            // A broadcast without a referrer is ignored; a later one replaces the stored value.
            if (referrer != null) {
                new PushTokenStore(context).put("referrer", referrer);
            }
        }
    }
}
