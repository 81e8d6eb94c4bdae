/*
 * Keeps a static reference to the Application object, set in onCreate, where the app's
 * interstitial helper is also created. getInstance returns null until the framework has called
 * onCreate.
 */
package com.mivorio.dev230101.app319998;

import android.app.Application;

public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    private InterstitialHelperBase interstitialHelper;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before the helper is built, so code run from its constructor can already call
        // getInstance.
        instance = this;
        interstitialHelper = new AdInterstitialHelper(this);
    }

    public InterstitialHelperBase getInterstitialHelper()
    {
        return interstitialHelper;
    }
}
