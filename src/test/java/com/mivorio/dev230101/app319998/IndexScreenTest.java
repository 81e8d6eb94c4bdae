/*
 * Drives the index screen through its life. It builds the screen to resumed, waits for Glide and
 * checks each thumbnail's bitmap. It then passes the delayed ad load, taps a photo and checks the
 * viewer intent. Finally it destroys the screen and checks that the recycler has lost its adapter.
 */
package com.mivorio.dev230101.app319998;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest
{
    @Test
    public void showsEveryPhotoAndOpensTheTappedOne() throws Exception
    {
        ActivityController<Gallery32069> controller = Robolectric.buildActivity(Gallery32069.class).setup();
        Gallery32069 activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Without this wait the thumbnails would still be empty, since their bitmaps arrive from
        // Glide's threads.
        Host.runBackgroundWork();

        // The test expects all five photos to be laid out as children at once.
        assertEquals(5, recycler.getChildCount());
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // A thumbnail with no drawable, or one that is not a BitmapDrawable, fails here.
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            assertEquals(320, bitmap.getWidth());
        }

        // Idling 3 s of looper time passes MivorioActivity's 2000 ms delay, so the delayed ad load
        // has run and put one view into the ad layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());

        // Position 2 is the third photo, and the started intent must carry that same position as
        // index_position.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery32069_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        controller.pause().stop().destroy();
        // Checks that the screen detaches the recycler's adapter while it is destroyed.
        assertNull(recycler.getAdapter());
    }
}
