/*
 * Each call returns a new client with its own pooling connection manager, so separate clients
 * share no pool. The manager's registry maps only the "http" scheme, to a plain socket factory.
 */
package com.library.core.http;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one place where Apache HTTP clients are built. The client honours the JVM proxy settings
 * (http.proxyHost/http.proxyPort).
 */
public class HttpClientFactory {

    /**
     * Private, so the class is used only through its static method.
     */
    private HttpClientFactory() {
    }

    public static HttpClient newClient() {
        return HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new PoolingHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .build()))
                .build();
    }
}
