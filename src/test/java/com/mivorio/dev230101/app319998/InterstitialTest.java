/*
 * Checks the app's interstitial helper and its audio broadcast handling through static fields of
 * InterstitialHelperBase. The second test sets pendingAudio and awaitingAudio itself before each
 * broadcast, so its result does not depend on earlier state.
 */
package com.mivorio.dev230101.app319998;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest
{
    @Test
    public void theAppsHelperRunsTheActionOnceWhenNoAdIsReady()
    {
        // A one-element array lets the anonymous Runnable count its runs, since a captured local
        // must be effectively final.
        final int[] runs = {0};

        boolean adReady = MivorioApplication.getInstance().getInterstitialHelper().showInterstitial(new Runnable()
        {
            @Override
            public void run()
            {
                runs[0]++;
            }
        });

        // With no ad ready on the test host, showInterstitial returns false and runs the action at
        // once, exactly once.
        assertFalse(adReady);
        assertEquals(1, runs[0]);
    }

    @Test
    public void theAudioReceiverTakesAPauseOnlyWhileAwaitingAudio()
    {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The playback state travels as its enum name in the extra.
        Intent paused = new Intent("").putExtra("", AudioStates.PlaybackState.Paused.name());
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.pendingAudio = earlier;
        InterstitialHelperBase.awaitingAudio = false;

        // sendBroadcastSync delivers to the receiver before returning, so the fields can be
        // checked right after.
        broadcasts.sendBroadcastSync(paused);
        // While not awaiting audio, the pause is ignored: the earlier item stays and the flag
        // stays false.
        assertSame(earlier, InterstitialHelperBase.pendingAudio);
        assertFalse(InterstitialHelperBase.awaitingAudio);

        InterstitialHelperBase.awaitingAudio = true;
        broadcasts.sendBroadcastSync(paused);
        // Once audio is awaited, taking the pause clears the flag.
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // The item is read from the same extra name as the state, so the pause carries none.
        assertNull(InterstitialHelperBase.pendingAudio);
    }
}
