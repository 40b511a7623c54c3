package com.library.core.update;

import android.net.Uri;

/**
 * The newest version that the update endpoint offers.
 */
public class UpdateResult {
    private final int versionCode;
    private final String versionName;
    private final Uri downloadUrl;
    private final Uri detailUri;

    public UpdateResult(int versionCode, String versionName, Uri downloadUrl, Uri detailUri) {
        // Both URIs may be null; createDialog hides the matching button.
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.detailUri = detailUri;
    }

    /**
     * An update exists only when this is strictly greater than the installed version code.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * May be null; the dialog then shows the version code instead.
     */
    public String getVersionName() {
        return versionName;
    }

    /** The APK's URL, or null when the endpoint gives none. */
    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    /** The page describing the update, or null when the endpoint gives none. */
    public Uri getDetailUri() {
        return detailUri;
    }
}
