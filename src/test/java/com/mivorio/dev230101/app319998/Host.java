/*
 * runBackgroundWork polls with real sleeps and runs queued main-looper work each round, since
 * Glide decodes on its own threads and posts results to the main looper. read and photo return a
 * bundled photo's bytes, so tests can compare shared streams with the asset. MediaStoreDouble
 * registers under the media authority and keeps inserted paths in a list, whose positions counted
 * from 1 serve as row ids. contextItem builds a menu item with a group id and item id for
 * onContextItemSelected.
 */
package com.mivorio.dev230101.app319998;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: waiting for Glide, reading a photo, a media store, a context menu item. */
final class Host
{
    /**
     * The asset folder of the gallery photos. The trailing slash lets a file name be appended
     * directly.
     */
    static final String PHOTO_DIR = "Gallery32069/gallery_0/";

    /** Lets Glide decode on its threads and answer on the main looper. */
    static void runBackgroundWork() throws InterruptedException
    {
        // Fifty rounds of 20 ms give background threads about one second in all; work that takes
        // longer is not waited for.
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(20);
            // Runs everything now queued on the main looper, including results posted back from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws IOException
    {
        // try-with-resources closes the stream that was passed in, even if copying fails.
        try (InputStream stream = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or newer on the host.
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photo(int index) throws IOException
    {
        // The index picks a name from the Gallery32069_photo_files array, which is then opened
        // under PHOTO_DIR. ShareTest expects index 2 to be rose_yellow.jpg.
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery32069_photo_files)[index];
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO_DIR + name));
    }

    /**
     * The device's media store as apps saw it before scoped storage: rows of file paths that an
     * app may insert and look up. Robolectric's own refuses a file path from an app.
     */
    static final class MediaStoreDouble extends ContentProvider
    {
        /**
         * A path's row id is its list position plus one, so the first insert gets id 1. A
         * duplicate insert adds a second entry, but query finds the first.
         */
        final List<String> paths = new ArrayList<String>();

        static MediaStoreDouble install()
        {
            // Creates the provider and registers it for MediaStore.AUTHORITY, so resolver calls to
            // media store URIs in a test reach this double.
            return Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // Only the _ID column is returned.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only the first selection argument is read, as a path; the selection text, projection
            // and URI are ignored. A path that was never inserted gives an empty cursor.
            if (paths.contains(selectionArgs[0]))
            {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Returns the given URI with the new list size appended as id: the first insert yields
            // 1, the second 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        /**
         * Only insert and query do anything; delete and update report zero rows changed.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    static MenuItem contextItem(int groupId, int itemId)
    {
        // A Robolectric menu item carrying only the given item id and group id, for handing to
        // onContextItemSelected.
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(groupId);
        return item;
    }
}
