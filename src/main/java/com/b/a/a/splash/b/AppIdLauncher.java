/*
 * Launches an app identified by an app id through AppLauncher, and wraps that launch in a callback
 * holder that fires once. The id comes either from the caller or from resolveAppId. resolveAppId
 * reads the "homeicon_app_id" meta-data of the activity whose class is the context's class, and
 * falls back to the package name. Starter calls launchApp. When a launch happens, Starter keeps
 * the callback until notifyResult or cancel fires it.
 */
package com.b.a.a.splash.b;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.b.a.g.a.AppLauncher;

public class AppIdLauncher {

    public static interface Callback {
        public void onResult(boolean successed);
    }

    public static class Starter {

        /**
         * Used when start gets a null callback, so onResult can be invoked without null checks.
         */
        private static final Callback NOOP = new Callback() {
            @Override
            public void onResult(boolean successed) {}
        };
        private Callback callback;
        private AppIdLauncher owner;

        public Starter(AppIdLauncher owner) {
            this.owner = owner;
        }

        public void cancel() {
            notifyResult(false);
        }

        /**
         * Clears the field before calling onResult, so the callback fires at most once, even if
         * onResult calls back into notifyResult. With no stored callback it does nothing.
         */
        public void notifyResult(boolean successed) {
            if (callback != null) {
                Callback tmp = callback;
                callback = null;
                tmp.onResult(successed);
            }
        }

        /**
         * On a launch, stores the callback for a later notifyResult or cancel and returns true.
         * Otherwise calls onResult(true) at once, stores nothing, and returns false.
         */
        public boolean start(Callback callback) {
            boolean result = true;
            if (callback == null) {
                callback = NOOP;
            }
            if (owner.launchApp()) {
                this.callback = callback;
            } else {
                callback.onResult(true);
                result = false;
            }
            return result;
        }
    }

    private AppIdLauncher(){
    }
    
    public AppIdLauncher(Context context) {
        // context must be assigned before resolveAppId, which reads it.
        this.context = context;
        String appId = resolveAppId();
        setAppId(appId);
    }

    public AppIdLauncher(Context context, String appId) {
        this.context = context;
        setAppId(appId);
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }
    
    private String appId;
    private Context context;

    public boolean launchApp() {
        boolean launched = true;
        // No launch happens when the id is null or empty, when AppLauncher.isInstalled reports
        // false, or when the launch throws ActivityNotFoundException.
        if (TextUtils.isEmpty(appId) || !AppLauncher.isInstalled(context)) {
            launched = false;
        } else {
            try {
                AppLauncher.launch(context, appId);
            } catch (ActivityNotFoundException e) {
                launched = false;
            }
        }
        return launched;
    }

    public String resolveAppId() {
        String appId = findActivityAppId();
        if (appId == null) {
            appId = context.getPackageName();
            // Example: package "test.foo.bar" becomes "foo.bar"; 5 is the length of "test.".
            if (appId.startsWith("test.")) {
                appId = appId.substring(5);
            }
        }
        return appId;
    }

    private String findActivityAppId() {
        // Names the context's own class inside the application package. If that class is not a
        // declared activity, the lookup fails and yields null.
        ComponentName activityName = new ComponentName(
                context.getApplicationContext(), context.getClass().getName());

        return readAppIdFromMeta(activityName);
    }

    private String readAppIdFromMeta(ComponentName activityName) {
        String appId = null;
        Bundle meta = getActivityMetaData(activityName);
        if (meta != null) {
            appId = meta.getString("homeicon_app_id");
        }
        return appId;
    }

    private Bundle getActivityMetaData(ComponentName activityName) {
        Bundle meta = null;
        ActivityInfo activityInfo;
        try {
            activityInfo = context.getApplicationContext().getPackageManager().getActivityInfo(
                    activityName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            activityInfo = null;
        }
        if (activityInfo != null) {
            if (activityInfo.metaData != null) {
                meta = activityInfo.metaData;
            }
        }
        return meta;
    }

}
