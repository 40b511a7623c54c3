package com.b.a.e;

/**
 * Receives the result of {@link VideoResolver#resolveAsync} on the main thread.
 */
public interface ResolveListener {
    /**
     * Not called when the job was cancelled or returned null.
     */
    void onResolved(ResolveResult result);
}
