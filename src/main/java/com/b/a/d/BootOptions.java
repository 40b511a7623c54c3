/*
 * Holds the settings for AccessLogger's boot request. The fields are package-private, so
 * AccessLogger reads them directly, and a null field means AccessLogger fills in a default.
 */
package com.b.a.d;

import android.net.Uri;

public class BootOptions {

    public BootOptions() {
    }

    /**
     * Copies every field, so AccessLogger can fill in its copy without touching the caller's
     * instance.
     */
    public BootOptions(BootOptions options) {
        this();
        this.company = options.company;
        this.platform = options.platform;
        this.bundleId = options.bundleId;
        this.version = options.version;
        this.uri = options.uri;
        this.timeout = options.timeout;
        this.force = options.force;
    }

    String company;
    String platform = "android";
    String bundleId;
    String version;
    Uri uri;
    /**
     * An Integer, so null marks an unset timeout in milliseconds.
     */
    Integer timeout;
    boolean force = false;

    public BootOptions setCompany(String company) {
        this.company = company;
        return this;
    }

    public BootOptions setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public BootOptions setVersion(String version) {
        this.version = version;
        return this;
    }

    public BootOptions setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

}
