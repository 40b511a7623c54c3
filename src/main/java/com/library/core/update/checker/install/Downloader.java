/*
 * Defines a progressive file download: startDownload writes a remote file into the given stream,
 * reports progress, completion or failure to a listener, and returns a cancellable handle.
 */
package com.library.core.update.checker.install;

import android.net.Uri;

import java.io.OutputStream;

/**
 * Downloads progresively a remote file.
 *
 */
public interface Downloader {
    public DownloadHandle startDownload(Uri fileUrl, OutputStream destOutputStream, DownloadListener listener);

    public static interface DownloadHandle {
        public void cancel();
    }

    public static interface DownloadListener {
        public void onProgress(long receivedBytes, long totalBytes);
        public void onComplete();
        public void onFailure();
    }
}
