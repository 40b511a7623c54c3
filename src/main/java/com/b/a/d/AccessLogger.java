/*
 * Sends a boot access log as an HTTP GET and reports through a ResultCallback whether the server
 * accepted it. startWithOptions copies the caller's BootOptions and fills in a missing bundle id,
 * company, version and timeout from the app. It then builds the URI and sends the request, unless
 * the device is offline and force is off. When the request finishes, onResponse parses the reply
 * and passes the outcome to the callback.
 */
package com.b.a.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.library.core.http.HttpTask;
import com.b.a.r.a.CompanyUtil;

import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccessLogger {

    public static interface ResultCallback {
        public void onResult(boolean successed);
    }

    private Context context;
    private ResultCallback callback;
    /**
     * Set when a request is sent and not cleared here, so a second start on the same instance
     * throws.
     */
    private boolean running;

    private AccessLogger() {
    }

    public AccessLogger(Context context) {
        this.context = context;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        return startWithOptions(new BootOptions());
    }

    /**
     * setCallback must be called first. Returns true when the request was sent, and the callback
     * then fires later. Returns false without calling the callback when the device is offline and
     * force is off.
     */
    public boolean startWithOptions(BootOptions options) {
        if (running) {
            throw new IllegalStateException("already running");
        }
        if (callback == null) {
            throw new IllegalStateException("calback is null");
        }
        // Works on a copy, so the defaults filled in here don't change the caller's options.
        BootOptions normalized = new BootOptions(options);
        if (normalized.bundleId == null) {
            normalized.setBundleId(context.getPackageName());
        }
        if (normalized.company == null) {
            normalized.setCompany(CompanyUtil.getCompany(context));
        }
        if (normalized.company == null) {
            throw new IllegalStateException("company is null");
        }
        if (normalized.version == null) {
            normalized.setVersion(getAppVersion(context));
        }
        if (normalized.timeout == null) {
            // 10 seconds, that is 10000 ms, used for both the connect and socket timeouts.
            normalized.setTimeout((int) (10 * DateUtils.SECOND_IN_MILLIS));
        }
        Uri uri = normalized.uri;
        if (uri == null) {
            uri = Uri.parse("http://acclog." + normalized.company + "/boot")
                    .buildUpon()
                    .appendQueryParameter("bundleId", normalized.bundleId)
                    .appendQueryParameter("version", normalized.version)
                    .build();
        }
        boolean result;
        if (!normalized.force && !isNetworkConnected()) {
            result = false;
        } else {
            running = true;
            sendRequest(uri, normalized.timeout);
            result = true;
        }
        return result;
    }

    private void sendRequest(Uri uri, int timeout) {
        HttpGet request = new HttpGet(uri.toString());
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        HttpTask task = new HttpTask(request, 256 << 10, new HttpTask.TaskCallback()
        {
            @Override
            public void onTaskFinished(HttpTask task, boolean successed) {
                AccessLogger.this.onResponse(task, successed);
            }
        });
        task.execute();
    }

    private void onResponse(HttpTask task, boolean successed) {
        // A transport failure or a parse exception reports false, so the callback gets exactly one
        // result for each finished task.
        boolean loginResult = false;
        if (successed) {
            try {
                loginResult = parseResponse(task);
            } catch (Exception e) {
                // Received invalid response
            }
        }
        callback.onResult(loginResult);
    }

    private boolean parseResponse(HttpTask task) {
        boolean loginResult;
        StatusLine status = task.getResponse().getStatusLine();
        // Only a 200 whose body is a JSON object with "data1" true counts as success. Other
        // statuses, bodies that are not objects, and a missing key all yield false.
        if (status.getStatusCode() != 200) {
            loginResult = false;
        } else {
            JSONObject sp = null;
            try {
                sp = (JSONObject) new JSONTokener(new String(task.getBody())).nextValue();
            } catch (Exception e) {
                Log.w("AccLog", e);
            }
            loginResult = (sp == null) ? false : sp.optBoolean("data1");
        }
        return loginResult;
    }

    public static String getAppVersion(Context context) {
        String versionName = null;
        PackageInfo packageInfo = null;
        PackageManager manager = context.getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("AccLog", e);
        }
        versionName = packageInfo.versionName;
        return versionName;
    }

    /**
     * No active network counts as offline.
     */
    private boolean isNetworkConnected() {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            Log.w("AccLog", "getActiveNetworkInfo() => null");
            result = false;
        } else {
            result = netInfo.isConnected();
        }
        return result;
    }

}
