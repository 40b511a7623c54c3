package com.app.media;

import android.os.Bundle;

import com.shared.core.request.HandlerRegistry;
import com.shared.core.request.Response;

public class RequestBuilder {

	private Bundle bundle;

	public RequestBuilder() {
		bundle = new Bundle();
	}

	public RequestBuilder addParam(final String key, final String value) {
		bundle.putString(key, value);
		return this;
	}

	public RequestBuilder setTag(final String tag) {
		return this;
	}

	public Response execute(final HandlerRegistry.Handler uriInfo) {
		return uriInfo.execute(bundle);
	}
}
