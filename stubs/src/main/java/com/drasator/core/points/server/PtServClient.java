// Stand-in for the point server client. No point server is reachable; it holds the application
// id and the builder of its secure HTTP client and sends nothing.
package com.drasator.core.points.server;

public class PtServClient {
	public interface PtServClientBuilder {
	}

	private final String applicationId;
	private PtServClientBuilder clientBuilder;

	public PtServClient(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setClientBuilder(PtServClientBuilder clientBuilder) {
		this.clientBuilder = clientBuilder;
	}
}
