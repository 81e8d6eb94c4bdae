/*
 * Base for interstitial ad helpers. showInterstitial stores one Runnable and runs it immediately
 * when the ad state is unknown, when no ad is ready, or when the state asks for immediate action.
 * Otherwise the Runnable waits for onAdDismissed or onAdFinished, which subclasses call as the ad
 * closes. Subclasses supply the ad state and readiness. Static fields, shared by all instances and
 * overwritten by each constructor, hold the application context, the local broadcast manager and a
 * receiver that keeps an audio item reported as paused while awaitingAudio is set.
 */
package com.mivorio.dev230101.app319998;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class InterstitialHelperBase
{
    static android.support.v4.content.LocalBroadcastManager broadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;
    static Context appContext = null;
    boolean enabled = true;
    static boolean awaitingAudio = false;
    static AudioItem pendingAudio = null;

    private Runnable pendingAction;

    /**
     * Keeps the application context and registers the audio receiver with the app's
     * LocalBroadcastManager for the action that the receiver checks.
     */
    protected InterstitialHelperBase(Context context)
    {
        appContext = context.getApplicationContext();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(appContext);
        audioReceiver = new AudioServiceReceiver();
        broadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
    }

    /**
     * Runs the stored action and clears it, so the action runs at most once per showInterstitial
     * even when several paths below reach this method.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract void requestAd();

    protected abstract boolean isAdDismissed();

    protected abstract boolean isAdLoaded();

    protected abstract int getAdState();

    protected final void onAdDismissed()
    {
        // A dismiss counts when the ad was dismissed or was still only requested; every dismiss
        // then calls AdLoader.load().
        if (getAdState() == AdStates.STATE_ADDISMISSED || getAdState() == AdStates.STATE_REQUESTED)
        {
            runPendingAction();
        }

        AdLoader.load();
    }

    protected final void onAdFinished()
    {
        // Unlike a dismiss, a finish runs the action only in the requested state.
        if (getAdState() == AdStates.STATE_REQUESTED)
        {
            runPendingAction();
        }

        AdLoader.load();
    }

    protected abstract boolean isAdReady();

    protected abstract boolean showAd(Activity activity);

    public final boolean showInterstitial(Runnable action)
    {
        pendingAction = action;

        // Example: in STATE_UNKNOWN the action runs here. The second check below then finds it
        // already cleared, so only the load call repeats.
        if (getAdState() == AdStates.STATE_UNKNOWN)
        {
            runPendingAction();
            AdLoader.load();
        }

        boolean adReady = isAdReady();

        // Run the action right away when no ad is ready or the state asks for it
        if (!adReady || getAdState() == AdStates.STATE_IMMEDIATE)
        {
            runPendingAction();
            AdLoader.load();
        }

        // Returns readiness only; showing the ad through showAd is left to the caller.
        return adReady;
    }

    public String getAdKey()
    {
        return "developer_forgot_about_this_one";
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    // valueOf needs the extra to be the exact name of a PlaybackState constant; a
                    // null or unknown name throws.
                    AudioStates.PlaybackState incomingState = AudioStates.PlaybackState.valueOf(intent.getStringExtra(""));
                    switch (incomingState)
                    {
                        case Paused:
                        {
                            // Keeps only the first paused item after awaitingAudio is set, because
                            // the flag is cleared here.
                            if (awaitingAudio)
                            {
                                pendingAudio = intent.getParcelableExtra("");
                                awaitingAudio = false;
                            }
                        }
                        break;
                        default:
                            break;
                    }

                }
            }
        }
    }
}
