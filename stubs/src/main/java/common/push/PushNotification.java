// Stand-in for the push notification SDK. No push service is reachable here; initializing it
// registers nothing.
package common.push;

import android.content.Context;

public class PushNotification
{
	public static void initialize(Context context, String senderId)
	{
	}
}
