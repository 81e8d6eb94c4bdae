package com.mivorio.dev230101.app319998;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for wallpapers, answered through the app's PackageManager.
 */
public class DeviceFeatures
{
    /**
     * Whether an activity takes ACTION_ATTACH_DATA for images, the system's "set as" chooser.
     */
    public static boolean prefersSetAsChooser()
    {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether an activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasWallpaperFallback()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showWallpaperFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager()
    {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
