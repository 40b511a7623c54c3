/*
 * Runs one Apache HTTP request on a new thread and feeds the response through this class's own
 * ResponseListener methods. onResponse keeps the response and, when no output stream is set, opens
 * an in-memory buffer; onData then writes each chunk to the stream or to that buffer. Set the
 * output stream and start offset before execute. Read the response, body and error once the
 * callback, posted to the main looper with the success flag, has run.
 */
package com.library.core.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs one HTTP request on a background thread. The body goes to the output stream when one is
 * set, else it is kept in memory up to the byte limit. The callback runs on the main thread.
 */
public class HttpTask implements ResponseListener {

    public interface TaskCallback {
        void onTaskFinished(HttpTask task, boolean success);
    }

    private final HttpUriRequest request;
    private final int maxBodyBytes;
    private final TaskCallback callback;
    private OutputStream outputStream;
    private long startOffset = -1;
    /**
     * Volatile because cancel is called from another thread while the worker's read loop checks
     * the flag.
     */
    private volatile boolean cancelled;
    private HttpResponse response;
    private ByteArrayOutputStream body;
    private Exception error;

    public HttpTask(HttpUriRequest request, TaskCallback callback) {
        this(request, Integer.MAX_VALUE, callback);
    }

    public HttpTask(HttpUriRequest request, int maxBodyBytes, TaskCallback callback) {
        this.request = request;
        this.maxBodyBytes = maxBodyBytes;
        this.callback = callback;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /** A negative offset fetches the whole body; otherwise a Range header asks for the rest. */
    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public byte[] getBody() {
        return (body == null) ? new byte[0] : body.toByteArray();
    }

    public Exception getError() {
        return error;
    }

    public void cancel() {
        cancelled = true;
        request.abort();
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client is built for each run. Only the callback is handed to the main
                // thread.
                final boolean success = perform(HttpClientFactory.newClient());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTaskFinished(HttpTask.this, success);
                        }
                    }
                });
            }
        }, "HttpTask").start();
    }

    private boolean perform(org.apache.http.client.HttpClient client) {
        try {
            if (startOffset >= 0) {
                // Example: an offset of 1000 sends "bytes=1000-", asking for everything from byte
                // 1000 on. An offset of 0 still adds the header.
                request.addHeader("Range", "bytes=" + startOffset + "-");
            }
            HttpResponse res = client.execute(request);
            // onResponse runs before the validity check, so getResponse returns the response even
            // when isResponseValid rejects it.
            onResponse(this, res);
            if (!isResponseValid(res)) {
                return false;
            }
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        // Copies exactly n bytes, so each chunk gets its own array of the right
                        // length while the buffer is reused for the next read.
                        onData(this, Arrays.copyOf(buf, n));
                    }
                } finally {
                    in.close();
                }
            }
            // A cancel, or a write failure in onData, ends the loop early and makes the run
            // unsuccessful.
            return !cancelled;
        } catch (Exception e) {
            // Any exception, including one raised after cancel aborts the request, is kept for
            // getError.
            error = e;
            return false;
        }
    }

    /** Any response is accepted by default; subclasses narrow it. */
    protected boolean isResponseValid(HttpResponse response) {
        return true;
    }

    @Override
    public void onResponse(ResponseListener listener, HttpResponse response) {
        this.response = response;
        if (outputStream == null) {
            body = new ByteArrayOutputStream();
        }
    }

    @Override
    public void onData(ResponseListener listener, byte[] contents) {
        try {
            if (outputStream != null) {
                outputStream.write(contents);
            } else if (body.size() < maxBodyBytes) {
                // Truncates at the limit. Example: with a limit of 10000 and 8192 bytes already
                // held, an 8192-byte chunk writes only 1808 bytes, and later chunks fail the size
                // check and are dropped.
                body.write(contents, 0, Math.min(contents.length, maxBodyBytes - body.size()));
            }
        } catch (IOException e) {
            error = e;
            // Stops the read loop after this chunk.
            cancelled = true;
        }
    }
}
