package com.core.common.video.config;

/**
 * Holds the video config the extractors read; null until the app initializes it.
 */
public class Initializer {
    private static VideoConfig config;

    /**
     * Replaces any earlier config; the class lock makes it visible to readers on other threads.
     */
    public static synchronized void initialize(VideoConfig videoConfig) {
        config = videoConfig;
    }

    public static synchronized VideoConfig getConfig() {
        return config;
    }
}
