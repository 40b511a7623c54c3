package com.playback.library.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the ongoing notification of what the player plays ({@link Item}); a null item takes it
 * down. The service is the host; its {@link NotificationManager} builds the notification.
 */
public interface NotificationHost {

    /** The item being played: its title. */
    class Item {
        private final String title;

        public Item(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /** Builds the notification for an item; it opens the intent of {@link #createContentIntent}. */
    class NotificationManager {
        /**
         * The same string serves as channel id and as its user-visible name.
         */
        private static final String CHANNEL_ID = "player";

        public Notification createNotification(Context context, Item item) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Registering a channel that already exists with this id leaves it as it is, so
                // calling this for every notification is allowed.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, android.app.NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            Intent intent = createContentIntent(context);
            // getLaunchIntentForPackage returns null for an app with no launcher activity; the
            // notification then opens nothing.
            if (intent != null) {
                // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            }
            // Ongoing, so the user cannot swipe it away while the service is in the foreground.
            return builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(item.getTitle()).setOngoing(true).build();
        }

        /** The app's launcher activity, unless a subclass opens another. */
        protected Intent createContentIntent(Context context) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
    }

    void updateNotification(Item item);
}
