package com.mivorio.dev230101.app319998;

/**
 * The states of an interstitial ad that InterstitialHelperBase reads.
 */
public class AdStates
{
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_ADDISMISSED = 2;
    public static final int STATE_IMMEDIATE = 3;
}
