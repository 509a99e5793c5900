/*
 * Installs a media provider into Robolectric's content resolver under the authority media, so
 * MusicUtils.setSpinnerState reads the volume given here as the one being scanned; only query
 * returns anything.
 */
package com.app.studio.mp3player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/** The host's part in tests: the device's media provider, answering which volume it scans. */
public class MediaScanner {
	public static void scanning(final String volume) {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection,
					String[] selectionArgs, String sortOrder) {
				MatrixCursor c = new MatrixCursor(projection);
				// One row for any uri, with volume in the first projected column; null makes
				// setSpinnerState hide the spinner, external shows it.
				c.addRow(new Object[] { volume });
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection,
					String[] selectionArgs) {
				return 0;
			}
		});
	}
}
