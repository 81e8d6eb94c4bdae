/*
 * Serves the app's bundled assets through a read-only content provider and reports every file as a
 * JPEG image. The URI path without its leading slash is the asset path. Query opens the asset only
 * to learn its length for a one-row metadata cursor, while the two open methods return the asset
 * descriptor itself. Insert, update and delete change nothing and report no rows.
 */
package com.mivorio.dev230101.app319998;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	private static String unableToOpenMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public boolean onCreate() {
		// Cached once here; every query and open below reads assets through it.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long fileSize;
		// Drops the leading slash, so a URI path /img/a.jpg becomes the asset path img/a.jpg.
		String path = uri.getPath().substring(1);
		if(path != null) {
			try {
				// The descriptor is opened only to read its length and is closed right after; a
				// failed close is ignored.
				AssetFileDescriptor afd = assetManager.openFd(path);
				if(afd == null)
					fileSize = 0;
				else {
					fileSize = afd.getLength();
					try {
						afd.close();
					}
					catch(IOException ioe) {
					}
				}
			}
			catch(IOException ioe) {
				// A missing or unreadable asset still yields a row, just without a size.
				fileSize = 0;
			}
		}
		else
			fileSize = 0;

		// The size column is left out when the asset length is unknown
		String[] columns;
		columns = (fileSize == 0) ?
			new String[] {
				OpenableColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA} :
			new String[] {
				OpenableColumns.DISPLAY_NAME,
				OpenableColumns.SIZE,
				MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA
		};
		MatrixCursor cursor = new MatrixCursor(columns);
		// Values must follow the column order chosen above; the last path segment, e.g. a.jpg,
		// fills both the display name and the data column.
		Object[] rowData = (fileSize == 0) ?
			new Object[] {
				uri.getLastPathSegment(),
				"image/jpeg",
				uri.getLastPathSegment()} :
			new Object[] {
				uri.getLastPathSegment(),
				fileSize,
				"image/jpeg",
				uri.getLastPathSegment()
		};
		cursor.addRow(rowData);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if(path != null) {
			try {
				// The caller owns the returned descriptor and must close it.
				return assetManager.openFd(path);
			}
			catch(IOException ioe) {
				throw new FileNotFoundException(unableToOpenMessage(uri));
			}
		}
		throw new FileNotFoundException(unableToOpenMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if(path != null) {
			try {
				// The requested MIME type and options are ignored, so this returns the same asset
				// as openAssetFile.
				return assetManager.openFd(path);
			}
			catch(IOException ioe) {
				throw new FileNotFoundException(unableToOpenMessage(uri));
			}
		}
		throw new FileNotFoundException(unableToOpenMessage(uri));
	}
}
