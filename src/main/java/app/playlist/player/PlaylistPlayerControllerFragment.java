/*
 * Shows the title of the item the player is on and sends previous and next presses to the player.
 * The player is fetched on demand through the activity's DelegateProvider, and every action allows
 * for it being absent. onPlayerReady attaches the position listener and fills in the title.
 * onCreateView calls it once, and the host can call it again when the player connects.
 * onDestroyView detaches the listener and drops the view reference.
 */
package app.playlist.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.core.res.R;
import com.playback.library.player.NotificationHost;
import com.playback.library.player.Player;
import com.playback.library.player.Playlist;

/**
 * Title of the playing item with skip previous/next buttons; the fullscreen menu item asks the
 * host to enter fullscreen. The player comes from the host's Delegate.
 */
public class PlaylistPlayerControllerFragment extends Fragment {

    /**
     * Supplied by the host activity for each fragment; this fragment treats a null player as one
     * that is not yet available.
     */
    public interface Delegate {
        void onFinishing();

        Player getPlayer();

        void enterFullscreen();

        PlaylistAccessorImpl getPlaylist();
    }

    public interface DelegateProvider {
        Delegate getDelegate(PlaylistPlayerControllerFragment fragment);
    }

    public static PlaylistPlayerControllerFragment newInstance() {
        return new PlaylistPlayerControllerFragment();
    }

    private TextView mTitleText;
    private Player mObservedPlayer;

    /**
     * Returns null when the fragment has no activity, the host gives no delegate, or no player
     * exists yet.
     */
    private Player getPlayer() {
        DelegateProvider provider = (DelegateProvider) getActivity();
        Delegate delegate = provider != null ? provider.getDelegate(this) : null;
        return delegate != null ? delegate.getPlayer() : null;
    }

    private final Player.PlaylistPositionListener mPositionListener = new Player.PlaylistPositionListener() {
        @Override
        public void onPlaylistPositionChanged(Playlist sender, int position, NotificationHost.Item notification) {
            // Guarded against a missing view; a null notification clears the title.
            if (mTitleText != null) mTitleText.setText(notification != null ? notification.getTitle() : null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player__fragment_controller, container, false);
        mTitleText = (TextView) view.findViewById(R.id.text_title);
        view.findViewById(R.id.button_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Player player = getPlayer();
                if (player != null) player.skipToPrevious();
            }
        });
        view.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Player player = getPlayer();
                if (player != null) player.skipToNext();
            }
        });
        // Picks up a player that already exists when the view is created.
        onPlayerReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the player it subscribed to, which may differ from the delegate's current
        // player.
        if (mObservedPlayer != null) mObservedPlayer.removeOnPlaylistPositionChangeListener(mPositionListener);
        mObservedPlayer = null;
        mTitleText = null;
    }

    /** Follows the player's position once it is connected. */
    public void onPlayerReady() {
        Player player = getPlayer();
        // Needs both a player and a view; otherwise it waits for a later call.
        if (player == null || mTitleText == null) return;
        // Removes the listener from any player observed earlier, so repeated calls leave exactly
        // one subscription.
        if (mObservedPlayer != null) mObservedPlayer.removeOnPlaylistPositionChangeListener(mPositionListener);
        mObservedPlayer = player;
        player.addOnPlaylistPositionChangeListener(mPositionListener);
        Playlist playlist = player.getPlaylist();
        Playlist.MediaInfo info = playlist != null ? playlist.getMediaInfo(player.getPlaylistPosition()) : null;
        // Fills in the title now instead of waiting for the next position change.
        mTitleText.setText(info != null ? info.getTitle() : null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_fullscreen_video) {
            DelegateProvider provider = (DelegateProvider) getActivity();
            provider.getDelegate(this).enterFullscreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
