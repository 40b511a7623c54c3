/*
 * Holds one application-wide instance that wraps the content resolver for
 * SlideShowContentProvider. It turns creating, renaming, deleting and listing slideshows, and
 * adding images, into provider insert, update, delete and query calls. initialize must run before
 * any other method, because resolver() reads the context it stores.
 */
package com.app.slideshow.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.slideshow.SlideShowContentProvider;

/**
 * Creates, renames and deletes slideshows and adds images to them, through
 * SlideShowContentProvider.
 */
public class SlideshowManager {
	private static final SlideshowManager instance = new SlideshowManager();
	private Context context;

	public static SlideshowManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// The application context is kept so that the singleton does not hold an Activity.
		this.context = context.getApplicationContext();
		SlideShowContentProvider.initialize(this.context);
	}

	private ContentResolver resolver() {
		return context.getContentResolver();
	}

	public long create(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// The new row's id is parsed from the URI that the insert returns.
		return ContentUris.parseId(resolver().insert(SlideShowContentProvider.SLIDESHOWS_URI, values));
	}

	public boolean rename(long slideshowId, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// True only when at least one row was updated, so an unknown id gives false.
		return resolver().update(ContentUris.withAppendedId(SlideShowContentProvider.SLIDESHOWS_URI, slideshowId), values, null, null) > 0;
	}

	public boolean delete(long slideshowId) {
		return resolver().delete(ContentUris.withAppendedId(SlideShowContentProvider.SLIDESHOWS_URI, slideshowId), null, null) > 0;
	}

	public Cursor queryIndex() {
		return resolver().query(SlideShowContentProvider.SLIDESHOWS_URI, null, null, null, null);
	}

	/** Appends the image at the end of the slideshow. */
	public boolean addImage(long slideshowId, ImageImporterFragment.ImageInfo info) {
		String[] args = { String.valueOf(slideshowId) };
		Cursor c = resolver().query(SlideShowContentProvider.IMAGES_URI, new String[] { "_id" },
				SlideShowContentProvider.SLIDESHOW_ID + " = ?", args, null);
		// The new image's position is the count of images already in the slideshow. With 3 images
		// at positions 0 to 2, the new one gets 3.
		int position = c.getCount();
		c.close();
		ContentValues values = new ContentValues();
		values.put(SlideShowContentProvider.SLIDESHOW_ID, slideshowId);
		values.put(SlideShowContentProvider.IMAGE_ID, info.imageId);
		// A missing file URI is stored as null.
		values.put(SlideShowContentProvider.IMAGE_URI, info.fileUri != null ? info.fileUri.toString() : null);
		values.put(SlideShowContentProvider.ORIENTATION, info.orientation);
		values.put(SlideShowContentProvider.POSITION, position);
		return resolver().insert(SlideShowContentProvider.IMAGES_URI, values) != null;
	}
}
