package com.b.a.e;

import android.net.Uri;

/**
 * Parts a resolver may offer beside {@link VideoResolver}.
 */
public class ResolverSupport {

    /**
     * Same signature as VideoResolver.matchesUri, so one method serves both.
     */
    public interface Matchable {
        boolean matchesUri(Uri uri);
    }

    public interface IdSource {
        String getVideoId(Uri uri);
    }
}
