package com.mivorio.dev230101.app319998;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher
{
    /**
     * Starts the activity as the action of the app's interstitial helper, which runs it around
     * an interstitial ad.
     */
    public static void start(final Activity activity, final Intent intent)
    {
        MivorioApplication.getInstance().getInterstitialHelper().showInterstitial(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
    }
}
