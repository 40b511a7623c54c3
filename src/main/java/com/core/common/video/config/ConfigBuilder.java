package com.core.common.video.config;

import android.os.Bundle;

/**
 * Builds a {@link VideoConfig} from the values a provider loaded ("watch_url", "user_agent").
 */
public class ConfigBuilder {

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder with(Bundle loaded) {
            if (loaded != null) {
                // Later bundles override earlier values for the same key; null is ignored.
                values.putAll(loaded);
            }
            return this;
        }

        public VideoConfig build() {
            // A missing key leaves its field null.
            return new VideoConfig(values.getString("watch_url"),
                    values.getString("user_agent"));
        }
    }
}
