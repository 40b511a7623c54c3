/*
 * Reads the watch URL and the user agent from string resources into a Bundle. They go under the
 * "watch_url" and "user_agent" keys that ConfigBuilder.Builder.build reads.
 */
package com.core.common.video.config.provider;

import android.content.Context;
import android.os.Bundle;

import com.app.core.res.R;

/**
 * Loads the video config values from the app's resources.
 */
public class ConfigProvider {
    private static final ConfigProvider instance = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return instance;
    }

    public Bundle load(Context context) {
        // A new Bundle is made on each call.
        Bundle values = new Bundle();
        values.putString("watch_url", context.getString(R.string.video_config_watch_url));
        values.putString("user_agent", context.getString(R.string.video_config_user_agent));
        return values;
    }
}
