package app;

import com.app.media.BaseClassMap;

/**
 * Resolves classes against this app's package.
 */
public class ClassMap extends BaseClassMap
{
  /**
   * Taken from this class at runtime, so the name follows the package this class is compiled into.
   */
  @Override
  protected String getPackageName()
  {
    return this.getClass().getPackage().getName();
  }
}
