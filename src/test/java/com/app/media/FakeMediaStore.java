/*
 * A ContentProvider registered under the MediaStore authority that returns fixed rows for any
 * query. install builds it from column names and rows and registers it with Robolectric's content
 * resolver. query ignores the URI, selection and sort order, and the writing methods change
 * nothing.
 */
package com.app.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;

/** Test MediaStore: answers every query with the given rows, in the columns asked for. */
public class FakeMediaStore extends ContentProvider {
	private final Object[][] rows;
	private final String[] columns;

	private FakeMediaStore(String[] columns, Object[][] rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public static void install(String[] columns, Object[]... rows) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore(columns, rows));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The cursor has the projection's columns, in the projection's order.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			Map<String, Object> values = new HashMap<String, Object>();
			// Each row must have at least as many values as there are columns; if a column name
			// repeats, the later value wins.
			for (int i = 0; i < columns.length; i++) {
				values.put(columns[i], row[i]);
			}
			Object[] out = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A projected column that is not among the given columns reads as null.
				out[i] = values.get(projection[i]);
			}
			cursor.addRow(out);
		}
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
