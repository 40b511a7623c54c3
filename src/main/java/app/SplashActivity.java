/*
 * Adds nothing to the shared splash activity; gives this package its own class.
 */
package app;

import com.app.media.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity
{
}
