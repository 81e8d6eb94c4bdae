package com.mivorio.dev230101.app319998;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app-wide cache of loaded photo drawables, keyed by asset path.
 */
public class CaptionStore
{
    private static final int MAX_ENTRIES = 32;

    private static CaptionStore instance;

    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(MAX_ENTRIES);

    public static synchronized CaptionStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CaptionStore();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path, or starts the loader and returns null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask loader)
    {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null)
        {
            loader.start();
        }
        return drawable;
    }

    void putDrawable(String path, BitmapDrawable drawable)
    {
        drawables.put(path, drawable);
    }
}
