/*
 * Drives a swipeable photo viewer. A FragmentStatePagerAdapter builds one PhotoViewerFragment per
 * entry of the photo file, title and caption string arrays, and keeps weak references to live
 * fragments so a caption toggle can reach them. Setting a wallpaper first passes a
 * storage-permission check. It then either writes the asset straight through WallpaperManager, or
 * exports it to shared Pictures storage, resolves a MediaStore Uri and opens an attach-data
 * chooser. Sharing copies the asset into private files and sends it through a FileProvider Uri.
 * The captionsVisible flag is shared state: it is saved across recreation and pushed into
 * fragments on scroll, on page select and on toggle.
 */
package com.mivorio.dev230101.app319998;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in Gallery32069_photo_files, with share,
 * set-as-wallpaper and caption toggling from both the options menu and the context menu. The
 * page-change overrides below keep each fragment's caption state in step with the pager.
 */
public class Gallery32069_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * wallpaper action can resume after the user answers.
     */
    private static final int STORAGE_PERMISSION_CODE = 2;

    /**
     * Static, so one helper serves every instance of this activity; isParentReachable queries it
     * with the "material" key.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Both this and the pager are assigned in onCreate; the handlers that read the current item or
     * the adapter's count rely on that having happened.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra if it is present.
     */
    private boolean useIntentIndex = true;

    /**
     * Fixed when the instance is built; it gates the wallpaper menu item, the context-menu entry
     * and both wallpaper paths.
     */
    private boolean canSetWallpaper = (!Capabilities.isWallpaperUnsupported());
    private boolean canShare = true;
    /**
     * When false, the captions menu item is removed; it also seeds captionsVisible.
     */
    private boolean captionsAvailable = true;

    /**
     * Read by the rationale dialog's listener when that listener requests the permission;
     * checkStoragePermission sets it before the dialog is shown.
     */
    private int permissionRequestCode;

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private static String uniqueFileUrl(String folderPath, String filename, String defaultSuffix)
    {
        int count = 0;
        String actualName = filename + defaultSuffix;

        File file = new File(folderPath, actualName);
        while (file.exists())
        {
            count++;
            actualName = filename + count + defaultSuffix;
            file = new File(folderPath, actualName);
        }

        return "file://" + folderPath + File.separator + actualName;
    }

    /**
     * Copies the photo at index into Pictures/Rose Wallpapers on external storage under a unique
     * name, asks the media scanner to index it, and returns the file Uri. Returns null only when
     * index has no photo path. A failed copy is logged, its partial file deleted and the target
     * Uri still returned, so the result does not prove the file exists.
     */
    private Uri exportPhoto(int index, boolean isWallpaper)
    {
        File imageFile = null;

        String imagePath = getPhotoPath(index);
        if (imagePath == "")
            return null;

        Uri assetUri = Uri.parse(imagePath);
        if (assetUri == null)
            return null;

        String assetFilename = assetUri.getLastPathSegment();
        String assetSuffix = assetFilename.substring(assetFilename.lastIndexOf("."));

        String imageDefaultName = "image";
        String imageDefaultSuffix = ".jpg";

        // Wallpaper exports are named wallpaper plus the asset's extension, or .jpg when there is
        // no file name, so repeated exports become wallpaper.png, wallpaper1.png and so on.
        if (isWallpaper)
        {
            imageDefaultName = "wallpaper";
            if (assetFilename == null || "".equals(assetFilename))
            {
                imageDefaultSuffix = ".jpg";
            }
            else
            {
                imageDefaultSuffix = assetFilename.substring(assetFilename.lastIndexOf("."));
            }
        }
        else
        {
            if (assetFilename == null || "".equals(assetFilename))
            {
                imageDefaultName = "image";
                imageDefaultSuffix = ".jpg";
            }
            else
            {
                imageDefaultName = assetFilename;
                imageDefaultSuffix = assetSuffix;
            }
        }

        File folder;
        // API 8 and later use the platform's public Pictures directory; older releases build the
        // same Pictures path under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            String targetFolderName = "Rose Wallpapers";
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + targetFolderName);
        }
        else
        {
            String targetFolderName = "Rose Wallpapers";
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + targetFolderName);
        }

        // Ensure existence of the folder
        if (!folder.exists())
        {
            // The mkdirs result is not checked. If the folder cannot be made, opening the output
            // file throws, and the catch below deletes the file.
            folder.mkdirs();
        }

        String targetFileUri = folder.getAbsolutePath();
        if (targetFileUri != null)
        {
            targetFileUri = uniqueFileUrl(targetFileUri, imageDefaultName, imageDefaultSuffix);
        }

        Uri targetUri = null;

        if (targetFileUri != null)
        {
            targetUri = Uri.parse(targetFileUri);
            if (targetUri != null)
            {
                imageFile = new File(targetUri.getPath());
            }
        }

        if (imageFile != null)
        {
            try
            {
                // openFd works only for assets stored uncompressed in the APK; otherwise it throws
                // IOException and the catch below runs.
                copyAssetToFile(getResources().getAssets().openFd(imagePath), imageFile);
                // Inform the system of the new image
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                imageFile.delete();
            }
        }
        return targetUri;
    }

    /**
     * Looks up the file's absolute path in the external images table by the DATA column and
     * returns a content Uri ending in the row id, for example .../images/media/42 for id 42. With
     * no match, it inserts a row holding just that path when the file exists. When the file does
     * not exist it returns null, and attachWallpaperIntent then skips the chooser.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile)
    {
        String filePath = imageFile.getAbsolutePath();
        // query for existing media store images
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            // if file exists, add media store entry
            if (imageFile.exists())
            {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Gate for the wallpaper action. When WRITE_EXTERNAL_STORAGE is already granted, it applies
     * the wallpaper to the current page at once. Otherwise it requests the permission, first
     * showing a rationale dialog when the platform says one is due, and onRequestPermissionsResult
     * finishes the job.
     */
    private void checkStoragePermission()
    {
        permissionRequestCode = STORAGE_PERMISSION_CODE;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Both dialog buttons share this listener, so this check keeps Cancel from
                        // requesting the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery32069_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            }
        }
        else
        {
            // Permission has already been granted
            applyWallpaper(pager.getCurrentItem());
        }
    }

    // Returns a PhotoViewerFragment for each photo and keeps weak
    // references to the fragments that are currently instantiated.
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. destroyItem clears the reference but keeps the key, so readers
         * must null-check the result of get().
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakFragment = fragments.get(position);
            if (weakFragment != null)
            {
                weakFragment.clear();
            }
        }

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Called by the base adapter when a position has no live or saved fragment. The three
         * arrays are read at the same index, so titles and captions need at least as many entries
         * as the file array that getCount reads. The new fragment receives the current
         * captionsVisible value and the shared CaptionStore at creation.
         */
        @Override
        public Fragment getItem(int i)
        {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null)
            {
                String[] filenames = resources.getStringArray(R.array.Gallery32069_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery32069_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery32069_photo_captions);

                if ((filenames != null) && (titles != null) && (captions != null))
                {
                    fragment = PhotoViewerFragment.newInstance("Gallery32069/gallery_0/" + filenames[i], titles[i],
                                                               captions[i], captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The base adapter returns the fragment it already holds for this position, so
            // setFragmentState can call this repeatedly without creating duplicate pages; the map
            // entry is refreshed on each call.
            Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                // The cast holds because getItem only builds PhotoViewerFragment instances.
                PhotoViewerFragment viewer = (PhotoViewerFragment) obj;

                WeakReference<Fragment> weakFragment = fragments.get(position);
                if (weakFragment != null)
                {
                    weakFragment.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(viewer));
            }
            return obj;
        }

        @Override
        public int getCount()
        {
            Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery32069_photo_files).length;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the wallpaper request uses this code, so a grant resumes the wallpaper action
            // on whatever page is current now.
            case STORAGE_PERMISSION_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(pager.getCurrentItem());
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pushes a caption state into the fragment at index, fetching or creating it through
     * instantiateItem. Indices outside 0 to count-1 are ignored, which lets onPageScrolled pass
     * pos + 1 on the last page. showToast is true only for the user's own toggle.
     */
    private void setFragmentState(int index, boolean captionVisible, boolean showToast)
    {
        if ((index >= 0) && (index < pagerAdapter.getCount()))
        {
            PhotoViewerFragment viewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (viewer != null)
            {
                viewer.setCaptionState(captionVisible, showToast);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe, pages pos and pos + 1 are both on screen, so both are synced without a
        // toast.
        setFragmentState(pos, captionsVisible, false);
        setFragmentState(pos + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int pos)
    {
        pager.pageChangeListener = null;

        setFragmentState(pos, captionsVisible, false);
    }

    /**
     * Streams the asset into tofile in 8 KB chunks. A copy failure is remembered, and the finally
     * block closes both streams. The last IOException seen, whether from the copy or from closing,
     * is then rethrown, so exportPhoto can delete the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File tofile) throws IOException
    {
        IOException savedIoException = null;
        InputStream is = null;
        OutputStream os = null;

        try
        {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(tofile));

            byte[] buffer = new byte[8 * 1024];
            int chunkSize;

            while ((chunkSize = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, chunkSize);
            }
        }
        catch (IOException ioEx)
        {
            ioEx.printStackTrace();
            savedIoException = ioEx;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException ioEx)
            {
                ioEx.printStackTrace();
                savedIoException = ioEx;
            }
        }

        if (savedIoException != null)
        {
            throw savedIoException;
        }
    }

    /**
     * The same listener is attached to OK and Cancel; callers tell the two apart by the button id
     * passed to onClick.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onRetryClicked)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onRetryClicked)
                .setNegativeButton(android.R.string.cancel, onRetryClicked)
                .create()
                .show();
    }

    /**
     * Copies the asset at index into the app's private files directory, named with a millisecond
     * timestamp plus the asset's extension. It then wraps the file in an ACTION_SEND intent whose
     * stream is a FileProvider Uri under the package name plus ".provider", and grants read
     * permission to the receiving app. Returns null when sharing is disabled, when the index has
     * no photo, or when any exception occurs during the copy or while building the Uri.
     */
    private Intent buildShareIntent(int index)
    {
        if (!canShare)
        {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Derive temp filename from asset name
        String assetName = getPhotoPath(index);
        if (assetName == "")
            return null;

        String suffix = assetName.substring(assetName.lastIndexOf("."));
        String filename = System.currentTimeMillis() + suffix;
        // Create temp file
        File file = new File(this.getFilesDir(), filename);
        try
        {
            InputStream in = this.getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            FileOutputStream out = new FileOutputStream(file);
            // read returns -1 at the end of the stream; the count <= 0 test also stops on a
            // zero-length read.
            while (true)
            {
                int count = in.read(buffer, 0, buffer.length);
                if (count <= 0)
                {
                    break;
                }
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();

            Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

            // Add stream and return
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            return intent;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled from share_using; a null from buildShareIntent
     * passes through unchanged.
     */
    private Intent createShareChooser(int index)
    {
        if (!canShare)
            return null;

        Intent shareIntent = buildShareIntent(index);
        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    /**
     * Maps a pager position to an asset path under Gallery32069/gallery_0. For example, position 2
     * with files {a.jpg, b.jpg, c.jpg} gives Gallery32069/gallery_0/c.jpg. Out-of-range positions
     * return an empty string, which every caller checks before opening the asset.
     */
    private String getPhotoPath(int position)
    {
        Resources resources = getResources();
        String[] photos = resources.getStringArray(R.array.Gallery32069_photo_files);

        if ((position >= 0) && (position < photos.length))
        {
            String fileName = photos[position];
            if (fileName != "")
            {
                return "Gallery32069/gallery_0" + "/" + fileName;
            }
        }

        return "";
    }

    /**
     * Below Gingerbread, unless DeviceFeatures prefers a chooser, the asset is streamed straight
     * into WallpaperManager; every other device goes through attachWallpaperIntent.
     * wallpaperPending is set before setStream so that the WALLPAPER_CHANGED broadcast that
     * follows shows the success toast, and it is reset if the asset cannot be read.
     */
    private void applyWallpaper(int index)
    {
        if (!canSetWallpaper)
        {
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                && !(DeviceFeatures.prefersSetAsChooser()))
        {
            String assetName = getPhotoPath(index);
            if (assetName == "")
                return;


            try
            {
                wallpaperPending = true;
                InputStream wps = this.getResources().getAssets().open(assetName);
                WallpaperManager wpm = WallpaperManager.getInstance(this);
                wpm.setStream(wps);
                wps.close();
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            attachWallpaperIntent(index);
        }

    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperPending
     * is set, and the code sets that flag only just before its own setStream calls.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    /**
     * Initialised from captionsAvailable, which is declared earlier so its value is already set;
     * onCreate and onRestoreInstanceState may overwrite it.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Assigned in onCreate and passed to each fragment that getItem builds.
     */
    private CaptionStore imageCache = null;

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery32069_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Exports the photo to shared storage under a wallpaper name and resolves its MediaStore
     * content Uri. It then starts an ATTACH_DATA chooser with read and write grants, so the chosen
     * app can set the image. When no activity handles the chooser, the DeviceFeatures fallback is
     * shown if one is available; otherwise the asset is written directly through WallpaperManager,
     * as in applyWallpaper.
     */
    private void attachWallpaperIntent(int index)
    {
        if (!canSetWallpaper)
        {
            return;
        }

        String assetName = getPhotoPath(index);
        if (assetName == "")
            return;

        // canSetWallpaper is true here after the guard above, so the export uses the wallpaper
        // naming.
        Uri imageUri = exportPhoto(index, canSetWallpaper);
        // exportPhoto returns null only when the index has no path, which the check above has
        // already ruled out.
        Uri actualImageUri = getMediaStoreUri(this, new File(imageUri.getPath()));
        if (actualImageUri != null)
        {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(actualImageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                if (DeviceFeatures.hasWallpaperFallback())
                {
                    DeviceFeatures.showWallpaperFallback(this);
                }
                else
                {
                    try
                    {
                        String assetName1 = getPhotoPath(index);
                        if (assetName1 == "")
                            return;

                        try
                        {
                            wallpaperPending = true;
                            InputStream wps = this.getResources().getAssets().open(assetName1);
                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                            wpm.setStream(wps);
                            wps.close();
                            getActivityTitleForAnalytics();
                        }
                        catch (IOException ioex)
                        {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (NullPointerException nullEx)
                    {
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Items in the inflated menu that this instance cannot support are removed. Share is added
        // in code with the R.id.share id that onOptionsItemSelected handles.
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare)
        {

            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.share:
            {
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null)
                {
                    startActivity(chooser);
                }
                return true;
            }
            case R.id.set_as_wallpaper:
            {
                // The wallpaper action always goes through the permission check, which applies the
                // wallpaper once the permission is granted.
                checkStoragePermission();
                return true;
            }
            case R.id.captions:
            {
                // Toggles the shared flag and syncs the current page with a toast. It then
                // silently updates every other page that still has a live fragment; pages without
                // one pick up the flag when getItem builds them.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setFragmentState(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment frag = null;
                    WeakReference<Fragment> weakFragment = pagerAdapter.fragments.get(i);
                    if (weakFragment != null)
                    {
                        frag = weakFragment.get();
                    }
                    if ((i != currentIndex) && (frag != null))
                    {
                        PhotoViewerFragment viewer = (PhotoViewerFragment) frag;
                        viewer.setCaptionState(captionsVisible, false);
                    }
                }
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery32069_activity_title);

        // The flag is reset from captionsAvailable and, after recreation, from the saved
        // "CaptionState" (default true). This happens before the adapter exists, because getItem
        // reads the flag.
        captionsVisible = captionsAvailable;
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        imageCache = CaptionStore.getInstance(this);

        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // 16 dp of space between pages, converted to pixels; at a density of 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex)
        {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                position = extras.getInt("index_position", -1);
            }

            // Without the extra the pager stays on page 0; passing false skips the scroll
            // animation.
            if (position != -1)
            {
                pager.setCurrentItem(position, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, layout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, layout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected int getDetailOverridesResId()
    {
        int resId = super.getDetailOverridesResId();
        // Switches each unpinned detail style to its pinned counterpart; any other style passes
        // through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Uses the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Reads the flag saved in onSaveInstanceState and defaults to captions shown.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled;

        int currentIndex = pager.getCurrentItem();

        if (currentIndex == -1)
            return super.onContextItemSelected(item);

        // The group ids match those added in onCreateContextMenu: 1 is the wallpaper entry and 3
        // the share entry. Group 2 is consumed without any action.
        switch (item.getGroupId())
        {
            case 1:
            {
                if (canSetWallpaper)
                    checkStoragePermission();
            }
            handled = true;
            break;

            case 2:
            {
            }
            handled = true;
            break;
            case 3:
            {
                if (canShare)
                {
                    Intent intent = createShareChooser(currentIndex);
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
            }
            handled = true;
            break;

            default:
                handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }
}
