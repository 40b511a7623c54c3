/*
 * Shows the members of one playlist, read from the members view filtered by playlist_id and sorted
 * by play_order, and lets the user play from a row or edit the list. The edit item starts an
 * action mode that turns on multiple choice and dragging. A drop writes a new play order for every
 * row through PlaylistUtil.setPlayOrder, and the remove item deletes the checked members. Both
 * paths turn list positions into member ids with getMemberIds and then give the adapter a fresh
 * query. The host must be an AppCompatActivity that implements DelegateProvider.
 */
package app.playlist.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.playlist.Constants;
import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.util.PlaylistUtil;
import app.playlist.volley.VolleyUtil;
import app.playlist.widget.PlaylistVideoAdapter;

import com.app.core.res.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one playlist in play_order. A tap plays from that row; the edit item starts an
 * action mode where rows can be dragged into a new order or checked and removed.
 */
public class PlaylistVideoFragment extends Fragment {

    /**
     * Argument key for the playlist id: newInstance writes it and onCreate reads it, so the
     * fragment must be created through newInstance.
     */
    private static final String ARG_PLAYLIST_ID = "playlistId";

    /**
     * Implemented by the host to play the playlist starting at a list position.
     */
    public interface Delegate {
        void launchMoviePlayerWithPlaylist(long playlistId, int position);
    }

    public interface DelegateProvider {
        Delegate getPlaylistVideoFragmentDelegate();
    }

    public static PlaylistVideoFragment newInstance(long playlistId) {
        PlaylistVideoFragment fragment = new PlaylistVideoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read once in onCreate from the arguments.
     */
    private long mPlaylistId;
    private DragSortListView mListView;
    private PlaylistVideoAdapter mAdapter;
    /**
     * Non-null only while the edit action mode runs; taps then check rows instead of starting
     * playback.
     */
    private ActionMode mActionMode;

    /**
     * The selection argument is the playlist id as a string; for example, id 7 gives "playlist_id
     * = ?" with {"7"}.
     */
    private Cursor query() {
        return getActivity().getContentResolver().query(
                VideoCacheContentProvider.getContentUri(getActivity(), VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI),
                null, "playlist_id = ?", new String[]{String.valueOf(mPlaylistId)}, "play_order");
    }

    /** The member ids in the order the list shows them. */
    private long[] getMemberIds(List<Integer> listPositions) {
        // Reuses the adapter's own cursor and moves it to each row, so afterwards the cursor sits
        // on the last row read; an empty position list gives an empty array.
        Cursor c = mAdapter.getCursor();
        long[] ids = new long[listPositions.size()];
        for (int i = 0; i < ids.length; i++) {
            // getCursorPosition maps a list position to the matching cursor row.
            c.moveToPosition(mAdapter.getCursorPosition(listPositions.get(i)));
            ids[i] = c.getLong(c.getColumnIndex("_id"));
        }
        return ids;
    }

    final DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The adapter applies the move first, so when the ids are read next, positions 0
            // through count-1 already follow the new order.
            mAdapter.drop(from, to);
            List<Integer> positions = new ArrayList<Integer>();
            // Every row is included, not only the moved one, so the whole playlist receives a
            // fresh play order.
            for (int i = 0; i < mAdapter.getCount(); i++) positions.add(i);
            PlaylistUtil.setPlayOrder(getActivity(), getMemberIds(positions));
            // Queries again so the cursor reflects the stored order.
            mAdapter.changeCursor(query());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playlist__fragment_playlist_video, container, false);
        mAdapter = new PlaylistVideoAdapter(getActivity(), query(), VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE));
        mListView = (DragSortListView) view.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setDropListener(mDropListener);
        // Dragging stays off until the edit action mode starts.
        mListView.setDragEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // While editing, a tap in multiple choice mode only toggles the row's check, so
                // playback is skipped.
                if (mActionMode == null) {
                    ((DelegateProvider) getActivity()).getPlaylistVideoFragmentDelegate().launchMoviePlayerWithPlaylist(mPlaylistId, position);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends a running action mode before the cursor is dropped, so onDestroyActionMode still
        // runs against the list in place.
        if (mActionMode != null) mActionMode.finish();
        mAdapter.changeCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.menu_edit, 0, R.string.playlist__edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            // The returned mode is kept so taps and onDestroyView can tell that editing is active;
            // onDestroyActionMode clears it again.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(0, R.id.menu_delete, 0, R.string.playlist__remove);
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setDragEnabled(true);
            mAdapter.setActionMode(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                // The array can still hold positions whose value is false after a row is
                // unchecked, so only true entries are kept; for example, {1:true, 3:false, 4:true}
                // gives [1, 4].
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                List<Integer> positions = new ArrayList<Integer>();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) positions.add(checked.keyAt(i));
                }
                // Member ids are read from the current cursor before the query is run again.
                PlaylistUtil.removeMembers(getActivity(), getMemberIds(positions));
                mAdapter.changeCursor(query());
                // Finishing the mode triggers onDestroyActionMode, which clears the checks and
                // restores tap-to-play.
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so taps play again once editing ends.
            mActionMode = null;
            mListView.clearChoices();
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mListView.setDragEnabled(false);
            mAdapter.setActionMode(false);
        }
    };
}
