package com.mivorio.dev230101.app319998;

import android.app.WallpaperManager;

public class Capabilities
{
    /**
     * Whether the device's WallpaperManager refuses wallpapers for this app.
     */
    public static boolean isWallpaperUnsupported()
    {
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
