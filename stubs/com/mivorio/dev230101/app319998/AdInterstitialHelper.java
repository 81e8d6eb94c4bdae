// Stand-in for the ad network's interstitial, which is not rebuilt here: no ad is ever ready or
// shown, so InterstitialHelperBase runs each action at once.
package com.mivorio.dev230101.app319998;

import android.app.Activity;
import android.content.Context;

public class AdInterstitialHelper extends InterstitialHelperBase
{
    public AdInterstitialHelper(Context context)
    {
        super(context);
    }

    @Override
    protected void requestAd()
    {
    }

    @Override
    protected boolean isAdDismissed()
    {
        return false;
    }

    @Override
    protected boolean isAdLoaded()
    {
        return false;
    }

    @Override
    protected int getAdState()
    {
        return AdStates.STATE_UNKNOWN;
    }

    @Override
    protected boolean isAdReady()
    {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity)
    {
        return false;
    }
}
