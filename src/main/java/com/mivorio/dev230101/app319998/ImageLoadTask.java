package com.mivorio.dev230101.app319998;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads a bundled asset through Glide, keeps it in the CaptionStore and shows it on the view while
 * the view's tag still names the asset.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap>
{
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void start()
    {
        Glide.with(imageView.getContext().getApplicationContext())
                .load("file:///android_asset/" + assetPath)
                .asBitmap()
                .into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
    {
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        CaptionStore.getInstance(imageView.getContext()).putDrawable(assetPath, drawable);
        if (assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
        }
    }
}
