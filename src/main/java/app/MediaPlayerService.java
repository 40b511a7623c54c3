/*
 * Hands the notification manager supplied by the ad SDK initializer to the base media player
 * service, which keeps all other playback behaviour.
 */
package app;

import com.app.media.ads.AdSdkInitializer;
import com.playback.library.player.BaseMediaPlayerService;
import com.playback.library.player.NotificationHost;

/**
 * Defines the notification manager.
 */
public class MediaPlayerService extends BaseMediaPlayerService
{
  @Override
  protected NotificationHost.NotificationManager getNotificationManager()
  {
    return AdSdkInitializer.getNotificationManager();
  }
}
