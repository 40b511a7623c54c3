package com.playback.library.player;

import android.net.Uri;

/**
 * What a {@link Player} plays: a list of media, each with its URI and title.
 */
public interface Playlist {

    interface MediaInfo {
        Uri getUri();

        String getTitle();
    }

    int getCount();

    /**
     * Player calls this only with positions from 0 to getCount() - 1.
     */
    MediaInfo getMediaInfo(int position);
}
