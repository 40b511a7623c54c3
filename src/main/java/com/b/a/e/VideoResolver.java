package com.b.a.e;

import android.net.Uri;
import android.os.Bundle;

/**
 * Turns a page URI of a video site into the URI of its media file.
 */
public interface VideoResolver {

    String getName();

    boolean matchesUri(Uri uri);

    ResolveOptions createOptions(Bundle args);

    ResolveResult resolve(Uri uri, ResolveOptions options);

    /**
     * The result comes through the listener; cancelling the return value stops delivery.
     */
    Cancelable resolveAsync(Uri uri, ResolveOptions options, ResolveListener listener);
}
