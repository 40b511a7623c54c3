/*
 * Drag-sortable cursor adapter for the videos in one playlist. It reads the video_cache_* columns
 * and renders each row through VideoItemViewBinder into a CheckableFrameLayout. An action-mode
 * flag switches rows between the normal look, with the menu button, and edit mode, with the
 * checkbox and drag handle shown and the menu hidden. Changing the flag rebinds the visible rows.
 * Each row and its menu button carry a MemberInfo tag, so click handlers get the member's row id
 * and video cache id.
 */
package app.playlist.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.playlist.util.VideoItemViewBinder;

import com.app.core.res.R;
import com.android.volley.toolbox.ImageLoader;
import com.mobeta.android.dslv.DragSortCursorAdapter;

import common.widget.ViewFinder;

public class PlaylistVideoAdapter extends DragSortCursorAdapter {

    /**
     * Tag payload: id is the row's _id column, and videoCacheId is its video_cache_id column.
     */
    public static class MemberInfo {

        public long id;
        public long videoCacheId;
    }

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    public PlaylistVideoAdapter(Context context, Cursor cursor, ImageLoader imageLoader) {
        super(context, cursor, true);
        mInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getInt(cursor.getColumnIndex("_id"));

        String thumbnailUrl = cursor.getString(cursor.getColumnIndex("video_cache_thumbnail_uri"));
        String title = cursor.getString(cursor.getColumnIndex("video_cache_title"));
        String authorName = cursor.getString(cursor.getColumnIndex("video_cache_author_name"));
        long filesize = cursor.getLong(cursor.getColumnIndex("video_cache_filesize"));
        int videoHeight = cursor.getInt(cursor.getColumnIndex("video_cache_height"));
        long videoCacheId = cursor.getLong(cursor.getColumnIndex("video_cache_id"));
        int duration = cursor.getInt(cursor.getColumnIndex("video_cache_duration"));

        new VideoItemViewBinder()
                .thumbnailUrl(thumbnailUrl)
                .title(title)
                .authorName(authorName)
                .filesize(filesize > 0 ? filesize : -1)
                .videoDimension(0, videoHeight)
                .duration(duration > 0 ? duration : -1)
                .playButtonHidden(false)
                .menuButtonHidden(mActionMode || mMenuButtonOnClickListener == null)
                .checkboxHidden(!mActionMode)
                .reorderControlHidden(!mActionMode)
                .bind(view, mImageLoader);

        MemberInfo tag = new MemberInfo();
        tag.id = id;
        tag.videoCacheId = videoCacheId;

        View root = view;
        root.setTag(R.id.TAG_PLAYLIST_MEMBER_INFO, tag);

        Button menuButton = (Button) ViewFinder.findView(root, R.id.button_menu);
        // The button tag mirrors the row tag, so the listener can read MemberInfo from the clicked
        // view itself.
        if (menuButton != null && mMenuButtonOnClickListener != null) {
            menuButton.setOnClickListener(mMenuButtonOnClickListener);
            menuButton.setTag(R.id.TAG_PLAYLIST_MEMBER_INFO, tag);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new CheckableFrameLayout(context, R.layout.playlist__element_playlist_video_item, R.id.checkbox);
    }

    private View.OnClickListener mMenuButtonOnClickListener;

    public void setMenuButtonOnClickListener(View.OnClickListener l) {
        mMenuButtonOnClickListener = l;
    }

    private boolean mActionMode;

    public void setActionMode(boolean actionMode) {
        // Rebinds only on a real change, so repeated calls with the same value cost nothing.
        if (mActionMode != actionMode) {
            mActionMode = actionMode;
            notifyDataSetChanged();
        }
    }

}
