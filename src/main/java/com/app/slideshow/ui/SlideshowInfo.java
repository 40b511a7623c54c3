/*
 * Holds one slideshow row read by column name: its id, name, image count and thumbnail image id.
 * It also turns a thumbnail id into a slideshow thumbnail URL. Instances come only from
 * fromCursor.
 */
package com.app.slideshow.ui;

import android.database.Cursor;

public class SlideshowInfo {
	public long slideshowId; 
	public String name; 
	public long thumbnailImageId;
	public int imageCount;
	
	private SlideshowInfo() {}
	
	public static SlideshowInfo fromCursor(Cursor cursor) {
		SlideshowInfo info = new SlideshowInfo();
		info.readFromCursor(cursor);
		return info;
	}
	
	private void readFromCursor(Cursor cursor) {
		// Each lookup is by column name, so the cursor must include "_id", "name", "image_count"
		// and "thumbnail_image_id".
		this.slideshowId = cursor.getLong(cursor.getColumnIndex("_id"));
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.imageCount = cursor.getInt(cursor.getColumnIndex("image_count"));
		this.thumbnailImageId = cursor.getLong(cursor.getColumnIndex("thumbnail_image_id"));
	}
	
	public String getThumbnailUrl() {
		return buildThumbnailUrl(thumbnailImageId);
	}
	
	public static String buildThumbnailUrl(long thumbnailImageId) {
		String url = null;
		if (thumbnailImageId > 0) {
			url = "x-thumbnail://slideshow.image/" + thumbnailImageId;
		}
		return url;
	}
}
