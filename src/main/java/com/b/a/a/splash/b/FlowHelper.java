package com.b.a.a.splash.b;

import android.content.Context;

import com.drasator.core.app.LogFlagStore;
import com.b.a.d.AccessLogger;
import com.b.a.d.BootOptions;
import com.b.a.r.VersionUtil;

/**
 * Both methods key the sent-log flag on the app version code, so each new version sends the access
 * log again.
 */
public class FlowHelper {

    /**
     * Passes the current version code to the stored log flag.
     */
    public static void launchFlow(Context context) {
        LogFlagStore store = new LogFlagStore(context);
        int versionCode = VersionUtil.getVersionCode(context);
        store.resetIfOlderThan(versionCode);
    }

    /**
     * Runs the action after sending the access log, or right away if the log
     * was sent before or the request cannot be started.
     * 
     * @return {@code true} if the action runs once the request completes,
     *         {@code false} if it has already run.
     */
    public static boolean runGated(Context context, final BootOptions options,
            final Runnable action) {
        boolean result = false;
        final LogFlagStore store = new LogFlagStore(context);
        // The action runs on the calling thread in this branch, before the method returns.
        if (store.isFlagSet()) {
            // Access logging succeeded previously, just run the task.
            action.run();
        } else {
            final int version = VersionUtil.getVersionCode(context);
            final AccessLogger task = new AccessLogger(context);
            task.setCallback(new AccessLogger.ResultCallback() {
                @Override
                public void onResult(boolean successed) {
                    // Only a successful log sets the flag; on failure the action still runs and
                    // the log is retried on the next call.
                    if (successed) {
                        // Update flag
                        store.setFlag(true, version);
                    }
                    action.run();
                }
            });
            boolean started;
            if (options == null) {
                started = task.start();
            } else {
                started = task.startWithOptions(options);
            }
            // When the request never starts the callback will not fire, so the action is run here
            // to keep it from being skipped.
            if (!started) {
                action.run();
            } else {
                result = true;
            }
        }
        return result;
    }

}
