/*
 * Checks for a newer version in three steps. start reports onCheckStarted on the calling thread.
 * fetch runs on a worker thread and reads the endpoint's JSON into an UpdateResult. deliver runs
 * on the main looper and compares the result with the installed version code to report failure, an
 * available update or up to date. A failed or non-200 fetch yields null, which counts as failure,
 * shown first in an error dialog in interactive mode. createDialog turns a result into the update
 * prompt, whose buttons reach the callback only when it is an UpdateCheckListener.
 */
package com.library.core.update.checker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.app.core.res.R;
import com.library.core.update.UpdateResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the update endpoint (string resource update_check_url) for the newest version of an
 * application and compares it with the installed version code.
 *
 * The endpoint is called as {@code <update_check_url>?app=<appCode>} and answers JSON:
 * {@code {"versionCode": 2, "versionName": "2.0", "downloadUrl": "...", "detailUrl": "..."}}
 * (both URLs optional). The request runs on its own thread; the callback is called on the main
 * thread.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    public enum UpdateAction {
        DirectDownload,
        Detail,
        Later,
    }

    public interface CheckCallback {
        void onCheckStarted(UpdateChecker checker);
        void onCheckFailed(UpdateChecker checker);
        void onUpToDate(UpdateChecker checker);
        boolean onUpdateAvailable(UpdateChecker checker, UpdateResult result);
    }

    /** A callback that is also told which button of the update dialog was chosen. */
    public interface UpdateCheckListener extends CheckCallback {
        boolean onActionSelected(UpdateChecker checker, Uri downloadUri, UpdateAction action);
    }

    private final Context context;
    private final String appCode;
    private final String name;
    private final CheckCallback callback;

    private UpdateChecker(Context context, String appCode, String name, CheckCallback callback) {
        this.context = context;
        // A null or empty appCode falls back to the package name, which is sent as the "app" query
        // parameter.
        this.appCode = TextUtils.isEmpty(appCode) ? context.getPackageName() : appCode;
        // A null or empty name falls back to the application's label. The name fills the update
        // dialog's message.
        this.name = TextUtils.isEmpty(name) ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : name;
        this.callback = callback;
    }

    public static UpdateChecker create(Context context, String appCode, String name, CheckCallback callback) {
        return new UpdateChecker(context, appCode, name, callback);
    }

    public Context getContext() {
        return context;
    }

    /** Checks quietly: a failure is only reported to the callback. */
    public void check() {
        start(false);
    }

    /** Checks and shows the error dialog on failure; the failure is reported when it is dismissed. */
    public void checkInteractively() {
        start(true);
    }

    private void start(final boolean interactive) {
        // Reported synchronously, before the worker thread starts.
        callback.onCheckStarted(this);
        // Bound to the main looper, so deliver runs on the main thread whatever thread called
        // check.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResult fetched = null;
                try {
                    fetched = fetch();
                } catch (Exception e) {
                    // Any exception in fetch, such as a network error or a missing versionCode, is
                    // only logged. The null result then counts as a failed check.
                    Log.w(TAG, e);
                }
                // A final copy is needed so the posted runnable can capture the result.
                final UpdateResult result = fetched;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, interactive);
                    }
                });
            }
        }, TAG).start();
    }

    private UpdateResult fetch() throws Exception {
        // appendQueryParameter encodes the code and joins it with "?" or "&" as the configured URL
        // requires.
        Uri uri = Uri.parse(context.getString(R.string.update_check_url)).buildUpon()
                .appendQueryParameter("app", appCode).build();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            // Any status other than 200 yields null, which deliver reports as a failed check
            // instead of an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            // The "\A" delimiter matches only the start of input, so next() returns the whole body
            // as one token. An empty body makes next throw, which start logs as a failure.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // versionCode is required, because getInt throws without it. versionName may be null,
            // and both URLs go through optUri.
            return new UpdateResult(json.getInt("versionCode"), json.optString("versionName", null),
                    optUri(json, "downloadUrl"), optUri(json, "detailUrl"));
        } finally {
            connection.disconnect();
        }
    }

    private static Uri optUri(JSONObject json, String key) {
        String value = json.optString(key, null);
        // An empty string is treated like an absent key and becomes null, so createDialog leaves
        // out the matching button.
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    private void deliver(UpdateResult result, boolean interactive) {
        if (result == null) {
            if (interactive) {
                // In interactive mode, onCheckFailed waits until the error dialog is dismissed.
                // Because the dialog is not cancelable, it closes through its OK button.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.UpdateCheckerEx_update_error)
                        .setPositiveButton(R.string.UpdateCheckerEx_ok, null)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                callback.onCheckFailed(UpdateChecker.this);
                            }
                        })
                        .show();
            } else {
                callback.onCheckFailed(this);
            }
        } else if (result.getVersionCode() > getInstalledVersionCode()) {
            callback.onUpdateAvailable(this, result);
        } else {
            callback.onUpToDate(this);
        }
    }

    private int getInstalledVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive remote code is offered as an
            // update.
            return 0;
        }
    }

    /**
     * The dialog offering the update: "download" when the result has a download URL, "detail"
     * when it has a detail page, and "later". The choice goes to the listener's onActionSelected.
     */
    public Dialog createDialog(Context context, DialogThemes.DialogTheme theme, final UpdateResult result) {
        // Without a version name, the numeric code is shown, for example "7".
        String version = result.getVersionName() != null ? result.getVersionName() : String.valueOf(result.getVersionCode());
        // The "later" button is always present. The download and detail buttons are added only for
        // the URLs the result carries.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme.themeResId)
                .setTitle(R.string.UpdateCheckerEx_update_available_title)
                .setMessage(context.getString(R.string.UpdateCheckerEx_update_available_message, name, version))
                .setCancelable(false)
                .setNegativeButton(R.string.UpdateCheckerEx_later, actionListener(null, UpdateAction.Later));
        if (result.getDownloadUrl() != null) {
            builder.setPositiveButton(R.string.UpdateCheckerEx_download, actionListener(result.getDownloadUrl(), UpdateAction.DirectDownload));
        }
        if (result.getDetailUri() != null) {
            builder.setNeutralButton(R.string.UpdateCheckerEx_detail, actionListener(result.getDetailUri(), UpdateAction.Detail));
        }
        return builder.create();
    }

    private DialogInterface.OnClickListener actionListener(final Uri uri, final UpdateAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A plain CheckCallback hears nothing about the choice, and the dialog simply
                // closes.
                if (callback instanceof UpdateCheckListener) {
                    ((UpdateCheckListener) callback).onActionSelected(UpdateChecker.this, uri, action);
                }
            }
        };
    }
}
