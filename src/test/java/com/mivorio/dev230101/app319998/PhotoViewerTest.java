/*
 * Runs the photo viewer screen. open builds it to resumed with an index_position extra, and page
 * reaches a page's view through the pager adapter's fragment references. The tests cover the first
 * page shown, the default index, the captions toggle across pages and across recreation, and Up
 * navigation from both screens.
 */
package com.mivorio.dev230101.app319998;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    /**
     * Package-visible, so ShareTest can open the viewer the same way.
     */
    static ActivityController<Gallery32069_Content> open(int index)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery32069_Content.class);
        intent.putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery32069_Content.class, intent).setup();
    }

    private static View page(Gallery32069_Content activity, int index)
    {
        // Tests ask only for the current page and its neighbours, the pages a pager builds by
        // default.
        return activity.pagerAdapter.fragments.get(index).get().getView();
    }

    private static int captionVisibility(Gallery32069_Content activity, int index)
    {
        return page(activity, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoWithTitleAndCaption()
    {
        Gallery32069_Content activity = open(3).get();

        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals("Orange rose", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
        assertEquals("An orange rose by the garden wall.", ((TextView) page(activity, 3).findViewById(R.id.caption)).getText().toString());
        // The ad layout already holds one view right after setup, with no looper time passed.
        assertEquals(1, activity.<android.widget.LinearLayout>findViewById(R.id.contentAdLayout).getChildCount());
        // The photo's context-menu listener is the activity itself, set through
        // registerForContextMenu in PhotoViewerFragment.
        assertSame(activity, shadowOf(page(activity, 3).<View>findViewById(R.id.photo)).getOnCreateContextMenuListener());
    }

    @Test
    public void opensOnTheFirstPhotoWithoutAnIndex()
    {
        // Built with no extra at all, so the viewer falls back to page 0.
        Gallery32069_Content activity = Robolectric.buildActivity(Gallery32069_Content.class).setup().get();

        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation()
    {
        ActivityController<Gallery32069_Content> controller = open(2);
        Gallery32069_Content activity = controller.get();

        // Captions start visible, so the first toggle hides them.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals("Captions hidden", ShadowToast.getTextOfLatestToast());
        // Only one toast appears, even though three pages change.
        assertEquals(1, ShadowToast.shownToastCount());
        // Opening at 2 builds pages 1 to 3, and each of them must hide its caption.
        for (int index = 1; index <= 3; index++)
        {
            assertEquals(View.GONE, captionVisibility(activity, index));
        }

        // After recreation, the restored page reads the hidden state back from its saved
        // arguments.
        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(activity, 2));
        // Page 4 had not been built before, yet it must still come up hidden, so the setting also
        // reaches pages created later.
        activity.pager.setCurrentItem(4, false);
        assertEquals(View.GONE, captionVisibility(activity, 4));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals("Captions shown", ShadowToast.getTextOfLatestToast());
        // Page 3 is checked along with the current page 4, so the toggle reaches neighbours too.
        assertEquals(View.VISIBLE, captionVisibility(activity, 3));
        assertEquals(View.VISIBLE, captionVisibility(activity, 4));
    }

    @Test
    public void upStartsTheIndexScreen()
    {
        Gallery32069_Content activity = open(1).get();
        // The viewer names a parent that loads, so the Up arrow is shown.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Through MivorioActivity.onOptionsItemSelected, Up starts the index screen with CLEAR_TOP
        // and finishes the viewer.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery32069.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theIndexScreenNamesItselfAsParentSoHasNoUp()
    {
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();

        // findParentClass skips the activity's own class name, so an index screen that names
        // itself as parent gets no Up arrow.
        assertFalse((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
