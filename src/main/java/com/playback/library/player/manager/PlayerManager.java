/*
 * Binds to the given player service, creating it if needed, and on connection takes the Player
 * from its LocalBinder and calls onConnected. disconnect unbinds and clears the player. Until a
 * connection arrives, getPlayer returns null and the surface methods do nothing. mBound tracks an
 * outstanding bind, so connect and disconnect can each be called repeatedly.
 */
package com.playback.library.player.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import com.playback.library.player.BaseMediaPlayerService;
import com.playback.library.player.Player;

/**
 * Connects a screen to the player of a {@link BaseMediaPlayerService} by binding to it, and hands
 * the screen's surface and media controller to that player.
 */
public class PlayerManager {

    public interface Callback {
        void onConnected();

        void onDisconnected();
    }

    private final Context mContext;
    private final Class<? extends BaseMediaPlayerService> mServiceClass;
    private final Callback mCallback;
    private Player mPlayer;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored, and onConnected is not called.
            if (service instanceof BaseMediaPlayerService.LocalBinder) {
                mPlayer = ((BaseMediaPlayerService.LocalBinder) service).getPlayer();
                mCallback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the connection is lost. The binding itself remains, so
            // mBound stays true.
            mPlayer = null;
            mCallback.onDisconnected();
        }
    };

    public PlayerManager(Context context, Class<? extends BaseMediaPlayerService> serviceClass, Callback callback) {
        mContext = context;
        mServiceClass = serviceClass;
        mCallback = callback;
    }

    public void connect() {
        if (!mBound) {
            // bindService returns false when the service cannot be bound. mBound then stays false,
            // so a later connect tries again.
            mBound = mContext.bindService(new Intent(mContext, mServiceClass), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // Unbinding does not make the system call onServiceDisconnected, so the callback is sent
        // here, and only if a player was held.
        if (mPlayer != null) {
            mPlayer = null;
            mCallback.onDisconnected();
        }
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        // Never replays the current item. Use attachSurfaceHolder to ask for that.
        if (mPlayer != null) mPlayer.setDisplay(holder, false);
    }

    public void attachSurfaceHolder(SurfaceHolder holder, boolean reset) {
        if (mPlayer != null) mPlayer.setDisplay(holder, reset);
    }

    public void attachMediaController(MediaController controller) {
        controller.setMediaPlayer(mPlayer);
    }
}
