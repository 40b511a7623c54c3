/*
 * Each run call starts a new thread for the job and returns the job's token as its Cancelable.
 */
package com.b.a.e.c;

import android.os.Handler;
import android.os.Looper;

import com.b.a.e.Cancelable;
import com.b.a.e.ResolveListener;
import com.b.a.e.ResolveResult;

/**
 * Runs a resolve job on a background thread and hands its result to the listener on the main
 * thread, unless the job was cancelled or gave no result.
 */
public class AsyncRunner {

    public interface CancelToken {
        boolean isCancelled();
    }

    public interface ResolveCallback {
        ResolveResult resolve(CancelToken cancelToken);
    }

    public static Cancelable run(final ResolveCallback callback, final ResolveListener listener) {
        final Token token = new Token();
        // Bound to the main looper, so the listener is called on the main thread whatever thread
        // called run.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The job receives the token so that it can poll for cancellation itself.
                final ResolveResult result = callback.resolve(token);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked at delivery, so cancel() still suppresses the
                        // callback after the job has finished but before this runnable runs.
                        if (!token.isCancelled() && result != null && listener != null) {
                            listener.onResolved(result);
                        }
                    }
                });
            }
        }, "AsyncRunner").start();
        return token;
    }

    private static class Token implements CancelToken, Cancelable {
        /**
         * Volatile because it is written on one thread and read on the worker thread and the main
         * thread.
         */
        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
