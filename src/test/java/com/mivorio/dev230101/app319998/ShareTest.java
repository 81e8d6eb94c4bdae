/*
 * Checks both share paths. The index screen's context menu shares an asset URI served by a content
 * provider, and the viewer's share menu item shares a copy through a file provider. sharedStream
 * unwraps the chooser to its ACTION_SEND intent and returns the stream URI. Each test then reads
 * through the resolver and compares the result with the bundled photo.
 */
package com.mivorio.dev230101.app319998;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    /**
     * Base URI of the asset provider; the asset path goes after the final slash.
     */
    private static final String ASSET_PROVIDER = "content://com.mivorio.dev230101.app319998.provider.FileAssetProvider/";

    /**
     * Taken from the current Robolectric application when the test instance is created.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri sharedStream(Intent chooser)
    {
        // Fails unless the started intent is a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void indexSharesThePhotoThroughTheAssetProvider() throws Exception
    {
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();

        // A context item with group 3 and item 2, which the test expects to share the photo at
        // index 2, rose_yellow.jpg.
        activity.onContextItemSelected(Host.contextItem(3, 2));

        Uri stream = sharedStream(shadowOf(activity).getNextStartedActivity());
        assertEquals(ASSET_PROVIDER + Host.PHOTO_DIR + "rose_yellow.jpg", stream.toString());
        // The provider answers a query with the asset's display name, its byte size and its MIME
        // type.
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("rose_yellow.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(Host.photo(2).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // Both the plain open and the typed open must return the asset's exact bytes.
        assertArrayEquals(Host.photo(2), Host.read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));
        assertArrayEquals(Host.photo(2), Host.read(resolver.openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
    }

    @Test
    public void theAssetProviderGivesNoSizeAndNoFileForAMissingAsset()
    {
        Uri missing = Uri.parse(ASSET_PROVIDER + Host.PHOTO_DIR + "missing.jpg");

        Cursor cursor = resolver.query(missing, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // For a missing asset the SIZE column is absent rather than zero, so getColumnIndex
        // returns -1.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try
        {
            // Opening a missing asset must throw FileNotFoundException, with a message that names
            // the URI.
            resolver.openAssetFileDescriptor(missing, "r");
            // Reached only if no exception was thrown.
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void viewerSharesACopyThroughItsFileProvider() throws Exception
    {
        Gallery32069_Content activity = PhotoViewerTest.open(4).get();

        shadowOf(activity).clickMenuItem(R.id.share);

        Uri stream = sharedStream(shadowOf(activity).getNextStartedActivity());
        // The copy is served under the app's file provider authority, not the asset provider's.
        assertEquals("com.mivorio.dev230101.app319998.provider", stream.getAuthority());
        // The copy's bytes must equal photo 4's, the page the viewer was opened on.
        assertArrayEquals(Host.photo(4), Host.read(resolver.openInputStream(stream)));
    }
}
