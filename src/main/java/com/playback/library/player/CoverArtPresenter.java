package com.playback.library.player;

/**
 * Shows cover art while the playing item has no picture of its own (no video track).
 */
public interface CoverArtPresenter {

    /**
     * Player calls this once an item is prepared with video height 0.
     */
    void showCoverArt(NotificationHost.Item sender);

    /**
     * Called for a prepared item that reports a video height.
     */
    void hideCoverArt();
}
