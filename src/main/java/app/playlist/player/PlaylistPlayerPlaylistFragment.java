/*
 * Shows the playlist being played as a single-choice list and keeps its checked row and the title
 * text in step with the player. The host activity must implement DelegateProvider. Every player
 * and playlist lookup goes through it and falls back to a Delegate that returns nulls, so either
 * may be null at any call. Row clicks and position events act only when the player's playlist has
 * the same row id as the playlist this fragment manages. The position listener is added in
 * onResume and onPlayerReady, and removed in onPause and onDestroy.
 */
package app.playlist.player;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.playlist.Constants;
import app.playlist.volley.VolleyUtil;

import com.app.core.res.R;
import com.app.media.BaseFragment;
import com.android.volley.toolbox.ImageLoader;
import com.playback.library.player.NotificationHost;
import com.playback.library.player.Player;
import com.playback.library.player.Playlist;

public class PlaylistPlayerPlaylistFragment extends BaseFragment {

    public interface Delegate {

        Player getPlayer();

        PlaylistAccessorImpl getPlaylist();

        /**
         * Null object returned when there is no host or no delegate, so callers test the player
         * and playlist for null instead of the delegate.
         */
        Delegate NULL = new Delegate() {

            @Override
            public Player getPlayer() {
                return null;
            }

            @Override
            public PlaylistAccessorImpl getPlaylist() {
                return null;
            }
        };
    }

    public interface DelegateProvider {

        Delegate getDelegate(PlaylistPlayerPlaylistFragment fragment);
    }

    public static PlaylistPlayerPlaylistFragment newInstance() {
        PlaylistPlayerPlaylistFragment fragment = new PlaylistPlayerPlaylistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageLoader mImageLoader;

    private Delegate getNullableDelegate() {
        // The cast throws ClassCastException if the activity does not implement DelegateProvider.
        // Before attach or after detach getActivity gives null, and the NULL delegate is used.
        DelegateProvider delegateProvider = (DelegateProvider) getActivity();
        if (delegateProvider == null) {
            return Delegate.NULL;
        }

        Delegate delegate = delegateProvider.getDelegate(this);
        return delegate != null ? delegate : Delegate.NULL;
    }

    private Player getPlayer() {
        return getNullableDelegate().getPlayer();
    }

    private PlaylistAccessorImpl getManagingPlaylist() {
        return getNullableDelegate().getPlaylist();
    }

    /**
     * Gives the player only while it is playing this fragment's playlist, so a click cannot jump
     * to a position in some other playlist.
     */
    private Player getPlayerForThisPlaylist() {
        Player player = getPlayer();
        return (player != null && equalsToThisPlaylist(player.getPlaylist())) ? player : null;
    }

    private boolean equalsToThisPlaylist(Playlist otherPlaylist) {
        if (otherPlaylist != null) {
            PlaylistAccessorImpl playlist = getManagingPlaylist();
            // Matches by row id, not by object identity: a player playlist and a managing playlist
            // that both have row id 7 count as equal. Any Playlist passed in is cast to
            // PlaylistAccessorImpl.
            return playlist != null ? ((PlaylistAccessorImpl) otherPlaylist).getRowId() == playlist.getRowId() : false;
        }
        return false;
    }

    private ListView mListView;

    private PlaylistAdapter mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked list position is used as the playlist item index, so list rows must map
            // one to one onto playlist items.
            Player player = getPlayerForThisPlaylist();
            if (player != null) {
                player.playItem(position);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private TextView mPlayingTitleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageLoader = VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE);

        // This first adapter has no data and is replaced below by one built on the managing
        // playlist. That playlist is still null if the delegate is not ready yet.
        mAdapter = new PlaylistAdapter(getActivity(), null, mImageLoader);

        View view = inflater.inflate(R.layout.player__fragment_playlist, container, false);

        mPlayingTitleText = (TextView) view.findViewById(R.id.text_title);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // Single choice means setItemChecked in setPlayingPosition leaves only the playing row
        // checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(mOnItemClickListener);

        mAdapter = new PlaylistAdapter(getActivity(), getManagingPlaylist(), mImageLoader);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops position events while the fragment is paused; onResume adds the listener again.
        Player player = getPlayer();
        if (player != null) player.removeOnPlaylistPositionChangeListener(onPlaylistPositionChangeListener);
    }

    private void registerObserver() {
        Player player = getPlayer();
        // Nothing is registered if the player is not there yet; the host then calls onPlayerReady,
        // which registers it.
        if (player != null) player.addOnPlaylistPositionChangeListener(onPlaylistPositionChangeListener);
    }

    private void unregisterObserver() {
        Player player = getPlayer();
        if (player != null) player.removeOnPlaylistPositionChangeListener(onPlaylistPositionChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers first and then reads the current position, so a change made while paused still
        // shows.
        registerObserver();
        Player player = getPlayer();
        if (player != null && equalsToThisPlaylist(player.getPlaylist())) {
            setPlayingPosition(player.getPlaylistPosition());
        }
    }

    /**
     * Checks, selects and scrolls to the playing row, then shows its title, taken from the
     * managing playlist.
     */
    private void setPlayingPosition(int newPosition) {
        // mListView is null until onCreateView runs, so early calls do nothing.
        if (mListView != null) {
            mListView.setItemChecked(newPosition, true);
            mListView.setSelection(newPosition);
            mListView.smoothScrollToPosition(newPosition);
            String titleText = null;
            PlaylistAccessorImpl playlist = getManagingPlaylist();
            if (playlist != null) {
                PlayerMediaInfo mediaInfo = playlist.getMediaInfo(newPosition);
                if (mediaInfo != null) {
                    titleText = mediaInfo.getTitle();
                }
            }
            // Maps an empty title to null, so a missing row and a blank title clear the text in
            // the same way.
            if (TextUtils.isEmpty(titleText)) {
                titleText = null;
            }
            mPlayingTitleText.setText(titleText);
        }
    }

    private Player.PlaylistPositionListener onPlaylistPositionChangeListener = new Player.PlaylistPositionListener() {

        @Override
        public void onPlaylistPositionChanged(Playlist playlist, int newPosition, NotificationHost.Item cause) {
            // Position changes from other playlists are ignored.
            if (equalsToThisPlaylist(playlist)) {
                setPlayingPosition(newPosition);
            }
        }
    };

    /**
     * Host hook for when the player becomes available; it does the same steps as onResume.
     */
    public void onPlayerReady() {
        registerObserver();
        Player player = getPlayer();
        if (player != null && equalsToThisPlaylist(player.getPlaylist())) {
            setPlayingPosition(player.getPlaylistPosition());
        }
    }

    public void reloadPlaylist() {
        // No-op before onCreateView. Afterwards it swaps in whatever playlist the delegate gives
        // now.
        if (mAdapter != null) {
            mAdapter.swapPlaylist(getManagingPlaylist());
        }
    }

}
