package com.mivorio.dev230101.app319998;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the tests share: waiting for Glide, reading a bundled photo, a context menu item. */
final class Host
{
    static final String PHOTO_DIR = "Gallery32069/gallery_0/";

    /** Lets Glide decode on its threads and answer on the main looper. */
    static void runBackgroundWork() throws InterruptedException
    {
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws IOException
    {
        try (InputStream stream = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photo(int index) throws IOException
    {
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery32069_photo_files)[index];
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO_DIR + name));
    }

    static MenuItem contextItem(int groupId, int itemId)
    {
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(groupId);
        return item;
    }
}
