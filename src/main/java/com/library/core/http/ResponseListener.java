package com.library.core.http;

import org.apache.http.HttpResponse;

/**
 * Receives the response of an HTTP request, then its body in chunks. The first argument is the
 * listener that forwards the event.
 */
public interface ResponseListener {

    /**
     * HttpTask calls this once, before any onData, even for a rejected response.
     */
    void onResponse(ResponseListener listener, HttpResponse response);

    void onData(ResponseListener listener, byte[] contents);
}
