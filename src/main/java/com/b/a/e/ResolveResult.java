/*
 * Result of a resolve. The two factories fill either the file fields or the error fields, and
 * isSuccess tells them apart by whether a file URI is present.
 */
package com.b.a.e;

import android.net.Uri;
import android.os.Bundle;

/**
 * A media file URI with its file names, or an error code with its description.
 */
public class ResolveResult {
    private final Uri fileUri;
    private final String fileName;
    private final String defaultFileName;
    private final int errorCode;
    private final String errorDescription;

    private ResolveResult(Uri fileUri, String fileName, String defaultFileName, int errorCode,
            String errorDescription) {
        this.fileUri = fileUri;
        this.fileName = fileName;
        this.defaultFileName = defaultFileName;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public static ResolveResult create(VideoResolver resolver, Uri fileUri, String fileName,
            String defaultFileName, Bundle extras) {
        // A success carries error code 0 and no description.
        return new ResolveResult(fileUri, fileName, defaultFileName, 0, null);
    }

    public static ResolveResult error(VideoResolver resolver, int errorCode, String errorDescription) {
        // All file fields are null, so isSuccess is false for every error result.
        return new ResolveResult(null, null, null, errorCode, errorDescription);
    }

    public boolean isSuccess() {
        // A success built with a null file URI also reports false here.
        return fileUri != null;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    /** The display file name, or the default one when there is none. */
    public String getFileName() {
        // For example, a null fileName with the default "clip.mp4" gives "clip.mp4".
        return (fileName != null) ? fileName : defaultFileName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
