/*
 * Feeds a list from a PlaylistAccessorImpl held in memory, binding each PlayerMediaInfo into a
 * video row with its play and menu buttons hidden. swapPlaylist replaces the data and notifies the
 * list, and a null playlist shows as empty.
 */
package app.playlist.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.playlist.util.VideoItemViewBinder;

import com.app.core.res.R;
import com.android.volley.toolbox.ImageLoader;

/**
 * The items of the playing playlist, one video row each.
 */
public class PlaylistAdapter extends BaseAdapter {

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private PlaylistAccessorImpl mPlaylist;

    public PlaylistAdapter(Context context, PlaylistAccessorImpl playlist, ImageLoader imageLoader) {
        mContext = context;
        mPlaylist = playlist;
        mImageLoader = imageLoader;
    }

    public void swapPlaylist(PlaylistAccessorImpl playlist) {
        mPlaylist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlaylist != null ? mPlaylist.getCount() : 0;
    }

    @Override
    public PlayerMediaInfo getItem(int position) {
        return mPlaylist.getMediaInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are member ids from the members view, not list positions.
        return getItem(position).memberId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.playlist__element_playlist_video_item, parent, false);
        PlayerMediaInfo info = getItem(position);
        // A size or duration of zero or less is passed as -1, and the width as 0, so only the
        // height is given; for example, a filesize of 0 becomes -1.
        new VideoItemViewBinder()
                .thumbnailUrl(info.thumbnailUri)
                .title(info.title)
                .authorName(info.authorName)
                .filesize(info.filesize > 0 ? info.filesize : -1)
                .videoDimension(0, info.height)
                .duration(info.duration > 0 ? info.duration : -1)
                .playButtonHidden(true)
                .menuButtonHidden(true)
                .bind(view, mImageLoader);
        return view;
    }
}
