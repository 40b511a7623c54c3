package com.b.a.e;

import android.net.Uri;
import android.os.Bundle;

/**
 * A media file URI with its file names, or an error code with its description.
 */
public class ResolveResult {
    private final VideoResolver resolver;
    private final Uri fileUri;
    private final String fileName;
    private final String defaultFileName;
    private final Bundle extras;
    private final int errorCode;
    private final String errorDescription;

    private ResolveResult(VideoResolver resolver, Uri fileUri, String fileName,
            String defaultFileName, Bundle extras, int errorCode, String errorDescription) {
        this.resolver = resolver;
        this.fileUri = fileUri;
        this.fileName = fileName;
        this.defaultFileName = defaultFileName;
        this.extras = extras;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public static ResolveResult create(VideoResolver resolver, Uri fileUri, String fileName,
            String defaultFileName, Bundle extras) {
        return new ResolveResult(resolver, fileUri, fileName, defaultFileName, extras, 0, null);
    }

    public static ResolveResult error(VideoResolver resolver, int errorCode, String errorDescription) {
        return new ResolveResult(resolver, null, null, null, new Bundle(), errorCode, errorDescription);
    }

    public boolean isSuccess() {
        return fileUri != null;
    }

    public VideoResolver getResolver() {
        return resolver;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    /** The display file name, or the default one when there is none. */
    public String getFileName() {
        return (fileName != null) ? fileName : defaultFileName;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
