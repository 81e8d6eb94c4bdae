/*
 * Subclasses supply the layout and navigation answers through abstract hooks, which onCreate reads
 * in a fixed order. A main-looper handler fires onDelayedAdLoad once, two seconds after creation,
 * and onDestroy removes it if it is still pending. For Up navigation, NavigationHelper walks the
 * subclass's parent class names and returns the first one that is not the subclass itself and
 * loads. That class is then started on top of a cleared stack.
 */
package com.mivorio.dev230101.app319998;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of both screens: applies the detail style, lays out the screen through the
 * setContentView() hook, sets up the action bar with Up to the parent screen, and loads the
 * delayed ads once, a short while after creation.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Delay in milliseconds before onDelayedAdLoad runs. IndexScreenTest idles the looper for 3 s
     * to get past it.
     */
    private static final long DELAYED_AD_LOAD_MILLIS = 2000;

    /**
     * Bound to the main looper, so onDelayedAdLoad runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single kept instance, so onDestroy can remove exactly the callback that onCreate posted.
     */
    private final Runnable delayedAdLoad = new Runnable()
    {
        @Override
        public void run()
        {
            onDelayedAdLoad();
        }
    };

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, tried in array order by NavigationHelper.findParentClass. An
     * entry equal to the subclass's own name is skipped.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Its answer decides whether the action bar shows the Up arrow. It is asked only when the
     * toolbar is enabled.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Called right after super.onCreate and before the action bar is looked up, so the layout is
     * in place by then.
     */
    protected abstract void setContentView();

    /**
     * The style laid over the theme for detail screens. Subclasses may return another.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty by default. It runs on the main thread two seconds after onCreate, unless the activity
     * is destroyed first.
     */
    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The overlay goes on the theme before super.onCreate and setContentView, so the views are
        // inflated with the overridden attributes. Passing true lets the overlay replace values
        // already set by the base theme.
        if (isDetailActivity())
        {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // Null when the theme provides no action bar. In that case the toolbar and Up settings are
        // skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            if (isToolbarEnabled())
            {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
            else
            {
                actionBar.hide();
            }
        }

        // Posted once per creation, so a recreated activity posts it again.
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
    }

    @Override
    protected void onDestroy()
    {
        // Removing the pending callback keeps onDelayedAdLoad from running on a destroyed
        // activity.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    protected void setToolbarTitle(int resId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // When a parent class loads, it is started with CLEAR_TOP, which reuses an existing
        // instance below in the task and drops what sits above it, and this activity finishes. If
        // no parent is found, the default handling takes over.
        if (item.getItemId() == android.R.id.home)
        {
            Class<?> parent = NavigationHelper.findParentClass(this);
            if (parent != null)
            {
                Intent intent = new Intent(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested class, so it holds no reference to any activity.
     */
    public static class NavigationHelper
    {
        /**
         * Whether the activity's parent class names name a class, other than its own, that loads.
         */
        public boolean isReachable(MivorioActivity activity, String style)
        {
            // The style argument is not read; the answer depends only on the parent class names.
            return findParentClass(activity) != null;
        }

        static Class<?> findParentClass(MivorioActivity activity)
        {
            // The first loadable entry wins. For example, an array holding the activity's own name
            // and then a loadable class name skips the first entry and returns the second.
            for (String className : activity.getParentClassNamesArray())
            {
                if (!className.equals(activity.getClass().getName()))
                {
                    // A name that fails to load is ignored, and the loop moves on to the next
                    // entry.
                    try
                    {
                        return Class.forName(className);
                    }
                    catch (ClassNotFoundException e)
                    {
                    }
                }
            }
            // Null when the array is empty, holds only the activity's own name, or names nothing
            // that loads. In that case Up falls through to default handling.
            return null;
        }
    }
}
