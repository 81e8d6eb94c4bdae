/*
 * newInstance packs a page's values into an arguments Bundle and hands over an image cache.
 * onCreateView reads the values back and shows a cached photo at once, or lets an ImageLoadTask
 * fill it in later. It also registers the photo for the activity's context menu. setCaptionState
 * writes the new visibility into the arguments before touching the view, so a page built or
 * rebuilt later inflates with the same setting.
 */
package com.mivorio.dev230101.app319998;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One page of the photo viewer: the photo, its title and its caption. The values are kept in the
 * arguments, so a recreated page comes back as it was.
 */
public class PhotoViewerFragment extends Fragment
{
    /**
     * Bundle keys. Renaming one means a restored page no longer finds what an earlier page stored.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Not kept in the arguments, so it is null after the system recreates the fragment, and
     * onCreateView then fetches the app-wide instance.
     */
    private CaptionStore imageCache;
    /**
     * Held so setCaptionState can reach the caption. It is null until the view is created.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, CaptionStore imageCache)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        if (imageCache == null)
        {
            imageCache = CaptionStore.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag names the asset this view now waits for. ImageLoadTask shows its bitmap only
        // while the tag still equals its path, so a view reused for another photo ignores a late
        // result.
        photo.setTag(assetPath);
        // On a cache miss, getDrawable starts the task and returns null, and the photo stays empty
        // until the task's callback sets it.
        BitmapDrawable cachedBitmap = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cachedBitmap != null)
        {
            photo.setImageDrawable(cachedBitmap);
            // Clearing the tag after a cache hit makes any load still running for this view leave
            // it alone, since its path no longer matches.
            photo.setTag(null);
        }
        // The activity becomes the photo's context-menu listener, which PhotoViewerTest checks.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionState(boolean visible, boolean showToast)
    {
        // Stored first, in the arguments, so the setting also holds for this page's next
        // onCreateView, including after recreation.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // The view may not exist yet, or may already be gone; then only the argument changes.
        if (captionView != null)
        {
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // PhotoViewerTest expects a single toast per toggle, even though pages 1 to 3 all change.
        if (showToast)
        {
            Toast.makeText(getActivity(), visible ? R.string.captions_shown : R.string.captions_hidden, Toast.LENGTH_SHORT).show();
        }
    }
}
