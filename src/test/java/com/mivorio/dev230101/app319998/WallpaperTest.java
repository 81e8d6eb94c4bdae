/*
 * Robolectric tests for the set-as-wallpaper flow. A menu or context item saves a photo into the
 * "Rose Wallpapers" folder under public Pictures, broadcasts a media scan, and starts a Set As
 * chooser for the media row. Other tests cover the storage permission request, its denied and
 * granted results, and the rationale dialog. They also cover the device's ACTION_SET_WALLPAPER
 * fallback, and setting the bitmap through WallpaperManager with one toast on the change
 * broadcast. Each saving test installs Host.MediaStoreDouble after the activity is set up and
 * before the save.
 */
package com.mivorio.dev230101.app319998;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element array, used both for grantPermissions and as the permissions of simulated
     * results; storage[0] names the permission for the rationale setup.
     */
    private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Expected path of a saved file, built the same way for every check so the tests read back
     * exactly what the save wrote.
     */
    private static File saved(String name)
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rose Wallpapers/" + name);
    }

    /**
     * The chooser must wrap an ATTACH_DATA intent whose data is the given media row, not the file
     * path.
     */
    private static void assertSetAsChooserFor(Intent chooser, Uri mediaRow)
    {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(mediaRow, attach.getData());
    }

    @Test
    public void indexSavesThePhotoAndOffersItToSetAs() throws Exception
    {
        // Granted before the activity is built, so the save runs at once without a permission
        // request.
        shadowOf(app).grantPermissions(storage);
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();
        // Its paths list records the absolute path of each file inserted during the save.
        Host.MediaStoreDouble mediaStore = Host.MediaStoreDouble.install();

        activity.onContextItemSelected(Host.contextItem(1, 1));

        // Item (1, 1) writes the bytes of Host.photo(1) as wallpaper.jpg.
        assertArrayEquals(Host.photo(1), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        // The first broadcast is the media scan, whose data path is the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved("wallpaper.jpg").getPath(), scan.getData().getPath());
        assertEquals(saved("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        assertSetAsChooserFor(shadowOf(activity).getNextStartedActivity(), Uri.parse("content://media/external/images/media/1"));

        // Saving again does not overwrite: the second file gets a numeric suffix, wallpaper1.jpg.
        activity.onContextItemSelected(Host.contextItem(1, 1));
        assertTrue(saved("wallpaper1.jpg").exists());
    }

    @Test
    public void viewerSavesItsCurrentPhoto() throws Exception
    {
        shadowOf(app).grantPermissions(storage);
        // The viewer is opened on photo 3, which becomes its current photo.
        Gallery32069_Content activity = PhotoViewerTest.open(3).get();
        Host.MediaStoreDouble.install();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        assertArrayEquals(Host.photo(3), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertSetAsChooserFor(shadowOf(activity).getNextStartedActivity(), Uri.parse("content://media/external/images/media/1"));

        // In the viewer this context item also saves the current photo 3, here as wallpaper1.jpg.
        activity.onContextItemSelected(Host.contextItem(1, 0));
        assertArrayEquals(Host.photo(3), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));

        // Once wallpapers are unsupported, a newly opened viewer builds its menu without the item.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        assertNull(shadowOf(PhotoViewerTest.open(0).get()).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void withoutPermissionItAsksAndCarriesOnOnlyAfterAGrant() throws Exception
    {
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();

        activity.onContextItemSelected(Host.contextItem(1, 4));
        // Without the permission the save is deferred and a request with code 2 is made instead.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any started activity so the null check below sees only what the denied result
        // starts.
        shadowOf(activity).getNextStartedActivity();
        assertFalse(saved("wallpaper.jpg").exists());

        // A denied result neither writes the file nor starts the chooser.
        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(storage);
        Host.MediaStoreDouble.install();
        // The granted result resumes the deferred save, writing photo 4 from the earlier context
        // item.
        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Host.photo(4), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
    }

    @Test
    public void theRationaleDialogAsksOnlyFromItsPositiveButton()
    {
        // With a rationale due, the menu item shows a dialog rather than requesting directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        Gallery32069_Content activity = PhotoViewerTest.open(0).get();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted main-thread work before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses without requesting the permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button makes the request, again with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsHandlerNorFallbackWallpaperManagerSetsItAndToastsOnce()
    {
        shadowOf(app).grantPermissions(storage);
        // Makes starting an intent that no activity resolves fail, so neither Set As nor
        // ACTION_SET_WALLPAPER has a handler here.
        shadowOf(app).checkActivities(true);
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();

        // A wallpaper-changed broadcast before any save shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Host.MediaStoreDouble.install();
        activity.onContextItemSelected(Host.contextItem(1, 0));
        // With no handler at all, the bitmap is set as the system wallpaper directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts after one save still give a single toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSetAsHandlerTheDeviceFallbackIsStarted()
    {
        shadowOf(app).grantPermissions(storage);
        shadowOf(app).checkActivities(true);
        ResolveInfo fallback = new ResolveInfo();
        fallback.activityInfo = new ActivityInfo();
        fallback.activityInfo.packageName = "com.example.wallpapers";
        fallback.activityInfo.name = "com.example.wallpapers.Picker";
        // Registers an activity for ACTION_SET_WALLPAPER, so the fallback intent resolves while
        // Set As still does not.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), fallback);
        Gallery32069 activity = Robolectric.buildActivity(Gallery32069.class).setup().get();

        Host.MediaStoreDouble.install();
        activity.onContextItemSelected(Host.contextItem(1, 0));

        // The fallback intent is started instead of setting the bitmap directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
