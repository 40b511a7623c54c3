package com.core.common.video.config;

/**
 * What the YouTube extractor needs: the watch page address and the user agent it sends.
 */
public class VideoConfig {
    public final String watchUrl;
    public final String userAgent;

    /**
     * Only code in this package, such as ConfigBuilder, can create one.
     */
    VideoConfig(String watchUrl, String userAgent) {
        this.watchUrl = watchUrl;
        this.userAgent = userAgent;
    }
}
