/*
 * Lists the stored playlists from the provider's playlists view, sorted by _id. Tapping a row
 * opens that playlist's videos, and a popup on the row's menu button plays the playlist or deletes
 * it. The host activity must implement DelegateProvider, because the play action casts the
 * activity to it. The adapter is built from a fresh query in onCreateView and gets a null cursor
 * in onDestroyView. After a delete the list is queried again, so the change shows at once.
 */
package app.playlist.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import app.playlist.Constants;
import app.playlist.activity.PlaylistActivity;
import app.playlist.activity.PlaylistVideoActivity;
import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.util.PlaylistUtil;
import app.playlist.volley.VolleyUtil;
import app.playlist.widget.PlaylistAdapter;

import com.app.core.res.R;

/**
 * The playlists; a row opens its videos, its menu button plays or deletes it (the default one is
 * not deleted).
 */
public class PlaylistFragment extends Fragment {

    /**
     * Implemented by the host to start the player on a whole playlist.
     */
    public interface Delegate {
        void launchMoviePlayerWithPlaylist(long playlistId);
    }

    public interface DelegateProvider {
        Delegate getPlaylistFragmentDelegate();
    }

    private PlaylistAdapter mAdapter;

    /**
     * Reads every playlist row, ordered by _id, from the provider's playlists view, which adds
     * video_count and thumbnail_uri to each row.
     */
    private Cursor query() {
        return getActivity().getContentResolver().query(
                VideoCacheContentProvider.getContentUri(getActivity(), VideoCacheContentProvider.Contract.Playlists.CONTENT_URI),
                null, null, null, "_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playlist__fragment_playlist, container, false);
        // The image loader gets its own bitmap cache of Constants.IMAGE_CACHE_SIZE bytes.
        mAdapter = new PlaylistAdapter(getActivity(), query(), VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE));
        mAdapter.setMenuButtonOnClickListener(mMenuButtonOnClickListener);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The id handed to this listener is the adapter's item id for the row, and it is
            // passed on as the playlist id.
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The caller name goes along, so up from the videos returns to the same caller.
                Intent intent = PlaylistVideoActivity.newIntentToViewPlaylist(getActivity(), id, (String) row.getTag(R.id.TAG_PLAYLIST_NAME));
                // The extra is null when the fragment was created without arguments.
                intent.putExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY, getArguments() != null ? getArguments().getString(PlaylistActivity.EXTRA_FROM_ACTIVITY) : null);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the playlist cursor along with the view; a new one is queried when the view is
        // created again.
        mAdapter.changeCursor(null);
    }

    private final View.OnClickListener mMenuButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The playlist id comes from the button's tag, so the adapter must set TAG_PLAYLIST_ID
            // on every menu button.
            final long playlistId = (Long) v.getTag(R.id.TAG_PLAYLIST_ID);
            PopupMenu popup = new PopupMenu(getActivity(), v);
            popup.getMenu().add(0, R.id.menu_play, 0, R.string.playlist__play);
            // The default playlist is looked up on each click and gets only the play item, so it
            // cannot be deleted from here.
            if (playlistId != PlaylistUtil.getDefaultPlaylistId(getActivity())) {
                popup.getMenu().add(0, R.id.menu_delete, 0, R.string.playlist__delete);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Any item other than play is delete, since those are the only two items ever
                    // added.
                    if (item.getItemId() == R.id.menu_play) {
                        ((DelegateProvider) getActivity()).getPlaylistFragmentDelegate().launchMoviePlayerWithPlaylist(playlistId);
                    } else {
                        PlaylistUtil.delete(getActivity(), playlistId);
                        // Queries again so the removed playlist disappears immediately instead of
                        // lingering in the old cursor.
                        mAdapter.changeCursor(query());
                    }
                    return true;
                }
            });
            popup.show();
        }
    };
}
