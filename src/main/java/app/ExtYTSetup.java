package app;

import android.content.Context;

import com.app.media.Initializer;
import com.core.common.video.config.ConfigBuilder;
import com.core.common.video.config.provider.ConfigProvider;

/**
 * The custom {@link com.app.media.Initializer} which initializes the config built from the context.
 */
public class ExtYTSetup implements Initializer
{
  @Override
  public void setup(Context context)
  {
    // The config is loaded from the context and built before being handed to the core initializer,
    // so setup must run with a usable context.
    com.core.common.video.config.Initializer.initialize(
        new ConfigBuilder.Builder().with(ConfigProvider.getInstance().load(context)).build());
  }
}
