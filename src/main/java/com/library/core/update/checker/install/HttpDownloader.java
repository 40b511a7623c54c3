/*
 * Implements Downloader with an HTTP GET whose body a ProgressHttpTask writes into the caller's
 * stream. The task keeps a running byte count and posts every progress report to the main looper.
 * Each report pairs the count with the entity's content length. That length is -1 when unknown,
 * and a report of 0 is sent as soon as the response arrives. Success and failure reach the
 * listener through a TaskCallback. The returned handle only forwards cancel() to the task.
 */
package com.library.core.update.checker.install;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;

import com.library.core.http.HttpTask;
import com.library.core.http.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpDownloader implements Downloader {
    private long startOffset = -1;

    @Override
    public DownloadHandle startDownload(Uri fileUrl,
            OutputStream destOutputStream, final DownloadListener listener) {
        HttpGet request = new HttpGet(fileUrl.toString());

        HttpTask.TaskCallback callback = new HttpTask.TaskCallback() {
            @Override
            public void onTaskFinished(HttpTask task, boolean success) {
                // A failed task whose request was aborted makes no listener call, so such a
                // download ends without onComplete or onFailure.
                if (success) {
                    listener.onComplete();
                } else if (!request.isAborted()) {
                    listener.onFailure();
                }
            }
        };
        
        // The stream and start offset are set on the task before execute() starts it.
        ProgressHttpTask task = new ProgressHttpTask(listener, request, callback);
        task.setOutputStream(destOutputStream);
        task.setStartOffset(startOffset);
        task.execute();
        return new HttpDownloadHandle(task);
    }

    /**
     * Contains the status returned by {@link HttpDownloader#startDownload} method.
     *
     * This object can be used to cancel the operation.
     *
     * @see HttpDownloader#startDownload(Uri, OutputStream, DownloadListener)
     */
    public static class HttpDownloadHandle implements DownloadHandle {
        private final HttpTask task;

        private HttpDownloadHandle(HttpTask task) {
            this.task = task;
        }

        @Override
        public void cancel() {
            task.cancel();
        }
    }

    /**
     * Task that reports its download progress to a DownloadListener.
     */
    static class ProgressHttpTask extends HttpTask {
        /**
         * The listener that receives the progress reports; onComplete and onFailure are reached
         * through the TaskCallback built in startDownload.
         */
        private final DownloadListener listener;
        /**
         * Holds -1 until onResponse reads the entity's length, and stays -1 when there is no
         * entity or the length is unknown.
         */
        private long contentLength = -1;
        /**
         * Running total over every onData call on this task; it is never reset.
         */
        private long bytesRead = 0;
        // The task reads on its own thread; progress is reported on the main thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        public ProgressHttpTask(DownloadListener listener, HttpUriRequest request, HttpTask.TaskCallback callback) {
            super(request, callback);
            this.listener = listener;
        }

        @Override
        protected boolean isResponseValid(HttpResponse response) {
            // Only status 200 counts as valid, so, for example, a 206 partial response is rejected
            // as well.
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        }

        @Override
        public void onResponse(ResponseListener listener, HttpResponse response) {
            super.onResponse(listener, response);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                contentLength = entity.getContentLength();
            } else {
                contentLength = -1;
            }
            // Reports 0 received bytes as soon as the response arrives, before any body data.
            reportProgress(0, contentLength);
        }

        @Override
        public void onData(ResponseListener listener, byte[] contents) {
            super.onData(listener, contents);

            // With chunks of 4096 and then 1000 bytes, the reports carry 4096 and then 5096.
            bytesRead += contents.length;
            reportProgress(bytesRead, contentLength);
        }

        /**
         * The values are captured before posting, so each runnable reports the numbers current at
         * the time of that call, and runs on the main thread in posting order.
         */
        private void reportProgress(final long received, final long total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(received, total);
                }
            });
        }
    }
}
