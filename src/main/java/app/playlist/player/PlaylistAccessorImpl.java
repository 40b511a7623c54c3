package app.playlist.player;

import android.database.Cursor;

import com.playback.library.player.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored playlist for the player: its row id and the members read (and closed) from the members
 * cursor, in the cursor's order; the name is not kept.
 */
public class PlaylistAccessorImpl implements Playlist {

    private final long rowId;
    private final List<PlayerMediaInfo> items = new ArrayList<PlayerMediaInfo>();

    /**
     * Owns members: it is read to the end and closed even if a row fails. Null gives an empty
     * playlist. The name is dropped.
     */
    public PlaylistAccessorImpl(long rowId, String name, Cursor members) {
        this.rowId = rowId;
        if (members != null) {
            try {
                while (members.moveToNext()) items.add(new PlayerMediaInfo(members));
            } finally {
                members.close();
            }
        }
    }

    public long getRowId() {
        return rowId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlayerMediaInfo getMediaInfo(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
