/*
 * Collects string parameters into a Bundle and passes it to a VideoResolver's createOptions.
 * setTag accepts a tag but only returns the builder, so chaining still works.
 */
package com.app.media;

import android.os.Bundle;

import com.b.a.e.ResolveOptions;
import com.b.a.e.VideoResolver;

public class RequestBuilder {

	private Bundle bundle;

	public RequestBuilder() {
		bundle = new Bundle();
	}

	public RequestBuilder addParam(final String key, final String value) {
		// Putting the same key twice keeps only the later value.
		bundle.putString(key, value);
		return this;
	}

	public RequestBuilder setTag(final String tag) {
		return this;
	}

	public ResolveOptions execute(final VideoResolver resolver) {
		return resolver.createOptions(bundle);
	}
}
