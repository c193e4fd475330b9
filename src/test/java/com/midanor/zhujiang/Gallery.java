/*
 * Answers insert and query the way the media store does. Rows are kept in memory as two parallel
 * lists, one holding the table URI and one holding the DATA path.
 */
package com.midanor.zhujiang;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store as its gallery fills it: a file path (DATA) per row of images or video. */
public class Gallery extends ContentProvider {
	final List<Uri> tables = new ArrayList<Uri>();
	final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		tables.add(uri);
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		// The id is the new row count, shared by all tables: an image and then a video get ids 1
		// and 2.
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		// Walks newest first. A query on a table gives all its paths, latest first. A query on a
		// row URI, such as the images table plus /2, matches only the second row inserted, and
		// only when that row went into that table.
		for (int i = paths.size(); i > 0; i--) {
			if (tables.get(i - 1).equals(uri) || ContentUris.withAppendedId(tables.get(i - 1), i).equals(uri)) {
				cursor.addRow(new Object[] { paths.get(i - 1) });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
