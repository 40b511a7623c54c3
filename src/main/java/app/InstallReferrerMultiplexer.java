/*
 * Tells the base install-referrer receiver which receivers to hand the broadcast to: the push
 * install receiver and the push-token store receiver. The varargs helper turns those receiver
 * classes into fully qualified class names in argument order. The context and intent passed in are
 * not used.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.media.PushTokenStore;
import com.core.common.BaseInstallReferrerReceiver;

import common.push.v3.receiver.InstallReceiver;

/**
 * Customize the multiplexer with our logic.
 */
public class InstallReferrerMultiplexer extends BaseInstallReferrerReceiver
{
  // MARK: @Override

  @Override
  protected String[] broadCastReceiverClassNames(Context context, Intent intent)
  {
    return broadCastReceiverClassNames(
        InstallReceiver.class,
        PushTokenStore.PushTokenStoreReceiver.class);
  }

  // MARK: Helper

  private final String[] broadCastReceiverClassNames(Class<? extends BroadcastReceiver>... classes)
  {
    // One slot per class, so the result length equals the argument count, and an empty call yields
    // an empty array.
    String[] classNames = new String[classes.length];
    for (int i = 0; i < classes.length; i++)
    {
      classNames[i] = classes[i].getName();
    }
    return classNames;
  }
}
