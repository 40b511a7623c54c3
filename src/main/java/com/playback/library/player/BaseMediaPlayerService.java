/*
 * Creates one Player in onCreate, passing the service as both its context and notification host,
 * and hands that player to every bound client through LocalBinder. When the player reports an
 * item, the service enters the foreground with the subclass's notification. A null item, or a null
 * manager, takes it out of the foreground and removes the notification.
 */
package com.playback.library.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Holds the {@link Player}; clients bind to get it (see manager.PlayerManager). While an item plays
 * the service is in the foreground with the notification its subclass's manager builds.
 */
public abstract class BaseMediaPlayerService extends Service implements NotificationHost {

    private static final int NOTIFICATION_ID = 1;

    public class LocalBinder extends Binder {
        public Player getPlayer() {
            return mPlayer;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private Player mPlayer;

    protected abstract NotificationHost.NotificationManager getNotificationManager();

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new Player(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void updateNotification(Item item) {
        NotificationHost.NotificationManager manager = item != null ? getNotificationManager() : null;
        if (manager != null) {
            // The same id every time, so each new item replaces the existing notification.
            startForeground(NOTIFICATION_ID, manager.createNotification(this, item));
        } else {
            stopForeground(true);
        }
    }
}
