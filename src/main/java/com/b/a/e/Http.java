/*
 * Builds GET requests with an optional User-Agent header and runs them on one shared HttpClient.
 * The page body comes back as a string, which is empty on any failure.
 */
package com.b.a.e;

import android.net.Uri;
import android.util.Log;

import com.library.core.http.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Page fetching for the resolvers.
 */
public class Http {
    private static HttpClient client;

    public static class RequestConfig {
        public final HttpClient client;
        public String userAgent;

        public RequestConfig(HttpClient client) {
            this.client = client;
        }
    }

    public static synchronized HttpClient client() {
        // Created lazily on first use; the method is synchronized so that concurrent callers share
        // one client.
        if (client == null) {
            client = HttpClientFactory.newClient();
        }
        return client;
    }

    public static HttpGet buildGet(Uri uri, RequestConfig config) {
        HttpGet get = new HttpGet(uri.toString());
        // Without a config or a user agent, no User-Agent header is set on the request.
        if (config != null && config.userAgent != null) {
            get.setHeader("User-Agent", config.userAgent);
        }
        return get;
    }

    /**
     * Returns the body of a 200 response; any other status or a transport failure gives "".
     */
    public static String execute(HttpGet get) {
        try {
            HttpResponse response = client().execute(get);
            // The body is read before the status is checked, so a 404 response, for example, still
            // yields "".
            String body = (response.getEntity() == null) ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return (response.getStatusLine().getStatusCode() == 200) ? body : "";
        } catch (Exception e) {
            Log.w("Http", "GET " + get.getURI() + " failed: " + e);
            return "";
        }
    }
}
