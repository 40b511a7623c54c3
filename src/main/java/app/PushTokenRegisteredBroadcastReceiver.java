/*
 * Listens for the push library's registration broadcast and removes the stored "pushApiToken"
 * entry from PushTokenStore only when that broadcast reports a new push API token. register()
 * attaches a newly created receiver at runtime, filtered to that single action.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.media.PushTokenStore;

/**
 * Removes the stored push api token from {@link PushTokenStore} when a new push api token has been registered.
 */
public class PushTokenRegisteredBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();

    // Calling equals on the constant keeps a null action from throwing; it simply falls through.
    if ("common.push.v3.action.BROADCAST_REGISTERED".equals(action))
    {
      // A missing extra counts as false, so the stored token is kept.
      boolean newPushApiToken = intent.getBooleanExtra("newPushApiToken", false);

      if (newPushApiToken)
      {
        new PushTokenStore(context).remove("pushApiToken");
      }
    }
  }

  public static void register(Context context)
  {
    IntentFilter intentFilter = new IntentFilter("common.push.v3.action.BROADCAST_REGISTERED");
    PushTokenRegisteredBroadcastReceiver receiver = new PushTokenRegisteredBroadcastReceiver();
    context.registerReceiver(receiver, intentFilter);
  }
}
