/*
 * Fills each row of the slideshow index list from a cursor. A row shows a thumbnail, the name and
 * a pluralized image count, and has a menu button. Both the row view and its button are tagged
 * with the row's SlideshowInfo, and every button shares the one click listener set through
 * setMenuClickListener.
 */
package com.app.slideshow.ui;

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

class SlideshowIndexAdapter extends CursorAdapter {

	private View.OnClickListener menuClickListener;
	private ImageLoader imageLoader;

    public SlideshowIndexAdapter(Context context, Cursor c, ImageLoader imageLoader) {
        // autoRequery is set to true to catch database change notifications
        super(context, c, true);
        this.imageLoader = imageLoader;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SlideshowInfo slideshowInfo = SlideshowInfo.fromCursor(cursor);
    	// The same SlideshowInfo is tagged on both the row and its menu button, so the shared
    	// click listener can tell which slideshow was chosen.
    	view.setTag(R.id.tag_slide_show_info, slideshowInfo);
        NetworkImageView thumbNailImage = (NetworkImageView) ViewFinder.findView(view, R.id.image_thumbnail);
        // The URL is null when the slideshow has no thumbnail id.
        ThumbnailUtil.setThumbnailUrl(imageLoader, thumbNailImage, slideshowInfo.getThumbnailUrl());
        
        TextView textView = (TextView) ViewFinder.findView(view, R.id.text_title);
        textView.setText(slideshowInfo.name);
        int imageCount = slideshowInfo.imageCount;
        textView = (TextView) ViewFinder.findView(view, R.id.text_video_count);
        // getQuantityString picks the plural form for imageCount and formats the number into it;
        // for example, 1 selects the singular string.
        textView.setText(mContext.getResources().getQuantityString(R.plurals.slideshow__image_count, imageCount, imageCount));
        
        Button button = (Button) ViewFinder.findView(view, R.id.button_menu);
        button.setTag(R.id.tag_slide_show_info, slideshowInfo);
        // The listener is read at bind time, so setMenuClickListener must be called before rows
        // are bound; rows that are already bound keep the old listener until they are bound again.
        button.setOnClickListener(menuClickListener);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
                final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates against the parent for layout parameters without attaching, because the list
        // adds the view itself.
        return inflater.inflate(R.layout.slideshow__element_index_item, parent, false);
    }
    
    public void setMenuClickListener(View.OnClickListener menuClickListener) {
    	this.menuClickListener = menuClickListener;
    }

}
