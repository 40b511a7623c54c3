package com.b.a.e;

/**
 * Options a resolver builds from its arguments with {@link VideoResolver#createOptions}.
 */
public interface ResolveOptions {
}
