/*
 * Cursor adapter that binds one playlist per row from the _id, thumbnail_uri, name and video_count
 * columns. newView inflates the row layout and bindView fills it. It tags the row with the
 * playlist name and the menu button with the playlist id, so one shared click listener can tell
 * which playlist was tapped. The listener is read at bind time, so rows bound before
 * setMenuButtonOnClickListener keep the old one until they rebind.
 */
package app.playlist.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.playlist.util.ThumbnailUtil;

import com.app.core.res.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import common.widget.ViewFinder;

public class PlaylistAdapter extends CursorAdapter {

    private static final String TAG = PlaylistAdapter.class.getSimpleName();

    private ImageLoader mImageLoader;

    public PlaylistAdapter(Context context, Cursor c, ImageLoader imageLoader) {
        // true is the autoRequery flag of the support CursorAdapter constructor.
        super(context, c, true);
        mImageLoader = imageLoader;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndex gives -1 for a missing column and the get call then fails, so the cursor
        // must contain all four columns.
        long playlistId = cursor.getLong(cursor.getColumnIndex("_id"));
        String thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_uri"));
        String playlistName = cursor.getString(cursor.getColumnIndex("name"));
        int count = cursor.getInt(cursor.getColumnIndex("video_count"));

        View root = view;
        root.setTag(R.id.TAG_PLAYLIST_NAME, playlistName);

        NetworkImageView thumbnailImageView = (NetworkImageView) ViewFinder.findView(root, R.id.image_thumbnail);
        ThumbnailUtil.setThumbnailUrl(mImageLoader, thumbnailImageView, thumbnailUrl);

        TextView titleTextView = (TextView) ViewFinder.findView(root, R.id.text_title);
        titleTextView.setText(playlistName);

        TextView countTextView = (TextView) ViewFinder.findView(root, R.id.text_video_count);
        // The count is formatted into the string resource, e.g. 3 fills the resource's placeholder
        // with 3.
        countTextView.setText(mContext.getString(R.string.playlist__video_count, count));

        Button menuButton = (Button) ViewFinder.findView(root, R.id.button_menu);
        menuButton.setTag(R.id.TAG_PLAYLIST_ID, playlistId);
        menuButton.setOnClickListener(mMenuButtonOnClickListener);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.playlist__element_playlist_item, parent, false);
    }

    private View.OnClickListener mMenuButtonOnClickListener;

    public void setMenuButtonOnClickListener(View.OnClickListener l) {
        mMenuButtonOnClickListener = l;
    }

}
