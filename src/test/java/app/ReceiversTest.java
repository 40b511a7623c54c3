/*
 * Checks two broadcast receivers against the "push_token_store" preferences. The registered
 * receiver removes the stored push token only for its own action with the new-token extra set to
 * true. The install-referrer multiplexer passes the referrer extra through to the token store.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.app.media.PushTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static final String REGISTERED = "common.push.v3.action.BROADCAST_REGISTERED";

    /**
     * Reads the preferences directly instead of through PushTokenStore. Null means the key is
     * absent.
     */
    private static String stored(Context context, String key) {
        return context.getSharedPreferences("push_token_store", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void tokenIsRemovedOnlyForTheRegisteredActionWithANewToken() {
        Context context = RuntimeEnvironment.getApplication();
        new PushTokenStore(context).put("pushApiToken", "t1");
        PushTokenRegisteredBroadcastReceiver receiver = new PushTokenRegisteredBroadcastReceiver();

        // Three cases must leave the token in place: a wrong action, a missing extra, and an extra
        // set to false.
        receiver.onReceive(context, new Intent("other.action").putExtra("newPushApiToken", true));
        receiver.onReceive(context, new Intent(REGISTERED));
        receiver.onReceive(context, new Intent(REGISTERED).putExtra("newPushApiToken", false));
        assertEquals("t1", stored(context, "pushApiToken"));

        receiver.onReceive(context, new Intent(REGISTERED).putExtra("newPushApiToken", true));
        assertNull(stored(context, "pushApiToken"));
    }

    @Test
    public void installReferrerReachesThePushTokenStore() {
        Context context = RuntimeEnvironment.getApplication();

        new InstallReferrerMultiplexer().onReceive(context,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));

        assertEquals("utm_source=test", stored(context, "referrer"));
    }
}
