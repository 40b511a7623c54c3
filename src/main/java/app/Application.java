/*
 * Configures the shared base application with a fixed log tag, ClassMap as its class registrar,
 * and point-system version two enabled.
 */
package app;

import com.app.media.BaseApplication;
import com.app.media.ClassRegistrar;

public class Application extends BaseApplication
{
  @Override
  protected String getLogTag()
  {
    return "MP4MovieDownloader";
  }

  @Override
  protected Class<? extends ClassRegistrar> getClassMapClass()
  {
    return ClassMap.class;
  }

  @Override
  public boolean shouldSupportPointSystemV2()
  {
    return true;
  }
}
