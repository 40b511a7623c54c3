// Stand-in for the push SDK's install-referrer receiver. No push service is reachable here, so
// the broadcast it is handed is not reported anywhere.
package common.push.v3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
