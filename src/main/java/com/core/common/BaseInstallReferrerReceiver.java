package com.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hands the install-referrer broadcast to each receiver class that the subclass names, in order.
 * A receiver that cannot be created or fails is logged and the others still run.
 */
public abstract class BaseInstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReferrer";

    protected abstract String[] broadCastReceiverClassNames(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The array must not be null, because it is iterated outside the try.
        for (String name : broadCastReceiverClassNames(context, intent)) {
            try {
                // Each class needs a public no-argument constructor and must be a
                // BroadcastReceiver; otherwise it is logged and skipped.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                receiver.onReceive(context, intent);
            } catch (Exception e) {
                Log.w(TAG, name, e);
            }
        }
    }
}
