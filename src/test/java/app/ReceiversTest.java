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

    @Test
    public void tokenIsRemovedOnlyForTheRegisteredActionWithANewToken() {
        Context context = RuntimeEnvironment.getApplication();
        PushTokenStore store = new PushTokenStore(context);
        store.put("pushApiToken", "t1");
        PushTokenRegisteredBroadcastReceiver receiver = new PushTokenRegisteredBroadcastReceiver();

        receiver.onReceive(context, new Intent("other.action").putExtra("newPushApiToken", true));
        receiver.onReceive(context, new Intent(REGISTERED));
        receiver.onReceive(context, new Intent(REGISTERED).putExtra("newPushApiToken", false));
        assertEquals("t1", store.get("pushApiToken"));

        receiver.onReceive(context, new Intent(REGISTERED).putExtra("newPushApiToken", true));
        assertNull(store.get("pushApiToken"));
    }

    @Test
    public void installReferrerReachesThePushTokenStore() {
        Context context = RuntimeEnvironment.getApplication();

        new InstallReferrerMultiplexer().onReceive(context,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));

        assertEquals("utm_source=test", new PushTokenStore(context).get("referrer"));
    }
}
