package com.app.media.points;

import com.drasator.core.points.server.PtServClient;
import com.library.core.http.HttpClientFactory;

import org.apache.http.client.HttpClient;

/**
 * Builds the point server's HTTP client through the app's one client factory.
 */
public class SecureClientBuilder implements PtServClient.PtServClientBuilder {
	@Override
	public HttpClient newHttpClient() {
		return HttpClientFactory.newClient();
	}
}
