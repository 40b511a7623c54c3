/*
 * Keeps resolvers in registration order, and both lookups return the first match. An earlier
 * resolver therefore wins when two share a name or accept the same URI, and null means none
 * matched. Every method is synchronized on the registry, so registration and lookups from
 * different threads do not interleave.
 */
package com.shared.app.extract;

import android.net.Uri;

import com.b.a.e.DailymotionResolver;
import com.b.a.e.VideoResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolvers known to the app, looked up by name or by the page URI they accept.
 */
public class ExtractorRegistry {
    private static ExtractorRegistry instance;

    private final List<VideoResolver> resolvers = new ArrayList<VideoResolver>();

    /**
     * A new instance starts empty. Only getInstance fills the shared one.
     */
    public ExtractorRegistry() {
    }

    /** The shared registry holds the Dailymotion and YouTube resolvers. */
    public static synchronized ExtractorRegistry getInstance() {
        if (instance == null) {
            instance = new ExtractorRegistry();
            // Registered first, so findForUri asks this resolver before the YouTube one.
            instance.register(new DailymotionResolver());
            instance.register(new YoutubeExtractor());
        }
        return instance;
    }

    public synchronized void register(VideoResolver resolver) {
        resolvers.add(resolver);
    }

    public synchronized VideoResolver findByName(String name) {
        for (VideoResolver resolver : resolvers) {
            if (resolver.getName().equals(name)) {
                return resolver;
            }
        }
        return null;
    }

    public synchronized VideoResolver findForUri(Uri uri) {
        for (VideoResolver resolver : resolvers) {
            if (resolver.matchesUri(uri)) {
                return resolver;
            }
        }
        return null;
    }
}
