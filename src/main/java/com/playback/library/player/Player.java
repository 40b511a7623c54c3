/*
 * Drives one MediaPlayer through a Playlist. playItem resets it, sets the item's source and
 * prepares it asynchronously. The prepared callback then starts playback, shows or hides cover
 * art, updates the host's notification and notifies listeners. On completion the next item plays,
 * and after the last one the notification comes down. mPrepared guards the MediaPlayerControl
 * methods, so controls do nothing and report 0 until the current item is prepared, and again after
 * an error or release.
 */
package com.playback.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a {@link Playlist} item by item with one android.media.MediaPlayer: each item starts when
 * prepared, and the next one follows when it completes. Listeners hear of position changes and of
 * prepared items; the host posts the notification of the playing item.
 */
public class Player implements MediaController.MediaPlayerControl {

    private static final String TAG = Player.class.getSimpleName();

    public interface PlaylistPositionListener {
        void onPlaylistPositionChanged(Playlist sender, int position, NotificationHost.Item notification);
    }

    public interface PreparedListener {
        void onPrepared(NotificationHost.Item notification);
    }

    private final Context mContext;
    private final NotificationHost mHost;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final List<PlaylistPositionListener> mPositionListeners = new CopyOnWriteArrayList<PlaylistPositionListener>();
    private final List<PreparedListener> mPreparedListeners = new CopyOnWriteArrayList<PreparedListener>();
    private Playlist mPlaylist;
    private int mPosition;
    /**
     * Reset to false by each playItem and set again only in onPrepared. Errors and release also
     * clear it.
     */
    private boolean mPrepared;
    private NotificationHost.Item mItem;
    private SurfaceHolder mDisplay;
    private CoverArtPresenter mCoverArtPresenter;

    public Player(Context context, NotificationHost host) {
        mContext = context;
        mHost = host;
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                if (mCoverArtPresenter != null) {
                    // A video height of 0 is taken to mean there is no picture, so cover art is
                    // shown. Otherwise it is hidden.
                    if (mp.getVideoHeight() == 0) mCoverArtPresenter.showCoverArt(mItem);
                    else mCoverArtPresenter.hideCoverArt();
                }
                // The notification is posted only once the item is prepared, not when playItem
                // starts it.
                if (mHost != null) mHost.updateNotification(mItem);
                for (PreparedListener l : mPreparedListeners) l.onPrepared(mItem);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (hasNext()) {
                    skipToNext();
                } else if (mHost != null) {
                    // A null item makes the host leave the foreground and drop the notification.
                    mHost.updateNotification(null);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra + " at " + mPosition);
                mPrepared = false;
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener and playback does not advance.
                return true;
            }
        });
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public int getPlaylistPosition() {
        return mPosition;
    }

    public void setPlaylist(Playlist playlist, int position) {
        mPlaylist = playlist;
        playItem(position);
    }

    /** Starts the item at the position; a position outside the playlist does nothing. */
    public void playItem(int position) {
        // An out-of-range position leaves the current item, position and listeners untouched.
        if (mPlaylist == null || position < 0 || position >= mPlaylist.getCount()) return;
        mPosition = position;
        Playlist.MediaInfo info = mPlaylist.getMediaInfo(position);
        // Created before preparing so the prepared callback reports this item's title.
        mItem = new NotificationHost.Item(info.getTitle());
        mPrepared = false;
        mMediaPlayer.reset();
        // The remembered surface is applied again after the reset for the new item.
        if (mDisplay != null) mMediaPlayer.setDisplay(mDisplay);
        try {
            mMediaPlayer.setDataSource(mContext, info.getUri());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad source is only logged. Listeners still hear of the new position, and the
            // controls stay inert because mPrepared stays false.
            Log.w(TAG, "cannot play " + info.getUri(), e);
        }
        for (PlaylistPositionListener l : mPositionListeners) l.onPlaylistPositionChanged(mPlaylist, position, mItem);
    }

    private boolean hasNext() {
        // Example: with 3 items at position 2, 3 < 3 fails, so there is no next item.
        return mPlaylist != null && mPosition + 1 < mPlaylist.getCount();
    }

    public void skipToNext() {
        if (hasNext()) playItem(mPosition + 1);
    }

    /** Goes to the previous item; on the first one, back to its start. */
    public void skipToPrevious() {
        // At position 0 this seeks to the start, which has an effect only once the item is
        // prepared.
        if (mPosition > 0) playItem(mPosition - 1);
        else seekTo(0);
    }

    /** Shows the video on the holder (null: none); with reset the current item is prepared again for it. */
    public void setDisplay(SurfaceHolder holder, boolean reset) {
        mDisplay = holder;
        // With reset, a prepared item is played again from its start so the new surface is used.
        // Otherwise, or before preparation, the surface is set directly.
        if (reset && mPrepared) {
            playItem(mPosition);
        } else {
            mMediaPlayer.setDisplay(holder);
        }
    }

    public void setCoverArtPresenter(CoverArtPresenter presenter) {
        mCoverArtPresenter = presenter;
    }

    public void addOnPlaylistPositionChangeListener(PlaylistPositionListener l) {
        // Duplicates are ignored, so each listener is called once per event. The copy-on-write
        // lists let a listener add or remove listeners while being notified.
        if (!mPositionListeners.contains(l)) mPositionListeners.add(l);
    }

    public void removeOnPlaylistPositionChangeListener(PlaylistPositionListener l) {
        mPositionListeners.remove(l);
    }

    public void addOnPreparedListener(PreparedListener l) {
        if (!mPreparedListeners.contains(l)) mPreparedListeners.add(l);
    }

    public void removeOnPreparedListener(PreparedListener l) {
        mPreparedListeners.remove(l);
    }

    public void release() {
        mMediaPlayer.release();
        mPrepared = false;
    }

    // MARK: MediaController.MediaPlayerControl

    @Override
    public void start() {
        if (mPrepared) mMediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mPrepared) mMediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mPrepared) mMediaPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports the whole stream as buffered.
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }
}
