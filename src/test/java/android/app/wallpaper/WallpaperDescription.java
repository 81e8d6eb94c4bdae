package android.app.wallpaper;

/**
 * Lets the host run WallpaperManager: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in a method, and the Android 15 runtime that the tests run on lacks it.
 */
public final class WallpaperDescription
{
}
